package com.valmevex.upsrtcors;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog fragment that opens a date picker and writes the chosen date into the given field as
 * dd/MM/yyyy, with no date later than the end of the year seven years back.
 */
public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
	EditText edtDate;
	Context ctx;
	int selectedDay=0, selectedMonth=0, selectedYear=0;
	SimpleDateFormat dateFormat;

	/**
	 * Used by the system when it recreates the dialog, e.g. after a rotation; the field is found
	 * again by the id kept in the arguments.
	 */
	public DateDialog()
	{
	}

	/**
	 * All three selected values must be non-zero to preselect a date, and the month is taken
	 * one-based; any zero falls back to the latest allowed date.
	 */
	public DateDialog(Context context, View view, int selectedDay, int selectedMonth, int selectedYear)
	{
		ctx = context;
		edtDate = (EditText) view;
		this.selectedDay = selectedDay;
		this.selectedMonth = selectedMonth;
		this.selectedYear = selectedYear;
		
		dateFormat = new SimpleDateFormat(context.getString(R.string.datetime_format));
		Bundle args = new Bundle();
		args.putInt("view_id", view.getId());
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if (edtDate == null)
		{
			ctx = getActivity();
			edtDate = (EditText) getActivity().findViewById(getArguments().getInt("view_id"));
			dateFormat = new SimpleDateFormat(ctx.getString(R.string.datetime_format));
		}
		// the latest selectable date is the last day of the year seven years ago
		int year = Calendar.getInstance().get(Calendar.YEAR);
		year -= 7;
		int monthOfYear = Calendar.DECEMBER;
		int dayOfMonth = 31;
		// Month is zero-based here, so 11 + 1 gives December; in 2024 this builds "31/12/2017
		// 23:59:59", which must match the datetime_format pattern or parsing falls back to now.
		String dateString = dayOfMonth + "/" + (monthOfYear+1) + "/" + year + " 23:59:59";
		Date dt = new Date();
		try
		{
			dt = dateFormat.parse(dateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		long maxDate = dt.getTime();
		
		// The caller's month is one-based while DatePickerDialog expects zero-based, so only a
		// caller-supplied month is shifted down.
		if(selectedDay!=0 && selectedMonth!=0 && selectedYear!=0)
		{
			selectedMonth = selectedMonth-1;
		}
		else
		{
			selectedDay = dayOfMonth;
			selectedMonth = monthOfYear;
			selectedYear = year;
		}

		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth, selectedDay);
		// Limits the picker so no date past the computed end-of-year moment can be chosen.
		dialog.getDatePicker().setMaxDate(maxDate);
		return dialog;
	}

	/**
	 * The picker reports a zero-based month, so it is shifted before formatting; for example, year
	 * 2015, month 2, day 5 becomes "05/03/2015".
	 */
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
        // Do something with the date chosen by the user
		month+=1;
		String monthStr = "";		
		if(month<10)
		{
			monthStr = "0"+month;
		}
		else
		{
			monthStr = Integer.toString(month);
		}
		
		String dayStr = "";
		if(day<10)
		{
			dayStr = "0"+day;
		}
		else
		{
			dayStr = Integer.toString(day);
		}
		
		edtDate.setText(dayStr+"/"+monthStr+"/"+year);
	}
}
