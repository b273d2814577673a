/*
 * Shows one ticket as a web page and, after a booking, can ask the user to rate it. onCreate shows
 * a spinner, reads the call source, ticket number, bus types and proof types from the intent, and
 * loads a view-ticket URL built from the ticket number into the WebView. HelloWebViewClient closes
 * the spinner when the page finishes. Only when opened from "transaction_receipt" does it show the
 * home button and, if the showRating extra is true, the rating dialog, which posts the rating
 * through CommonClass. home() clears the task and returns to SearchBusActivity with the bus and
 * proof types.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.UserRatingRequest;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressLint({ "NewApi", "InflateParams" })
public class ViewTicketActivity extends Activity {
	Context ctx;
	Activity activity;
	WebView web;
	String URL;
	ProgressDialog dialog;
	CommonClass commonClass;
	private TextView txtTicketIcon;
	String ticketno = "";
	String callFrom = "";
	// Read only when the screen was opened from "transaction_receipt"; otherwise it stays false.
	boolean showRating;
	Typeface font_awesome;
	Button btnHome;
	ArrayList<BusTypes> busTypes;
	Map<String, Integer> proofTypes;
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_ticket);
		ctx = this;
		activity = this;
		btnHome = (Button) findViewById(R.id.btnHomeofTicket);
		web = (WebView) findViewById(R.id.webView);
		try {
			commonClass = new CommonClass(ctx, activity);
			font_awesome = Typeface.createFromAsset(ctx.getAssets(),
					"fontawesome-webfont.ttf");
			dialog = new ProgressDialog(ctx);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the spinner stays until onPageFinished or the catch block
			// dismisses it.
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
			Bundle extras = getIntent().getExtras();
			callFrom = extras.getString("call_from");
			ticketno = extras.getString("ticket_no");
			busTypes = (ArrayList<BusTypes>) extras.getSerializable("bus_types");
			proofTypes = (Map<String, Integer>) extras.getSerializable("proof_types");
			txtTicketIcon = (TextView) findViewById(R.id.txtTicketIcon);
			txtTicketIcon.setTypeface(font_awesome);
			if (callFrom.equals("transaction_receipt")) {
				btnHome.setVisibility(View.VISIBLE);
				showRating = extras.getBoolean("showRating");
				if (showRating == true) {
					showRatingDialog();
				}
			}

			getActionBar().setDisplayHomeAsUpEnabled(true);

			// The ticket number goes in as cd1 and cd2 is fixed at 2. For example, ticket "T123"
			// gives the view_ticket_url string followed by "cd1=T123&cd2=2".
			URL = ctx.getString(R.string.view_ticket_url) + "cd1=" + ticketno
					+ "&cd2=2";

			web.getSettings().setLoadWithOverviewMode(true);
			web.getSettings().setUseWideViewPort(true);
			web.getSettings().setBuiltInZoomControls(true);
			web.saveState(savedInstanceState);
			web.setWebViewClient(new HelloWebViewClient());
			web.loadUrl(URL);
		} catch (Exception e) {
			// Any failure during setup closes the spinner and shows the generic error dialog,
			// passing busTypes along to CommonDialog.
			dialog.dismiss();
			commonClass.CommonDialog(this, "ViewTicket", "Error",
					ctx.getString(R.string.exception_error_message),
					"Ok", "", false, busTypes, "", "", "");
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow every link itself instead of handing it to
			// another app.
			return false;

		}

		/**
		 * Runs once the page load completes, and is the normal place the loading spinner is
		 * dismissed.
		 */
		public void onPageFinished(WebView view, String url) {

			dialog.dismiss();

		}

	}

	// Builds the rating dialog with null button listeners and attaches the real Submit handler in
	// onShow. A listener set on the button after show replaces the builder's automatic dismiss, so
	// the dialog can stay open when no stars are chosen.
	private void showRatingDialog() {

		final LayoutInflater inflater = LayoutInflater.from(ctx);
		final View view = inflater.inflate(R.layout.rating_dialog, null);
		final AlertDialog ratingDialog = new AlertDialog.Builder(ctx).setView(view)
				.setTitle("Rate Your Booking Experience!").setPositiveButton("Submit", null)
				.setNegativeButton("Cancel", null).create();
		final RatingBar rating_bar = (RatingBar) view
				.findViewById(R.id.rating_bar);
		final EditText feedback_msg = (EditText) view
				.findViewById(R.id.feedback_msg);
		TextView feedback_msg_icon = (TextView) view
				.findViewById(R.id.feedback_msg_icon);
		feedback_msg_icon.setTypeface(font_awesome);

		ratingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				Button b = ratingDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// A zero rating only shows a toast and leaves the dialog open for another
						// try.
						if(rating_bar.getRating()==0) {
							commonClass.Displaytoast("Please Give Some Rating!", ctx, "");
						} else {

							UserRatingRequest objRatingRequest = new UserRatingRequest();
							objRatingRequest.ticketNo = ticketno;

							objRatingRequest.ratingValue = (double) rating_bar.getRating();
							objRatingRequest.feedbackMsg = feedback_msg.getText()
									.toString();

							MyClass<UserRatingRequest> obj = new MyClass<UserRatingRequest>();
							obj.setField(objRatingRequest);
							HashMap<String, MyClass<UserRatingRequest>> hm_input = new HashMap<String, MyClass<UserRatingRequest>>();
							hm_input.put("UserRatingRequest", obj);

							// Only the "serverconnectionerror" status is treated as a failed call
							// here. For any other status, the response is read from
							// commonClass.getSoapObject().
							String status = commonClass.invokeJSONWSCallback("getRatings", "getRatings", hm_input);
							if (status.equals("serverconnectionerror")) {

								commonClass.Displaytoast(
										ctx.getString(R.string.exception_error_message),
										ctx, "");
							} else {

								SoapObject soapObject = commonClass.getSoapObject();
								PropertyInfo objPropertyInfo = new PropertyInfo();
								// The name of the response's first property is the outcome; only
								// "serviceSuccess" counts as saved.
								soapObject.getPropertyInfo(0, objPropertyInfo);
								String strMessage = objPropertyInfo.name;

								if (strMessage.equals("serviceSuccess")) {
									commonClass.Displaytoast("Thanks For Your Valuable Feedback!", ctx, "");

								} else {
									commonClass.Displaytoast(
											ctx.getString(R.string.exception_error_message),
											ctx, "");
								}

							}
							// Reached for any nonzero rating, so the dialog closes whether or not
							// the submission worked.
							ratingDialog.dismiss();
						}
					}
				});


		}
		});
		ratingDialog.show();
	}


	public void home(View v) {
		Intent intent;
		Bundle bundle = new Bundle();
		bundle.putSerializable("bus_types", busTypes);
		bundle.putSerializable("proof_types", (Serializable) proofTypes);
		intent = new Intent(ViewTicketActivity.this, SearchBusActivity.class);

		// Activity Stack To Home Screen
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtras(bundle);
		startActivity(intent);
        finish();

	}
//	 This event is triggered when any of the item on the actionbar is selected.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		onBackPressed();
		return true;
	}


}
