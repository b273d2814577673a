/*
 * Creates test data straight through the app's SOAP client rather than through the screens: it
 * registers users, logs them in and books seats on service 101. call wraps a request in MyClass
 * under a key in a map and sends it with CommonClass.invokeJSONWSCallback. It then returns the
 * reply that the same CommonClass instance kept. book reads user_id, session_id, mobile_no and
 * email_id from the MySharedString preferences, so a login must come first. It then holds the
 * seats, sends a payment request and confirms with the hold's blockKey.
 */
package com.valmevex.upsrtcors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valmevex.upsrtcors.domain.ConfirmBookingRequest;
import com.valmevex.upsrtcors.domain.FareDetail;
import com.valmevex.upsrtcors.domain.Passenger;
import com.valmevex.upsrtcors.domain.PassengerDetails;
import com.valmevex.upsrtcors.domain.PaymentGatewayRequest;
import com.valmevex.upsrtcors.domain.TentativeBookingRequest;
import com.valmevex.upsrtcors.domain.UserRegistrationRequest;
import com.valmevex.upsrtcors.domain.registerDetails;
import com.valmevex.upsrtcors.ws_output_classes.AtomTechResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;

/** A registered user of the ticket jobs, logged in through the search screen's drawer, and bookings made as the app sends them. */
final class TicketFlow {

	/**
	 * newUser registers with this password and login uses it, so every test user can log in.
	 */
	static final String PASSWORD = "tick1234";

	private TicketFlow() {
	}

	/** Sends one request through the app's SOAP client and returns the reply. */
	static <T> SoapObject call(String method, String key, T request) {
		// A fresh client is made for each request, and the reply is read back from that same
		// instance after the call.
		CommonClass common = new CommonClass(RuntimeEnvironment.getApplication(), null);
		MyClass<T> field = new MyClass<T>();
		field.setField(request);
		HashMap<String, MyClass<T>> map = new HashMap<String, MyClass<T>>();
		map.put(key, field);
		// Fails the test when the client returns serverconnectionerror instead of a reply.
		assertNotEquals("serverconnectionerror", common.invokeJSONWSCallback(method, method, map));
		return common.getSoapObject();
	}

	/** Registers a new user with a unique name and e-mail; returns the user name. */
	static String newUser() {
		registerDetails d = new registerDetails();
		// nanoTime makes the user name, and the e-mail built from it, differ between registrations
		// within one run.
		d.userName = "tick" + System.nanoTime();
		d.firstName = "Tara";
		d.lastName = "Gupta";
		d.gender = "F";
		d.dob = "01/01/1990";
		d.mobileNo = "9000000007";
		d.landlineNo = "";
		d.address = "Hazratganj";
		d.country = "India";
		d.state = "Uttar Pradesh";
		d.city = "Lucknow";
		d.pincode = "226001";
		d.emailId = d.userName + "@example.com";
		d.password = PASSWORD;
		d.hintq = "In which city were you born";
		d.hintans = "Lucknow";
		UserRegistrationRequest r = new UserRegistrationRequest();
		r.registerDetails = d;
		// The registration reply is not inspected; only a connection error in call fails here.
		call("userRegistration", "UserRegistrationRequest", r);
		return d.userName;
	}

	/** Launches the app and logs the user in from the drawer's header; returns the search screen it reopens. */
	static SearchBusActivity login(String userName) {
		return AccountJobsTest.loggedIn(userName, PASSWORD);
	}

	static SharedPreferences session() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MySharedString", Context.MODE_PRIVATE);
	}

	/** Books the seats of service 101 Lucknow - Agra as the logged-in user (hold, payment, confirm); returns the PNR. */
	static String book(String date, int... seats) {
		SharedPreferences prefs = session();
		// The default is 0 when no user id is stored. The same id is sent in the hold, the payment
		// string and the confirmation.
		int userId = prefs.getInt("user_id", 0);
		TentativeBookingRequest hold = new TentativeBookingRequest();
		hold.userId = userId;
		hold.sessionId = prefs.getInt("session_id", 0);
		hold.serviceId = 101;
		hold.fromBusStopId = "LKO";
		hold.toBusStopId = "AGR";
		hold.dateOfJourney = date;
		hold.journeyType = "O";
		hold.guid = UUID.randomUUID().toString();
		hold.passengerDetails = new PassengerDetails();
		hold.passengerDetails.passenger = new ArrayList<Passenger>();
		// Each seat number gives one passenger, with age 30 + seat and gender by parity. Seat 6,
		// for example, gives Passenger 6, age 36, F, proof number AAD6.
		for (int seat : seats) {
			Passenger p = new Passenger();
			p.passengerName = "Passenger " + seat;
			p.age = 30 + seat;
			p.sex = seat % 2 == 0 ? "F" : "M";
			p.proofId = 1;
			p.proofNo = "AAD" + seat;
			p.seatNo = seat;
			p.contactNumber = prefs.getString("mobile_no", "");
			p.email = prefs.getString("email_id", "");
			p.fareDetail = new FareDetail();
			hold.passengerDetails.passenger.add(p);
		}
		SoapObject held = call("doTemporaryBooking", "TentativeBookingRequest", hold);
		// blockKey identifies the hold and is reused as the merchant transaction, the unique
		// transaction id and the block key of the confirmation. totalFare becomes the payment
		// amount.
		String blockKey = held.getProperty("blockKey").toString();
		String total = held.getProperty("totalFare").toString();

		PaymentGatewayRequest pay = new PaymentGatewayRequest();
		// The payment string carries the user id as custacc and the hold's total fare as amt. The
		// current time serves as txnid.
		pay.paymentRequest = "merchantId=MERCHANT1|txnscamt=0|txncurr=INR|custacc=" + userId + "|amt=" + total
				+ "|txnid=" + System.currentTimeMillis() + "|bankId=1001";
		call("paymentGatewayRequest", "PaymentGatewayRequest", pay);

		// The payment answer is built locally with a success code and the hold's fare, then
		// serialised with Gson, because the confirm request carries it as text.
		AtomTechResponse paid = new AtomTechResponse();
		paid.f_code = "success_00";
		paid.mer_txn = blockKey;
		paid.paymentMethod.paymentTransaction.amt = Double.parseDouble(total);
		ConfirmBookingRequest confirm = new ConfirmBookingRequest();
		confirm.userId = userId;
		confirm.sessionId = prefs.getInt("session_id", 0);
		confirm.journeyType = "O";
		confirm.uniqueTransactionId = blockKey;
		confirm.atomTechResponse = new Gson().toJson(paid);
		confirm.blockKey = blockKey;
		confirm.seatCount = seats.length;
		SoapObject booked = call("doConfirmBooking", "ConfirmBookingRequest", confirm);
		// Any status other than SUCCESS fails the test before the PNR is read.
		assertEquals("SUCCESS", booked.getProperty("status").toString());
		return booked.getProperty("pnrno").toString();
	}
}
