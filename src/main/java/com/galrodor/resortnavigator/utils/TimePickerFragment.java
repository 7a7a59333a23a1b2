/*
 * Shows a 12-hour TimePickerDialog starting at the "hour" and "minute" arguments and passes the
 * chosen time to the listener given to setCallBack, which must be set before the dialog is
 * created.
 */
package com.galrodor.resortnavigator.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment {
    private int hour, minute;
    private TimePickerDialog.OnTimeSetListener onDateSet;

    public void setCallBack(TimePickerDialog.OnTimeSetListener onDate) {
        onDateSet = onDate;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // args must not be null here; a missing key reads as 0.
        hour = args.getInt("hour");
        minute = args.getInt("minute");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), onDateSet, hour, minute, false); // Create a new instance of TimePickerDialog and return it
    }
}
