/*
 * Shows the outcome of a payment and booking from the values passed in the launching Intent, then
 * routes the user onward. onCreate copies every extra into fields and fills the reference, date
 * and amount rows. It then picks which rows and which status text to show from payment_status and
 * booking_status. On the success path the button opens the full ticket receipt and passes every
 * booking detail along; otherwise it returns to the bus search screen. Back and the action bar
 * arrow both restart the search screen as a fresh task and pass only the bus and proof type data.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@SuppressLint("InlinedApi")
public class TransactionReceiptActivity extends Activity {

	Context ctx;
	CommonClass commonClass;
	TextView txtTxnRefNoVal, txtTxnDateVal, txtTxnAmountVal, txtCurrencyIcon, txtTxnStatusVal, txtErrorDescVal;
	LinearLayout ll_txnRefNoHeader, ll_txnRefNoContent, ll_txnDateHeader, ll_txnDateContent, ll_txnAmountHeader, ll_txnAmountContent;
	LinearLayout ll_errorDescHeader, ll_errorDescContent;
	
	Button btnViewReceipt;
	 
	/**
	 * These fields are overwritten from the extras in onCreate, so the initial empty values only
	 * hold until then.
	 */
	String payment_status = "", booking_status = "", payment_error_desc = "", journeyDate="", route="";
	String bustype="",ticketNo="", pnrNo = "", mobileNumber="",email="",transactionDateTime="";
	String blockKey = "", seatNumbers="", sourceCode = "", sourceName = "", destinationCode = "", 
			destinationName = "", boardingPointCode = "", boardingPointName = "", alightingPointCode = "", alightingPointName = "";
	double totalAmount,fare;
	int totalSeats = 0;
	/**
	 * Sent as true with the first success-path click and then cleared, so returning to this screen
	 * and clicking again sends false.
	 */
	boolean showRating = true;
	 
	/**
	 * Bus and proof type data is not shown here; it is only carried through to whichever screen
	 * opens next.
	 */
	ArrayList<BusTypes> busTypes;
	Map<String, Integer> proofTypes;

	ArrayList<String> passenger_names = null;
	ArrayList<String> passenger_genders = null;
	ArrayList<Integer> passenger_ages = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_receipt);
		// The up arrow this enables is handled in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);  
		ctx = this;	
		commonClass = new CommonClass(ctx,this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		//Get passed data
		payment_status = extras.getString("payment_status");
		booking_status = extras.getString("booking_status");
		payment_error_desc = extras.getString("error_desc");
		route = extras.getString("route");
		bustype = extras.getString("bustype");
		journeyDate = extras.getString("journey_date");
		totalSeats = extras.getInt("total_seats");
		fare = extras.getDouble("fare");
		totalAmount = extras.getDouble("total_amount");
		mobileNumber = extras.getString("mobile_number");
		email = extras.getString("email");
		ticketNo = extras.getString("ticket_no");
		pnrNo = extras.getString("pnr_no");
		transactionDateTime = extras.getString("transaction_datetime");
		// These are unchecked casts, so the types must match what the sender put under these keys.
		busTypes = (ArrayList<BusTypes>)extras.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>)extras.getSerializable("proof_types");
		
		//Get passed data
		blockKey = extras.getString("block_key");
		// These reads fall back to "" when the key is absent, unlike the getString reads above,
		// which give null.
		sourceCode = extras.getString("source_code","");
		sourceName = extras.getString("source_name","");
		destinationCode = extras.getString("destination_code","");
		destinationName = extras.getString("destination_name","");
		boardingPointCode = extras.getString("boarding_code","");
		boardingPointName = extras.getString("boarding_name","");
		alightingPointCode = extras.getString("alighting_code","");
		alightingPointName = extras.getString("alighting_name","");
		
		//for receipt
		passenger_names = extras.getStringArrayList("passenger_names");
		passenger_ages = extras.getIntegerArrayList("passenger_ages");
		passenger_genders = extras.getStringArrayList("passenger_genders");
		seatNumbers = extras.getString("seat_numbers");
		/*************Find the view by its id**********************/
		
		//FontAwesome
		Typeface fontAwesome=Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
		
		txtTxnRefNoVal = (TextView)findViewById(R.id.txtTxnRefNoVal);
		txtTxnDateVal = (TextView)findViewById(R.id.txtTxnDateVal);
		txtTxnAmountVal = (TextView)findViewById(R.id.txtTxnAmountVal);
		txtCurrencyIcon = (TextView)findViewById(R.id.txtCurrencyIcon);
		txtTxnStatusVal = (TextView)findViewById(R.id.txtTxnStatusVal);
		txtErrorDescVal = (TextView)findViewById(R.id.txtErrorDescVal);
		
		ll_txnRefNoHeader = (LinearLayout)findViewById(R.id.ll_txnRefNoHeader);
		ll_txnRefNoContent = (LinearLayout)findViewById(R.id.ll_txnRefNoContent);
		ll_txnDateHeader = (LinearLayout)findViewById(R.id.ll_txnDateHeader);
		ll_txnDateContent = (LinearLayout)findViewById(R.id.ll_txnDateContent);
		ll_txnAmountHeader = (LinearLayout)findViewById(R.id.ll_txnAmountHeader);
		ll_txnAmountContent = (LinearLayout)findViewById(R.id.ll_txnAmountContent);
		ll_errorDescHeader = (LinearLayout)findViewById(R.id.ll_errorDescHeader);
		ll_errorDescContent = (LinearLayout)findViewById(R.id.ll_errorDescContent);
		
		btnViewReceipt = (Button)findViewById(R.id.btnViewReceipt);
		
		//Add to UI elements
		txtTxnRefNoVal.setText(blockKey);
		// Reference, date and amount are set for every status; the failure and cancelled branches
		// then hide their rows.
		txtTxnDateVal.setText(transactionDateTime);
		txtTxnAmountVal.setText(commonClass.formatDouble(totalAmount));
		
		// Failure covers three spellings, which the click test below repeats.
		if(payment_status.equals("failure") || payment_status.equals("exception") || payment_status.equals("failed"))
		{
			//Hide controls
			ll_txnRefNoHeader.setVisibility(View.GONE);
			ll_txnRefNoContent.setVisibility(View.GONE);

			ll_txnDateHeader.setVisibility(View.GONE);
			ll_txnDateContent.setVisibility(View.GONE);

			ll_txnAmountHeader.setVisibility(View.GONE);
			ll_txnAmountContent.setVisibility(View.GONE);

			//Show error desc
			ll_errorDescHeader.setVisibility(View.VISIBLE);
			ll_errorDescContent.setVisibility(View.VISIBLE);
			// The error rows appear only for the failure spellings. A cancelled payment hides the
			// details without showing any error.
			txtErrorDescVal.setText(payment_error_desc);
			
			txtTxnStatusVal.setText("Failed");
			// The button label switches to home here, but the click handler decides the route on
			// its own, separately from this label.
			btnViewReceipt.setText(ctx.getString(R.string.home_eng_mar));
		} 
		else if(payment_status.equals("cancelled"))
		{
			//Hide controls
			ll_txnRefNoHeader.setVisibility(View.GONE);
			ll_txnRefNoContent.setVisibility(View.GONE);

			ll_txnDateHeader.setVisibility(View.GONE);
			ll_txnDateContent.setVisibility(View.GONE);

			ll_txnAmountHeader.setVisibility(View.GONE);
			ll_txnAmountContent.setVisibility(View.GONE);
			
			btnViewReceipt.setText(ctx.getString(R.string.home_eng_mar));
			txtTxnStatusVal.setText("Cancelled");
		}
		else if(payment_status.equals("success"))
		{ 
			// The payment went through but the booking did not, so the status reads Failed and the
			// refund dialog is shown. The transaction rows stay visible.
			if(booking_status.equals("failed"))
			{ 
				btnViewReceipt.setText(ctx.getString(R.string.home_eng_mar));
				txtTxnStatusVal.setText("Failed");

				//Alert user
				commonClass.CommonDialog(ctx,"do_confirm_booking","Booking Error!","Transaction Failed, If money is deducted from your bank account then will be refunded to you within 3 working days.","Ok","", false,null,null,null,null);
			}
			else if(!booking_status.equals("failed"))
			{
				// Only this case keeps the button's layout label. A payment_status outside the
				// listed values leaves both the status text and the label untouched.
				txtTxnStatusVal.setText("Success");
			}
		}
		
		txtCurrencyIcon.setTypeface(fontAwesome);
		
		//View Receipt click event
		btnViewReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Bundle extras = new Bundle() ;
				extras.putSerializable("bus_types", busTypes);
				extras.putSerializable("proof_types", (Serializable)proofTypes); 
				
				// Mirrors the branches above. For example, success with booking "booked" goes to
				// the receipt, while success with "failed" goes to search. Any payment_status not
				// listed also takes the receipt route.
				if(!(payment_status.equals("failure") || payment_status.equals("exception") || payment_status.equals("failed") || payment_status.equals("cancelled") || (payment_status.equals("success") && booking_status.equals("failed"))))
				{
					extras.putBoolean("showRating", showRating); 
					if(showRating)
					{
						showRating = false;
					}
					
					extras.putString("call_from", "transaction_receipt");
					extras.putString("route", route);
					extras.putString("bustype", bustype);
					extras.putString("journey_date", journeyDate);
					extras.putInt("total_seats", totalSeats);
					extras.putString("seat_numbers", seatNumbers);
					extras.putDouble("fare", fare);
					extras.putDouble("total_amount", totalAmount);
					extras.putString("mobile_number", mobileNumber);
					extras.putString("email", email);
					extras.putString("ticket_no", ticketNo);
					extras.putString("pnr_no", pnrNo);
					extras.putStringArrayList("passenger_names", passenger_names);
					extras.putIntegerArrayList("passenger_ages", passenger_ages);
					extras.putStringArrayList("passenger_genders", passenger_genders);
					
					extras.putString("source_code", sourceCode);
					extras.putString("source_name", sourceName);
					extras.putString("destination_code", destinationCode);
					extras.putString("destination_name", destinationName);
					extras.putString("boarding_code", boardingPointCode);
					extras.putString("boarding_name", boardingPointName);
					extras.putString("alighting_code", alightingPointCode);
					extras.putString("alighting_name", alightingPointName);  
					// The receipt is opened as a booked ticket with an empty cancellation voucher
					// number.
					extras.putSerializable("ticket_status", "booked");
					extras.putSerializable("cancellation_voucher_no", "");
					
					Intent intent = new Intent(TransactionReceiptActivity.this,ReceiptActivity.class);
					intent.putExtras(extras);  
					// This activity stays open, so returning from the receipt lands here again
					// with showRating already false.
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(TransactionReceiptActivity.this,SearchBusActivity.class);
					intent.putExtras(extras); 
					startActivity(intent);
					// The non-success routes close this screen after opening search.
					finish();
				}
			}
		});
	}


	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SearchBusActivity.class);
		// NEW_TASK combined with CLEAR_TASK drops the existing back stack, so the search screen
		// starts as the only activity in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		Bundle extras = new Bundle() ;
		// Only the type data travels back; all booking details are dropped.
		extras.putSerializable("bus_types", busTypes);
		extras.putSerializable("proof_types", (Serializable)proofTypes); 
		
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Handle Back Arrow key
		onBackPressed();
		// Every menu item, not only the arrow, is treated as back, and the event is reported as
		// handled.
		return true; 
	}
}
