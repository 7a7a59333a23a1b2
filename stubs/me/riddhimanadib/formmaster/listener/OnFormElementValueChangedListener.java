// Stand-in for the FormMaster form library fork (not served): called once for each change of an element's value
// made by the user (typing, picking, flipping a switch).
package me.riddhimanadib.formmaster.listener;

import me.riddhimanadib.formmaster.model.BaseFormElement;

public interface OnFormElementValueChangedListener {
    void onValueChanged(BaseFormElement formElement);
}
