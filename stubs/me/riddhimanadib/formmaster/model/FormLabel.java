// Stand-in for the FormMaster form library fork (not served): a line of plain read-only text, drawn with form_element_header.
package me.riddhimanadib.formmaster.model;

public class FormLabel extends ChainedFormElement<FormLabel> {

    public static FormLabel createInstance(String title) {
        return new FormLabel().setTitle(title);
    }
}
