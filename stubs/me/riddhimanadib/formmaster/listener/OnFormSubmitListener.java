// Stand-in for the FormMaster form library fork (not served): called when the form's submit element is tapped.
package me.riddhimanadib.formmaster.listener;

import me.riddhimanadib.formmaster.model.FormElementSubmit;

public interface OnFormSubmitListener {
    void onSubmit(FormElementSubmit formElement);
}
