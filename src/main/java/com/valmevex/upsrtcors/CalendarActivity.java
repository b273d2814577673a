/*
 * Shows a single-date picker that runs from today up to the maximum booking date stored in shared
 * preferences, and returns the chosen date to the caller. onCreate turns the stored date into a
 * number of days from today and uses it to set the picker's end. It then preselects either the
 * date passed in or today. The set-date button formats the selection and finishes with it as the
 * result.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends Activity
{
	
	private CalendarPickerView calendar;
	private static final String TAG = "CalendarActivity";
	
	public static final int REQUEST_CODE = 2;
	Context ctx;
	
	/**
	 * Shared Preference
	 */
	SharedPreferences sharedPreference;
	
	String max_boooking_date = "";
	
	/**
	 * Days from today to the maximum booking date; the value 29 stays whenever the stored date is
	 * missing or cannot be parsed.
	 */
	long difference = 29;
	
	SimpleDateFormat dateFormat;
	

	@Override
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		ctx = CalendarActivity.this;
		
		dateFormat = new SimpleDateFormat(ctx.getString(R.string.date_format));
		
		sharedPreference = ctx.getSharedPreferences("MySharedString", MODE_PRIVATE);
		max_boooking_date = sharedPreference.getString("max_booking_date", "");
		
		String selectedDate = getIntent().getExtras().getString("selected_date", "");
		
		/**
		 * Get the Difference in days between today and the max booking date
		 */
		try
		{
			// Formatting and re-parsing now keeps only the fields dateFormat holds, so the day
			// count is measured between two values that have the same precision.
			Date currentDate = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
			Date boookingDate = dateFormat.parse(max_boooking_date);
			// This local hides the field; only the line below writes the field. Example: a booking
			// date 10 days after today gives 10 after the integer division by milliseconds per
			// day.
			long difference = boookingDate.getTime() - currentDate.getTime();
		    this.difference = difference / (1000 * 60 * 60 * 24);

		}
		catch(Exception e){}
		
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		final Calendar endDate = Calendar.getInstance();
		
		if(difference >= 0)
		{
			// The end is pushed one day past the difference, so with a difference of 10 it is
			// today plus 11; a negative difference falls back to today plus 1.
			endDate.add(Calendar.DATE, ((int)difference) + 1);
		}
		else
			endDate.add(Calendar.DATE, 1);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		try 
		{
			// A selected date passed in is parsed with the same dateFormat; a parse failure is
			// caught below and only printed.
			if(!selectedDate.equals(""))
			{
				calendar.init(new Date(), endDate.getTime())
	            .inMode(CalendarPickerView.SelectionMode.SINGLE)
	            .withSelectedDate( dateFormat.parse(selectedDate) );
			}
			
			else
			{
				calendar.init(new Date(), endDate.getTime())
	            .inMode(CalendarPickerView.SelectionMode.SINGLE)
	            .withSelectedDate( new Date() );
			}
				
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		View btnSetDate = findViewById(R.id.btnSetDate);
		btnSetDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				String selectedDate = dateFormat.format(calendar.getSelectedDate());
				Intent intent=new Intent(CalendarActivity.this,SearchBusActivity.class);
										
				intent.putExtra("journey_date",selectedDate);		
				// The caller receives REQUEST_CODE (2) as the result code, with the chosen date
				// under "journey_date".
				setResult(CalendarActivity.REQUEST_CODE, intent);
				finish();
				
			}
		});
		
	}
	
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        onBackPressed();
        return true;
    }


	
	

}
