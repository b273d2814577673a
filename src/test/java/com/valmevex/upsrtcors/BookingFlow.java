package com.valmevex.upsrtcors;

import static com.valmevex.upsrtcors.Screens.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;

import com.atom.mobilepaymentsdk.PayActivity;
import com.valmevex.upsrtcors.ws_output_classes.Seat;

import org.robolectric.shadows.ShadowDialog;

/** The steps of a booking as a user takes them, from the search screen to the transaction receipt. */
final class BookingFlow {

	private BookingFlow() {
	}

	/** Forgets the screens started so far (Robolectric keeps one list for all screens). */
	static void forgetStarted(Activity screen) {
		// The loop bodies are empty because each getNext call takes one entry off the list. Both
		// lists are drained.
		while (shadowOf(screen).getNextStartedActivity() != null) {
		}
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
		}
	}

	/** Taps the view; the screen it starts is then the next one started. */
	static void tap(Activity screen, View view) {
		// Forgetting first means that whatever this click starts is the next started screen.
		forgetStarted(screen);
		click(view);
	}

	/** Builds the screen that the last tap started for a result, once it is started. */
	static <T extends Activity> T openForResult(Activity caller, Class<T> screen) {
		// Waits because the start can come only after work in the background, such as a server
		// call.
		Screens.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
		return Screens.open(screen, shadowOf(caller).getNextStartedActivityForResult().intent);
	}

	/** Hands what the finished screen set back to the screen that started it for a result. */
	static void handBack(Activity caller, Activity finished) {
		// Forgets first, so a screen that the caller starts while handling the result is the next
		// one started.
		forgetStarted(caller);
		Screens.returnResult(caller, finished);
	}

	/** Searches the route (stop texts as typed in the picker) on the date and returns the bus list. */
	static BusListActivity busList(String from, String to, String date) {
		return busList(Screens.launch(), from, to, date);
	}

	/** Searches the route on the date from that search screen and returns the bus list. */
	static BusListActivity busList(SearchBusActivity search, String from, String to, String date) {
		Screens.pickStop(search, R.id.aedtSource, from);
		Screens.pickStop(search, R.id.aedtDestination, to);
		((EditText) search.findViewById(R.id.edtJourneyDate)).setText(date);
		tap(search, search.findViewById(R.id.btnSearchBus));
		return Screens.open(BusListActivity.class, Screens.nextStarted(search));
	}

	/** Taps a service of the bus list and returns the journey points screen it opens. */
	static SelectJourneyPointsActivity journeyPoints(BusListActivity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.lstBusServices);
		// The row comes fresh from the adapter, so the tap reaches only listeners set on the row
		// view itself, not the list's item click listener.
		tap(list, rows.getAdapter().getView(row, null, rows));
		return Screens.open(SelectJourneyPointsActivity.class, Screens.nextStarted(list));
	}

	/** Taps a journey points field and returns the stop list it opens, once its rows are in. */
	static ChoosePointsFromListActivity pointList(SelectJourneyPointsActivity points, int field) {
		tap(points, points.findViewById(field));
		ChoosePointsFromListActivity list = openForResult(points, ChoosePointsFromListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lstBusStops);
		// The stop list fills in later, and until then the adapter is null.
		Screens.waitFor(() -> rows.getAdapter() != null);
		return list;
	}

	/** Taps the stop of that name in the list and hands it back to the journey points screen. */
	static void choosePoint(SelectJourneyPointsActivity points, ChoosePointsFromListActivity list, String stop) {
		ListView rows = (ListView) list.findViewById(R.id.lstBusStops);
		// Items are matched by equals against the name. A missing name fails with AssertionError,
		// not a silent no-op.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (stop.equals(rows.getAdapter().getItem(i))) {
				shadowOf(rows).performItemClick(i);
				// The journey points screen learns the choice only through this result.
				handBack(points, list);
				return;
			}
		}
		throw new AssertionError("no stop " + stop);
	}

	/** Taps Select Seats and returns the seat screen it opens. */
	static SeatSelectionActivity seats(SelectJourneyPointsActivity points) {
		tap(points, points.findViewById(R.id.btnSelectSeats));
		return Screens.open(SeatSelectionActivity.class, Screens.nextStarted(points));
	}

	/** The seat as drawn in the layout, at the row and column of that seat number. */
	static View seat(SeatSelectionActivity screen, int number) {
		for (Seat s : screen.busFormatData.seats) {
			if (s.seatNumber == number) {
				// Coordinates start at 1. x picks the TableRow and y the cell, so seat 4 at x 1, y
				// 5 is child 4 of row 0.
				return ((TableRow) screen.tblSeatLayout.getChildAt(s.xCoordinate - 1)).getChildAt(s.yCoordinate - 1);
			}
		}
		throw new AssertionError("no seat " + number);
	}

	/** Taps the seats and Next, and returns the passenger screen. */
	static PassengerInfoActivity passengers(SeatSelectionActivity screen, int... seatNumbers) {
		for (int n : seatNumbers) {
			click(seat(screen, n));
		}
		tap(screen, screen.findViewById(R.id.btnNext));
		return Screens.open(PassengerInfoActivity.class, Screens.nextStarted(screen));
	}

	/**
	 * The id name is built from the field name and the block number, so "edtName" and 2 give
	 * edtName2. An unknown name gives id 0.
	 */
	static View field(Activity screen, String name, int passenger) {
		return screen.findViewById(screen.getResources().getIdentifier(name + passenger, "id", screen.getPackageName()));
	}

	/** Fills passenger block n: name, age, gender and proof by their rows in the lists, proof number. */
	static void passenger(Activity info, int n, String name, String age, int gender, int proof, String proofNo) {
		((EditText) field(info, "edtName", n)).setText(name);
		((EditText) field(info, "edtAge", n)).setText(age);
		((Spinner) field(info, "spGender", n)).setSelection(gender);
		((Spinner) field(info, "spProof", n)).setSelection(proof);
		((EditText) field(info, "edtProofNo", n)).setText(proofNo);
	}

	/** Taps Continue on the passenger screen and returns the confirmation screen. */
	static ConfirmationActivity confirmation(PassengerInfoActivity info) {
		tap(info, info.findViewById(R.id.btnContinueConfirmation));
		return Screens.open(ConfirmationActivity.class, Screens.nextStarted(info));
	}

	/** The confirmation screen for these seats of the service in that row, one adult passenger a seat. */
	static ConfirmationActivity confirmation(String from, String to, String date, int row, int... seatNumbers) {
		PassengerInfoActivity info = passengers(seats(journeyPoints(busList(from, to, date), row)), seatNumbers);
		((EditText) info.findViewById(R.id.edtMobileNumber)).setText("9000000001");
		for (int i = 0; i < seatNumbers.length; i++) {
			// Gives "Passenger A", "Passenger B" and so on, age 30, gender row 2 and proof row 1.
			// The proof number comes from the seat, so seat 10 gives "ID10".
			passenger(info, i + 1, "Passenger " + (char) ('A' + i), "30", 2, 1, "ID" + seatNumbers[i]);
		}
		return confirmation(info);
	}

	/** Taps Pay on a confirmation screen with nobody logged in and returns the login screen it opens. */
	static LoginActivity payLoggedOut(ConfirmationActivity confirmation) {
		tap(confirmation, confirmation.findViewById(R.id.btnPay));
		return openForResult(confirmation, LoginActivity.class);
	}

	/** Proceeds without login and returns the guest dialog with its e-mail and mobile fields filled. */
	static Dialog guestDialog(LoginActivity login, String email, String mobile) {
		click(login.findViewById(R.id.btnProceedWithoutLogin));
		// Proceed in the first dialog opens a second one, and that second dialog is the guest
		// dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed));
		Dialog guest = ShadowDialog.getLatestDialog();
		((EditText) guest.findViewById(R.id.edtEmail)).setText(email);
		((EditText) guest.findViewById(R.id.edtMobileNumber)).setText(mobile);
		return guest;
	}

	/** Logs in as a guest, hands the login back and returns the payment screen the booking opens. */
	static PaymentScreenActivity guestPayment(ConfirmationActivity confirmation, String email) {
		LoginActivity login = payLoggedOut(confirmation);
		click(guestDialog(login, email, "9000000002").findViewById(R.id.btnLogin));
		// The login finishes only after its server call, so it is handed back only once it has
		// finished.
		Screens.waitFor(login::isFinishing);
		handBack(confirmation, login);
		return Screens.open(PaymentScreenActivity.class, Screens.nextStarted(confirmation));
	}

	/** Taps Pay Now and returns the gateway screen, once its bank list is in. */
	static PGActivity gateway(PaymentScreenActivity payment) {
		tap(payment, payment.findViewById(R.id.btnPayNow));
		PGActivity pg = openForResult(payment, PGActivity.class);
		Spinner banks = (Spinner) pg.findViewById(R.id.sp_bank);
		// The bank list fills in later.
		Screens.waitFor(() -> banks.getAdapter() != null);
		return pg;
	}

	/** Chooses net banking with the bank in that row of the list. */
	static void netBanking(PGActivity pg, int bank) {
		((RadioButton) pg.findViewById(R.id.radio_btn_NB)).setChecked(true);
		((Spinner) pg.findViewById(R.id.sp_bank)).setSelection(bank);
	}

	/**
	 * Taps Pay Now on the gateway screen, lets the payment SDK stand-in answer and hands its answer
	 * back through the gateway screen to the payment screen; returns the transaction receipt.
	 */
	static TransactionReceiptActivity pay(PaymentScreenActivity payment, PGActivity pg) {
		tap(pg, pg.findViewById(R.id.btn_payMerchantDC));
		PayActivity sdk = openForResult(pg, PayActivity.class);
		// This order matters: the payment SDK's answer goes to the gateway screen, which then
		// finishes with its own result for the payment screen.
		handBack(pg, sdk);
		handBack(payment, pg);
		return Screens.open(TransactionReceiptActivity.class, Screens.nextStarted(payment));
	}
}
