/*
 * Holds the chosen seats on a background thread. onPreExecute shows a blocking spinner.
 * doInBackground builds a TentativeBookingRequest from the fields the caller set and the login
 * values in shared preferences, then sends it through CommonClass. onPostExecute reads the reply
 * on the UI thread: a reply whose first property is blockKey opens PaymentScreenActivity with the
 * server's fares and the journey and passenger data carried over, and other replies show a dialog.
 * The caller must set context, activity, callType and the booking fields before execute and pass
 * the web method name as the first parameter; nothing is sent unless callType is
 * do_temporary_booking_confirmation.
 */
package com.valmevex.upsrtcors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.valmevex.upsrtcors.domain.FareDetail;
import com.valmevex.upsrtcors.domain.Passenger;
import com.valmevex.upsrtcors.domain.PassengerDetails;
import com.valmevex.upsrtcors.domain.TentativeBookingRequest;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds the selected seats for the confirmed journey and passengers (doTemporaryBooking), then
 * opens the payment screen with the block key and the fares the server computed.
 */
public class doTempBookingAsyncClass extends AsyncTask<String, Void, Void> {

	String callType;
	Context context;
	Activity activity;
	ArrayList<BusTypes> busTypes;
	Map<String, Integer> proofTypes;
	/**
	 * Parallel lists, one entry per passenger. Each needs at least totalSeats entries, or the loop
	 * in doInBackground throws IndexOutOfBoundsException.
	 */
	ArrayList<String> passenger_names;
	ArrayList<String> passenger_genders;
	ArrayList<Integer> passenger_ages;
	ArrayList<Integer> passenger_proof_ids;
	ArrayList<String> passenger_proof_nos;
	ArrayList<Integer> selected_seats;
	int totalSeats;
	int serviceId;
	String sourceCode, sourceName, destinationCode, destinationName;
	String boardingPointCode, boardingPointName, alightingPointCode, alightingPointName;
	String journeyDate;
	String mobileNumber;
	/**
	 * Fares per seat, copied into every passenger's fare detail.
	 */
	double adultFare, childFare, sleeper_fare;
	String route, bustype, seatNumbers;
	/**
	 * Chooses between the temp_ and regular login keys in shared preferences and sets isGuest to 1
	 * or 0.
	 */
	boolean isTempLogin;

	ProgressDialog dialog;
	/**
	 * Created in doInBackground and used again in onPostExecute, which always runs after it; the
	 * reply is read from this same instance through getSoapObject.
	 */
	CommonClass commonClass;
	String email = "";
	/**
	 * "null" marks that no response was received and "serverconnectionerror" a failed call.
	 */
	private String responseJSON = "null";

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// With cancelling turned off, the spinner stays until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage("Booking Seats...");
		dialog.show();
	}

	@Override
	protected Void doInBackground(String... params) {
		commonClass = new CommonClass(context, activity);
		if (callType.equals("do_temporary_booking_confirmation")) {
			// A guest books with the temporary session that the guest login saved.
			SharedPreferences sharedPreferences = context.getSharedPreferences("MySharedString", Context.MODE_PRIVATE);
			// A missing key gives an empty email here, and 0 for the user and session ids below.
			email = sharedPreferences.getString(isTempLogin ? "temp_email_id" : "email_id", "");

			TentativeBookingRequest tentativeBookingRequest = new TentativeBookingRequest();
			tentativeBookingRequest.userId = sharedPreferences.getInt(isTempLogin ? "temp_user_id" : "user_id", 0);
			tentativeBookingRequest.isGuest = isTempLogin ? 1 : 0;
			tentativeBookingRequest.sessionId = sharedPreferences.getInt(isTempLogin ? "temp_session_id" : "session_id", 0);
			tentativeBookingRequest.serviceId = serviceId;
			tentativeBookingRequest.fromBusStopId = boardingPointCode;
			tentativeBookingRequest.toBusStopId = alightingPointCode;
			tentativeBookingRequest.dateOfJourney = journeyDate;
			tentativeBookingRequest.journeyType = "O";
			// A new random guid for every run, so a repeated attempt sends a different one.
			tentativeBookingRequest.guid = UUID.randomUUID().toString();

			// One passenger per selected seat, in the order the passenger screen listed them.
			tentativeBookingRequest.passengerDetails = new PassengerDetails();
			tentativeBookingRequest.passengerDetails.passenger = new ArrayList<Passenger>();
			for (int i = 0; i < totalSeats; i++) {
				Passenger passenger = new Passenger();
				passenger.passengerName = passenger_names.get(i);
				passenger.age = passenger_ages.get(i);
				passenger.sex = passenger_genders.get(i);
				passenger.proofId = passenger_proof_ids.get(i);
				passenger.proofNo = passenger_proof_nos.get(i);
				passenger.seatNo = selected_seats.get(i);
				passenger.contactNumber = mobileNumber;
				passenger.email = email;
				// Every passenger is sent with adultFare as totalFare; the fares charged are read
				// from the server's reply.
				passenger.totalFare = adultFare;
				passenger.fareDetail = new FareDetail();
				passenger.fareDetail.adultFare = adultFare;
				passenger.fareDetail.childFare = childFare;
				passenger.fareDetail.sleeperFare = sleeper_fare;
				tentativeBookingRequest.passengerDetails.passenger.add(passenger);
			}

			MyClass<TentativeBookingRequest> myClass = new MyClass<TentativeBookingRequest>();
			// The request is wrapped in MyClass and keyed by its element name for CommonClass.
			myClass.setField(tentativeBookingRequest);
			HashMap<String, MyClass<TentativeBookingRequest>> hashMap = new HashMap<String, MyClass<TentativeBookingRequest>>();
			hashMap.put("TentativeBookingRequest", myClass);

			// params[0] is the web method name; the reply string ends up in responseJSON.
			invokeJSONWS(params[0], callType, hashMap);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// If callType did not match, responseJSON is still "null", so no branch runs and only the
		// spinner is dismissed.
		if (responseJSON.equals("serverconnectionerror")) {
			commonClass.CommonDialog(context, "do_temporary_booking", "",
					"Server is not responding. Please try again", "Ok", "", false, null, null, null, null);
		} else if (!responseJSON.equals("null")) {
			SoapObject soapObject = commonClass.getSoapObject();
			String propertyName = "";
			// A null reply object leaves propertyName empty, which leads to the generic error
			// dialog.
			if (soapObject != null) {
				PropertyInfo info = new PropertyInfo();
				soapObject.getPropertyInfo(0, info);
				propertyName = info.name;
			}

			// The name of the first property decides: "blockKey" for held seats, "serviceError"
			// with the reason for a refusal.
			if (propertyName.equals("blockKey")) {
				Bundle bundle = new Bundle();
				bundle.putString("block_key", soapObject.getProperty("blockKey").toString());
				// Fares arrive as text; text that is not a number throws NumberFormatException
				// here on the UI thread.
				bundle.putDouble("base_fare", Double.parseDouble(soapObject.getProperty("baseFare").toString()));
				bundle.putDouble("reservation_charges", Double.parseDouble(soapObject.getProperty("reservationCharges").toString()));
				bundle.putDouble("total_fare", Double.parseDouble(soapObject.getProperty("totalFare").toString()));
				bundle.putString("route", route);
				bundle.putString("bustype", bustype);
				bundle.putString("journey_date", journeyDate);
				bundle.putInt("total_seats", totalSeats);
				bundle.putString("seat_numbers", seatNumbers);
				bundle.putString("mobile_number", mobileNumber);
				bundle.putString("email", email);
				bundle.putSerializable("bus_types", busTypes);
				// Bundle needs a Serializable; the cast throws ClassCastException if the map's
				// class does not implement it.
				bundle.putSerializable("proof_types", (Serializable) proofTypes);
				bundle.putString("source_code", sourceCode);
				bundle.putString("source_name", sourceName);
				bundle.putString("destination_code", destinationCode);
				bundle.putString("destination_name", destinationName);
				bundle.putString("boarding_code", boardingPointCode);
				bundle.putString("boarding_name", boardingPointName);
				bundle.putString("alighting_code", alightingPointCode);
				bundle.putString("alighting_name", alightingPointName);
				bundle.putBoolean("is_temp_login", isTempLogin);
				bundle.putStringArrayList("passenger_names", passenger_names);
				bundle.putIntegerArrayList("passenger_ages", passenger_ages);
				bundle.putStringArrayList("passenger_genders", passenger_genders);

				Intent intent = new Intent(context, PaymentScreenActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else if (propertyName.equals("serviceError")) {
				// The message is read from the first child of serviceError.
				SoapObject serviceError = (SoapObject) soapObject.getProperty("serviceError");
				commonClass.CommonDialog(context, "do_temporary_booking", "Booking Error",
						serviceError.getProperty(0).toString(), "Ok", "", false, null, null, null, null);
			} else {
				commonClass.CommonDialog(context, "do_temporary_booking", "Error",
						context.getString(R.string.exception_error_message), "Ok", "", false, null, null, null, null);
			}
		}
		dialog.dismiss();
		responseJSON = "null";
	}

	public <T> void invokeJSONWS(String methodName, String type, HashMap<String, MyClass<T>> hashMap) {
		// Runs on the background thread and blocks until CommonClass returns its result string.
		responseJSON = commonClass.invokeJSONWSCallback(methodName, type, hashMap);
	}
}
