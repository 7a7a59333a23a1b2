/*
 * Shows a date picker dialog whose starting date, callback and minimum-date rule are supplied
 * before it is displayed. setCallBack stores the listener and setArguments copies the date fields,
 * and onCreateDialog reads both later when it builds the dialog.
 */
package com.galrodor.resortnavigator.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
	
	private DatePickerDialog.OnDateSetListener onDateSet;
	
	private int year;
	private int month;
	private int day;
	private Boolean useMinDate;
	
	public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
		onDateSet = ondate;
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		year = args.getInt("year");
		month = args.getInt("month");
		day = args.getInt("day");
		// A missing useMinDate key defaults to true, so callers must pass false explicitly to
		// allow dates before today.
		useMinDate = args.getBoolean("useMinDate", true);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), onDateSet, year, month,day);
		if (useMinDate) {
			dpDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
		}
		return dpDialog;
	}
}
