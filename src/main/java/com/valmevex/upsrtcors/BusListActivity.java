/*
 * Shows the bus services passed in by the launching screen as a list, one row per service, and
 * opens SelectJourneyPointsActivity for the tapped service. onCreate reads the route, journey
 * date, service list, bus types and proof types from the intent extras into fields. CustomAdapter
 * reads those same fields to build each row, formatting departure and arrival times, looking up
 * the bus name and working out the journey length. sortByTime reverses the shared service list in
 * place and installs a fresh adapter, so the adapter and the activity always work on one list
 * object.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.AvailableBusServices;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

@SuppressLint("NewApi")
public class BusListActivity extends Activity
{
	TextView txtFromTo, txtJourneyDate;
	TextView txtFromToIcon, txtJourneyDateIcon, txtBusListIcon;
	CommonClass commonClass;
	Button departureTimebutton;
	
	/**
	 * Current sort order of the bus services by departure time
	 */
	boolean isAscending = true;
	
	/**
	 * Pass the extracted date string to it
	 * the format of which must be HH:mm:ss 
	 * It will parse it and returns its equivalent date time object
	 */
	SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * This is used while displaying the date string
	 */
	SimpleDateFormat outputTimeFormat = new SimpleDateFormat("HH:mm");
	

	
	TabHost tabHost;
	
	/**
	 * Source and Destination 
	 * Codes and Names
	 */
	String sourceCode, sourceName, destinationCode, 
	destinationName;
	
	/**
	 * Journey Date
	 */
	String journeyDate;
	
	/**
	 * Returned Available Bus Services
	 */
	ArrayList<AvailableBusServices> availableBusServices = new ArrayList<AvailableBusServices>();
	/**
	 * Lookup table that rows use to turn a service's bus type into a display name; it is also
	 * forwarded unchanged to the next screen.
	 */
	ArrayList<BusTypes> busTypes = new ArrayList<BusTypes>();
	
	/**
	 * Not read here; it is only passed on to SelectJourneyPointsActivity when a row is tapped.
	 */
	Map<String, Integer> proofTypes;
	
	Context ctx;
	
	/**
	 * List View
	 * Custom Adapter will set it to the content view
	 */
	ListView lstBusServices;
	
	/**
	 * Parses the journey date joined to a service time, so journeyDate must be in dd/MM/yyyy form
	 * for the journey-length maths to work.
	 */
	SimpleDateFormat inDateTimeformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  
	 int available_seats;
	 
    /** Called when the activity is first created. */
    @Override
    @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);    
       setContentView(R.layout.activity_buslist);
       getActionBar().setDisplayHomeAsUpEnabled(true);
       
       /**
        * Intialize the Context
        */
       ctx = BusListActivity.this;
       
       commonClass = new CommonClass(ctx, BusListActivity.this);
       
       // The launching intent must carry these extras, and the serializable ones must hold the
       // cast types, or onCreate fails.
       final Bundle extras = getIntent().getExtras();
       sourceCode = extras.getString("source_code");
       sourceName = extras.getString("source_name");
       destinationCode = extras.getString("destination_code");
       destinationName = extras.getString("destination_name");
       journeyDate = extras.getString("journeydate");
       // Replaces the empty list from the field initializer; this is the list the adapter shows
       // and that sortByTime reverses.
       availableBusServices = (ArrayList<AvailableBusServices>)extras.getSerializable("availablebusservices");
       busTypes = (ArrayList<BusTypes>)extras.getSerializable("bus_types");
       proofTypes = (Map<String, Integer>)extras.getSerializable("proof_types");
       
       
       txtFromTo = (TextView)findViewById(R.id.txtFromTo);
       txtJourneyDate = (TextView)findViewById(R.id.txtJourneyDate);
       txtFromTo.setText(sourceName + " - " + destinationName);
       txtJourneyDate.setText("Journey Date: " + journeyDate);
       
       txtFromToIcon = (TextView)findViewById(R.id.txtFromToIcon);
       txtJourneyDateIcon = (TextView)findViewById(R.id.txtJourneyDateIcon);
       txtBusListIcon = (TextView)findViewById(R.id.txtBusListIcon);
       
       departureTimebutton = (Button)findViewById(R.id.Title_Departure_Time_Arrow);
       
       // The arrow strings and icon labels rely on this font to show as glyphs rather than plain
       // text.
       Typeface iconFont = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
       txtFromToIcon.setTypeface(iconFont);
       txtJourneyDateIcon.setTypeface(iconFont);
       txtBusListIcon.setTypeface(iconFont);
       
       departureTimebutton.setTypeface(iconFont);
       
       departureTimebutton.setBackgroundColor(Color.TRANSPARENT);
       // Starts on the up arrow to match the initial isAscending value of true.
       departureTimebutton.setText(getString(R.string.up_arrow));
       departureTimebutton.setTypeface(iconFont);
       
       Button departureTimeTitlebutton = (Button)findViewById(R.id.Title_Departure_Time);
       departureTimeTitlebutton.setBackgroundColor(Color.TRANSPARENT);
       
       TextView fareTitleLabel = (TextView)findViewById(R.id.Title_Details);
       fareTitleLabel.setBackgroundColor(Color.TRANSPARENT);
       
       lstBusServices = (ListView)findViewById(R.id.lstBusServices);
       lstBusServices.setAdapter(new CustomAdapter(BusListActivity.this, availableBusServices, busTypes));
    }
    
    /**
     * Sort the Bus Services
     * Ascending or Descending
     */
    public void sortByTime(View view)
    {
    	/**
    	 * Toggle it
    	 */
    	isAscending = isAscending ? false : true;
    	
    	// Reverses the list in place rather than comparing times, so each call flips whatever
    	// order the services are in and the arrow only tracks how many times it was pressed.
    	Collections.reverse(availableBusServices);
    	
    	/**
		 * Ascending
		 */
    	if(isAscending)
    	{
    		departureTimebutton.setText(getString(R.string.up_arrow));
    		lstBusServices.setAdapter(new CustomAdapter(BusListActivity.this, availableBusServices, busTypes));
    	}
    	/**
		 * Descending
		 */
    	else
    	{
    		departureTimebutton.setText(getString(R.string.down_arrow));
    		lstBusServices.setAdapter(new CustomAdapter(ctx, availableBusServices, busTypes));
    	}
    	
    }
    
    
    
    /**
     * Every menu item, including the action bar Up arrow enabled in onCreate, just goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        onBackPressed();
        return true;
    }
    
    
    

    /**
     * Builds one row per service from the list it was given; it also reads the outer activity's
     * formats, journeyDate, commonClass and proofTypes.
     */
    public class CustomAdapter extends BaseAdapter 
    {
    	Context context;
    	ArrayList<AvailableBusServices> result;
    	ArrayList<BusTypes> busTypes;
    	private LayoutInflater inflater=null;
        int[] imageId;
        private int mLastPosition;
        
        /**
         * Constructor
         * @param mContext
         * @param aBusServices
         * @param bTypes
         */
        public CustomAdapter(Context mContext, ArrayList<AvailableBusServices> aBusServices, ArrayList<BusTypes> bTypes) 
        {
                    result=aBusServices;
                    busTypes = bTypes;
                    context=mContext;
                    inflater = ( LayoutInflater )context.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        

        @Override
        public int getCount() 
        {
        	return result.size();
        }

        /**
         * Returns the position itself, boxed, not the service object.
         */
        @Override
        public Object getItem(int position) 
        {
        	return position;
        }

        @Override
        public long getItemId(int position) 
        {
        	return position;
        }

        public class Holder
        {
	    	TextView txtBusTypeVal;
	    	TextView txtDepartureTime;
	    	TextView txtArrivalTime;
	    	TextView txtRouteVal;
	    	TextView txtJourneyTime;
	    	TextView txtAvailableSeatsVal;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) 
        {
            Holder holder = new Holder();
            View rowView;
            // A new row is inflated on every call and convertView is never reused, so Holder only
            // groups this row's views.
            rowView = inflater.inflate(R.layout.bus_services_list, parent, false);
            holder.txtBusTypeVal = (TextView) rowView.findViewById(R.id.txtBusTypeVal);
            holder.txtDepartureTime = (TextView) rowView.findViewById(R.id.txtDepartureTime);
            holder.txtArrivalTime = (TextView) rowView.findViewById(R.id.txtArrivalTime);
            holder.txtRouteVal = (TextView) rowView.findViewById(R.id.txtRouteVal);
            holder.txtJourneyTime = (TextView) rowView.findViewById(R.id.txtJourneyTime);
            holder.txtAvailableSeatsVal = (TextView) rowView.findViewById(R.id.txtAvailableSeatsVal);
            
            // If either time fails to parse, the error is printed and the value stays null.
            Date departureTime = null, arrivalTime = null;
            try 
            {
				departureTime =  inputTimeFormat.parse(result.get(position).getDepartureTime());
				arrivalTime = inputTimeFormat.parse(result.get(position).getArrivalTime());
			} 
            catch (ParseException e1) 
            {
				e1.printStackTrace();
			}
            
            BusTypes matchedBusType;
            // An index of -1 is treated as no matching type and leaves the bus name blank.
            int busTypeIndex = commonClass.getIndexByType(result.get(position).getBusType(), busTypes);
            String busName = "";
            if(busTypeIndex == -1){
            	busName = "";
            }
            else
            {
            	matchedBusType = busTypes.get(busTypeIndex);
                busName = matchedBusType.getBusName();
            }
            holder.txtBusTypeVal.setText(busName);
            
            holder.txtDepartureTime.setText(outputTimeFormat.format(departureTime));
            holder.txtArrivalTime.setText(outputTimeFormat.format(arrivalTime));
            holder.txtRouteVal.setText(result.get(position).getRouteName());
            holder.txtAvailableSeatsVal.setText(Integer.toString(result.get(position).getAvailableSeats()));
            
            // Joins the journey date to each time so both can be parsed as full date-times on the
            // journey day.
            String dep_date_time = journeyDate+ " " + result.get(position).getDepartureTime();
        	String arr_date_time = journeyDate+ " " + result.get(position).getArrivalTime();
        	Date dept_date = null, arr_date = null;
        	 try 
        	 {
          		
         			dept_date =  inDateTimeformat.parse(dep_date_time);
         			arr_date = inDateTimeformat.parse(arr_date_time);
         		} 
            catch (ParseException e1) 
            	{
         			e1.printStackTrace();
         		}
        	
        	/**
             * 
             * Difference between arrival day and today (journey date)
             * Add arrivalday - 1 in today and take the difference between the arrival time
             */
        	Calendar arrivalCal = Calendar.getInstance();
        	// Example: departure 22:30:00, arrival 05:15:00 with arrival day 2; the arrival moves
        	// forward 1 day, so the difference is 6h45m, which is 24300 seconds.
        	arrivalCal.setTime(arr_date);
        	// Arrival day 1 means the same day and adds 0 days; each higher value adds one more
        	// day.
        	arrivalCal.add(Calendar.DATE, result.get(position).getArrivalDay() - 1);
			long difference1 = arrivalCal.getTime().getTime() - dept_date.getTime();
			// Integer division drops milliseconds, and the result is cast to int seconds before
			// formatting.
			int seconds = (int)(difference1/(1000));
			
			if(seconds < 0)
				System.out.println("Seconds: " + seconds + " Dept Time: " + outputTimeFormat.format(departureTime) + " Arr Time: " + outputTimeFormat.format(arrivalTime));
			
			String JourneyTime = commonClass.getProperTimeDifference(seconds);
			holder.txtJourneyTime.setText(JourneyTime);
			
			// position is final so the listener opens the service that was at this row when the
			// row was built.
			rowView.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("bus_types", busTypes);
					bundle.putSerializable("proof_types", (Serializable)proofTypes);
			        bundle.putSerializable("busservice", result.get(position));
			        // The chosen service's boarding and alighting points become the source and
			        // destination for the next screen, instead of the route searched here.
			        bundle.putString("source_code", result.get(position).getBoarodingPointCode());
			        bundle.putString("source_name", result.get(position).getBoardingPointName());
			        bundle.putString("destination_code", result.get(position).getAlightingPointCode());
			        bundle.putString("destination_name", result.get(position).getAlightingPointName());
			        bundle.putString("journeydate", journeyDate);
			        
			        Intent intent = new Intent(BusListActivity.this, SelectJourneyPointsActivity.class);
			        intent.putExtras(bundle);
			        BusListActivity.this.startActivity(intent);
				}
				
			});
            return rowView;
        }

    }

}
