// Stand-in for the FormMaster form library fork (not served): a text field that suggests its options as the user types,
// drawn with form_element_autocomplete. Any typed text is the value, not only an option.
package me.riddhimanadib.formmaster.model;

import java.util.ArrayList;
import java.util.List;

public class FormElementTextAutocomplete extends ChainedFormElement<FormElementTextAutocomplete> {

    private List<String> mOptions = new ArrayList<>();

    public static FormElementTextAutocomplete createInstance() {
        return new FormElementTextAutocomplete();
    }

    public FormElementTextAutocomplete setOptions(List<String> options) {
        mOptions = options == null ? new ArrayList<>() : options;
        return this;
    }

    public List<String> getOptions() {
        return mOptions;
    }
}
