/*
 * Fetches the tickets that ViewTicketList returns for its "ISCANCELABLE" request on a background
 * task, then binds them into CustomAdapter rows back on the UI thread. onCreate reads the caller
 * tag, bus types and proof types from the launching intent. The bus types are handed to the
 * adapter so that a tapped row can pass them on. Tapping a row packs that ticket's route, stops,
 * fare, status and passenger lists into a Bundle and starts ReceiptActivity. Setup failures and
 * failed fetches end in the same CommonClass error dialog.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.valmevex.upsrtcors.ws_output_classes.TicketData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

//Activity for displaying BookedTicket if a cancellable ticket is present
@SuppressLint({ "SimpleDateFormat", "ViewHolder" })
public class CancelTicketActivity extends Activity {
	ListView lstTickets;
	// Loaded once in onCreate and reused by every adapter row for its currency icon, so it must be
	// set before the adapter is created.
	Typeface font_awesome;
	TextView txtCancelIcon;
	SoapObject outer, inner, innerMost;
	String[] names;
	int[] ages;
	String[] genders;
	CommonClass commonClass;
	Map<String, Integer> proofTypes;
	// Only the value "menu" changes behaviour, by enabling the empty-list dialog. getString's
	// default keeps this "" when the key is absent, so the later equals call has a non-null
	// receiver.
	String callFrom = "";
	Context ctx;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception raised during setup shows the generic error dialog and leaves the activity
		// open. Examples are null extras or an extra of the wrong class hitting a cast. Exceptions
		// thrown later inside the task callbacks are not caught here, because those run after
		// onCreate has returned.
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_ticket);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		      // The StrictMode thread policy is relaxed to permit network calls on the main
		      // thread; the ticket fetch below runs on a background thread.
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		}
		// The Up arrow enabled here is handled by onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ctx = this;
		commonClass = new CommonClass(this,this);
		// retrieve data set in previous activity using intent
		Bundle extras = getIntent().getExtras();
		callFrom = extras.getString("call_from", "");
		// Declared final because the anonymous task below captures it and passes it to the
		// adapter.
		final ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>) extras.getSerializable("proof_types");
		
		// FONT AWESOME ICONS
		font_awesome = Typeface.createFromAsset(ctx.getAssets(),"fontawesome-webfont.ttf");
		
		txtCancelIcon = (TextView) findViewById(R.id.txtCancelIcon);
		txtCancelIcon.setTypeface(font_awesome);
		
		//instantiating listview
		lstTickets = (ListView) findViewById(R.id.lstTickets);

		//fetch all cancellable tickets off the main thread, then fill the list on it
		final ViewTicketList vt = new ViewTicketList("ISCANCELABLE",ctx,this);
		new AsyncTask<Void, Void, ArrayList<TicketData>>() {
			protected ArrayList<TicketData> doInBackground(Void... params) {
				try {
					return vt.getTicketList();//receive retrieveTicketList objects
				} catch (Exception e) {
					// Any failure is turned into null, so onPostExecute can tell a failed fetch
					// (null) from a fetch that found nothing (empty list).
					return null;
				}
			}

			protected void onPostExecute(ArrayList<TicketData> ticketList) {
		// A failed fetch shows the error dialog. With no cancellable tickets the list stays
		// without an adapter; the empty-state dialog is shown only when the screen was opened
		// from the menu, so other callers get a blank list.
		if(ticketList == null){
			commonClass.CommonDialog(ctx, "cancel_ticket","Error",ctx.getString(R.string.exception_error_message),"Ok", "",false,null,null,null,null);
		}else if(ticketList.size() > 0){
			CustomAdapter customAdapter = new CustomAdapter(CancelTicketActivity.this,ticketList,busTypes);
			lstTickets.setAdapter(customAdapter);
		}else{
			if(callFrom.equals("menu")){
		commonClass.CommonDialog(ctx, "cancel_ticket", "", "No tickets available for cancellation","Ok", "",false,null,null,null,null);
			}
		}
			}
		}.execute();
		}catch(ClassCastException e){
			commonClass.CommonDialog(ctx, "cancel_ticket","Error",ctx.getString(R.string.exception_error_message),"Ok", "",false,null,null,null,null);
		}catch(Exception e){
			commonClass.CommonDialog(ctx, "cancel_ticket","Error",ctx.getString(R.string.exception_error_message),"Ok", "",false,null,null,null,null);
		}
	}
	// Every menu item, including the Up arrow, behaves like Back, so this screen returns to
	// whatever launched it.
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) 
	{ 
		onBackPressed();
		return true; 
	} 

	// Declared as an inner class so rows can use the activity's font_awesome and start
	// ReceiptActivity from CancelTicketActivity.this.
	public class CustomAdapter extends BaseAdapter {
		//array variable of objects of retrieveTicketList class
		List<TicketData> ticketDataList;
		ArrayList<BusTypes> busTypes;
		Context context;
		CommonClass commonClass;
		// constructor
		public CustomAdapter(Context context, List<TicketData> ticketDataList,ArrayList<BusTypes> busTypes) {
			this.ticketDataList = ticketDataList;
			this.busTypes = busTypes;
			this.context = context;
			// This instance is used only to format the fare shown in each row.
			this.commonClass = new CommonClass(context,null);
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * Field initializers run before the constructor body, so this null is replaced by the
		 * inflater assigned in the constructor, not the other way round.
		 */
		private LayoutInflater inflater = null;
		SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
		// total number of records to be displayed 
		@Override
		public int getCount() {
			return ticketDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the TicketData. Code that needs the
			// ticket must index ticketDataList itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated and a new Holder built on every call; convertView is never reused.
		 * The appending done below depends on this.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder = new Holder();// class instantiate
			// attaching xml file to the list
			View rowView = inflater.inflate(R.layout.cancel_ticket_list_row,
					parent, false);

			// initialize the components of rowView
			holder.txtTicket = (TextView) rowView.findViewById(R.id.txtTicket);
			holder.txtTicketNumber = (TextView) rowView
					.findViewById(R.id.txtTicketNumber);
			holder.txtJourneyDate = (TextView) rowView
					.findViewById(R.id.txtJourneyDate);
			holder.txtNoOfPassengers = (TextView) rowView
					.findViewById(R.id.txtnoOfPassengers);
			holder.txtTotalFare = (TextView) rowView.findViewById(R.id.txtFare2);
			holder.txtCurrencyIcon = (TextView) rowView.findViewById(R.id.txtCurrencyIcon);
			holder.txtDepartureTime = (TextView) rowView
					.findViewById(R.id.txtDepartureTime);
			holder.txtStatus=(TextView) rowView.findViewById(R.id.txtStatus);
			holder.txtStatusValue=(TextView) rowView.findViewById(R.id.txtStatus_Value);
			holder.txtCancellationVoucherNo=(TextView) rowView.findViewById(R.id.txtCancellationVoucherNo);
			holder.txtCancellationVoucherNoVal=(TextView) rowView.findViewById(R.id.txtCancellationVoucherNoVal);
			holder.ll_cancellationVoucherno=(LinearLayout) rowView.findViewById(R.id.ll_cancellationVoucherNo);
			
			holder.txtCurrencyIcon.setTypeface(font_awesome);
			
			try {
				inFormat.parse(ticketDataList.get(position)
						.getDepartureTime());
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// binding the components of the row with the data of an record with data indexed by position variable
			
			holder.txtTicketNumber.setText(ticketDataList.get(position).getPnrNo());
			// Each value is appended to the label text that the freshly inflated layout already
			// holds, so label and value share one TextView. Reusing a row would append the value a
			// second time.
			holder.txtJourneyDate.setText(holder.txtJourneyDate.getText().toString().concat(ticketDataList.get(position).getJourneyDate()));
			holder.txtNoOfPassengers.setText(holder.txtNoOfPassengers.getText().toString().concat(Integer.toString(ticketDataList.get(position).getNoOfPassengers())));
			holder.txtTotalFare.setText(holder.txtTotalFare.getText().toString().concat(commonClass.formatDouble(ticketDataList.get(position).getTotalFare())));
			holder.txtDepartureTime.setText(holder.txtDepartureTime.getText().toString().concat(ticketDataList.get(position).getDepartureTime()));
					holder.txtStatusValue.setText(ticketDataList.get(position).getStatus());
					// Only an exact, case-sensitive "Cancelled" reveals the voucher row and fills
					// it with refTicketNo. Any other status leaves that row as the layout defines
					// it.
					if(ticketDataList.get(position).getStatus().equals("Cancelled"))
					{
					holder.ll_cancellationVoucherno.setVisibility(LinearLayout.VISIBLE);
					holder.txtCancellationVoucherNoVal.setText(ticketDataList.get(position).refTicketNo);
					}
				
			rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The ticket's passenger lists are passed on unchanged as the three parallel name,
				// age and gender lists read by ReceiptActivity.
				ArrayList<String> names = ticketDataList.get(position).PassengerNames;
				ArrayList<Integer> ages = ticketDataList.get(position).ages;
				ArrayList<String> genders = ticketDataList.get(position).genders;
				
				// obtain the ticket depending on the row clicked and display the same in a new activity
				Bundle args = new Bundle();
				// Tells ReceiptActivity that it was opened from this screen.
				args.putString("call_from", "cancel_ticket");
				args.putString("route", ticketDataList.get(position).getRouteName());
				args.putString("bustype", ticketDataList.get(position).getBusType());
				args.putString("journey_date", ticketDataList.get(position).getJourneyDate());
				args.putString("seat_numbers", ticketDataList.get(position).seatNos);
				// Both fare and total_amount receive the same total fare, because TicketData
				// exposes only that one amount here.
				args.putDouble("fare", ticketDataList.get(position).getTotalFare());
				args.putDouble("total_amount", ticketDataList.get(position).getTotalFare());
				args.putString("mobile_number",ticketDataList.get(position).getMobile());
				args.putString("email",ticketDataList.get(position).getEmailId());
				args.putString("ticket_no", ticketDataList.get(position).getTicketNo());
				args.putString("pnr_no", ticketDataList.get(position).getPnrNo());
				args.putSerializable("bus_types", busTypes);
				// Each code/name key pair receives the same stop string, because TicketData
				// carries a single value per stop.
				args.putString("source_code",ticketDataList.get(position).fromStop);
				args.putString("source_name",ticketDataList.get(position).fromStop);
				args.putString("destination_code",ticketDataList.get(position).tillStop);
				args.putString("destination_name",ticketDataList.get(position).tillStop);
				args.putString("boarding_code",ticketDataList.get(position).boardingStop);
				args.putString("boarding_name",ticketDataList.get(position).boardingStop);
				args.putString("alighting_code",ticketDataList.get(position).alightingStop);
				args.putString("alighting_name",ticketDataList.get(position).alightingStop);
				// Strings are Serializable, so putSerializable stores status and voucher number
				// just as putString would.
				args.putSerializable("ticket_status",ticketDataList.get(position).getStatus());
				args.putSerializable("cancellation_voucher_no",ticketDataList.get(position).refTicketNo);
				args.putStringArrayList("passenger_names", names);
				args.putIntegerArrayList("passenger_ages", ages);
				args.putStringArrayList("passenger_genders", genders);
				Intent intent = new Intent(CancelTicketActivity.this, ReceiptActivity.class);
				intent.putExtras(args);
				startActivity(intent);
			}
			});return rowView;
		}

		/**
		 * Holds the row's views for one getView call only; it is never attached to the row as a
		 * tag.
		 */
		public class Holder {
			TextView txtTicket, txtTicketNumber, txtJourneyDate,
					txtNoOfPassengers,txtTotalFare,txtDepartureTime,txtArrivalTime,
					txtCurrencyIcon,txtStatus,txtStatusValue,txtCancellationVoucherNo,txtCancellationVoucherNoVal;
					LinearLayout		ll_cancellationVoucherno;
		}

		
	}
}
