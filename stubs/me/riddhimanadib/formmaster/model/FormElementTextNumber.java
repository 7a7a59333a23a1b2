// Stand-in for the FormMaster form library fork (not served): a number field (a decimal point allowed), drawn with
// form_element.
package me.riddhimanadib.formmaster.model;

import android.view.inputmethod.EditorInfo;

public class FormElementTextNumber extends ChainedFormElement<FormElementTextNumber> {

    private int mImeOptions = EditorInfo.IME_NULL;

    public static FormElementTextNumber createInstance() {
        return new FormElementTextNumber();
    }

    public FormElementTextNumber setImeOptions(int imeOptions) {
        mImeOptions = imeOptions;
        return this;
    }

    public int getImeOptions() {
        return mImeOptions;
    }
}
