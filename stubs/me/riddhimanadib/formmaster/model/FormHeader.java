// Stand-in for the FormMaster form library fork (not served): a bold section title, drawn with form_element_header.
package me.riddhimanadib.formmaster.model;

public class FormHeader extends ChainedFormElement<FormHeader> {

    private boolean mAlignRight;

    public static FormHeader createInstance(String title) {
        return new FormHeader().setTitle(title);
    }

    public FormHeader setAlignRight(boolean alignRight) {
        mAlignRight = alignRight;
        return this;
    }

    public boolean isAlignRight() {
        return mAlignRight;
    }
}
