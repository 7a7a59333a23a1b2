// Stand-in for the FormMaster form library fork (not served): a multi-line text field, drawn with form_element_multiline.
package me.riddhimanadib.formmaster.model;

public class FormElementTextMultiLine extends ChainedFormElement<FormElementTextMultiLine> {

    public static FormElementTextMultiLine createInstance() {
        return new FormElementTextMultiLine();
    }
}
