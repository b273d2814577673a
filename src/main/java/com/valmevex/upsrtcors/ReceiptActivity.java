/*
 * Shows a bus ticket receipt built entirely from intent extras: the route, boarding and alighting
 * names, the bus type name found in a passed bus-type list, the total amount, the journey date,
 * the PNR, contact details and a passenger table. The call_from extra chooses how the bottom
 * button behaves. It is hidden for view_receipt, relabelled for cancel_ticket to open a
 * confirmation dialog, and for transaction_receipt or tab_host it restarts the search screen in a
 * fresh task, carrying the bus and proof type lists. viewTicketMethod forwards the same lists and
 * the ticket number to the ticket screen. AsyncCall posts a cancellation built from the ticket
 * number and the stored user and session ids through CommonClass on a background thread, then
 * reads CommonClass's SOAP result to show either the failure reason or the voucher, refund and
 * charges. The activity's ProgressDialog field is shared with AsyncCall, which shows it before the
 * request and dismisses it afterwards.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevex.upsrtcors.domain.CancelRequest;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * NewApi is suppressed because onCreate calls getActionBar and StrictMode, which lint flags
 * against older API levels.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ReceiptActivity extends TabActivity {
	// Bound in onCreate; every view whose name ends in Icon is given the FontAwesome typeface
	// loaded from assets.
	TextView txtReceiptIcon, txtRouteIcon, txtRouteText, txtSourceIcon,
			txtSourceVal, txtDestinationIcon, txtDestinationVal,
			txtBusTypeIcon, txtBusTypeText, txtCurrencyIcon1, txtFare2,
			txtFareVal, txtJourneyDateIcon, txtJourneyDateVal, txtTicketnoIcon,
			txtTicketNoVal, txtContactDetailsIcon, txtMobileIcon,
			txtMobileNumberVal, txtEmailIcon, txtEmailVal;
	TextView txtPassengerDetailsIcon, txtCancellationVoucherNoIcon,
			txtCancellationVoucherNoVal;
	View layout_contactDetails;
	CommonClass commonClass;
	ListView lstPassengerDetails;
	Context ctx;
	ArrayList<BusTypes> busTypes;
	Map<String, Integer> proofTypes;
	// Fields read with getString(key) and no default become null when the extra is missing.
	// call_from, route, seat_numbers, mobile_number and email are dereferenced or displayed, so
	// the caller must supply them.
	String journeyDate = "", seatNumbers = "", mobileNumber = "", email = "",
			route = "", busType = "", callFrom = "", ticketNo = "",
			sourceCode = "", sourceName = "", destinationCode = "",
			destinationName = "", boardingPointCode = "",
			boardingPointName = "", alightingPointCode = "",
			alightingPointName = "", ticketStatus = "",
			cancellationVoucherNo = "", pnrNo = "";
	// Set from the size of the passenger name list, so it counts passengers rather than parsed
	// seat numbers.
	int totalSeats = 0;
	// totalAmount is the value formatted into the fare field; fare is read from the extras
	// alongside it.
	double fare, totalAmount = 0;
	// Shared with AsyncCall, which creates it in onPreExecute and dismisses it in onPostExecute.
	ProgressDialog dialog;
	// Parallel lists: index i of names, ages and genders, together with seat_numbers[i], describes
	// the same passenger.
	ArrayList<String> passenger_names = null, passenger_genders = null,
			ticketNos = null;
	String[] seat_numbers = null;
	ArrayList<Integer> passenger_ages = null;

	Button btnHome;
	TextView viewTicketTxt;
	LinearLayout ll_cancellationVoucherNo;
	TabHost tabHost;

	// Defaults to true. It is overwritten from the extras only for transaction_receipt, and
	// viewTicketMethod clears it after the first hand-off.
	boolean showRating = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any Throwable during setup is printed and shown in a long toast, and the activity stays
		// open with whatever views were bound before the failure.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_receipt);

			// permitAll removes all thread-policy checks, so calls made on the main thread are not
			// flagged. This is applied only on API levels above Gingerbread.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			ctx = this;
			commonClass = new CommonClass(ctx, ReceiptActivity.this);

			Typeface iconFont = Typeface.createFromAsset(ctx.getAssets(),
					"fontawesome-webfont.ttf");

			Bundle bundle = getIntent().getExtras();
			// callFrom is compared with equals below, so a missing call_from extra throws and is
			// caught by the outer handler.
			callFrom = bundle.getString("call_from");
			route = bundle.getString("route");
			busType = bundle.getString("bustype");
			journeyDate = bundle.getString("journey_date");
			seatNumbers = bundle.getString("seat_numbers");
			fare = bundle.getDouble("fare");
			totalAmount = bundle.getDouble("total_amount");
			mobileNumber = bundle.getString("mobile_number");
			email = bundle.getString("email");
			ticketNo = bundle.getString("ticket_no");

			// pnr_no is optional; without it pnrNo stays "" and the ticket number field shows an
			// empty string.
			if (bundle.containsKey("pnr_no")) {
				pnrNo = bundle.getString("pnr_no");
			}

			// The rating flag is read only for this caller; other callers keep the default of
			// true.
			if (callFrom.equalsIgnoreCase("transaction_receipt")) {
				showRating = bundle.getBoolean("showRating");
			}

			// These reads pass "" as the default, so a missing key gives an empty string instead
			// of null.
			sourceCode = bundle.getString("source_code", "");
			sourceName = bundle.getString("source_name", "");
			destinationCode = bundle.getString("destination_code", "");
			destinationName = bundle.getString("destination_name", "");
			boardingPointCode = bundle.getString("boarding_code", "");
			boardingPointName = bundle.getString("boarding_name", "");
			alightingPointCode = bundle.getString("alighting_code", "");
			alightingPointName = bundle.getString("alighting_name", "");
			ticketStatus = bundle.getString("ticket_status", "");
			cancellationVoucherNo = bundle.getString("cancellation_voucher_no",
					"");

			// Unchecked casts: the caller must put an ArrayList of BusTypes and a Serializable Map
			// from String to Integer under these keys.
			busTypes = (ArrayList<BusTypes>) bundle.getSerializable("bus_types");
			proofTypes = (Map<String, Integer>) bundle.getSerializable("proof_types");

			passenger_names = bundle.getStringArrayList("passenger_names");
			passenger_ages = bundle.getIntegerArrayList("passenger_ages");
			passenger_genders = bundle.getStringArrayList("passenger_genders");

			// passenger_names must be present, because size() is called on it directly.
			totalSeats = passenger_names.size();

			// The up arrow is enabled only when the receipt is opened on its own, not when it is
			// hosted inside a tab.
			if (!callFrom.equalsIgnoreCase("tab_host")) {
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}

			layout_contactDetails = findViewById(R.id.layout_contactDetails);

			btnHome = (Button) findViewById(R.id.btnHome);

			txtReceiptIcon = (TextView) findViewById(R.id.txtReceiptIcon);
			txtRouteIcon = (TextView) findViewById(R.id.txtRouteIcon);
			txtRouteText = (TextView) findViewById(R.id.txtRouteText);
			txtSourceIcon = (TextView) findViewById(R.id.txtSourceIcon);
			txtSourceVal = (TextView) findViewById(R.id.txtSourceVal);
			txtDestinationIcon = (TextView) findViewById(R.id.txtDestinationIcon);
			txtDestinationVal = (TextView) findViewById(R.id.txtDestinationVal);
			txtBusTypeIcon = (TextView) findViewById(R.id.txtBusTypeIcon);
			txtBusTypeText = (TextView) findViewById(R.id.txtBusTypeText);
			txtCurrencyIcon1 = (TextView) findViewById(R.id.txtCurrencyIcon1);
			txtFare2 = (TextView) findViewById(R.id.txtFare2);
			txtFareVal = (TextView) findViewById(R.id.txtFareVal);
			txtJourneyDateIcon = (TextView) findViewById(R.id.txtJourneyDateIcon);
			txtJourneyDateVal = (TextView) findViewById(R.id.txtJourneyDateVal);
			txtCancellationVoucherNoIcon = (TextView) findViewById(R.id.txtCancellationVoucherNoIcon);
			txtCancellationVoucherNoVal = (TextView) findViewById(R.id.txtCancellationVoucherNoVal);
			txtTicketnoIcon = (TextView) findViewById(R.id.txtTicketNoIcon);
			txtTicketNoVal = (TextView) findViewById(R.id.txtTicketNoVal);
			txtContactDetailsIcon = (TextView) findViewById(R.id.txtContactDetailsIcon);
			// The contact views are looked up inside the contact details container rather than the
			// whole content view.
			txtMobileIcon = (TextView) layout_contactDetails
					.findViewById(R.id.txtMobileIcon);
			txtMobileNumberVal = (TextView) layout_contactDetails
					.findViewById(R.id.txtMobileNumberVal);
			txtEmailIcon = (TextView) layout_contactDetails
					.findViewById(R.id.txtEmailIcon);
			txtEmailVal = (TextView) layout_contactDetails
					.findViewById(R.id.txtEmailVal);
			txtPassengerDetailsIcon = (TextView) findViewById(R.id.txtPassengerDetailsIcon);
			ll_cancellationVoucherNo = (LinearLayout) findViewById(R.id.ll_cancellationVoucherNo);

			viewTicketTxt = (TextView) findViewById(R.id.viewTicket);

			// Render the "view ticket" text as an underlined link
			viewTicketTxt.setTextColor(Color.WHITE);
			// The text is cast to String, so the layout text must be plain; a styled CharSequence
			// would fail this cast.
			String mystring=(String)viewTicketTxt.getText();
			SpannableString content = new SpannableString(mystring);
			int startIndexOfLink = 0;
			// The span covers the whole text, for example characters 0 to 11 of an 11-character
			// label.
			content.setSpan(new UnderlineSpan(),startIndexOfLink,mystring.length(),0);
			viewTicketTxt.setText(content);

			txtReceiptIcon.setTypeface(iconFont);
			txtRouteIcon.setTypeface(iconFont);
			txtSourceIcon.setTypeface(iconFont);
			txtDestinationIcon.setTypeface(iconFont);
			txtBusTypeIcon.setTypeface(iconFont);
			txtCurrencyIcon1.setTypeface(iconFont);
			txtJourneyDateIcon.setTypeface(iconFont);
			txtCancellationVoucherNoIcon.setTypeface(iconFont);
			txtFare2.setTypeface(iconFont);
			txtTicketnoIcon.setTypeface(iconFont);
			txtContactDetailsIcon.setTypeface(iconFont);
			txtMobileIcon.setTypeface(iconFont);
			txtEmailIcon.setTypeface(iconFont);
			txtPassengerDetailsIcon.setTypeface(iconFont);

			// Returns -1 when the code is not in busTypes, and the bus type field is then left
			// blank.
			int indexOfBusType = commonClass.getIndexByType(busType, busTypes);

			txtRouteText.setText(route);
			txtSourceVal.setText(boardingPointName);
			txtDestinationVal.setText(alightingPointName);
			txtBusTypeText.setText((indexOfBusType != -1) ? busTypes.get(
					indexOfBusType).getBusName() : "");
			// The fare row shows the total amount for all seats, formatted by CommonClass.
			txtFareVal.setText(commonClass.formatDouble(totalAmount));
			txtJourneyDateVal.setText(journeyDate);
			txtTicketNoVal.setText(pnrNo);

			// This is a case-sensitive match, so only the exact status "Cancelled" reveals the
			// voucher row.
			if (ticketStatus.equals("Cancelled")) {
				ll_cancellationVoucherNo.setVisibility(View.VISIBLE);
				txtCancellationVoucherNoVal.setText(cancellationVoucherNo);
			}

			// An empty number resets the label to the literal prefix. Otherwise the number is
			// appended to whatever label the layout already holds. Email is always appended, so an
			// empty email leaves the label as it is.
			if (mobileNumber.equals("")) {
				txtMobileNumberVal.setText("Mobile Number : ");
			} else {
				txtMobileNumberVal.setText(txtMobileNumberVal.getText()
						.toString()
						+ mobileNumber);
			}

			txtEmailVal.setText(txtEmailVal.getText().toString() + email);
			// Splits a value such as "12,13" into ["12","13"]. It needs at least as many entries
			// as there are passengers, otherwise getView indexes past the end of the array.
			seat_numbers = seatNumbers.split(",");

			lstPassengerDetails = (ListView) findViewById(R.id.lstPassengerDetails);
			lstPassengerDetails.setAdapter(new CustomAdapter(this,
					passenger_names, passenger_ages, passenger_genders,
					seat_numbers));

			// Returning false leaves normal list handling in place, and passing false re-allows
			// the parent to intercept the touch gestures.
			lstPassengerDetails.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			});

			// Posted so the rows are measured after the first layout, once the list has its width.
			lstPassengerDetails.post(new Runnable() {
				public void run() {
					setListViewHeightBasedOnChildren(lstPassengerDetails);
				}
			});

			// call_from values other than cancel_ticket and view_receipt keep the button's layout
			// label and leave it visible.
			if (callFrom.equals("cancel_ticket")) {
				btnHome.setText(ctx.getString(R.string.cancel_ticket_eng_mar));
			} else if (callFrom.equals("view_receipt")) {
				btnHome.setVisibility(View.GONE);
			}

			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// NEW_TASK combined with CLEAR_TASK empties the back stack, so the search
					// screen becomes the root and Back cannot return to this receipt.
					if (callFrom.equals("transaction_receipt")
							|| callFrom.equals("tab_host")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("bus_types", busTypes);
						bundle.putSerializable("proof_types", (Serializable) proofTypes);

						Intent i = new Intent(ReceiptActivity.this,
								SearchBusActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtras(bundle);
						startActivity(i);
						finish();
					} else if (callFrom.equals("cancel_ticket")) {
						// Passes pnrNo and busTypes to CommonClass's dialog under the
						// cancel_ticket_confirmation tag; this screen does nothing further after
						// showing it.
						commonClass
								.CommonDialog(
										ctx,
										"cancel_ticket_confirmation",
										"Confirmation",
										"Do you really want to cancel ticket?",
										"Yes", "No", true, busTypes, null,
										null, pnrNo);
					}
				}
			});
		} catch (Throwable t) {
			System.out.println(t);
			Toast.makeText(ReceiptActivity.this, t.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	// Sizes the list to the total height of its rows so it can sit inside a scrolling layout
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Rows may be at most as wide as the list. The list's width is 0 until the first layout
		// pass, which is why onCreate posts this call.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// A fresh row is inflated for each position on every call, purely for measuring; the
			// row is discarded afterwards.
			view = listAdapter.getView(i, null, listView);
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers between them; for example, 3 rows of 40px with a 2px divider
		// give a height of 124.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	// Row 0 is a header. Row p shows passenger p-1, so position 1 maps to index 0 of every list
	// and of seat_numbers.
	public class CustomAdapter extends BaseAdapter {
		ArrayList<String> passenger_names, passenger_genders;
		ArrayList<Integer> passenger_ages;
		String[] seat_numbers;
		int[] imageId;
		Context context;
		private LayoutInflater inflater = null;
		private int mLastPosition;

		public CustomAdapter(Context application,
				ArrayList<String> passenger_names,
				ArrayList<Integer> passenger_ages,
				ArrayList<String> passenger_genders, String[] seat_numbers) {
			context = application;
			this.passenger_names = passenger_names;
			this.passenger_ages = passenger_ages;
			this.passenger_genders = passenger_genders;
			this.seat_numbers = seat_numbers;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// One extra row for the column headers
		@Override
		public int getCount() {
			// A null name list yields no rows at all, not even the header.
			return (passenger_names != null) ? passenger_names.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; this adapter has no separate item objects.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			TextView txtName, txtAge, txtGender, txtSeatNo;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row.
			Holder holder = new Holder();
			View rowView;

			rowView = inflater.inflate(R.layout.passenger_details_list,
					parent, false);
			holder.txtName = (TextView) rowView.findViewById(R.id.txtName);
			holder.txtAge = (TextView) rowView.findViewById(R.id.txtAge);
			holder.txtGender = (TextView) rowView.findViewById(R.id.txtGender);
			holder.txtSeatNo = (TextView) rowView.findViewById(R.id.txtSeatNo);

			if (position == 0) {
				holder.txtName.setText("Name");
				holder.txtAge.setText("Age");
				holder.txtGender.setText("Gender");
				holder.txtSeatNo.setText("Seat No.");
			} else {
				holder.txtName.setText(passenger_names.get((position - 1)));
				holder.txtAge.setText(""
						+ String.valueOf(passenger_ages.get((position - 1))));

				// The code "M" is shown as Male and "F" as Female; any other value is shown
				// exactly as stored.
				holder.txtGender
						.setText((passenger_genders.get((position - 1))
								.equals("M")) ? "Male"
								: (passenger_genders.get((position - 1))
										.equals("F")) ? "Female"
										: (passenger_genders.get((position - 1))));

				holder.txtSeatNo.setText(seat_numbers[(position - 1)]);
			}
			return rowView;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Every menu item, including the home or up arrow, behaves like the Back key.
		onBackPressed();
		return true;
	}

	// Takes a View argument, the signature Android uses for click handlers. It sends ticketNo
	// here, whereas the receipt itself displays pnrNo.
	public void viewTicketMethod(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("call_from", callFrom);
		bundle.putString("ticket_no", ticketNo);
		bundle.putSerializable("bus_types", busTypes);
		bundle.putSerializable("proof_types", (Serializable) proofTypes);

		// Only the first call from a transaction receipt passes showRating as true; later calls
		// pass false.
		if (callFrom.equalsIgnoreCase("transaction_receipt")) {
			bundle.putBoolean("showRating", showRating);
			if (showRating)
				showRating = false;
		}

		Intent intent = new Intent(this, ViewTicketActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// context, activity, callType and busTypes are not set here, so the code that creates the task
	// must assign them before execute(), because doInBackground uses them.
	public class AsyncCall extends AsyncTask<String, Void, Void> {
		Context context;
		Activity activity;
		SharedPreferences sharedPreferences;
		CommonClass commonClass;
		String callType;
		/**
		 * The string "null" is a sentinel meaning no response; onPostExecute skips the response
		 * handling while it holds this value.
		 */
		private String responseJSON = "null";
		ArrayList<BusTypes> busTypes;

		@Override
		protected void onPreExecute() {
			// Created on the UI thread before the background work starts; it cannot be cancelled
			// by the user.
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.setMessage("Please Wait...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(final String... args) {
			// The same CommonClass instance is used later in onPostExecute to read the SOAP result
			// produced by this call.
			commonClass = new CommonClass(context, activity);
			sharedPreferences = context.getSharedPreferences("MySharedString",
					Context.MODE_PRIVATE);

			if (callType.equals("cancel_ticket")) {
				CancelRequest cancelRequest = new CancelRequest();
				// args[0] is the web method name and args[1] the ticket number; both must be supplied
				// to execute().
				cancelRequest.ticketno = args[1];
				// A missing user_id or session_id is sent as 0.
				cancelRequest.userid = sharedPreferences.getInt("user_id", 0);
				cancelRequest.isGuest = 0;
				cancelRequest.sessionid = sharedPreferences.getInt(
						"session_id", 0);

				MyClass myClass = new MyClass();
				myClass.setField(cancelRequest);

				HashMap<String, MyClass<CancelRequest>> postDataParams = new HashMap<String, MyClass<CancelRequest>>();
				postDataParams.put("CancelRequest", myClass);

				// Stores the raw response string, or the sentinel strings that the post-execute
				// checks look for.
				invokeJSONWS(args[0], callType, postDataParams);
			}
			return null;
		}

		public <T> void invokeJSONWS(String methodName, String callType,
				HashMap<String, MyClass<T>> postDataParams) {
			responseJSON = commonClass.invokeJSONWSCallback(methodName, callType,
					postDataParams);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			Gson gson = new Gson();

			// "serverconnectionerror" is the sentinel that signals no server contact, and it
			// produces a retry prompt.
			if (responseJSON.equals("serverconnectionerror")) {
				commonClass.CommonDialog(context, "cancel_ticket", "",
						"Server is not responding. Please try again", "Ok", "",
						false, null, null, null, null);
			} else if (!responseJSON.equals("null")) {
				// The response fields come from CommonClass's parsed SOAP object; responseJSON
				// only decides which branch runs.
				SoapObject soapObject = commonClass.getSoapObject();

				if (callType.equals("cancel_ticket")) {
					// A FAILURE status carries its message in serviceError.errorReason; any other
					// status is treated as success.
					if (soapObject.getProperty("status").toString()
							.equals("FAILURE")) {
						SoapObject serviceError = (SoapObject) soapObject
								.getProperty("serviceError");
						String error = serviceError.getProperty("errorReason")
								.toString();
						commonClass.CommonDialog(context,
								"cancel_ticket_from_receipt", "Error", error,
								"Ok", "", false, busTypes, "", "", null);
					} else {
						// Builds a three-line message. refundAmount and cancellationCharge are
						// parsed with Double.parseDouble, so non-numeric values throw
						// NumberFormatException.
						String description = "Cancellation Voucher No. : "
								+ soapObject.getProperty("newPNR").toString();

						description += "\n";
						description += "Refund Amount : "
								+ commonClass.formatDouble(Double
										.parseDouble(soapObject.getProperty(
												"refundAmount").toString()));

						description += "\n";
						description += "Cancellation Charges : "
								+ commonClass
										.formatDouble(Double.parseDouble(soapObject
												.getProperty(
														"cancellationCharge")
												.toString()));
						commonClass.CommonDialog(context,
								"cancel_ticket_from_receipt",
								"Ticket cancelled successfully!", description,
								"Ok", "", false, busTypes, "", "", null);
					}
				}
			}

			// The dialog is dismissed only after the result dialog has been requested.
			if (dialog != null) {
				dialog.dismiss();
			}

			// Resets to the sentinel so any later read sees no pending response.
			responseJSON = "null";
		}
	}
}
