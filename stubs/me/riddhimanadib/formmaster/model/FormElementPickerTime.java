// Stand-in for the FormMaster form library fork (not served): a field whose value is a time chosen in a time dialog, written
// with the time format (a java.text.SimpleDateFormat pattern); the dialog opens at the start time while no time is
// chosen. Drawn with form_element.
package me.riddhimanadib.formmaster.model;

import java.util.Calendar;

public class FormElementPickerTime extends ChainedFormElement<FormElementPickerTime> {

    private String mTimeFormat = "hh:mm a";
    private Calendar mStartTime;

    public static FormElementPickerTime createInstance() {
        return new FormElementPickerTime();
    }

    public FormElementPickerTime setTimeFormat(String timeFormat) {
        mTimeFormat = timeFormat;
        return this;
    }

    public String getTimeFormat() {
        return mTimeFormat;
    }

    public FormElementPickerTime setStartTime(Calendar startTime) {
        mStartTime = startTime;
        return this;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }
}
