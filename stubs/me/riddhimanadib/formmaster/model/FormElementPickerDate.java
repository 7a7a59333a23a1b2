// Stand-in for the FormMaster form library fork (not served): a field whose value is a date chosen in a date dialog, written
// with the date format (a java.text.SimpleDateFormat pattern); drawn with form_element.
package me.riddhimanadib.formmaster.model;

public class FormElementPickerDate extends ChainedFormElement<FormElementPickerDate> {

    private String mDateFormat = "dd/MM/yyyy";

    public static FormElementPickerDate createInstance() {
        return new FormElementPickerDate();
    }

    public FormElementPickerDate setDateFormat(String dateFormat) {
        mDateFormat = dateFormat;
        return this;
    }

    public String getDateFormat() {
        return mDateFormat;
    }
}
