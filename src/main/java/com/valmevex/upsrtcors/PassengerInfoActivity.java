/*
 * Collects passenger details for a bus booking of one to six seats and forwards them, with the
 * journey data it received, to ConfirmationActivity. onCreate reads the trip, fare and seat extras
 * from the launching intent, shows a summary, and fills gender options from the local database and
 * ID proof options from the passed map. It hides the passenger panels past the seat count and
 * binds inputs only for the shown ones. The continue button checks the mobile number and then each
 * shown passenger in order, stops at the first failure with a toast, and otherwise packs five
 * parallel passenger lists plus the incoming extras into a new bundle.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PassengerInfoActivity extends Activity {
	
	/**
	 * Input widgets for passengers 1 to 6; onCreate binds only those numbered up to totalSeats, so
	 * higher-numbered ones stay null and the click handler never reads them.
	 */
	EditText edtMobileNumber, edtName1, edtName2, edtName3, edtName4, edtName5, edtName6;
	EditText edtAge1, edtAge2, edtAge3, edtAge4, edtAge5, edtAge6;
	EditText edtProofNo1, edtProofNo2, edtProofNo3, edtProofNo4, edtProofNo5, edtProofNo6;
	Spinner spGender1, spGender2, spGender3, spGender4, spGender5, spGender6;
	Spinner spProof1, spProof2, spProof3, spProof4, spProof5, spProof6;
	
	TextView txtJourneyDate, txtSeatNumbers, txtTotalSeats, txtFare;
	
	/**
	 * Row containers for each passenger's panel; onCreate sets those past totalSeats to GONE so
	 * only the needed panels show.
	 */
	LinearLayout ll_passenger1Icon, ll_passenger2Icon, ll_passenger3Icon, ll_passenger4Icon, ll_passenger5Icon, ll_passenger6Icon;
	
	RelativeLayout rl_passenger1Name, rl_passenger2Name, rl_passenger3Name, rl_passenger4Name, rl_passenger5Name, rl_passenger6Name;
	RelativeLayout rl_passenger1Age, rl_passenger2Age, rl_passenger3Age, rl_passenger4Age, rl_passenger5Age, rl_passenger6Age; 
	RelativeLayout rl_passenger1Gender, rl_passenger2Gender, rl_passenger3Gender, rl_passenger4Gender, rl_passenger5Gender, rl_passenger6Gender;
	RelativeLayout rl_passenger1Proof, rl_passenger2Proof, rl_passenger3Proof, rl_passenger4Proof, rl_passenger5Proof, rl_passenger6Proof; 
	RelativeLayout rl_passenger1ProofNo, rl_passenger2ProofNo, rl_passenger3ProofNo, rl_passenger4ProofNo, rl_passenger5ProofNo, rl_passenger6ProofNo;
	
	/**
	 * A single gender adapter and a single proof adapter are shared by every bound spinner, so
	 * each spinner's positions line up with the same label lists.
	 */
	ArrayAdapter<String> genderAdapter, proofAdapter;
	
	Button btnContinueConfirmation;
	
	/**
	 * Created in onCreate and used from the click handler; db is opened and closed around one
	 * query only.
	 */
	Context ctx;
	DatabaseClass db;
	CommonClass commonClass;
	SharedPreferences sharedPreferences;
	
	/**
	 * Trip identifiers read from the incoming extras and written unchanged into the bundle for the
	 * confirmation screen.
	 */
	String journeyDate = "", route = "", bustype = "", sourceCode = "", sourceName = "", destinationCode = "", destinationName = "";
	String boardingPointCode = "", boardingPointName = "", alightingPointCode = "", alightingPointName = "", mobileNumber = "", email = "";
	
	/**
	 * Seat label text and count from the extras; totalSeats decides which passenger panels are
	 * shown, bound and validated.
	 */
	String seatNumbers = "";
	int totalSeats = 0, service_id = 0;
	/**
	 * Proof spinner labels: a placeholder at position 0, then every key of proofTypes.
	 */
	List<String> proofs;
	/**
	 * Read from an integer resource; any entered age below it is rejected, and the message shows
	 * the range 1 to child_min_age minus 1.
	 */
	Integer child_min_age = 0;
	
	/**
	 * Fares passed through from the extras; only totalFare is shown on screen, the rest are
	 * forwarded as received.
	 */
	double totalFare = 0;
	double childFare = 0;
	double adultFare = 0;
	double sleeper_fare = 0;
	
	/**
	 * Two parallel arrays from the database: index 0 holds codes, checked against "0" for no
	 * choice, and index 1 holds labels, shown in the spinner and forwarded as the gender.
	 */
	ArrayList<String[]> genderList = new ArrayList<String[]>();
	ArrayList<String[]> idProofList = new ArrayList<String[]>();
	/**
	 * Maps each proof label shown in a spinner to the numeric id that is forwarded for it.
	 */
	Map<String, Integer> proofTypes;
	
	/**
	 * Seat numbers from the extras under "seat_no_list", forwarded under "selected_seat_nos".
	 */
	ArrayList<Integer> selectedSeats;
	
	/**
	 * Icon labels that get the icon font loaded from assets in onCreate.
	 */
	TextView txtPassengerIcon, txtJourneyDateIcon, txtSeatNumberIcon, txtTotalSeatIcon, txtFareIcon, txtContactDetailsIcon, txtMobileNumberIcon;
	
	TextView txtPassengerIcon1, txtPassengerIcon2, txtPassengerIcon3, txtPassengerIcon4, txtPassengerIcon5, txtPassengerIcon6;
	TextView txtName1Icon, txtName2Icon, txtName3Icon, txtName4Icon, txtName5Icon, txtName6Icon;
	TextView txtAge1Icon, txtAge2Icon, txtAge3Icon, txtAge4Icon, txtAge5Icon, txtAge6Icon;
	TextView txtGender1Icon, txtGender2Icon, txtGender3Icon, txtGender4Icon, txtGender5Icon, txtGender6Icon;
	TextView txtProof1Icon, txtProof2Icon, txtProof3Icon, txtProof4Icon, txtProof5Icon, txtProof6Icon;
	TextView txtProofNo1Icon, txtProofNo2Icon, txtProofNo3Icon, txtProofNo4Icon, txtProofNo5Icon, txtProofNo6Icon;

    /**
     * Builds the screen in order: services and preferences, icon fonts, incoming extras, summary
     * texts, spinner data, panel visibility, input binding, and finally the continue handler,
     * which captures busTypes and the fields set here.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_info);
        
        // Shows the up arrow; its tap reaches onOptionsItemSelected, which goes back.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        ctx = this;
		db = new DatabaseClass(ctx);
		commonClass = new CommonClass(ctx, PassengerInfoActivity.this);
		// The saved mobile number prefills the field and can be edited before sending; the saved
		// email is forwarded as stored.
		sharedPreferences = ctx.getSharedPreferences("MySharedString",
				Activity.MODE_PRIVATE);
		proofs = new ArrayList<String>();
		
		mobileNumber = sharedPreferences.getString("mobile_no", "");
		email = sharedPreferences.getString("email_id", "");
		
		Resources res = ctx.getResources();
        // Loaded once here; every age check in the click handler compares against this value.
        child_min_age = res.getInteger(R.integer.child_min_age);
        
        String fontPath = "fontawesome-webfont.ttf";  
        // One Typeface instance is created and applied to all the icon labels below, so the asset
        // is loaded only once per screen creation.
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), fontPath); 
         
        txtPassengerIcon = (TextView)findViewById(R.id.txtPassengerIcon);
        txtJourneyDateIcon = (TextView)findViewById(R.id.txtJourneyDateIcon);
        txtSeatNumberIcon = (TextView)findViewById(R.id.txtSeatNumberIcon);
        txtTotalSeatIcon = (TextView)findViewById(R.id.txtTotalSeatIcon);
        txtFareIcon = (TextView)findViewById(R.id.txtFareIcon);
        txtContactDetailsIcon = (TextView)findViewById(R.id.txtContactDetailsIcon);
        txtMobileNumberIcon = (TextView)findViewById(R.id.txtMobileNumberIcon);
        
        txtPassengerIcon1 = (TextView)findViewById(R.id.txtPassengerIcon1);
        txtName1Icon = (TextView)findViewById(R.id.txtName1Icon);
        txtAge1Icon = (TextView)findViewById(R.id.txtAge1Icon);
        txtGender1Icon = (TextView)findViewById(R.id.txtGender1Icon);
        txtProof1Icon = (TextView)findViewById(R.id.txtProof1Icon);
        txtProofNo1Icon = (TextView)findViewById(R.id.txtProofNo1Icon);
        
        txtPassengerIcon2 = (TextView)findViewById(R.id.txtPassengerIcon2);
        txtName2Icon = (TextView)findViewById(R.id.txtName2Icon);
        txtAge2Icon = (TextView)findViewById(R.id.txtAge2Icon);
        txtGender2Icon = (TextView)findViewById(R.id.txtGender2Icon);
        txtProof2Icon = (TextView)findViewById(R.id.txtProof2Icon);
        txtProofNo2Icon = (TextView)findViewById(R.id.txtProofNo2Icon);
        
        txtPassengerIcon3 = (TextView)findViewById(R.id.txtPassengerIcon3);
        txtName3Icon = (TextView)findViewById(R.id.txtName3Icon);
        txtAge3Icon = (TextView)findViewById(R.id.txtAge3Icon);
        txtGender3Icon = (TextView)findViewById(R.id.txtGender3Icon);
        txtProof3Icon = (TextView)findViewById(R.id.txtProof3Icon);
        txtProofNo3Icon = (TextView)findViewById(R.id.txtProofNo3Icon);
        
        txtPassengerIcon4 = (TextView)findViewById(R.id.txtPassengerIcon4);
        txtName4Icon = (TextView)findViewById(R.id.txtName4Icon);
        txtAge4Icon = (TextView)findViewById(R.id.txtAge4Icon);
        txtGender4Icon = (TextView)findViewById(R.id.txtGender4Icon);
        txtProof4Icon = (TextView)findViewById(R.id.txtProof4Icon);
        txtProofNo4Icon = (TextView)findViewById(R.id.txtProofNo4Icon);
        
        txtPassengerIcon5 = (TextView)findViewById(R.id.txtPassengerIcon5);
        txtName5Icon = (TextView)findViewById(R.id.txtName5Icon);
        txtAge5Icon = (TextView)findViewById(R.id.txtAge5Icon);
        txtGender5Icon = (TextView)findViewById(R.id.txtGender5Icon);
        txtProof5Icon = (TextView)findViewById(R.id.txtProof5Icon);
        txtProofNo5Icon = (TextView)findViewById(R.id.txtProofNo5Icon);
        
        txtPassengerIcon6 = (TextView)findViewById(R.id.txtPassengerIcon6);
        txtName6Icon = (TextView)findViewById(R.id.txtName6Icon);
        txtAge6Icon = (TextView)findViewById(R.id.txtAge6Icon);
        txtGender6Icon = (TextView)findViewById(R.id.txtGender6Icon);
        txtProof6Icon = (TextView)findViewById(R.id.txtProof6Icon);
        txtProofNo6Icon = (TextView)findViewById(R.id.txtProofNo6Icon);
        
        txtPassengerIcon.setTypeface(tf);
        txtJourneyDateIcon.setTypeface(tf);
        txtSeatNumberIcon.setTypeface(tf);
        txtTotalSeatIcon.setTypeface(tf);
        txtFareIcon.setTypeface(tf);
        txtContactDetailsIcon.setTypeface(tf);
        txtMobileNumberIcon.setTypeface(tf);
        
        txtPassengerIcon1.setTypeface(tf);
        txtName1Icon.setTypeface(tf);
        txtAge1Icon.setTypeface(tf);
        txtGender1Icon.setTypeface(tf);
        txtProof1Icon.setTypeface(tf);
        txtProofNo1Icon.setTypeface(tf);
        
        txtPassengerIcon2.setTypeface(tf);
        txtName2Icon.setTypeface(tf);
        txtAge2Icon.setTypeface(tf);
        txtGender2Icon.setTypeface(tf);
        txtProof2Icon.setTypeface(tf);
        txtProofNo2Icon.setTypeface(tf);
        
        txtPassengerIcon3.setTypeface(tf);
        txtName3Icon.setTypeface(tf);
        txtAge3Icon.setTypeface(tf);
        txtGender3Icon.setTypeface(tf);
        txtProof3Icon.setTypeface(tf);
        txtProofNo3Icon.setTypeface(tf);
        
        txtPassengerIcon4.setTypeface(tf);
        txtName4Icon.setTypeface(tf);
        txtAge4Icon.setTypeface(tf);
        txtGender4Icon.setTypeface(tf);
        txtProof4Icon.setTypeface(tf);
        txtProofNo4Icon.setTypeface(tf);
        
        txtPassengerIcon5.setTypeface(tf);
        txtName5Icon.setTypeface(tf);
        txtAge5Icon.setTypeface(tf);
        txtGender5Icon.setTypeface(tf);
        txtProof5Icon.setTypeface(tf);
        txtProofNo5Icon.setTypeface(tf);
        
        txtPassengerIcon6.setTypeface(tf);
        txtName6Icon.setTypeface(tf);
        txtAge6Icon.setTypeface(tf);
        txtGender6Icon.setTypeface(tf);
        txtProof6Icon.setTypeface(tf);
        txtProofNo6Icon.setTypeface(tf);
		
		// Keys here must match what the launching screen put in; getString with a default yields
		// "" when a key is absent, the plain getString calls yield null, and getInt and getDouble
		// yield 0.
		Bundle bundle = getIntent().getExtras();
		service_id = bundle.getInt("service_id");
		sourceCode = bundle.getString("source_code", "");
		sourceName = bundle.getString("source_name", "");
		destinationCode = bundle.getString("destination_code", "");
		destinationName = bundle.getString("destination_name", "");
		boardingPointCode = bundle.getString("boarding_code", "");
		boardingPointName = bundle.getString("boarding_name", "");
		alightingPointCode = bundle.getString("alighting_code", "");
		alightingPointName = bundle.getString("alighting_name", "");
		totalFare = bundle.getDouble("total_fare");
		childFare = bundle.getDouble("child_fare");
		sleeper_fare = bundle.getDouble("sleeper_fare");
		adultFare = bundle.getDouble("adult_fare");
		selectedSeats = bundle.getIntegerArrayList("seat_no_list");
		
		// Unchecked casts: the bus types list and proof map are only passed through, and the map
		// is also used for spinner labels and id lookup.
		@SuppressWarnings("unchecked")
		final ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>)bundle.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>)bundle.getSerializable("proof_types");
		
		route = bundle.getString("route");
		bustype = bundle.getString("bustype");
		journeyDate = bundle.getString("journey_date");
		
		seatNumbers = bundle.getString("seat_numbers");
		totalSeats = bundle.getInt("total_seats");
		
		txtJourneyDate = (TextView)findViewById(R.id.txtJourneyDate);
		txtSeatNumbers = (TextView)findViewById(R.id.txtSeatNumbers);
		txtTotalSeats = (TextView)findViewById(R.id.txtTotalSeats);
		txtFare = (TextView)findViewById(R.id.txtFare);
		
		ll_passenger1Icon = (LinearLayout)findViewById(R.id.ll_passenger1Icon);
		ll_passenger2Icon = (LinearLayout)findViewById(R.id.ll_passenger2Icon);
		ll_passenger3Icon = (LinearLayout)findViewById(R.id.ll_passenger3Icon);
		ll_passenger4Icon = (LinearLayout)findViewById(R.id.ll_passenger4Icon);
		ll_passenger5Icon = (LinearLayout)findViewById(R.id.ll_passenger5Icon);
		ll_passenger6Icon = (LinearLayout)findViewById(R.id.ll_passenger6Icon);
		
		rl_passenger1Name = (RelativeLayout)findViewById(R.id.rl_passenger1Name);
		rl_passenger2Name = (RelativeLayout)findViewById(R.id.rl_passenger2Name);
		rl_passenger3Name = (RelativeLayout)findViewById(R.id.rl_passenger3Name);
		rl_passenger4Name = (RelativeLayout)findViewById(R.id.rl_passenger4Name);
		rl_passenger5Name = (RelativeLayout)findViewById(R.id.rl_passenger5Name);
		rl_passenger6Name = (RelativeLayout)findViewById(R.id.rl_passenger6Name);
		
		rl_passenger1Age = (RelativeLayout)findViewById(R.id.rl_passenger1Age);
		rl_passenger2Age = (RelativeLayout)findViewById(R.id.rl_passenger2Age);
		rl_passenger3Age = (RelativeLayout)findViewById(R.id.rl_passenger3Age);
		rl_passenger4Age = (RelativeLayout)findViewById(R.id.rl_passenger4Age);
		rl_passenger5Age = (RelativeLayout)findViewById(R.id.rl_passenger5Age);
		rl_passenger6Age = (RelativeLayout)findViewById(R.id.rl_passenger6Age);
		
		rl_passenger1Gender = (RelativeLayout)findViewById(R.id.rl_passenger1Gender);
		rl_passenger2Gender = (RelativeLayout)findViewById(R.id.rl_passenger2Gender);
		rl_passenger3Gender = (RelativeLayout)findViewById(R.id.rl_passenger3Gender);
		rl_passenger4Gender = (RelativeLayout)findViewById(R.id.rl_passenger4Gender);
		rl_passenger5Gender = (RelativeLayout)findViewById(R.id.rl_passenger5Gender);
		rl_passenger6Gender = (RelativeLayout)findViewById(R.id.rl_passenger6Gender);
		
		rl_passenger1Proof = (RelativeLayout)findViewById(R.id.rl_passenger1Proof);
		rl_passenger2Proof = (RelativeLayout)findViewById(R.id.rl_passenger2Proof);
		rl_passenger3Proof = (RelativeLayout)findViewById(R.id.rl_passenger3Proof);
		rl_passenger4Proof = (RelativeLayout)findViewById(R.id.rl_passenger4Proof);
		rl_passenger5Proof = (RelativeLayout)findViewById(R.id.rl_passenger5Proof);
		rl_passenger6Proof = (RelativeLayout)findViewById(R.id.rl_passenger6Proof);
		
		rl_passenger1ProofNo = (RelativeLayout)findViewById(R.id.rl_passenger1ProofNo);
		rl_passenger2ProofNo = (RelativeLayout)findViewById(R.id.rl_passenger2ProofNo);
		rl_passenger3ProofNo = (RelativeLayout)findViewById(R.id.rl_passenger3ProofNo);
		rl_passenger4ProofNo = (RelativeLayout)findViewById(R.id.rl_passenger4ProofNo);
		rl_passenger5ProofNo = (RelativeLayout)findViewById(R.id.rl_passenger5ProofNo);
		rl_passenger6ProofNo = (RelativeLayout)findViewById(R.id.rl_passenger6ProofNo);
		
		txtJourneyDate.setText("Journey Date : " + journeyDate);
		// Singular label for exactly one seat, plural for any other count.
		if(totalSeats == 1) {
			txtSeatNumbers.setText("Seat Number : " + seatNumbers);
		} else {
			txtSeatNumbers.setText("Seat Numbers : " + seatNumbers);
		}
		txtTotalSeats.setText("Total Seats : " + totalSeats);
		// The fare is formatted by the shared helper before display; the raw double is what gets
		// forwarded.
		txtFare.setText("Fare Rs : " + commonClass.formatDouble(totalFare));
		
		// The age formatter is one instance attached to every bound age field; the phone formatter
		// is attached only to the mobile field.
		TextBoxDecimalFormat phoneTextBoxFormat = new TextBoxDecimalFormat(10, 0);
		TextBoxDecimalFormat ageNumberFormat = new TextBoxDecimalFormat(2, 0);
		
		edtMobileNumber = (EditText)findViewById(R.id.edtMobileNumber);
		edtMobileNumber.addTextChangedListener(phoneTextBoxFormat);
		// The watcher is attached before the prefill, so the stored number also passes through the
		// formatter.
		edtMobileNumber.setText(mobileNumber);
		
		db.open();
		// The returned list is read as two parallel arrays by position: element 0 for codes and
		// element 1 for display labels.
		genderList = db.getSystemCodeData(ctx, "GENDER", "Y", "--Select Gender--", null);
		db.close();
		
		// Keeps position 0 as a placeholder so the click handler can reject an unchosen proof by
		// position alone.
		proofs.add("--Select Id Proof--");
		
		// Spinner order follows the map's own iteration order; a label's id is found again later
		// by looking up the selected text.
		for (final String key : proofTypes.keySet()) {
			proofs.add(key);
		}
		
		// The spinner shows the label array, so a spinner position indexes both the label and the
		// code array.
		genderAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, genderList.get(1));
		proofAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, proofs);
		
		// Hides every panel numbered above totalSeats; for example 3 hides panels 4, 5 and 6. A
		// count of 6, 0 or above 6 matches no branch and hides nothing.
		if(totalSeats == 1) {
			ll_passenger2Icon.setVisibility(View.GONE);
			rl_passenger2Name.setVisibility(View.GONE);
			rl_passenger2Age.setVisibility(View.GONE);
			rl_passenger2Gender.setVisibility(View.GONE);
			rl_passenger2Proof.setVisibility(View.GONE);
			rl_passenger2ProofNo.setVisibility(View.GONE);
			
			ll_passenger3Icon.setVisibility(View.GONE);
			rl_passenger3Name.setVisibility(View.GONE);
			rl_passenger3Age.setVisibility(View.GONE);
			rl_passenger3Gender.setVisibility(View.GONE);
			rl_passenger3Proof.setVisibility(View.GONE);
			rl_passenger3ProofNo.setVisibility(View.GONE);
			
			ll_passenger4Icon.setVisibility(View.GONE);
			rl_passenger4Name.setVisibility(View.GONE);
			rl_passenger4Age.setVisibility(View.GONE);
			rl_passenger4Gender.setVisibility(View.GONE);
			rl_passenger4Proof.setVisibility(View.GONE);
			rl_passenger4ProofNo.setVisibility(View.GONE);
			
			ll_passenger5Icon.setVisibility(View.GONE);
			rl_passenger5Name.setVisibility(View.GONE);
			rl_passenger5Age.setVisibility(View.GONE);
			rl_passenger5Gender.setVisibility(View.GONE);
			rl_passenger5Proof.setVisibility(View.GONE);
			rl_passenger5ProofNo.setVisibility(View.GONE);
			
			ll_passenger6Icon.setVisibility(View.GONE);
			rl_passenger6Name.setVisibility(View.GONE);
			rl_passenger6Age.setVisibility(View.GONE);
			rl_passenger6Gender.setVisibility(View.GONE);
			rl_passenger6Proof.setVisibility(View.GONE);
			rl_passenger6ProofNo.setVisibility(View.GONE);
		} else if(totalSeats == 2) {
			ll_passenger3Icon.setVisibility(View.GONE);
			rl_passenger3Name.setVisibility(View.GONE);
			rl_passenger3Age.setVisibility(View.GONE);
			rl_passenger3Gender.setVisibility(View.GONE);
			rl_passenger3Proof.setVisibility(View.GONE);
			rl_passenger3ProofNo.setVisibility(View.GONE);
			
			ll_passenger4Icon.setVisibility(View.GONE);
			rl_passenger4Name.setVisibility(View.GONE);
			rl_passenger4Age.setVisibility(View.GONE);
			rl_passenger4Gender.setVisibility(View.GONE);
			rl_passenger4Proof.setVisibility(View.GONE);
			rl_passenger4ProofNo.setVisibility(View.GONE);
			
			ll_passenger5Icon.setVisibility(View.GONE);
			rl_passenger5Name.setVisibility(View.GONE);
			rl_passenger5Age.setVisibility(View.GONE);
			rl_passenger5Gender.setVisibility(View.GONE);
			rl_passenger5Proof.setVisibility(View.GONE);
			rl_passenger5ProofNo.setVisibility(View.GONE);
			
			ll_passenger6Icon.setVisibility(View.GONE);
			rl_passenger6Name.setVisibility(View.GONE);
			rl_passenger6Age.setVisibility(View.GONE);
			rl_passenger6Gender.setVisibility(View.GONE);
			rl_passenger6Proof.setVisibility(View.GONE);
			rl_passenger6ProofNo.setVisibility(View.GONE);
		} else if(totalSeats == 3) {
			ll_passenger4Icon.setVisibility(View.GONE);
			rl_passenger4Name.setVisibility(View.GONE);
			rl_passenger4Age.setVisibility(View.GONE);
			rl_passenger4Gender.setVisibility(View.GONE);
			rl_passenger4Proof.setVisibility(View.GONE);
			rl_passenger4ProofNo.setVisibility(View.GONE);
			
			ll_passenger5Icon.setVisibility(View.GONE);
			rl_passenger5Name.setVisibility(View.GONE);
			rl_passenger5Age.setVisibility(View.GONE);
			rl_passenger5Gender.setVisibility(View.GONE);
			rl_passenger5Proof.setVisibility(View.GONE);
			rl_passenger5ProofNo.setVisibility(View.GONE);
			
			ll_passenger6Icon.setVisibility(View.GONE);
			rl_passenger6Name.setVisibility(View.GONE);
			rl_passenger6Age.setVisibility(View.GONE);
			rl_passenger6Gender.setVisibility(View.GONE);
			rl_passenger6Proof.setVisibility(View.GONE);
			rl_passenger6ProofNo.setVisibility(View.GONE);
		} else if(totalSeats == 4) {
			ll_passenger5Icon.setVisibility(View.GONE);
			rl_passenger5Name.setVisibility(View.GONE);
			rl_passenger5Age.setVisibility(View.GONE);
			rl_passenger5Gender.setVisibility(View.GONE);
			rl_passenger5Proof.setVisibility(View.GONE);
			rl_passenger5ProofNo.setVisibility(View.GONE);
			
			ll_passenger6Icon.setVisibility(View.GONE);
			rl_passenger6Name.setVisibility(View.GONE);
			rl_passenger6Age.setVisibility(View.GONE);
			rl_passenger6Gender.setVisibility(View.GONE);
			rl_passenger6Proof.setVisibility(View.GONE);
			rl_passenger6ProofNo.setVisibility(View.GONE);
		} else if(totalSeats == 5) {
			ll_passenger6Icon.setVisibility(View.GONE);
			rl_passenger6Name.setVisibility(View.GONE);
			rl_passenger6Age.setVisibility(View.GONE);
			rl_passenger6Gender.setVisibility(View.GONE);
			rl_passenger6Proof.setVisibility(View.GONE);
			rl_passenger6ProofNo.setVisibility(View.GONE);
		}
		
		// Cascading blocks: panel n is bound when totalSeats is between n and 6, so a count of 4
		// binds panels 1 to 4. With 0 or above 6 nothing is bound and the click handler later
		// sends empty passenger lists.
		if(totalSeats == 1 || totalSeats == 2 || totalSeats == 3 || totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
			edtName1 = (EditText)findViewById(R.id.edtName1);
			edtAge1 = (EditText)findViewById(R.id.edtAge1);
			edtProofNo1 = (EditText)findViewById(R.id.edtProofNo1);
			
			spGender1 = (Spinner)findViewById(R.id.spGender1);
			spProof1 = (Spinner)findViewById(R.id.spProof1);
			
			spGender1.setAdapter(genderAdapter);
			spProof1.setAdapter(proofAdapter);
			
			edtAge1.addTextChangedListener(ageNumberFormat);
		}
		
		if(totalSeats == 2 || totalSeats == 3 || totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
			edtName2 = (EditText)findViewById(R.id.edtName2);
			edtAge2 = (EditText)findViewById(R.id.edtAge2);
			edtProofNo2 = (EditText)findViewById(R.id.edtProofNo2);
			
			spGender2 = (Spinner)findViewById(R.id.spGender2);
			spProof2 = (Spinner)findViewById(R.id.spProof2);
			
			spGender2.setAdapter(genderAdapter);
			spProof2.setAdapter(proofAdapter);
			
			edtAge2.addTextChangedListener(ageNumberFormat);
		}
		
		if(totalSeats == 3 || totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
			edtName3 = (EditText)findViewById(R.id.edtName3);
			edtAge3 = (EditText)findViewById(R.id.edtAge3);
			edtProofNo3 = (EditText)findViewById(R.id.edtProofNo3);
			
			spGender3 = (Spinner)findViewById(R.id.spGender3);
			spProof3 = (Spinner)findViewById(R.id.spProof3);
			
			spGender3.setAdapter(genderAdapter);
			spProof3.setAdapter(proofAdapter);
			
			edtAge3.addTextChangedListener(ageNumberFormat);
		}
		
		if(totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
			edtName4 = (EditText)findViewById(R.id.edtName4);
			edtAge4 = (EditText)findViewById(R.id.edtAge4);
			edtProofNo4 = (EditText)findViewById(R.id.edtProofNo4);
			
			spGender4 = (Spinner)findViewById(R.id.spGender4);
			spProof4 = (Spinner)findViewById(R.id.spProof4);
			
			spGender4.setAdapter(genderAdapter);
			spProof4.setAdapter(proofAdapter);
			
			edtAge4.addTextChangedListener(ageNumberFormat);
		}
		
		if(totalSeats == 5 || totalSeats == 6) {
			edtName5 = (EditText)findViewById(R.id.edtName5);
			edtAge5 = (EditText)findViewById(R.id.edtAge5);
			edtProofNo5 = (EditText)findViewById(R.id.edtProofNo5);
			
			spGender5 = (Spinner)findViewById(R.id.spGender5);
			spProof5 = (Spinner)findViewById(R.id.spProof5);
			
			spGender5.setAdapter(genderAdapter);
			spProof5.setAdapter(proofAdapter);
			
			edtAge5.addTextChangedListener(ageNumberFormat);
		}
		
		if(totalSeats == 6) {
			edtName6 = (EditText)findViewById(R.id.edtName6);
			edtAge6 = (EditText)findViewById(R.id.edtAge6);
			edtProofNo6 = (EditText)findViewById(R.id.edtProofNo6);
			
			spGender6 = (Spinner)findViewById(R.id.spGender6);
			spProof6 = (Spinner)findViewById(R.id.spProof6);
			
			spGender6.setAdapter(genderAdapter);
			spProof6.setAdapter(proofAdapter);
			
			edtAge6.addTextChangedListener(ageNumberFormat);
		}
		
		btnContinueConfirmation = (Button) findViewById(R.id.btnContinueConfirmation);
		
		// Validates in a fixed order (mobile first, then passengers 1 up to totalSeats) and
		// returns at the first failure after a toast and moving focus, so nothing is sent unless
		// every shown field passes.
		btnContinueConfirmation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Five parallel lists where index i describes passenger i+1; the confirmation
				// screen receives them under separate keys.
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<Integer> ages = new ArrayList<Integer>();
				ArrayList<String> genders = new ArrayList<String>();
				ArrayList<Integer> proof_ids = new ArrayList<Integer>();
				ArrayList<String> proof_nos = new ArrayList<String>();
				
				// Per-passenger strings start empty; only those for bound panels are filled.
				String mobile_no = "", name1 = "", age1 = "", proof_no1 = "", gender1 = "", name2 = "", age2 = "", proof_no2 = "", gender2 = "";
				String name3 = "", age3 = "", proof_no3 = "", gender3 = "", name4 = "", age4 = "", proof_no4 = "", gender4 = "";
				String name5 = "", age5 = "", proof_no5 = "", gender5 = "", name6 = "", age6 = "", proof_no6 = "", gender6 = "";
				
				mobile_no = edtMobileNumber.getText().toString();
				// A blank or whitespace-only number is rejected before the length check.
				if(mobile_no.trim().equals("")){
					commonClass.Displaytoast("Please enter Mobile No.", ctx, "bottom");
					edtMobileNumber.requestFocus();
					return;
				}
				// Length counts the untrimmed text, so "98765" (5 characters) is rejected and any
				// 10-character entry passes this check.
				if(mobile_no.length() < 10){
					commonClass.Displaytoast("Please enter valid Mobile No.", ctx, "bottom");
					edtMobileNumber.requestFocus();
					return;
				}
				
				// Runs for any count from 1 to 6; the later blocks apply the same checks to
				// passengers 2 to 6 in turn.
				if(totalSeats == 1 || totalSeats == 2 || totalSeats == 3 || totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
					name1 = edtName1.getText().toString();
					age1 = edtAge1.getText().toString();
					proof_no1 = edtProofNo1.getText().toString();
					// The code is read by spinner position from the codes array before the empty
					// checks, so it exists even if the placeholder is selected.
					gender1 = genderList.get(0)[spGender1.getSelectedItemPosition()];
					
					// All four text values must be non-blank and the proof spinner must be off its
					// placeholder at position 0.
					if (name1.trim().equals("") ||  age1.trim().equals("") || gender1.trim().equals("") || proof_no1.trim().equals("") || spProof1.getSelectedItemPosition() == 0) {
						commonClass.Displaytoast("Please provide all details for Passenger 1", ctx, "bottom");
						edtName1.requestFocus();
						return;
					}
					
					// A false result from this helper is treated as the name having special
					// characters or digits.
					if (!commonClass.isAnySpecialCharacterOrNumberExist(name1)) {
						commonClass.Displaytoast("Special characters and Numbers are not allowed in Name for Passenger 1", ctx, "bottom");
						edtName1.requestFocus();
						return;
					}
					
					// A false result from this helper is treated as the proof number having
					// special characters.
					if (!commonClass.isAnySpecialCharacterExist(proof_no1)) {
						commonClass.Displaytoast("Special characters are not allowed in Proof No for Passenger 1", ctx, "bottom");
						edtProofNo1.requestFocus();
						return;
					}
					
					// Parsing is safe here only because the blank check above has already passed;
					// an age of "0" or "00" parses to 0 and is rejected.
					if (Integer.parseInt(age1) == 0) {
						commonClass.Displaytoast("Age cannot be 0 for Passenger 1", ctx, "bottom");
						edtAge1.requestFocus();
						return;
					}
					
					// If child_min_age were 5, ages 1 to 4 would be rejected with "age 1 to 4";
					// age 0 never reaches here.
					if (Integer.parseInt(age1) < child_min_age) {
						commonClass.Displaytoast("Ticket cannot be booked for age 1 to " + (child_min_age - 1), ctx, "bottom");
						edtAge1.requestFocus();
						return;
					}
					
					// A gender code of "0" counts as no gender chosen.
					if (gender1.equals("0")) {
						commonClass.Displaytoast("Please select gender for Passenger 1", ctx, "bottom");
						spGender1.requestFocus();
						return;
					}
					// This block runs only after the earlier ones succeeded, so index 0 equals the
					// current list size and the insert acts as an append, keeping all five lists
					// aligned.
					names.add(0, name1);
					ages.add(0, Integer.parseInt(age1));
					// Forwards the display label at the selected position, not the code checked
					// above.
					genders.add(0, genderList.get(1)[spGender1.getSelectedItemPosition()]);
					proof_nos.add(proof_no1);
					// The selected text is a map key, because position 0 was rejected above, so
					// the lookup yields that proof's id.
					proof_ids.add(proofTypes.get(spProof1.getSelectedItem().toString()));
				}
				
				// Runs for counts 2 to 6 with the same checks and list appends as passenger 1, at
				// index 1.
				if(totalSeats == 2 || totalSeats == 3 || totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
					name2 = edtName2.getText().toString();
					age2 = edtAge2.getText().toString();
					proof_no2 = edtProofNo2.getText().toString();
					gender2 = genderList.get(0)[spGender2.getSelectedItemPosition()];
					
					if (name2.trim().equals("") ||  age2.trim().equals("") || gender2.trim().equals("") || proof_no2.trim().equals("") || spProof2.getSelectedItemPosition() == 0) {
						commonClass.Displaytoast("Please provide all details for Passenger 2", ctx, "bottom");
						edtName2.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterOrNumberExist(name2)) {
						commonClass.Displaytoast("Special characters and Numbers are not allowed in Name for Passenger 2", ctx, "bottom");
						edtName2.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterExist(proof_no2)) {
						commonClass.Displaytoast("Special characters are not allowed in Proof No for Passenger 2", ctx, "bottom");
						edtProofNo2.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age2) == 0) {
						commonClass.Displaytoast("Age cannot be 0 for Passenger 2", ctx, "bottom");
						edtAge2.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age2) < child_min_age) {
						commonClass.Displaytoast("Ticket cannot be booked for age 1 to " + (child_min_age - 1), ctx, "bottom");
						edtAge2.requestFocus();
						return;
					}
					
					if (gender2.equals("0")) {
						commonClass.Displaytoast("Please select gender for Passenger 2", ctx, "bottom");
						spGender2.requestFocus();
						return;
					}
					names.add(1, name2);
					ages.add(1, Integer.parseInt(age2));
					genders.add(1, genderList.get(1)[spGender2.getSelectedItemPosition()]);
					proof_nos.add(proof_no2);
					proof_ids.add(proofTypes.get(spProof2.getSelectedItem().toString()));
				}
				
				// Runs for counts 3 to 6 with the same checks, appending at index 2.
				if(totalSeats == 3 || totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
					name3 = edtName3.getText().toString();
					age3 = edtAge3.getText().toString();
					proof_no3 = edtProofNo3.getText().toString();
					gender3 = genderList.get(0)[spGender3.getSelectedItemPosition()];
					
					if (name3.trim().equals("") ||  age3.trim().equals("") || gender3.trim().equals("") || proof_no3.trim().equals("") || spProof3.getSelectedItemPosition() == 0) {
						commonClass.Displaytoast("Please provide all details for Passenger 3", ctx, "bottom");
						edtName3.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterOrNumberExist(name3)) {
						commonClass.Displaytoast("Special characters and Numbers are not allowed in Name for Passenger 3", ctx, "bottom");
						edtName3.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterExist(proof_no3)) {
						commonClass.Displaytoast("Special characters are not allowed in Proof No for Passenger 3", ctx, "bottom");
						edtProofNo3.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age3) == 0) {
						commonClass.Displaytoast("Age cannot be 0 for Passenger 3", ctx, "bottom");
						edtAge3.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age3) < child_min_age) {
						commonClass.Displaytoast("Ticket cannot be booked for age 1 to " + (child_min_age - 1), ctx, "bottom");
						edtAge3.requestFocus();
						return;
					}
					
					if (gender3.equals("0")) {
						commonClass.Displaytoast("Please select gender for Passenger 3", ctx, "bottom");
						spGender3.requestFocus();
						return;
					}
					names.add(2, name3);
					ages.add(2, Integer.parseInt(age3));
					genders.add(2, genderList.get(1)[spGender3.getSelectedItemPosition()]);
					proof_nos.add(proof_no3);
					proof_ids.add(proofTypes.get(spProof3.getSelectedItem().toString()));
				}
				
				// Runs for counts 4 to 6 with the same checks, appending at index 3.
				if(totalSeats == 4 || totalSeats == 5 || totalSeats == 6) {
					name4 = edtName4.getText().toString();
					age4 = edtAge4.getText().toString();
					proof_no4 = edtProofNo4.getText().toString();
					gender4 = genderList.get(0)[spGender4.getSelectedItemPosition()];
					
					if (name4.trim().equals("") ||  age4.trim().equals("") || gender4.trim().equals("") || proof_no4.trim().equals("") || spProof4.getSelectedItemPosition() == 0) {
						commonClass.Displaytoast("Please provide all details for Passenger 4", ctx, "bottom");
						edtName4.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterOrNumberExist(name4)) {
						commonClass.Displaytoast("Special characters and Numbers are not allowed in Name for Passenger 4", ctx, "bottom");
						edtName4.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterExist(proof_no4)) {
						commonClass.Displaytoast("Special characters are not allowed in Proof No for Passenger 4", ctx, "bottom");
						edtProofNo4.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age4) == 0) {
						commonClass.Displaytoast("Age cannot be 0 for Passenger 4", ctx, "bottom");
						edtAge4.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age4) < child_min_age) {
						commonClass.Displaytoast("Ticket cannot be booked for age 1 to " + (child_min_age - 1), ctx, "bottom");
						edtAge4.requestFocus();
						return;
					}
					
					if (gender4.equals("0")) {
						commonClass.Displaytoast("Please select gender for Passenger 4", ctx, "bottom");
						spGender4.requestFocus();
						return;
					}
					names.add(3, name4);
					ages.add(3, Integer.parseInt(age4));
					genders.add(3, genderList.get(1)[spGender4.getSelectedItemPosition()]);
					proof_nos.add(proof_no4);
					proof_ids.add(proofTypes.get(spProof4.getSelectedItem().toString()));
				}
				
				// Runs for counts 5 and 6 with the same checks, appending at index 4.
				if(totalSeats == 5 || totalSeats == 6) {
					name5 = edtName5.getText().toString();
					age5 = edtAge5.getText().toString();
					proof_no5 = edtProofNo5.getText().toString();
					gender5 = genderList.get(0)[spGender5.getSelectedItemPosition()];
					
					if (name5.trim().equals("") ||  age5.trim().equals("") || gender5.trim().equals("") || proof_no5.trim().equals("") || spProof5.getSelectedItemPosition() == 0) {
						commonClass.Displaytoast("Please provide all details for Passenger 5", ctx, "bottom");
						edtName5.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterOrNumberExist(name5)) {
						commonClass.Displaytoast("Special characters and Numbers are not allowed in Name for Passenger 5", ctx, "bottom");
						edtName5.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterExist(proof_no5)) {
						commonClass.Displaytoast("Special characters are not allowed in Proof No for Passenger 5", ctx, "bottom");
						edtProofNo5.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age5) == 0) {
						commonClass.Displaytoast("Age cannot be 0 for Passenger 5", ctx, "bottom");
						edtAge5.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age5) < child_min_age) {
						commonClass.Displaytoast("Ticket cannot be booked for age 1 to " + (child_min_age - 1), ctx, "bottom");
						edtAge5.requestFocus();
						return;
					}
					
					if (gender5.equals("0")) {
						commonClass.Displaytoast("Please select gender for Passenger 5", ctx, "bottom");
						spGender5.requestFocus();
						return;
					}
					names.add(4, name5);
					ages.add(4, Integer.parseInt(age5));
					genders.add(4, genderList.get(1)[spGender5.getSelectedItemPosition()]);
					proof_nos.add(proof_no5);
					proof_ids.add(proofTypes.get(spProof5.getSelectedItem().toString()));
				}
				
				// Runs only for a count of 6, appending at index 5.
				if(totalSeats == 6) {
					name6 = edtName6.getText().toString();
					age6 = edtAge6.getText().toString();
					proof_no6 = edtProofNo6.getText().toString();
					gender6 = genderList.get(0)[spGender6.getSelectedItemPosition()];
					
					if (name6.trim().equals("") ||  age6.trim().equals("") || gender6.trim().equals("") || proof_no6.trim().equals("") || spProof6.getSelectedItemPosition() == 0) {
						commonClass.Displaytoast("Please provide all details for Passenger 6", ctx, "bottom");
						edtName6.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterOrNumberExist(name6)) {
						commonClass.Displaytoast("Special characters and Numbers are not allowed in Name for Passenger 6", ctx, "bottom");
						edtName6.requestFocus();
						return;
					}
					
					if (!commonClass.isAnySpecialCharacterExist(proof_no6)) {
						commonClass.Displaytoast("Special characters are not allowed in Proof No for Passenger 6", ctx, "bottom");
						edtProofNo6.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age6) == 0) {
						commonClass.Displaytoast("Age cannot be 0 for Passenger 6", ctx, "bottom");
						edtAge6.requestFocus();
						return;
					}
					
					if (Integer.parseInt(age6) < child_min_age) {
						commonClass.Displaytoast("Ticket cannot be booked for age 1 to " + (child_min_age - 1), ctx, "bottom");
						edtAge6.requestFocus();
						return;
					}
					
					if (gender6.equals("0")) {
						commonClass.Displaytoast("Please select gender for Passenger 6", ctx, "bottom");
						spGender6.requestFocus();
						return;
					}
					names.add(5, name6);
					ages.add(5, Integer.parseInt(age6));
					genders.add(5, genderList.get(1)[spGender6.getSelectedItemPosition()]);
					proof_nos.add(proof_no6);
					proof_ids.add(proofTypes.get(spProof6.getSelectedItem().toString()));
				}
				
				// Outgoing bundle: most keys repeat the incoming ones, but the seat list and the
				// mobile number use different key names from those read in onCreate.
				Bundle bundle = new Bundle();
				
				bundle.putSerializable("bus_types", busTypes);
				// The map was read back with a cast from a Serializable, so it is passed back in
				// the same form.
				bundle.putSerializable("proof_types", (Serializable)proofTypes);
				bundle.putString("route", route);
				bundle.putString("bustype", bustype);
				bundle.putString("journey_date", journeyDate);
				bundle.putInt("total_seats", totalSeats);
				bundle.putString("seat_numbers", seatNumbers);
				bundle.putDouble("total_fare", totalFare);
				
				// The number as typed in the field, which may differ from the stored preference.
				bundle.putString("mobile_number", mobile_no);
				bundle.putString("email", email);
				
				bundle.putStringArrayList("passenger_names", names);
				bundle.putIntegerArrayList("passenger_ages", ages);
				bundle.putStringArrayList("passenger_genders", genders);
				bundle.putIntegerArrayList("passenger_proof_ids", proof_ids);
				bundle.putStringArrayList("passenger_proof_nos", proof_nos);
				
				bundle.putInt("service_id", service_id);
				bundle.putString("source_code", sourceCode);
				bundle.putString("source_name", sourceName);
				bundle.putString("destination_code", destinationCode);
				bundle.putString("destination_name", destinationName);
				
				bundle.putString("boarding_code", boardingPointCode);
				bundle.putString("boarding_name", boardingPointName);
				bundle.putString("alighting_code", alightingPointCode);
				bundle.putString("alighting_name", alightingPointName);
				bundle.putDouble("adult_fare", adultFare);
				bundle.putDouble("child_fare", childFare);
				bundle.putDouble("sleeper_fare", sleeper_fare);
				
				// The same list read from "seat_no_list" goes out under a new key name.
				bundle.putIntegerArrayList("selected_seat_nos", selectedSeats);
				
				// This activity is not finished, so going back from the confirmation screen
				// returns here with the inputs still in place.
				Intent intent = new Intent(PassengerInfoActivity.this, ConfirmationActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
    
    /**
     * Every menu item, including the up arrow, is handled as a back press and reported as
     * consumed.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
    
    class MyAgeTextChangeListener implements TextWatcher {
    	RelativeLayout rlAgeProof;
    	Spinner spAgeProof;
    	Context context;
    	
    	/**
    	 * Keeps the context, the proof row layout and the proof spinner; the six proof strings are
    	 * parameters only and are not stored.
    	 */
    	public MyAgeTextChangeListener(Context context, RelativeLayout rlAgeProof, Spinner spAgeProof, String proof1, String proof2, String proof3, String proof4, String proof5, String proof6) {
    		this.context = context;
    		this.rlAgeProof = rlAgeProof;
    		this.spAgeProof = spAgeProof;
    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	}
    }
}
