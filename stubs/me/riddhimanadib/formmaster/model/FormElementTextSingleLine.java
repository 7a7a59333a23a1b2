// Stand-in for the FormMaster form library fork (not served): a one-line text field, drawn with form_element; a disabled one shows
// only its hint (the checkout totals).
package me.riddhimanadib.formmaster.model;

public class FormElementTextSingleLine extends ChainedFormElement<FormElementTextSingleLine> {

    private boolean mDisabled;

    public static FormElementTextSingleLine createInstance() {
        return new FormElementTextSingleLine();
    }

    public FormElementTextSingleLine setDisabled(boolean disabled) {
        mDisabled = disabled;
        return this;
    }

    public boolean isDisabled() {
        return mDisabled;
    }
}
