/*
 * Shows a booking summary built from the launching intent's extras, lists the passengers, and on
 * "Pay" either starts a temporary booking or sends the user to log in first. onCreate copies every
 * extra into fields, fills the summary views, attaches the passenger adapter and posts a pass that
 * sizes the list to its content. The pay handler and onActivityResult both read those fields, so
 * they depend on onCreate having filled them. Booking goes through doTempBookingAsyncClass, whose
 * inputs are set field by field before execute. Login goes through LoginActivity started for a
 * result, and its reply starts the same booking with the flags it returns.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Confirmation screen; its fields hold the journey, fare and passenger data for the whole lifetime
 * of the activity.
 */
public class ConfirmationActivity extends Activity{
	/**
	 * Reads the extras, binds and fills the views, and wires the pay button; field reads in the
	 * listeners rely on this running first.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		// Makes the action bar's home icon act as "up"; onOptionsItemSelected turns that tap into
		// a back press.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ctx=this;
		// Shared helper used here for the bus type index lookup, the login check, the connectivity
		// check and the error dialog.
		commonClass = new CommonClass(ctx,this);
		// Icon TextViews draw their glyphs from this font, so every icon view below gets this
		// typeface.
		Typeface tf=Typeface.createFromAsset(ctx.getAssets(),"fontawesome-webfont.ttf");
		// The activity must be started with extras; getExtras returns null otherwise and the reads
		// below would throw.
		Bundle extras = getIntent().getExtras();
		route = extras.getString("route");
		bustype = extras.getString("bustype");
		journeyDate = extras.getString("journey_date");
		// Numeric reads fall back to 0 when a key is absent, while plain getString reads fall back
		// to null.
		totalSeats = extras.getInt("total_seats");
		seatNumbers = extras.getString("seat_numbers");
		totalFare = extras.getDouble("total_fare");
		adultFare = extras.getDouble("adult_fare");
		mobileNumber = extras.getString("mobile_number");
		email = extras.getString("email");
		// Unchecked cast: the "bus_types" extra must hold a serialized list of BusTypes. It is
		// final so the pay listener can capture it.
		final ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
		proofTypes = (Map<String,Integer>)extras.getSerializable("proof_types");
		serviceId=extras.getInt("service_id");
		// These reads pass "" as default, so a missing key yields an empty string rather than
		// null.
		sourceCode=extras.getString("source_code","");
		sourceName=extras.getString("source_name","");
		destinationCode=extras.getString("destination_code","");
		destinationName=extras.getString("destination_name","");
		boardingPointCode=extras.getString("boarding_code","");
		boardingPointName=extras.getString("boarding_name","");
		alightingPointCode=extras.getString("alighting_code","");
		alightingPointName=extras.getString("alighting_name","");
		childFare=extras.getDouble("child_fare");
		sleeper_fare=extras.getDouble("sleeper_fare");
		// The passenger lists are parallel: index i in each describes the same passenger, and any
		// of them may be null if the key is missing.
		selectedSeats=extras.getIntegerArrayList("selected_seat_nos");
		passenger_names=extras.getStringArrayList("passenger_names");
		passenger_ages=extras.getIntegerArrayList("passenger_ages");
		passenger_proof_ids=extras.getIntegerArrayList("passenger_proof_ids");
		passenger_proof_nos=extras.getStringArrayList("passenger_proof_nos");
		passenger_genders=extras.getStringArrayList("passenger_genders");
		layout_journeyDetails=findViewById(R.id.layout_journeyDetails);
		layout_contactDetails=findViewById(R.id.layout_contactDetails);
		txtConfirmationIcon = (TextView)findViewById(R.id.txtConfirmationIcon);
		// Lookups run inside the included section views, so ids that repeat across sections
		// resolve to this section's view.
		txtRouteIcon = (TextView)layout_journeyDetails.findViewById(R.id.txtRouteIcon);
		txtRouteVal = (TextView)layout_journeyDetails.findViewById(R.id.txtRouteVal);
		txtBusTypeIcon = (TextView)layout_journeyDetails.findViewById(R.id.txtBusTypeIcon);
		txtBusTypeVal = (TextView)layout_journeyDetails.findViewById(R.id.txtBusTypeVal);
		txtBoardingStopIcon = (TextView)layout_journeyDetails.findViewById(R.id.txtBoardingStopIcon);
		txtBoardingStopVal = (TextView)layout_journeyDetails.findViewById(R.id.txtBoardingStopVal);
		txtAlightingStopIcon = (TextView)layout_journeyDetails.findViewById(R.id.txtAlightingStopIcon);
		txtAlightingStopVal = (TextView)layout_journeyDetails.findViewById(R.id.txtAlightingStopVal);
		txtJourneyDateIcon = (TextView)layout_journeyDetails.findViewById(R.id.txtJourneyDateIcon);
		txtJourneyDateVal = (TextView)layout_journeyDetails.findViewById(R.id.txtJourneyDateVal);
		txtSeatNumberIcon = (TextView)layout_journeyDetails.findViewById(R.id.txtSeatNumberIcon);
		txtSeatNumberVal = (TextView)layout_journeyDetails.findViewById(R.id.txtSeatNumberVal);
		txtTotalSeatIcon = (TextView)layout_journeyDetails.findViewById(R.id.txtTotalSeatIcon);
		txtTotalSeatVal = (TextView)layout_journeyDetails.findViewById(R.id.txtTotalSeatVal);
		txtContactDetailsIcon = (TextView)layout_contactDetails.findViewById(R.id.txtContactDetailsIcon);
		txtMobileIcon = (TextView)layout_contactDetails.findViewById(R.id.txtMobileIcon);
		txtMobileNumberVal = (TextView)layout_contactDetails.findViewById(R.id.txtMobileNumberVal);
		ll_email = (LinearLayout)layout_contactDetails.findViewById(R.id.ll_email);
		txtEmailIcon = (TextView)layout_contactDetails.findViewById(R.id.txtEmailIcon);
		txtEmailVal = (TextView)layout_contactDetails.findViewById(R.id.txtEmailVal);
		txtPassengerDetailsIcon = (TextView)findViewById(R.id.txtPassengerDetailsIcon);
		ll_email = (LinearLayout)findViewById(R.id.ll_email);
		//Font Applying
		txtConfirmationIcon.setTypeface(tf);

		txtRouteIcon.setTypeface(tf);

		txtBusTypeIcon.setTypeface(tf);


		txtBoardingStopIcon.setTypeface(tf);


		txtAlightingStopIcon.setTypeface(tf);


		txtJourneyDateIcon.setTypeface(tf);

		txtSeatNumberIcon.setTypeface(tf);

		txtTotalSeatIcon.setTypeface(tf);


		txtContactDetailsIcon.setTypeface(tf);


		txtMobileIcon.setTypeface(tf);

		txtEmailIcon.setTypeface(tf);


		txtPassengerDetailsIcon.setTypeface(tf);

		//Hiding email
		ll_email.setVisibility(View.GONE);
		// A result of -1 means the bus type code was not found in busTypes, and the bus type row
		// is then left empty.
		int index=commonClass.getIndexByType(bustype,busTypes);
		txtRouteVal.setText(route);
		txtBusTypeVal.setText(index!=-1?busTypes.get(index).getBusName():"");
		txtBoardingStopVal.setText(boardingPointName);
		txtAlightingStopVal.setText(alightingPointName);
		// Appends the value to whatever text the layout already gives the view, so the layout text
		// acts as a label prefix.
		txtJourneyDateVal.setText(txtJourneyDateVal.getText().toString()+journeyDate);
		// Picks singular or plural wording; with totalSeats 1 and seatNumbers "12" the row reads
		// "Seat Number : 12".
		if(totalSeats==1)
			txtSeatNumberVal.setText("Seat Number : "+seatNumbers);
		else
			txtSeatNumberVal.setText("Seat Numbers : "+seatNumbers);
		txtTotalSeatVal.setText(txtTotalSeatVal.getText().toString()+totalSeats);
		txtMobileNumberVal.setText(txtMobileNumberVal.getText().toString()+mobileNumber);
		// Filled even though the email row was just hidden, so showing the row again only needs a
		// visibility change.
		txtEmailVal.setText(txtEmailVal.getText().toString()+email);
		//*********Passenger Details************
		lstPassengerDetails=(ListView)findViewById(R.id.lstPassengerDetails);
		// Only names, ages and genders are shown; proof ids and numbers are passed on to the
		// booking but not displayed.
		lstPassengerDetails.setAdapter(new CustomAdapter(this,passenger_names,passenger_ages,passenger_genders));
		// Lets the parent intercept touches again and returns false, so the list still gets normal
		// touch handling.
		lstPassengerDetails.setOnTouchListener(new ListView.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}});
		// This must run after setAdapter, because the sizing method returns without doing anything
		// when the adapter is null. It is posted so it runs after the first layout, once the list
		// has its width.
		lstPassengerDetails.post(new Runnable() {
			public void run() {
				setListViewHeightBasedOnChildren(lstPassengerDetails);
			}
		});

		//Pay Now
		btnPay=(Button)findViewById(R.id.btnPay);

		// Logged-in users book straight away; others go through LoginActivity and resume in
		// onActivityResult.
		btnPay.setOnClickListener(new Button.OnClickListener(){


			@Override
			public void onClick(View v) {
				//Checking user is logged in
				if(commonClass.isUserLoggedIn(ctx))
				{
					// Without a connection no booking starts and only the "No Internet" dialog is
					// shown.
					if(commonClass.isConnected(ctx)){
						// A fresh task per tap; every input is copied from the activity's fields
						// before execute starts it.
						doTempBookingAsyncClass dtbac=new doTempBookingAsyncClass();
						dtbac.callType="do_temporary_booking_confirmation";
						dtbac.context=ctx;
						dtbac.busTypes=busTypes;
						dtbac.proofTypes=proofTypes;
						dtbac.activity=ConfirmationActivity.this;
						dtbac.passenger_names=passenger_names;
						dtbac.passenger_genders=passenger_genders;
						dtbac.passenger_ages=passenger_ages;
						dtbac.passenger_proof_ids=passenger_proof_ids;
						dtbac.passenger_proof_nos=passenger_proof_nos;
						dtbac.selected_seats=selectedSeats;
						dtbac.totalSeats=totalSeats;
						dtbac.serviceId=serviceId;
						dtbac.sourceCode=sourceCode;
						dtbac.sourceName=sourceName;
						dtbac.destinationCode=destinationCode;
						dtbac.destinationName=destinationName;
						dtbac.boardingPointCode=boardingPointCode;
						dtbac.boardingPointName=boardingPointName;
						dtbac.alightingPointCode=alightingPointCode;
						dtbac.alightingPointName=alightingPointName;
						dtbac.journeyDate=journeyDate;
						dtbac.mobileNumber=mobileNumber;
						dtbac.adultFare=adultFare;
						dtbac.childFare=childFare;
						dtbac.sleeper_fare=sleeper_fare;
						dtbac.route=route;
						dtbac.bustype=bustype;
						dtbac.seatNumbers=seatNumbers;
						// The user was already logged in before tapping, so this is never a
						// temporary login; the login path takes this flag from LoginActivity
						// instead.
						dtbac.isTempLogin=false;
						dtbac.execute("doTemporaryBooking");
					}
					else
					{
						// Single "Close" button dialog; the null arguments leave it with no
						// callbacks.
						commonClass.CommonDialog(ctx,"","No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close","",false,null,null,null,null);
					}
				}
				else
				{
					//Send to login & registration page
					Bundle bnd=new Bundle();
					// Tells LoginActivity which screen called it. The rest of the bundle repeats
					// the extras read in onCreate except total_fare and email.
					bnd.putString("callfrom","confirmation_activity");
					bnd.putString("route",route);
					bnd.putString("bustype",bustype);
					bnd.putString("journey_date",journeyDate);
					bnd.putInt("total_seats",totalSeats);
					bnd.putString("seat_numbers",seatNumbers);
					bnd.putDouble("adult_fare",adultFare);
					bnd.putString("mobile_number",mobileNumber);
					bnd.putStringArrayList("passenger_names",passenger_names);
					bnd.putIntegerArrayList("passenger_ages",passenger_ages);
					bnd.putIntegerArrayList("passenger_proof_ids",passenger_proof_ids);
					bnd.putStringArrayList("passenger_proof_nos",passenger_proof_nos);
					bnd.putStringArrayList("passenger_genders",passenger_genders);
					bnd.putSerializable("bus_types", busTypes);
					bnd.putSerializable("proof_types",(Serializable)proofTypes);
					bnd.putInt("service_id",serviceId);
					bnd.putString("source_code",sourceCode);
					bnd.putString("source_name",sourceName);
					bnd.putString("destination_code",destinationCode);
					bnd.putString("destination_name",destinationName);
					bnd.putString("boarding_code",boardingPointCode);
					bnd.putString("boarding_name",boardingPointName);
					bnd.putString("alighting_code",alightingPointCode);
					bnd.putString("alighting_name",alightingPointName);
					bnd.putDouble("child_fare",childFare);
					bnd.putDouble("sleeper_fare",sleeper_fare);
					bnd.putIntegerArrayList("selected_seat_nos",selectedSeats);
					Intent i=new Intent(ConfirmationActivity.this,LoginActivity.class);
					i.putExtras(bnd);
					// The reply comes back to onActivityResult tagged with LOGIN_REQUEST_CODE.
					startActivityForResult(i,LOGIN_REQUEST_CODE);
				}
			}});
	}
	/**
	 * Handles the return from LoginActivity and starts the same booking that the pay button starts
	 * for a logged-in user.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Only the login request is handled, and only when the reply intent is present; any other
		// result is ignored.
		if(requestCode==LOGIN_REQUEST_CODE && data!=null)
		{
			if(commonClass.isConnected(ctx)){
				// Uses the bus type list carried back in the login reply, not the one captured in
				// onCreate.
				ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>) data.getSerializableExtra("bus_types");
				// Defaults to false when LoginActivity does not set the flag.
				boolean isTempLogin=data.getBooleanExtra("is_temp_login",false);
				doTempBookingAsyncClass dtbac=new doTempBookingAsyncClass();
				dtbac.callType="do_temporary_booking_confirmation";
				dtbac.context=ctx;
				dtbac.busTypes=busTypes;
				dtbac.proofTypes=proofTypes;
				dtbac.activity=ConfirmationActivity.this;
				dtbac.passenger_names=passenger_names;
				dtbac.passenger_genders=passenger_genders;
				dtbac.passenger_ages=passenger_ages;
				dtbac.passenger_proof_ids=passenger_proof_ids;
				dtbac.passenger_proof_nos=passenger_proof_nos;
				dtbac.selected_seats=selectedSeats;
				dtbac.totalSeats=totalSeats;
				dtbac.serviceId=serviceId;
				dtbac.sourceCode=sourceCode;
				dtbac.sourceName=sourceName;
				dtbac.destinationCode=destinationCode;
				dtbac.destinationName=destinationName;
				dtbac.boardingPointCode=boardingPointCode;
				dtbac.boardingPointName=boardingPointName;
				dtbac.alightingPointCode=alightingPointCode;
				dtbac.alightingPointName=alightingPointName;
				dtbac.journeyDate=journeyDate;
				dtbac.mobileNumber=mobileNumber;
				dtbac.adultFare=adultFare;
				dtbac.childFare=childFare;
				dtbac.sleeper_fare=sleeper_fare;
				dtbac.route=route;
				dtbac.bustype=bustype;
				dtbac.seatNumbers=seatNumbers;
				dtbac.isTempLogin=isTempLogin;
				dtbac.execute("doTemporaryBooking");
			}
			else
			{
				commonClass.CommonDialog(ctx,"","No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close","",false,null,null,null,null);
			}
		}
	}
	/**
	 * Gives the list a fixed height equal to all its rows, so it can show every row inside a
	 * scrolling parent without scrolling itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();

		if (adapter == null)
			return;

		// Rows may be at most the list's current width; getWidth is 0 before the first layout,
		// which is why onCreate posts this call.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView builds a new row for each position, so every measured
			// view is independent.
			view = adapter.getView(i, null, listView);
			// Heights are unconstrained, so each row reports its full natural height, wrapped text
			// included.
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		// Change Height Of ListView
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the gaps between them: 4 rows of 40 px with a 2 px divider give 160 + 2 × 3 =
		// 166 px.
		params.height = (totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)));
		listView.setLayoutParams(params);
		// The new layout params take effect only after this layout pass.
		listView.requestLayout();
	}
	/**
	 * Every menu item, the action bar home icon included, acts as a back press.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		onBackPressed();
		return true;
	}
	/**
	 * Activity context handed to CommonClass, the adapter and the booking task.
	 */
	Context ctx;
	TextView txtConfirmationIcon,
	txtRouteIcon,
	txtRouteVal,
	txtBusTypeIcon,
	txtBusTypeVal,
	txtBoardingStopIcon,
	txtBoardingStopVal,
	txtAlightingStopIcon,
	txtAlightingStopVal,
	txtJourneyDateIcon,
	txtJourneyDateVal,
	txtSeatNumberIcon,
	txtSeatNumberVal,
	txtTotalSeatIcon,
	txtTotalSeatVal,
	txtContactDetailsIcon,
	txtMobileIcon,
	txtMobileNumberVal,
	txtEmailIcon,
	txtEmailVal
	;

	//Layout Views Declaration
	LinearLayout ll_email;
	View layout_journeyDetails,
	layout_contactDetails;
	TextView txtPassengerDetailsIcon;
	ListView lstPassengerDetails;
	Button btnPay;
	Map<String,Integer> proofTypes;
	ArrayList<String> passenger_proof_nos;
	ArrayList<Integer> selectedSeats;
	/**
	 * Empty defaults apply only before onCreate; its extras reads overwrite these fields, possibly
	 * with null.
	 */
	String journeyDate="";
	String mobileNumber="";
	String email="";
	String route="",bustype="";
	String sourceCode="";
	String sourceName="";
	String destinationCode="";
	String destinationName="";
	String boardingPointCode="";
	String boardingPointName="";
	String alightingPointCode="";
	String alightingPointName="";
	int totalSeats=0;
	int serviceId=0;
	double adultFare=0;
	double childFare=0;
	double totalFare=0;
	/**
	 * Request code shared by startActivityForResult and the check in onActivityResult; the two
	 * must match.
	 */
	static int LOGIN_REQUEST_CODE=1025;
	double sleeper_fare=0;
	ArrayList<String> passenger_names=null;
	ArrayList<String> passenger_genders=null;
	String seatNumbers="";
	ArrayList<Integer> passenger_ages=null;
	ArrayList<Integer> passenger_proof_ids=null;
	CommonClass commonClass;
	/**
	 * Adapter for the passenger table: row 0 is a column header and row n shows passenger n-1 from
	 * the parallel lists.
	 */
	public static class CustomAdapter extends BaseAdapter{
		Context context;
		private int mLastPosition;
		int[] imageId;
		private LayoutInflater inflater=null;
		ArrayList<String> passenger_names,passenger_genders;
		ArrayList<Integer> passenger_ages;
		public CustomAdapter(Context ctx, ArrayList<String> passenger_names, ArrayList<Integer> passenger_ages, ArrayList<String> genders) {
			context=ctx;
			this.passenger_names=passenger_names;
			this.passenger_ages=passenger_ages;
			this.passenger_genders=genders;
			inflater = ( LayoutInflater )context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// One header row plus one row per passenger
		@Override
		public int getCount() {
			// One header row plus one row per passenger; a null name list gives no rows at all,
			// not even the header.
			return passenger_names!=null?passenger_names.size()+1:0;
		}

		@Override
		public Object getItem(int position) {
			// There is no item object, so the row position itself is returned.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public class Holder
		{

			TextView txtSrNo;
			TextView txtName;
			TextView txtAge;
			TextView txtGender;

		}
		/**
		 * Inflates a new row on every call and ignores convertView; the Holder is only a local
		 * grouping of the four cells.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder=new Holder();


			View rowView = inflater.inflate(R.layout.passenger_info_list, parent, false);

			holder.txtSrNo=(TextView) rowView.findViewById(R.id.txtSrNo);


			holder.txtName=(TextView) rowView.findViewById(R.id.txtName);

			holder.txtAge=(TextView) rowView.findViewById(R.id.txtAge);
			holder.txtGender=(TextView) rowView.findViewById(R.id.txtGender);
			// Position 0 shows the column titles instead of passenger data.
			if(position==0)
			{
				holder.txtSrNo.setText("Sr. No.");

				holder.txtName.setText("Name");
				holder.txtAge.setText("Age");
				holder.txtGender.setText("Gender");
			}
			else
			{
				// Serial numbers start at 1, so position 2 shows "2" and reads index 1 of each
				// list.
				holder.txtSrNo.setText(""+(position));

				holder.txtName.setText(passenger_names.get(position-1));
				// The age and gender lists must be at least as long as the name list, or these
				// reads throw IndexOutOfBoundsException.
				holder.txtAge.setText("" + String.valueOf(passenger_ages.get(position - 1)));
				holder.txtGender.setText(passenger_genders.get(position-1));
			}
			return rowView;
		}

	}


}
