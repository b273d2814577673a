/*
 * Lists the signed-in user's booked tickets and opens a receipt screen for the one tapped.
 * onCreate reads the bus types and proof types from the launching intent, asks ViewTicketList for
 * every ticket of type "ALL", and hands the result to CustomAdapter, which turns each TicketData
 * into a row. A ClassCastException from the fetch is shown as "No tickets found", and any other
 * failure is shown as the generic error dialog. Tapping a row copies that ticket's details and the
 * bus types into a bundle and starts ReceiptActivity.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.valmevex.upsrtcors.ws_output_classes.TicketData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class ViewReceiptActivity extends Activity {
	ListView lstTickets;
	Context ctx;
	CommonClass commonClass;
	Typeface font_awesome;
	TextView txtReceiptIcon;
	/**
	 * Read from the intent extras in onCreate with an unchecked cast, so a missing extra leaves it
	 * null.
	 */
	Map<String, Integer> proofTypes;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_receipt);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ctx = this;
		commonClass = new CommonClass(this, this);
		Bundle extras = getIntent().getExtras();
		ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>) extras
				.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>) extras.getSerializable("proof_types");
		font_awesome = Typeface.createFromAsset(ctx.getAssets(),
				"fontawesome-webfont.ttf");
		txtReceiptIcon = (TextView) findViewById(R.id.txtReceiptIcon);
		txtReceiptIcon.setTypeface(font_awesome);
		lstTickets = (ListView) findViewById(R.id.lstTickets);
		// getTicketList makes its web-service call here on the main thread during onCreate, before
		// any row can be shown.
		ViewTicketList vtl = new ViewTicketList("ALL", ctx, this);
		try {
			ArrayList<TicketData> obj = vtl.getTicketList();

			lstTickets.setAdapter(new CustomAdapter(this, obj, busTypes));
		} catch (ClassCastException cce) {
			commonClass.CommonDialog(ctx, "view_receipt", "", "No tickets found",
					"Ok", "", false, null, null, null, null);

		} catch (Exception e) {
			commonClass.CommonDialog(ctx, "view_receipt", "", ctx.getString(R.string.exception_error_message),
					"Ok", "", false, null, null, null, null);

		}

	}

	/**
	 * Every action-bar item, including the Up arrow enabled in onCreate, just goes back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		onBackPressed();
		return true;
	}

	/**
	 * Adapts the fetched ticket list to rows of the cancel_ticket_list_row layout. It reads the
	 * activity's font_awesome field, so it must be built after onCreate loads that typeface.
	 */
	public class CustomAdapter extends BaseAdapter {

		Context context;
		List<TicketData> ticketDataList;
		private LayoutInflater inflater = null;
		ArrayList<BusTypes> busTypes;
		SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
		CommonClass commonClass;

		public CustomAdapter(Context context, List<TicketData> ticketDataList,
				ArrayList<BusTypes> busTypes) {
			this.ticketDataList = ticketDataList;
			this.busTypes = busTypes;
			this.context = context;
			commonClass = new CommonClass(context, null);
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return ticketDataList.size();
		}

		/**
		 * Returns the position itself, not the TicketData; getView reads ticketDataList directly
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its holder filled on every call, so convertView is never
			// reused and each label starts from the layout's own text.
			final Holder holder = new Holder();
			View rowView = inflater.inflate(R.layout.cancel_ticket_list_row,
					parent, false);
			holder.txtTicket = (TextView) rowView.findViewById(R.id.txtTicket);
			holder.txtTicketNumber = (TextView) rowView
					.findViewById(R.id.txtTicketNumber);
			holder.txtJourneyDate = (TextView) rowView
					.findViewById(R.id.txtJourneyDate);
			holder.txtNoOfPassengers = (TextView) rowView
					.findViewById(R.id.txtnoOfPassengers);
			holder.txtTotalFare = (TextView) rowView.findViewById(R.id.txtFare2);
			holder.txtCurrencyIcon = (TextView) rowView
					.findViewById(R.id.txtCurrencyIcon);
			holder.txtDepartureTime = (TextView) rowView
					.findViewById(R.id.txtDepartureTime);
			holder.txtStatus = (TextView) rowView.findViewById(R.id.txtStatus);
			holder.txtStatusValue = (TextView) rowView
					.findViewById(R.id.txtStatus_Value);
			holder.txtCancellationVoucherNo = (TextView) rowView
					.findViewById(R.id.txtCancellationVoucherNo);
			holder.txtCancellationVoucherNoVal = (TextView) rowView
					.findViewById(R.id.txtCancellationVoucherNoVal);
			holder.ll_cancellationVoucherno = (LinearLayout) rowView
					.findViewById(R.id.ll_cancellationVoucherNo);


			holder.txtCurrencyIcon.setTypeface(font_awesome);
			holder.txtTicketNumber.setText(ticketDataList.get(position).getPnrNo());
			// Appends the value to the label text the layout already holds. For example, a label
			// "Passengers: " and three passengers give "Passengers: 3". This relies on the row
			// being freshly inflated, or the value would be appended again.
			holder.txtJourneyDate.setText(holder.txtJourneyDate.getText()
					.toString() + ticketDataList.get(position).getJourneyDate());
			holder.txtNoOfPassengers
					.setText(holder.txtNoOfPassengers.getText().toString()
							+ Integer.toString(ticketDataList.get(position)
							.getNoOfPassengers()));
			holder.txtTotalFare.setText(holder.txtTotalFare.getText().toString()
					+ commonClass.formatDouble(ticketDataList.get(position).getTotalFare()));
			holder.txtDepartureTime
					.setText(holder.txtDepartureTime.getText().toString()
							+ ticketDataList.get(position).getDepartureTime());
			holder.txtStatusValue.setText(ticketDataList.get(position).getStatus());

			// Only an exact "Cancelled" status reveals the voucher row and fills it with refPnrNo.
			// Other rows keep the visibility the layout gives that row.
			if(ticketDataList.get(position).getStatus().equals("Cancelled")) {
				holder.ll_cancellationVoucherno.setVisibility(View.VISIBLE);
				holder.txtCancellationVoucherNoVal.setText(ticketDataList.get(position).getRefPnrNo());
			}

			// The listener captures the final position and reads ticketDataList when tapped, so it
			// uses the list as it is at click time.
			rowView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent;
					Bundle bundle;
					ArrayList<String> PassengerNames;
					ArrayList<Integer> ages;
					ArrayList<String> genders;

					PassengerNames = ticketDataList.get(position).PassengerNames;
					ages = ticketDataList.get(position).ages;
					genders = ticketDataList.get(position).genders;
					bundle = new Bundle();
					bundle.putString("call_from", "view_receipt");
					bundle.putString("route", ticketDataList.get(position).getRouteName());
					bundle.putString("bustype", ticketDataList.get(position).getBusType());
					bundle.putString("journey_date", ticketDataList.get(position).getJourneyDate());
					// seatNos is the seat list ViewTicketList builds by merging the rows of one
					// booking, joined with ", ".
					bundle.putString("seat_numbers", ticketDataList.get(position).seatNos);
					// Both fare and total_amount carry the same total fare.
					bundle.putDouble("fare", ticketDataList.get(position).getTotalFare());
					bundle.putDouble("total_amount", ticketDataList.get(position).getTotalFare());
					bundle.putString("mobile_number", ticketDataList.get(position).getMobile());
					bundle.putString("email", ticketDataList.get(position).getEmailId());
					bundle.putString("ticket_no", ticketDataList.get(position).getTicketNo());
					bundle.putString("pnr_no", ticketDataList.get(position).getPnrNo());
					bundle.putSerializable("bus_types", busTypes);

					// The ticket holds one value per stop, so the same string goes under both the
					// _code and the _name key.
					bundle.putString("source_code",	ticketDataList.get(position).fromStop);
					bundle.putString("source_name",	ticketDataList.get(position).fromStop);
					bundle.putString("destination_code", ticketDataList.get(position).tillStop);
					bundle.putString("destination_name", ticketDataList.get(position).tillStop);

					bundle.putString("boarding_code", ticketDataList.get(position).boardingStop);
					bundle.putString("boarding_name", ticketDataList.get(position).boardingStop);
					bundle.putString("alighting_code", ticketDataList.get(position).alightingStop);
					bundle.putString("alighting_name", ticketDataList.get(position).alightingStop);

					// refPnrNo is sent as the cancellation voucher number, matching what the row
					// shows for cancelled tickets.
					bundle.putSerializable("ticket_status", ticketDataList.get(position).getStatus());
					bundle.putSerializable("cancellation_voucher_no",
							ticketDataList.get(position).getRefPnrNo());
					bundle.putStringArrayList("passenger_names", PassengerNames);
					bundle.putIntegerArrayList("passenger_ages", ages);
					bundle.putStringArrayList("passenger_genders", genders);
					intent = new Intent(ViewReceiptActivity.this, ReceiptActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			return rowView;
		}

		/**
		 * Holds the views found in one row. It is built per row and never stored on the view, so
		 * it lives only for that getView call.
		 */
		public class Holder {

			TextView txtTicket;
			TextView txtArrivalTime;
			TextView txtStatusValue;
			TextView txtDepartureTime;
			TextView txtTicketNumber;
			TextView txtJourneyDate;
			TextView txtNoOfPassengers;
			TextView txtTotalFare;
			TextView txtCurrencyIcon;
			TextView txtStatus;
			TextView txtCancellationVoucherNo;
			TextView txtCancellationVoucherNoVal;
			LinearLayout ll_cancellationVoucherno;
		}
	}

}
