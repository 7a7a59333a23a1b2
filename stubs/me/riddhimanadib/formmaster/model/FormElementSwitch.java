// Stand-in for the FormMaster form library fork (not served): an on/off switch between a negative and a positive text
// ("Yes"/"No" unless set), drawn with the switch row of form_element_signature. Its value is the text of the side
// it is on.
package me.riddhimanadib.formmaster.model;

public class FormElementSwitch extends ChainedFormElement<FormElementSwitch> {

    private String mPositiveText = "Yes";
    private String mNegativeText = "No";
    private boolean mIsTrue;

    public static FormElementSwitch createInstance() {
        return new FormElementSwitch();
    }

    public FormElementSwitch setSwitchTexts(String positiveText, String negativeText) {
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        return this;
    }

    public String getPositiveText() {
        return mPositiveText;
    }

    public String getNegativeText() {
        return mNegativeText;
    }

    public FormElementSwitch setIsTrue(boolean isTrue) {
        mIsTrue = isTrue;
        return this;
    }

    public boolean getIsTrue() {
        return mIsTrue;
    }

    @Override
    public String getValue() {
        String text = mIsTrue ? mPositiveText : mNegativeText;
        return text == null ? "" : text;
    }
}
