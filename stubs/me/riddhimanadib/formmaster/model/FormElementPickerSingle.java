// Stand-in for the FormMaster form library fork (not served): a field whose value is one of its options, chosen from a list
// dialog (titled with the picker title, else the element title); drawn with form_element.
package me.riddhimanadib.formmaster.model;

import java.util.ArrayList;
import java.util.List;

public class FormElementPickerSingle extends ChainedFormElement<FormElementPickerSingle> {

    private List<String> mOptions = new ArrayList<>();
    private String mPickerTitle;

    public static FormElementPickerSingle createInstance() {
        return new FormElementPickerSingle();
    }

    public FormElementPickerSingle setOptions(List<String> options) {
        mOptions = options == null ? new ArrayList<>() : options;
        return this;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public FormElementPickerSingle setPickerTitle(String pickerTitle) {
        mPickerTitle = pickerTitle;
        return this;
    }

    public String getPickerTitle() {
        return mPickerTitle;
    }
}
