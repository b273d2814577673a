/*
 * Shows a summary of a bus booking handed in through intent extras (journey, fares, seats,
 * passengers, contact) and, on Pay Now with a network connection, opens PGActivity for payment.
 * When the gateway returns, onActivityResult reads its JSON reply in a background task. On a
 * success code it asks the server to confirm the booking through the doConfirmBooking web service,
 * keyed by blockKey. The outcome, any ticket and PNR numbers, and all journey data are then
 * bundled into TransactionReceiptActivity, which replaces the whole task. Back and the Up button
 * both go through a cancel confirmation dialog.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.ConfirmBookingRequest;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("unused")
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PaymentScreenActivity extends Activity {

	//region Global Vars
	Context ctx;
	/**
	 * Helper built with this activity. It formats amounts, checks connectivity, shows dialogs and
	 * calls the web service, and the parsed reply is read back through getSoapObject after
	 * invokeJSONWSCallback.
	 */
	CommonClass commonClass;

	View layoutJourneyDetails;
	View layout_contactDetails;
	SharedPreferences sharedPreferences;

	ListView lstPassengerDetails;
	/**
	 * Parallel lists read from the extras, where the same index in names, ages and genders
	 * describes one passenger; they feed the list adapter and are passed on unchanged to the
	 * receipt.
	 */
	ArrayList<String> passenger_names;
	ArrayList<Integer> passenger_ages;
	ArrayList<String> passenger_genders;
	Map<String, Integer> proofTypes;

	TextView txtCurrencyIcon1;
	TextView txtJourneyDateIcon;
	TextView txtRouteIcon;
	TextView txtBusTypeIcon;
	TextView txtBoardingStopIcon;
	TextView txtAlightingStopIcon;
	TextView txtSeatNumberIcon;
	TextView txtTotalSeatIcon;
	TextView txtPaymentDetailsIcon;
	TextView txtCurrencyIcon2;
	TextView txtContactDetailsIcon;
	TextView txtMobileIcon;
	TextView txtEmailIcon;
	TextView txtPassengerDetailsIcon;

	TextView txtJourneyDateVal;
	TextView txtRouteVal;
	TextView txtBusTypeVal;
	TextView txtBoardingStopVal;
	TextView txtAlightingStopVal;
	TextView txtSeatNumberVal;
	TextView txtTotalSeatVal;
	TextView txtBasePriceAmount;
	TextView txtReservationChargeAmount;
	TextView txtTotalAmount;
	TextView txtMobileNumberVal;
	TextView txtEmailVal;

	Button btnPayNow;

	String journeyDate = "";
	String seatNumbers = "";
	String mobileNumber = "";
	String email = "";
	String route = "";
	String bustype = "";
	/**
	 * Key received from the previous step; it is sent to the gateway screen and reused as both
	 * uniqueTransactionId and blockKey of the confirm request.
	 */
	String blockKey = "";
	double baseFare;
	double totalFare;
	double reservationCharges;
	double totalAmount;
	int totalSeats = 0;
	ArrayList<BusTypes> busTypes;
	/**
	 * True for a guest session: it selects the temp_ user and session ids from shared preferences,
	 * sets isGuest, and triggers clearing that session before the receipt opens.
	 */
	boolean isTempLogin;

	/**
	 * Request code that onActivityResult matches to recognise the return from PGActivity.
	 */
	public static final int ATOM_PG_REUEST_CODE = 101;
	/**
	 * Outcome strings written by the background task and read in onPostExecute; they start empty,
	 * so a path that never assigns one passes an empty string to the receipt.
	 */
	String payment_status = "";
	String do_confirm_booking_status = "";
	String payment_error_desc = "";

	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
	String transactionDate = "";
	String transactionDateTime = "";

	String sourceCode = "";
	String sourceName = "";
	String destinationCode = "";
	String destinationName = "";
	String boardingPointCode = "";
	String boardingPointName = "";
	String alightingPointCode = "";
	String alightingPointName = "";

	LinearLayout ll_email;
	//endregion

	@SuppressWarnings("unchecked")
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		// Allow network calls on the main thread
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		if (SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);

		ctx = this;
		commonClass = new CommonClass(ctx, PaymentScreenActivity.this);

		Typeface font_awesome = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");

		// getExtras is used without a null check, so this screen must be started with extras; keys
		// read without a default come back null when absent, while the code and name keys fall
		// back to empty strings.
		Bundle extras = getIntent().getExtras();
		route = extras.getString("route");
		bustype = extras.getString("bustype");
		journeyDate = extras.getString("journey_date");
		totalSeats = extras.getInt("total_seats");
		seatNumbers = extras.getString("seat_numbers");
		baseFare = extras.getDouble("base_fare");
		totalFare = extras.getDouble("total_fare");
		reservationCharges = extras.getDouble("reservation_charges");
		mobileNumber = extras.getString("mobile_number");
		email = extras.getString("email");
		busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>) extras.getSerializable("proof_types");
		blockKey = extras.getString("block_key");
		sourceCode = extras.getString("source_code","");
		sourceName = extras.getString("source_name","");
		destinationCode = extras.getString("destination_code","");
		destinationName = extras.getString("destination_name","");
		boardingPointCode = extras.getString("boarding_code","");
		boardingPointName = extras.getString("boarding_name","");
		alightingPointCode = extras.getString("alighting_code","");
		alightingPointName = extras.getString("alighting_name","");
		isTempLogin = extras.getBoolean("is_temp_login",false);

		totalAmount = baseFare + reservationCharges;

		passenger_names = extras.getStringArrayList("passenger_names");
		passenger_ages = extras.getIntegerArrayList("passenger_ages");
		passenger_genders = extras.getStringArrayList("passenger_genders");

		layoutJourneyDetails = (View) findViewById(R.id.layout_JourneyDetails);
		layout_contactDetails = (View) findViewById(R.id.layout_contactDetails);

		txtCurrencyIcon1 = (TextView) findViewById(R.id.txtCurrencyIcon1);
		txtJourneyDateIcon = (TextView) layoutJourneyDetails.findViewById(R.id.txtJourneyDateIcon);
		txtRouteIcon = (TextView) layoutJourneyDetails.findViewById(R.id.txtRouteIcon);
		txtRouteVal = (TextView) layoutJourneyDetails.findViewById(R.id.txtRouteVal);
		txtBusTypeIcon = (TextView) layoutJourneyDetails.findViewById(R.id.txtBusTypeIcon);
		txtBusTypeVal = (TextView) layoutJourneyDetails.findViewById(R.id.txtBusTypeVal);
		txtBoardingStopIcon = (TextView) layoutJourneyDetails.findViewById(R.id.txtBoardingStopIcon);
		txtBoardingStopVal = (TextView) layoutJourneyDetails.findViewById(R.id.txtBoardingStopVal);
		txtAlightingStopIcon = (TextView) layoutJourneyDetails.findViewById(R.id.txtAlightingStopIcon);
		txtAlightingStopVal = (TextView) layoutJourneyDetails.findViewById(R.id.txtAlightingStopVal);
		txtJourneyDateVal = (TextView) layoutJourneyDetails.findViewById(R.id.txtJourneyDateVal);
		txtSeatNumberIcon = (TextView) layoutJourneyDetails.findViewById(R.id.txtSeatNumberIcon);
		txtSeatNumberVal = (TextView) layoutJourneyDetails.findViewById(R.id.txtSeatNumberVal);
		txtTotalSeatIcon = (TextView) layoutJourneyDetails.findViewById(R.id.txtTotalSeatIcon);
		txtTotalSeatVal = (TextView) layoutJourneyDetails.findViewById(R.id.txtTotalSeatVal);
		txtPaymentDetailsIcon = (TextView) findViewById(R.id.txtPaymentDetailsIcon);
		txtCurrencyIcon2 = (TextView) findViewById(R.id.txtCurrencyIcon2);
		txtBasePriceAmount = (TextView) findViewById(R.id.txtBasePriceAmount);
		txtReservationChargeAmount = (TextView) findViewById(R.id.txtReservationChargeAmount);
		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		txtPassengerDetailsIcon = (TextView) findViewById(R.id.txtPassengerDetailsIcon);
		txtContactDetailsIcon = (TextView) layout_contactDetails.findViewById(R.id.txtContactDetailsIcon);
		txtMobileIcon = (TextView) layout_contactDetails.findViewById(R.id.txtMobileIcon);
		txtMobileNumberVal = (TextView) layout_contactDetails.findViewById(R.id.txtMobileNumberVal);
		ll_email = (LinearLayout) layout_contactDetails.findViewById(R.id.ll_email);
		txtEmailIcon = (TextView) layout_contactDetails.findViewById(R.id.txtEmailIcon);
		txtEmailVal = (TextView) layout_contactDetails.findViewById(R.id.txtEmailVal);

		txtCurrencyIcon1.setTypeface(font_awesome);
		txtRouteIcon.setTypeface(font_awesome);
		txtBusTypeIcon.setTypeface(font_awesome);
		txtBoardingStopIcon.setTypeface(font_awesome);
		txtAlightingStopIcon.setTypeface(font_awesome);
		txtJourneyDateIcon.setTypeface(font_awesome);
		txtSeatNumberIcon.setTypeface(font_awesome);
		txtTotalSeatIcon.setTypeface(font_awesome);
		txtPaymentDetailsIcon.setTypeface(font_awesome);
		txtCurrencyIcon2.setTypeface(font_awesome);
		txtPassengerDetailsIcon.setTypeface(font_awesome);
		txtContactDetailsIcon.setTypeface(font_awesome);
		txtMobileIcon.setTypeface(font_awesome);
		txtEmailIcon.setTypeface(font_awesome);

		// The email row is hidden unconditionally, even though its text is still filled in below.
		ll_email.setVisibility(View.GONE);

		// Appends the value to the label text already in the layout, so the view shows label
		// followed by value.
		txtJourneyDateVal.setText(txtJourneyDateVal.getText().toString() + journeyDate);
		// The label is singular only for exactly one seat: 1 gives "Seat Number : ..." while 0 or
		// 3 give the plural form.
		if (totalSeats == 1) {
			txtSeatNumberVal.setText("Seat Number : " + seatNumbers);
		} else {
			txtSeatNumberVal.setText("Seat Numbers : " + seatNumbers);
		}
		txtTotalSeatVal.setText(txtTotalSeatVal.getText().toString() + totalSeats);
		txtBasePriceAmount.setText(commonClass.formatDouble(baseFare));
		txtReservationChargeAmount.setText(commonClass.formatDouble(reservationCharges));
		// The total shown is the totalFare extra, the same value later sent to the gateway and the
		// receipt.
		txtTotalAmount.setText(commonClass.formatDouble(totalFare));


		// A result of -1 means the bustype code is not in busTypes; the row is then left blank
		// instead of indexing out of range.
		int idx = commonClass.getIndexByType(bustype, busTypes);
		txtRouteVal.setText(route);
		txtBusTypeVal.setText(idx != -1 ? busTypes.get(idx).getBusName() : "");

		txtBoardingStopVal.setText(boardingPointName);
		txtAlightingStopVal.setText(alightingPointName);
		txtMobileNumberVal.setText(txtMobileNumberVal.getText().toString() + mobileNumber);
		txtEmailVal.setText(txtEmailVal.getText().toString() + email);

		lstPassengerDetails = (ListView) findViewById(R.id.lstPassengerDetails);
		// Rows come from the adapter nested in ConfirmationActivity, so both screens render
		// passengers the same way.
		ConfirmationActivity.CustomAdapter customAdapter = new ConfirmationActivity.CustomAdapter(PaymentScreenActivity.this, passenger_names, passenger_ages, passenger_genders);
		lstPassengerDetails.setAdapter(customAdapter);
		lstPassengerDetails.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Let the parent keep intercepting touch events
				v.getParent().requestDisallowInterceptTouchEvent(false);
				// Returning false leaves the event unconsumed, so the list still handles its own
				// scrolling and taps.
				return false;
			}
		});
		// Posted so the rows are measured after the first layout, once the list has its width.
		lstPassengerDetails.post(new Runnable() {
			public void run() {
				ConfirmationActivity.setListViewHeightBasedOnChildren(lstPassengerDetails);
			}
		});

		btnPayNow = (Button) findViewById(R.id.btnPayNow);
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The gateway opens only with a network connection; otherwise a dialog is shown
				// and nothing else changes.
				if(commonClass.isConnected(ctx)) {
					Intent i = new Intent(ctx, PGActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bus_types", busTypes);
					// The gateway receives the formatted string of totalFare, the same text shown
					// in txtTotalAmount.
					bundle.putString("total_amount",commonClass.formatDouble(totalFare));
					bundle.putString("block_key", blockKey);
					bundle.putBoolean("is_temp_login", isTempLogin);
					i.putExtras(bundle);
					// Started for a result so the gateway's reply comes back to onActivityResult
					// under ATOM_PG_REUEST_CODE.
					startActivityForResult(i, ATOM_PG_REUEST_CODE);
				}
				else {
					commonClass.CommonDialog(ctx, "payment_screen", "No Internet", "No Network Connectivity detected. Please check your internet connection.", "Close", "", false, null, null, null, null);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// resultCode is not consulted; whether the payment succeeded is judged only from the JSON
		// in the returned data.
		if (requestCode == ATOM_PG_REUEST_CODE) {
			// The booking is confirmed off the main thread behind a progress dialog; the
			// transaction receipt opens when it is done.
			final ProgressDialog dialog = ProgressDialog.show(ctx, "", "Please wait.", true, false);
			new AsyncTask<Void, Void, Void>() {

			// Ticket and PNR numbers stay empty unless the confirm call reports SUCCESS.
			String tkt = "";
			String pnr = "";

			protected Void doInBackground(Void... params) {
			try {
				String transaction_response = data.getStringExtra("payment_gateway_response");
				JSONObject transaction_response_json = new JSONObject(transaction_response);

				// Starts as the current time, which is kept if the gateway's date is missing or
				// does not match pg_datetime_format, because that parse error is swallowed.
				Date tranDate = new Date();
				// Parsing Transaction Date-Time according to the payment gateway's formatting style
				try {
					tranDate = new SimpleDateFormat(getString(R.string.pg_datetime_format)).parse(transaction_response_json.getString("date"));
				}
				catch(Exception ex) {

				}
				// Converting Transaction Date-Time into the app's date-time format
				transactionDateTime = new SimpleDateFormat(getString(R.string.datetime_format)).format(tranDate);

				// Calling doConfirmBooking WS to get the final booking status from the server
				if (transaction_response_json.getString("f_code").equalsIgnoreCase("success_00")) {
					// Only an f_code of success_00, in any letter case, counts as paid. This
					// branch then confirms the booking, while any other code marks both payment
					// and booking failed and keeps the gateway's desc as the error text.
					payment_status = "success";

					sharedPreferences = ctx.getSharedPreferences("MySharedString", Context.MODE_PRIVATE);


					ConfirmBookingRequest cbr = new ConfirmBookingRequest();

					// Guest sessions read the temp_ keys and set isGuest to 1; a missing key
					// yields 0.
					cbr.userId = isTempLogin ? sharedPreferences.getInt("temp_user_id",0) : sharedPreferences.getInt("user_id", 0);
					cbr.isGuest = isTempLogin ? 1 : 0;
					cbr.sessionId = isTempLogin ? sharedPreferences.getInt("temp_session_id",0) : sharedPreferences.getInt("session_id",0);
					cbr.journeyType = "O";
					cbr.uniqueTransactionId = blockKey;
					cbr.atomTechResponse = transaction_response;
					cbr.blockKey = blockKey;
					cbr.seatCount = totalSeats;

					// The request is wrapped in MyClass and keyed by ConfirmBookingRequest before
					// invokeJSONWSCallback sends it as doConfirmBooking.
					MyClass<ConfirmBookingRequest> requestMyClass = new MyClass<ConfirmBookingRequest>();
					requestMyClass.setField(cbr);

					HashMap<String, MyClass<ConfirmBookingRequest>> request = new HashMap<String, MyClass<ConfirmBookingRequest>>();
					request.put("ConfirmBookingRequest", requestMyClass);

					String webResponse = commonClass.invokeJSONWSCallback("doConfirmBooking", "do_confirm_booking", request);
					// There are three outcomes. The connection-error marker fails the booking, the
					// literal "null" leaves the booking status empty, and anything else is read
					// back through getSoapObject.
					if (webResponse.equals("serverconnectionerror")) {
						do_confirm_booking_status = "failed";
					} else if (!webResponse.equals("null")) {
						SoapObject soapObject = commonClass.getSoapObject();
						// Status SUCCESS yields ticketno and pnrno, and FAILURE marks the booking
						// failed; any other status leaves the booking status unchanged.
						if (soapObject.getProperty("status").toString().equals("SUCCESS")) {
							do_confirm_booking_status = "success";
							tkt = soapObject.getProperty("ticketno").toString();
							pnr = soapObject.getProperty("pnrno").toString();
						} else if (soapObject.getProperty("status").toString().equals("FAILURE")) {
							SoapObject service_error = (SoapObject) soapObject.getProperty("serviceError");
							do_confirm_booking_status = "failed";
						}
					}
				} else {
					payment_status = "failed";
					do_confirm_booking_status = "failed";
					payment_error_desc = transaction_response_json.getString("desc");
				}
			} catch (Exception ex) {
				// Any exception, such as malformed gateway JSON or a missing SOAP property, ends
				// here with payment_status "exception" and the booking failed. This overwrites a
				// "success" already set for the payment.
				payment_status = "exception";
				payment_error_desc = ex.getMessage().toString();
				do_confirm_booking_status = "failed";
				ex.printStackTrace();
			}
			return null;
			}

			protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground, so the fields set there are visible
			// here; the dialog is dismissed before the receipt opens.
			dialog.dismiss();
			// Carries the journey, passenger and outcome data so the receipt can be built without
			// this activity, which is finished below.
			Bundle bundleData = new Bundle();
			bundleData.putSerializable("bus_types", busTypes);
			bundleData.putSerializable("proof_types", (Serializable) proofTypes);
			bundleData.putString("error_desc", payment_error_desc);
			bundleData.putString("route", route);
			bundleData.putString("bustype", bustype);
			bundleData.putString("journey_date", journeyDate);
			bundleData.putInt("total_seats", totalSeats);
			bundleData.putString("seat_numbers", seatNumbers);
			bundleData.putDouble("fare", baseFare);
			bundleData.putDouble("total_amount", totalFare);
			bundleData.putString("mobile_number", mobileNumber);
			bundleData.putString("email", email);
			bundleData.putStringArrayList("passenger_names", passenger_names);
			bundleData.putIntegerArrayList("passenger_ages", passenger_ages);
			bundleData.putStringArrayList("passenger_genders", passenger_genders);
			bundleData.putString("payment_status", payment_status);
			bundleData.putString("booking_status", do_confirm_booking_status);
			bundleData.putString("ticket_no", tkt);
			bundleData.putString("pnr_no", pnr);
			bundleData.putString("transaction_datetime",transactionDateTime);
			bundleData.putString("block_key", blockKey);
			bundleData.putString("source_code", sourceCode);
			bundleData.putString("source_name", sourceName);
			bundleData.putString("destination_code", destinationCode);
			bundleData.putString("destination_name", destinationName);
			bundleData.putString("boarding_code", boardingPointCode);
			bundleData.putString("boarding_name", boardingPointName);
			bundleData.putString("alighting_code", alightingPointCode);
			bundleData.putString("alighting_name", alightingPointName);

			if(isTempLogin) { // Clear Guest User Session
				// The guest session is cleared only after doInBackground has already read its ids.
				commonClass.clearUserSession(ctx,"temp_login");
			}

			Intent intent = new Intent(PaymentScreenActivity.this, TransactionReceiptActivity.class);
			// NEW_TASK combined with CLEAR_TASK removes this screen and everything beneath it, so
			// Back from the receipt does not lead back to the payment flow.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtras(bundleData);
			startActivity(intent);
			finish();
			}
			}.execute();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is intercepted: instead of closing, a Yes/No confirmation dialog is shown and
		// busTypes is handed to it.
		commonClass.CommonDialog(ctx, "pay_screen", "Confirmation", "Pressing back would cancel your current transaction. Proceed anyway?", "Yes", "No", true, busTypes, null, null, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button and any other menu item go through the same cancel confirmation as Back.
		onBackPressed();
		return true;
	}
}
