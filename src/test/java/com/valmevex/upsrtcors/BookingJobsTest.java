/*
 * End-to-end booking tests drive the app's screens through BookingFlow, from the bus search to
 * seat selection, passengers, confirmation, login, payment and the receipt, all against the one
 * reservation server that AppTestRunner keeps for the whole JVM. That server keeps the seats held
 * or booked by one test for the tests after it, so each test books seats, dates or services that
 * no other test here books, and each guest login uses a fresh e-mail made from System.nanoTime.
 * The helpers at the top read texts, list rows, passenger tables, seat drawables, toasts and the
 * app's preferences file, which the assertions then compare.
 */
package com.valmevex.upsrtcors;

import static com.valmevex.upsrtcors.Screens.click;
import static com.valmevex.upsrtcors.SearchJobsTest.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.google.gson.Gson;
import com.valmevex.upsrtcors.ws_output_classes.AtomTechResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The runner keeps the reservation server and its package outside Robolectric's sandbox, so the
 * holds made in one test are still there in the next.
 */
@RunWith(AppTestRunner.class)
public class BookingJobsTest {

	/**
	 * Works for any view with that id that is a TextView, buttons included, as the receipt tests
	 * read a button's label this way.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts of a list's rows (or of a spinner's entries). */
	static List<String> rows(AdapterView<?> view) {
		// Each row is taken with String.valueOf, so spinner entries and list items compare as
		// their display strings; an empty adapter gives an empty list.
		Adapter adapter = view.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(String.valueOf(adapter.getItem(i)));
		}
		return rows;
	}

	/** The cells of the passenger list rows: one "a|b|c" line per row (header first). */
	static List<String> table(Activity screen, int... cells) {
		// Every list row is inflated anew with a null convertView, so rows that are not on screen
		// are read too.
		ListView list = (ListView) screen.findViewById(R.id.lstPassengerDetails);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Cells are joined with "|" only between them, so asking for cells A, B, C of a row
			// gives "A|B|C", with each cell trimmed first.
			String line = "";
			for (int cell : cells) {
				line += (line.isEmpty() ? "" : "|") + SearchJobsTest.text(row, cell).trim();
			}
			rows.add(line);
		}
		return rows;
	}

	/** The drawable resource a seat is drawn with. */
	static int drawn(View seat) {
		// Robolectric records the resource id each drawable was inflated from, so the seat state
		// is checked by drawable and not by pixels.
		return shadowOf(seat.getBackground()).getCreatedFromResId();
	}

	static String toastAfterTap(Activity screen, int id) {
		// The reset makes the returned text come from this tap alone, not from a toast left over
		// by an earlier step.
		ShadowToast.reset();
		click(screen.findViewById(id));
		return ShadowToast.getTextOfLatestToast();
	}

	static SharedPreferences preferences(Context context) {
		// The preferences file the login writes its session to; the tests read the guest e-mail,
		// the session id and the user name from it.
		return context.getSharedPreferences("MySharedString", Context.MODE_PRIVATE);
	}

	@Test
	public void journeyPointsOfferTheServiceStopsAndTakeTheChoiceBack() {
		// Row 0 of the Lucknow to Agra search two days ahead is the Ordinary service that the
		// later seat tests use too.
		SelectJourneyPointsActivity points = BookingFlow.journeyPoints(BookingFlow.busList("luck", "agr", inDays(2)), 0);
		assertEquals("Lucknow", text(points, R.id.edtSelectBoardingPoint));
		assertEquals("Agra", text(points, R.id.edtSelectDroppingPoint));
		assertEquals("Bus Type : Ordinary", text(points, R.id.txtBusType));
		assertEquals("Journey Date : " + inDays(2), text(points, R.id.txtJourneyDate));

		// Both fields tapped before the first list opens: boarding stops before Agra, alighting stops after
		// Lucknow; the same stop chosen in both is refused.
		ChoosePointsFromListActivity boarding = BookingFlow.pointList(points, R.id.edtSelectBoardingPoint);
		// The boarding list stops before Agra, the dropping point filled in when the list opened.
		assertEquals(Arrays.asList("Lucknow", "Unnao", "Kanpur", "Etawah", "Firozabad"),
				rows((ListView) boarding.findViewById(R.id.lstBusStops)));
		// The dropping list starts after Lucknow, the boarding point at the time this list opened,
		// even though Kanpur is chosen in the other list later.
		ChoosePointsFromListActivity dropping = BookingFlow.pointList(points, R.id.edtSelectDroppingPoint);
		assertEquals(Arrays.asList("Unnao", "Kanpur", "Etawah", "Firozabad", "Agra"),
				rows((ListView) dropping.findViewById(R.id.lstBusStops)));
		// Each choice is handed back to the journey points screen, which sets the field that
		// opened that list.
		BookingFlow.choosePoint(points, boarding, "Kanpur");
		BookingFlow.choosePoint(points, dropping, "Kanpur");
		assertEquals("Kanpur", text(points, R.id.edtSelectBoardingPoint));
		assertEquals("Kanpur", text(points, R.id.edtSelectDroppingPoint));
		assertEquals("Boarding Point and Dropping point cannot be same", toastAfterTap(points, R.id.btnSelectSeats));

		// Opened again now that Kanpur is the boarding point, the dropping list starts after
		// Kanpur: Etawah, Firozabad, Agra.
		ChoosePointsFromListActivity after = BookingFlow.pointList(points, R.id.edtSelectDroppingPoint);
		assertEquals(Arrays.asList("Etawah", "Firozabad", "Agra"), rows((ListView) after.findViewById(R.id.lstBusStops)));
		BookingFlow.choosePoint(points, after, "Etawah");
		SeatSelectionActivity seats = BookingFlow.seats(points);
		assertEquals("Kanpur", text(seats, R.id.txtBoardingPointVal));
		assertEquals("Etawah", text(seats, R.id.txtAlightingPointVal));
	}

	@Test
	public void seatScreenDrawsTheLayoutAndSelectsUpToSixSeats() {
		// The seat numbers tapped here (5 to 11) are not booked by any other test on this service
		// and date, so they are free on the shared server.
		SeatSelectionActivity seats = BookingFlow.seats(BookingFlow.journeyPoints(BookingFlow.busList("luck", "agr", inDays(2)), 0));
		assertEquals("LUCKNOW - AGRA", text(seats, R.id.txtRouteText));
		// The 2x2 coach: 10 rows of 5 places, the middle one the aisle; seats 1, 2 | 3, 4 in the first row.
		assertEquals(10, seats.tblSeatLayout.getChildCount());
		TableRow first = (TableRow) seats.tblSeatLayout.getChildAt(0);
		assertEquals(5, first.getChildCount());
		assertEquals(View.INVISIBLE, first.getChildAt(2).getVisibility());
		assertEquals(BookingFlow.seat(seats, 1), first.getChildAt(0));
		assertEquals(BookingFlow.seat(seats, 4), first.getChildAt(4));
		// Seats 1 to 4 are in other quotas: drawn reserved and not selectable.
		assertEquals(R.drawable.n_reserved_seat, drawn(BookingFlow.seat(seats, 1)));
		// A seat without a click listener cannot be selected; the reserved seats are drawn but not
		// wired.
		assertFalse(BookingFlow.seat(seats, 4).hasOnClickListeners());
		assertEquals(R.drawable.n_available_seat, drawn(BookingFlow.seat(seats, 5)));
		// Next with no seat chosen stays on the screen and only shows the toast.
		assertEquals("Please select atleast 1 seat to proceed", toastAfterTap(seats, R.id.btnNext));

		// Seven taps: seats 5 to 10 make the six allowed, and the seventh, seat 11, is refused
		// with a toast.
		for (int n = 5; n <= 11; n++) {
			click(BookingFlow.seat(seats, n));
		}
		// The limit toast is the last one shown, from the tap on seat 11.
		assertEquals("Maximum 6 seats are allowed per booking", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.n_booked_seat, drawn(BookingFlow.seat(seats, 10)));
		assertEquals(R.drawable.n_available_seat, drawn(BookingFlow.seat(seats, 11)));
		// A second tap on a selected seat frees it, leaving seats 6 to 10, five seats.
		click(BookingFlow.seat(seats, 5));
		assertEquals(R.drawable.n_available_seat, drawn(BookingFlow.seat(seats, 5)));
		assertEquals("Seats : 6, 7, 8, 9, 10", text(seats, R.id.txtTotalSeats));
		// Five seats at 389.00 each, the Ordinary fare the payment screen shows for one seat on
		// this route, make 1945.00.
		assertEquals("Fare : 1945.00", text(seats, R.id.txtFare));
	}

	@Test
	public void noGeneralSeatFreeSaysNoSeatsAvailable() {
		// The mini bus has three general seats (4 to 6); a guest holds them, then the next seat search has none.
		ConfirmationActivity confirmation = BookingFlow.confirmation("luck", "gor", inDays(4), 0, 4, 5, 6);
		// The held seats stay held on the shared server after this test, which is why no other
		// test books the mini bus on this date.
		BookingFlow.guestPayment(confirmation, "mini" + System.nanoTime() + "@example.com");

		SelectJourneyPointsActivity points = BookingFlow.journeyPoints(BookingFlow.busList("luck", "gor", inDays(4)), 0);
		BookingFlow.tap(points, points.findViewById(R.id.btnSelectSeats));
		// Screens.awaitDialog waits for the message of the alert dialog shown after the seat
		// search.
		assertEquals("No Seats available", Screens.awaitDialog());
		assertEquals("No Seats Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// No screen is started when the seat search finds nothing, so the user stays on the
		// journey points screen.
		assertNull(shadowOf(points).getNextStartedActivity());
	}

	@Test
	public void passengerScreenHasABlockPerSeatAndHandsThePassengersOn() {
		// Seats tapped as 13 then 12 are listed in ascending order on the passenger screen and
		// handed on as 12, 13.
		PassengerInfoActivity info = BookingFlow.passengers(
				BookingFlow.seats(BookingFlow.journeyPoints(BookingFlow.busList("luck", "agr", inDays(2)), 0)), 13, 12);
		assertEquals("Seat Numbers : 12, 13", text(info, R.id.txtSeatNumbers));
		assertEquals("Total Seats : 2", text(info, R.id.txtTotalSeats));
		// Two seats at the 389.00 Ordinary fare give 778.00.
		assertEquals("Fare Rs : 778.00", text(info, R.id.txtFare));
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_passenger2Name).getVisibility());
		// Only as many passenger blocks as seats are shown; the third block is gone for two seats.
		assertEquals(View.GONE, info.findViewById(R.id.rl_passenger3Name).getVisibility());
		assertEquals(Arrays.asList("--Select Gender--", "Female", "Male", "Transgender"),
				rows((Spinner) info.findViewById(R.id.spGender2)));
		List<String> proofs = rows((Spinner) info.findViewById(R.id.spProof2));
		assertEquals("--Select Id Proof--", proofs.get(0));
		// The proof entries are compared as a set, so their order after the placeholder is not
		// fixed by this test.
		assertEquals(new HashSet<String>(Arrays.asList("Aadhaar Card", "PAN Card", "Voter ID Card", "Driving Licence",
				"Passport")), new HashSet<String>(proofs.subList(1, proofs.size())));

		((EditText) info.findViewById(R.id.edtMobileNumber)).setText("9000000001");
		// Gender rows follow the spinner list: row 1 is Female, row 2 Male; row 0 is the
		// placeholder.
		BookingFlow.passenger(info, 1, "Asha Rani", "34", 1, 1, "A1234");
		BookingFlow.passenger(info, 2, "Ravi", "5", 2, 2, "P999");
		ConfirmationActivity confirmation = BookingFlow.confirmation(info);
		assertEquals(Arrays.asList("Sr. No.|Name|Age|Gender", "1|Asha Rani|34|Female", "2|Ravi|5|Male"),
				table(confirmation, R.id.txtSrNo, R.id.txtName, R.id.txtAge, R.id.txtGender));
		// The confirmation screen gets the seat numbers as Integers in ascending order.
		assertEquals(Arrays.asList(12, 13), confirmation.selectedSeats);
	}

	@Test
	public void passengerScreenChecksItsFields() {
		PassengerInfoActivity info = BookingFlow.passengers(
				BookingFlow.seats(BookingFlow.journeyPoints(BookingFlow.busList("luck", "agr", inDays(2)), 0)), 14, 15);
		// The mobile number is checked before any passenger field, so each fix here uncovers the
		// next message.
		assertEquals("Please enter Mobile No.", toastAfterTap(info, R.id.btnContinueConfirmation));
		((EditText) info.findViewById(R.id.edtMobileNumber)).setText("98765");
		assertEquals("Please enter valid Mobile No.", toastAfterTap(info, R.id.btnContinueConfirmation));
		((EditText) info.findViewById(R.id.edtMobileNumber)).setText("9876543210");
		assertEquals("Please provide all details for Passenger 1", toastAfterTap(info, R.id.btnContinueConfirmation));

		// Each row fills passenger 1 with name, age, gender row, proof row and proof number, and
		// gives the toast expected; gender or proof row 0 is the placeholder entry.
		String[][] refused = {
				{ "Asha2", "30", "1", "1", "A1", "Special characters and Numbers are not allowed in Name for Passenger 1" },
				{ "Asha", "30", "1", "1", "A-1", "Special characters are not allowed in Proof No for Passenger 1" },
				{ "Asha", "0", "1", "1", "A1", "Age cannot be 0 for Passenger 1" },
				{ "Asha", "4", "1", "1", "A1", "Ticket cannot be booked for age 1 to 4" },
				{ "Asha", "30", "0", "1", "A1", "Please select gender for Passenger 1" },
				{ "Asha", "30", "1", "0", "A1", "Please provide all details for Passenger 1" } };
		// Passenger 2 stays empty throughout, so each message here comes from a check on passenger
		// 1 that fails first.
		for (String[] p : refused) {
			BookingFlow.passenger(info, 1, p[0], p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]), p[4]);
			assertEquals(p[5], toastAfterTap(info, R.id.btnContinueConfirmation));
		}
		// With passenger 1 valid, the first failing check moves on to passenger 2.
		BookingFlow.passenger(info, 1, "Asha", "30", 1, 1, "A1");
		assertEquals("Please provide all details for Passenger 2", toastAfterTap(info, R.id.btnContinueConfirmation));
		// Every refused tap leaves the passenger screen without starting the confirmation screen.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void confirmationListsTheBookingAndAGuestLoginLetsItGoOn() {
		// One adult passenger per seat is filled in by BookingFlow, with the mobile number
		// 9000000001 shown below.
		ConfirmationActivity confirmation = BookingFlow.confirmation("luck", "agr", inDays(2), 0, 21, 22);
		assertEquals("LUCKNOW - AGRA", text(confirmation, R.id.txtRouteVal));
		assertEquals("Ordinary", text(confirmation, R.id.txtBusTypeVal));
		assertEquals("Lucknow", text(confirmation, R.id.txtBoardingStopVal));
		assertEquals("Agra", text(confirmation, R.id.txtAlightingStopVal));
		assertEquals("Journey Date : " + inDays(2), text(confirmation, R.id.txtJourneyDateVal));
		assertEquals("Seat Numbers : 21, 22", text(confirmation, R.id.txtSeatNumberVal));
		assertEquals("Total Seats : 2", text(confirmation, R.id.txtTotalSeatVal));
		assertEquals("Mobile No : 9000000001", text(confirmation, R.id.txtMobileNumberVal));
		// Three rows: the header and one row for each of the two passengers.
		assertEquals(3, ((ListView) confirmation.findViewById(R.id.lstPassengerDetails)).getAdapter().getCount());

		LoginActivity login = BookingFlow.payLoggedOut(confirmation);
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnProceedWithoutLogin).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.tvSignUp).getVisibility());
		// A fresh e-mail each run, as the shared server keeps the guest logins from earlier tests.
		String email = "guest" + System.nanoTime() + "@example.com";
		click(BookingFlow.guestDialog(login, email, "9000000002").findViewById(R.id.btnLogin));
		Screens.waitFor(login::isFinishing);
		SharedPreferences preferences = preferences(login);
		assertEquals(email, preferences.getString("temp_email_id", null));
		// A guest login leaves a nonzero session id but no user name, which marks it as a
		// temporary login.
		assertTrue(preferences.getInt("temp_session_id", 0) != 0);
		assertFalse(preferences.contains("user_name"));

		BookingFlow.handBack(confirmation, login);
		PaymentScreenActivity payment = Screens.open(PaymentScreenActivity.class, Screens.nextStarted(confirmation));
		// The payment screen opens only after the temporary booking has returned a block key,
		// which starts with "BK".
		assertTrue(payment.isTempLogin);
		assertTrue(payment.blockKey.startsWith("BK"));
	}

	@Test
	public void guestLoginNeedsEmailAndMobile() {
		// A single seat, 23, is enough here, as the checks stop at the guest dialog.
		LoginActivity login = BookingFlow.payLoggedOut(BookingFlow.confirmation("luck", "agr", inDays(2), 0, 23));
		Dialog guest = BookingFlow.guestDialog(login, "", "9000000002");
		click(guest.findViewById(R.id.btnLogin));
		assertEquals("Please enter Email", ShadowToast.getTextOfLatestToast());
		((EditText) guest.findViewById(R.id.edtEmail)).setText("guest@example.com");
		((EditText) guest.findViewById(R.id.edtMobileNumber)).setText("");
		click(guest.findViewById(R.id.btnLogin));
		assertEquals("Please enter Mobile Number", ShadowToast.getTextOfLatestToast());
		// Neither refused tap ends the login screen, so no session is handed back to the
		// confirmation screen.
		assertFalse(login.isFinishing());
	}

	@Test
	public void temporaryBookingHoldsTheSeatsAndOpensPaymentWithTheServerFares() {
		// Three days ahead and seats 31 and 32 keep this booking apart from the other bookings on
		// this service.
		PassengerInfoActivity info = BookingFlow.passengers(
				BookingFlow.seats(BookingFlow.journeyPoints(BookingFlow.busList("luck", "agr", inDays(3)), 0)), 31, 32);
		((EditText) info.findViewById(R.id.edtMobileNumber)).setText("9000000003");
		BookingFlow.passenger(info, 1, "Meena Devi", "41", 1, 1, "A5678");
		BookingFlow.passenger(info, 2, "Chotu", "8", 2, 3, "V42");
		ConfirmationActivity confirmation = BookingFlow.confirmation(info);

		// A registered user logs in from Pay and the booking goes on with that session.
		LoginActivity login = BookingFlow.payLoggedOut(confirmation);
		((EditText) login.findViewById(R.id.edtUsername)).setText("ramesh");
		((EditText) login.findViewById(R.id.edtPassword)).setText("ramesh123");
		click(login.findViewById(R.id.btnLogin));
		Screens.waitFor(login::isFinishing);
		assertEquals("ramesh", preferences(login).getString("user_name", null));
		BookingFlow.handBack(confirmation, login);
		PaymentScreenActivity payment = Screens.open(PaymentScreenActivity.class, Screens.nextStarted(confirmation));

		// The server's fares: the adult fare and the child fare (age under 12, Ordinary) and 10.00 a seat.
		assertEquals("584.00", text(payment, R.id.txtBasePriceAmount));
		// The reservation charge is 10.00 for each of the two seats.
		assertEquals("20.00", text(payment, R.id.txtReservationChargeAmount));
		// The total is the base fare plus the charge: 584.00 + 20.00 = 604.00.
		assertEquals("604.00", text(payment, R.id.txtTotalAmount));
		assertEquals("LUCKNOW - AGRA", text(payment, R.id.txtRouteVal));
		assertEquals("Ordinary", text(payment, R.id.txtBusTypeVal));
		assertEquals("Lucknow", text(payment, R.id.txtBoardingStopVal));
		assertEquals("Agra", text(payment, R.id.txtAlightingStopVal));
		assertEquals("Journey Date : " + inDays(3), text(payment, R.id.txtJourneyDateVal));
		assertEquals("Seat Numbers : 31, 32", text(payment, R.id.txtSeatNumberVal));
		assertEquals("Total Seats : 2", text(payment, R.id.txtTotalSeatVal));
		assertEquals("Mobile No : 9000000003", text(payment, R.id.txtMobileNumberVal));
		assertEquals(Arrays.asList("Sr. No.|Name|Age|Gender", "1|Meena Devi|41|Female", "2|Chotu|8|Male"),
				table(payment, R.id.txtSrNo, R.id.txtName, R.id.txtAge, R.id.txtGender));
		// A registered login is not a temporary one, unlike the guest bookings.
		assertFalse(payment.isTempLogin);

		// Logged in now, Pay goes straight to the server, which refuses the seats it holds already.
		BookingFlow.tap(confirmation, confirmation.findViewById(R.id.btnPay));
		// The second Pay sends the same seats again, and the server refuses them because the first
		// Pay already holds seat 31.
		assertEquals("Seat 31 is not available", Screens.awaitDialog());
		assertNull(shadowOf(confirmation).getNextStartedActivity());
	}

	@Test
	public void temporaryBookingWithoutServerSaysNotResponding() {
		// Five days ahead and seat 24 are used by no other test.
		ConfirmationActivity confirmation = BookingFlow.confirmation("luck", "agr", inDays(5), 0, 24);
		LoginActivity login = BookingFlow.payLoggedOut(confirmation);
		click(BookingFlow.guestDialog(login, "down" + System.nanoTime() + "@example.com", "9000000002")
				.findViewById(R.id.btnLogin));
		Screens.waitFor(login::isFinishing);
		// The server stops only after the login has finished, so the guest login still succeeds
		// and only the booking request sent after the hand back finds no server.
		AppTestRunner.stopServer();
		try {
			BookingFlow.handBack(confirmation, login);
			assertEquals("Server is not responding. Please try again", Screens.awaitDialog());
		} finally {
			// Restarting in finally keeps a server on the port for the tests that run after this
			// one, even if the assertion fails.
			AppTestRunner.startServer();
		}
	}

	@Test
	public void unpaidPaymentEndsInAFailedTransaction() {
		// Seat 25 two days ahead is booked by this test alone.
		PaymentScreenActivity payment = BookingFlow.guestPayment(BookingFlow.confirmation("luck", "agr", inDays(2), 0, 25),
				"unpaid" + System.nanoTime() + "@example.com");
		// One Ordinary seat: 389.00 plus 10.00 charge gives 399.00.
		assertEquals("389.00", text(payment, R.id.txtBasePriceAmount));
		assertEquals("10.00", text(payment, R.id.txtReservationChargeAmount));
		assertEquals("399.00", text(payment, R.id.txtTotalAmount));

		PGActivity pg = BookingFlow.gateway(payment);
		assertEquals(Arrays.asList("--Select Bank--", "State Bank of India", "Punjab National Bank", "Bank of Baroda",
				"HDFC Bank", "ICICI Bank"), rows((Spinner) pg.findViewById(R.id.sp_bank)));
		// Bank row 0 is the placeholder entry, so Pay Now is refused until a real bank is chosen.
		BookingFlow.netBanking(pg, 0);
		assertEquals("Please Select bank!", toastAfterTap(pg, R.id.btn_payMerchantDC));
		((RadioButton) pg.findViewById(R.id.radio_btn_Card)).setChecked(true);
		// Checking the card option unchecks net banking, so the card checks below apply.
		assertFalse(((RadioButton) pg.findViewById(R.id.radio_btn_NB)).isChecked());
		assertEquals("Please Enter Card Name!", toastAfterTap(pg, R.id.btn_payMerchantDC));
		((EditText) pg.findViewById(R.id.et_hname)).setText("ASHA RANI");
		assertEquals("Please Select Card Type!", toastAfterTap(pg, R.id.btn_payMerchantDC));
		((Spinner) pg.findViewById(R.id.sp_cardType)).setSelection(2);
		// Only the payment type is left unset, so this is the last card check; the payment then
		// goes by net banking instead.
		assertEquals("Please Select Payment Type!", toastAfterTap(pg, R.id.btn_payMerchantDC));

		// Switching back to net banking with bank row 4 passes the gateway checks, and PayActivity
		// answers with its default unpaid reply.
		BookingFlow.netBanking(pg, 4);
		TransactionReceiptActivity receipt = BookingFlow.pay(payment, pg);
		assertEquals("Failed", text(receipt, R.id.txtTxnStatusVal));
		// Without a paid answer the receipt shows the failure reason, hides the reference number
		// and turns the receipt button into the home button.
		assertEquals("Payment not completed: this payment stand-in takes no payments", text(receipt, R.id.txtErrorDescVal));
		assertEquals(View.GONE, receipt.findViewById(R.id.ll_txnRefNoContent).getVisibility());
		assertEquals(receipt.getString(R.string.home_eng_mar), text(receipt, R.id.btnViewReceipt));

		// The gateway's authorisation code is handed on with the rest of its answer.
		Intent answer = new Intent().putExtra("responseKeyArray", new String[] { "f_code", "auth_code" })
				.putExtra("responseValueArray", new String[] { "F", "AUTH42" });
		// A result is fed in directly with matching key and value arrays, so the gateway's
		// handling can be checked without the SDK screen.
		shadowOf(pg).receiveResult(new Intent(pg, PayActivity.class), Activity.RESULT_OK, answer);
		String handedOn = shadowOf(pg).getResultIntent().getStringExtra("payment_gateway_response");
		// The gateway hands the answer on as JSON in one extra; Gson reads it back into the
		// response class to find the authorisation code.
		assertEquals("AUTH42", new Gson().fromJson(handedOn, AtomTechResponse.class).paymentMethod.auth_code);
	}

	@Test
	public void gatewayClosedWithoutAnAnswerFailsAndGoesHome() {
		PaymentScreenActivity payment = BookingFlow.guestPayment(BookingFlow.confirmation("luck", "agr", inDays(2), 0, 26),
				"closed" + System.nanoTime() + "@example.com");
		PGActivity pg = BookingFlow.gateway(payment);
		BookingFlow.netBanking(pg, 1);
		BookingFlow.tap(pg, pg.findViewById(R.id.btn_payMerchantDC));
		PayActivity sdk = BookingFlow.openForResult(pg, PayActivity.class);
		// A cancelled result with no data is what the gateway gets when the SDK screen closes
		// without an answer.
		shadowOf(pg).receiveResult(sdk.getIntent(), Activity.RESULT_CANCELED, null);
		BookingFlow.handBack(payment, pg);
		TransactionReceiptActivity receipt = Screens.open(TransactionReceiptActivity.class, Screens.nextStarted(payment));
		assertEquals("Failed", text(receipt, R.id.txtTxnStatusVal));

		BookingFlow.tap(receipt, receipt.findViewById(R.id.btnViewReceipt));
		// On a failed transaction the receipt button starts the search screen rather than the
		// ticket receipt.
		assertEquals(SearchBusActivity.class.getName(), Screens.nextStarted(receipt).getComponent().getClassName());
	}

	@Test
	public void paidBookingGivesReceiptAndTicketAndTakesTheSeats() {
		// Service row 1, the AC bus, three days ahead with seats 10 and 11, which this test alone
		// books on that service.
		PaymentScreenActivity payment = BookingFlow.guestPayment(BookingFlow.confirmation("luck", "agr", inDays(3), 1, 10, 11),
				"paid" + System.nanoTime() + "@example.com");
		PGActivity pg = BookingFlow.gateway(payment);
		((RadioButton) pg.findViewById(R.id.radio_btn_Card)).setChecked(true);
		((EditText) pg.findViewById(R.id.et_hname)).setText("PASSENGER A");
		((Spinner) pg.findViewById(R.id.sp_cardType)).setSelection(1);
		((Spinner) pg.findViewById(R.id.sp_paymentType)).setSelection(1);
		TransactionReceiptActivity transaction;
		// PayActivity answers as paid only while this is set; the finally resets it so the later
		// tests get the unpaid answer again.
		PayActivity.answerPaidForTest(true);
		try {
			transaction = BookingFlow.pay(payment, pg);
		} finally {
			PayActivity.answerPaidForTest(false);
		}
		assertEquals("Success", text(transaction, R.id.txtTxnStatusVal));
		// The transaction reference shown is the block key the temporary booking returned.
		assertEquals(payment.blockKey, text(transaction, R.id.txtTxnRefNoVal));
		// The date is shown as two digits, two digits, four digits, then a 24-hour style time with
		// seconds.
		assertTrue(text(transaction, R.id.txtTxnDateVal).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		// 1204.00 is the amount for the two AC seats, the same as the ticket fare checked below.
		assertEquals("1204.00", text(transaction, R.id.txtTxnAmountVal));

		BookingFlow.tap(transaction, transaction.findViewById(R.id.btnViewReceipt));
		ReceiptActivity receipt = Screens.open(ReceiptActivity.class, Screens.nextStarted(transaction));
		assertEquals("LUCKNOW - AGRA", text(receipt, R.id.txtRouteText));
		assertEquals("Lucknow", text(receipt, R.id.txtSourceVal));
		assertEquals("Agra", text(receipt, R.id.txtDestinationVal));
		assertEquals("AC Bus", text(receipt, R.id.txtBusTypeText));
		assertEquals("1204.00", text(receipt, R.id.txtFareVal));
		assertTrue(text(receipt, R.id.txtTicketNoVal).startsWith("PNR"));
		assertEquals(Arrays.asList("Name|Age|Gender|Seat No.", "Passenger A|30|Male|10", "Passenger B|30|Male|11"),
				table(receipt, R.id.txtName, R.id.txtAge, R.id.txtGender, R.id.txtSeatNo));

		BookingFlow.tap(receipt, receipt.findViewById(R.id.viewTicket));
		ViewTicketActivity ticket = Screens.open(ViewTicketActivity.class, Screens.nextStarted(receipt));
		// The ticket page URL is the configured base with the ticket number as cd1 and cd2=2
		// appended.
		assertEquals(ticket.getString(R.string.view_ticket_url) + "cd1=" + receipt.ticketNo + "&cd2=2",
				shadowOf((WebView) ticket.findViewById(R.id.webView)).getLastLoadedUrl());
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		click(rating.getButton(AlertDialog.BUTTON_POSITIVE));
		// The rating dialog refuses a rating of zero and stays open.
		assertEquals("Please Give Some Rating!", ShadowToast.getTextOfLatestToast());
		((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
		click(rating.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Thanks For Your Valuable Feedback!", ShadowToast.getTextOfLatestToast());
		// A nonzero rating is accepted and the dialog closes.
		assertFalse(rating.isShowing());

		// A later seat search no longer offers the booked seats.
		SeatSelectionActivity seats = BookingFlow.seats(BookingFlow.journeyPoints(BookingFlow.busList("luck", "agr", inDays(3)), 1));
		// The paid seats are now drawn blocked and cannot be tapped, while seat 12 next to them
		// still can.
		assertEquals(R.drawable.n_blocked_seat, drawn(BookingFlow.seat(seats, 10)));
		assertFalse(BookingFlow.seat(seats, 11).hasOnClickListeners());
		assertTrue(BookingFlow.seat(seats, 12).hasOnClickListeners());
	}
}
