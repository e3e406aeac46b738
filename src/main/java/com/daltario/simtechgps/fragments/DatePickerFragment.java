/*
 * Builds a DatePickerDialog from the year, month and day ints in the Bundle returned by h(), with
 * l() as its context. It relays the picked date to dateSetListener. A missing key reads as 0.
 */
package com.daltario.simtechgps.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.h;
import android.widget.DatePicker;

public class DatePickerFragment extends h implements DatePickerDialog.OnDateSetListener {

	public DatePickerDialog.OnDateSetListener dateSetListener;

	@Override
	public Dialog c(Bundle savedInstanceState) {
		Bundle dateBundle = h();
		int year = dateBundle.getInt("year");
		int month = dateBundle.getInt("month");
		int day = dateBundle.getInt("day");
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(l(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// dateSetListener must be assigned before a date is picked, because it is called without a
		// null check.
		dateSetListener.onDateSet(view,year,month,day);
	}
}
