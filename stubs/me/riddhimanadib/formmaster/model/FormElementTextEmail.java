// Stand-in for the FormMaster form library fork (not served): an e-mail address field, drawn with form_element.
package me.riddhimanadib.formmaster.model;

public class FormElementTextEmail extends ChainedFormElement<FormElementTextEmail> {

    public static FormElementTextEmail createInstance() {
        return new FormElementTextEmail();
    }
}
