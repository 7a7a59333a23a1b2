// Stand-in for the FormMaster form library fork (not served): the submit button (its title is the button text), drawn with
// form_element_submit. A disabled one is shown dimmed but still reports the tap, so the app can say why it won't
// submit.
package me.riddhimanadib.formmaster.model;

public class FormElementSubmit extends ChainedFormElement<FormElementSubmit> {

    private boolean mDisabled;

    public static FormElementSubmit createInstance() {
        return new FormElementSubmit();
    }

    public FormElementSubmit setDisabled(boolean disabled) {
        mDisabled = disabled;
        return this;
    }

    public boolean isDisabled() {
        return mDisabled;
    }
}
