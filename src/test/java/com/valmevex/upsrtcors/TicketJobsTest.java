/*
 * Tests the ticket screens reached from the search screen's drawer and from the two dashboards:
 * receipts, ticket cancellation, FAQ, privacy policy and the dashboard menus. Users and bookings
 * come from TicketFlow through direct SOAP calls. Each test then drives the screens with Screens
 * and checks lists, receipts and dialogs. freeSeats asks the server for availability, to confirm
 * that seats were taken or freed. The Cancel Ticket screen is opened with openAnswered, so its
 * list is filled before the assertions run.
 */
package com.valmevex.upsrtcors;

import static com.valmevex.upsrtcors.SearchJobsTest.inDays;
import static com.valmevex.upsrtcors.SearchJobsTest.text;
import static com.valmevex.upsrtcors.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.CancelRequest;
import com.valmevex.upsrtcors.domain.SeatAvailabilityRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class TicketJobsTest {

	/** Taps the given button of the alert dialog shown last and lets what it posts run. */
	static void answerDialog(int button) {
		// Fails with a NullPointerException if no alert was ever shown, so it is called only after
		// a dialog is expected.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getButton(button));
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The seats a seat search offers on service 101 Lucknow - Agra on the date. */
	static List<String> freeSeats(String date) {
		// Asks for availability on the same service and stops that TicketFlow.book uses. Each
		// child of availableSeats is read as text, so seats compare as strings such as "7".
		SeatAvailabilityRequest r = new SeatAvailabilityRequest();
		r.serviceId = 101;
		r.fromStopId = "LKO";
		r.toStopId = "AGR";
		r.dateOfJourney = date;
		SoapObject seats = (SoapObject) TicketFlow.call("getSeatAvailability", "SeatAvailabilityRequest", r)
				.getProperty("availableSeats");
		List<String> free = new ArrayList<String>();
		for (int i = 0; i < seats.getPropertyCount(); i++) {
			free.add(seats.getProperty(i).toString());
		}
		return free;
	}

	@Test
	public void receiptsListTheBookingsAndOpenOne() {
		SearchBusActivity search = TicketFlow.login(TicketFlow.newUser());
		// Books seats 5 and 6 six days ahead for a fresh user.
		String pnr = TicketFlow.book(inDays(6), 5, 6);

		// For a logged-in user, drawer row 1 opens View Receipt.
		click(AccountJobsTest.drawerRow(search, 1));
		ViewReceiptActivity receipts = Screens.open(ViewReceiptActivity.class, Screens.nextStarted(search));

		ListView rows = list(receipts, R.id.lstTickets);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(pnr, text(row, R.id.txtTicketNumber));
		// The receipt list shows a two-digit year: substring(0, 6) keeps "dd/MM/" and substring(8)
		// keeps the last two year digits.
		assertEquals("Journey Date : " + inDays(6).substring(0, 6) + inDays(6).substring(8) + " 06:00",
				text(row, R.id.txtJourneyDate));
		assertEquals("No. of Passengers : 2", text(row, R.id.txtnoOfPassengers));
		assertEquals("Total Fare : 798.00", text(row, R.id.txtFare2));
		assertEquals("Active", text(row, R.id.txtStatus_Value));
		assertEquals(View.GONE, row.findViewById(R.id.ll_cancellationVoucherNo).getVisibility());

		click(row);
		ReceiptActivity receipt = Screens.open(ReceiptActivity.class, Screens.nextStarted(receipts));
		assertEquals(pnr, BookingJobsTest.text(receipt, R.id.txtTicketNoVal));
		assertEquals("LUCKNOW - AGRA", BookingJobsTest.text(receipt, R.id.txtRouteText));
		assertEquals("Ordinary", BookingJobsTest.text(receipt, R.id.txtBusTypeText));
		assertEquals("798.00", BookingJobsTest.text(receipt, R.id.txtFareVal));
		ListView passengers = list(receipt, R.id.lstPassengerDetails);
		// There are three rows for the two passengers, with the second passenger, seat 6, at row
		// 2.
		assertEquals(3, passengers.getAdapter().getCount());
		View second = passengers.getAdapter().getView(2, null, passengers);
		assertEquals("Passenger 6", text(second, R.id.txtName));
		assertEquals("Female", text(second, R.id.txtGender));
		assertEquals("6", text(second, R.id.txtSeatNo).trim());
		// A receipt opened from View Receipt hides its bottom button. Opened from Cancel Ticket,
		// the same button reads Cancel Ticket.
		assertEquals(View.GONE, receipt.findViewById(R.id.btnHome).getVisibility());
	}

	@Test
	public void cancelTicketRefundsFreesTheSeatsAndListsItCancelled() {
		SearchBusActivity search = TicketFlow.login(TicketFlow.newUser());
		String pnr = TicketFlow.book(inDays(7), 7, 8);
		// The booking took seat 7 off availability before any cancellation.
		assertFalse(freeSeats(inDays(7)).contains("7"));

		click(AccountJobsTest.drawerRow(search, 2));
		CancelTicketActivity cancellable = Screens.openAnswered(CancelTicketActivity.class, Screens.nextStarted(search));
		ListView rows = list(cancellable, R.id.lstTickets);
		assertEquals(1, rows.getAdapter().getCount());
		click(rows.getAdapter().getView(0, null, rows));
		ReceiptActivity receipt = Screens.open(ReceiptActivity.class, Screens.nextStarted(cancellable));
		Button cancel = (Button) receipt.findViewById(R.id.btnHome);
		assertEquals(receipt.getString(R.string.cancel_ticket_eng_mar), cancel.getText().toString());

		click(cancel);
		assertEquals("Do you really want to cancel ticket?", Screens.dialogMessage());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		// The result dialog has three lines: voucher number, refund and charges.
		String[] result = Screens.awaitDialog().split("\n");
		// The voucher is CV followed by seven digits. The first line is passed as the message so a
		// mismatch shows it.
		assertTrue(result[0], result[0].matches("Cancellation Voucher No\\. : CV\\d{7}"));
		// A week ahead only the reservation charges (2 x 10.00) are kept of the 798.00.
		assertEquals("Refund Amount : 778.00", result[1]);
		assertEquals("Cancellation Charges : 20.00", result[2]);
		// Confirming the result reopens Cancel Ticket. That screen now has no adapter, because
		// nothing is left to cancel.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		Intent again = Screens.nextStarted(receipt);
		assertEquals(CancelTicketActivity.class.getName(), again.getComponent().getClassName());
		assertNull(list(Screens.openAnswered(CancelTicketActivity.class, again), R.id.lstTickets).getAdapter());

		// Cancellation returns both seats to availability.
		assertTrue(freeSeats(inDays(7)).containsAll(List.of("7", "8")));
		click(AccountJobsTest.drawerRow(search, 1));
		ViewReceiptActivity receipts = Screens.open(ViewReceiptActivity.class, Screens.nextStarted(search));
		ListView listed = list(receipts, R.id.lstTickets);
		View row = listed.getAdapter().getView(0, null, listed);
		assertEquals(pnr, text(row, R.id.txtTicketNumber));
		assertEquals("Cancelled", text(row, R.id.txtStatus_Value));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_cancellationVoucherNo).getVisibility());
		// The voucher number on the cancelled row matches the one in the result dialog.
		assertEquals(result[0].substring(result[0].indexOf("CV")), text(row, R.id.txtCancellationVoucherNoVal));
	}

	@Test
	public void faqShowsTheElevenQuestionsAndTheAnswerOfATappedOne() {
		// For a user who is not logged in, drawer row 1 opens the FAQ rather than View Receipt.
		SearchBusActivity search = Screens.launch();
		click(AccountJobsTest.drawerRow(search, 1));
		FAQActivity faq = Screens.open(FAQActivity.class, Screens.nextStarted(search));

		ExpandableListView questions = (ExpandableListView) faq.findViewById(R.id.lvExp);
		assertEquals(11, questions.getAdapter().getCount());
		View eighth = questions.getAdapter().getView(7, null, questions);
		assertEquals("Q8.	Can I cancel my ticket online?", ((TextView) eighth.findViewById(android.R.id.text1)).getText().toString());

		// Tapping question 8 expands it: its answer row appears at position 8 and the count grows
		// from 11 to 12.
		questions.performItemClick(eighth, 7, questions.getAdapter().getItemId(7));

		assertEquals(12, questions.getAdapter().getCount());
		View answer = questions.getAdapter().getView(8, null, questions);
		assertTrue(((TextView) answer.findViewById(android.R.id.text1)).getText().toString()
				.startsWith("A. The tickets booked online can be cancelled online by Registered User."));
	}

	@Test
	public void privacyPolicyShowsThePolicyTextFromBothDrawers() {
		// Privacy Policy is drawer row 2 before login and row 5 after login. Both paths show the
		// same string resource.
		SearchBusActivity search = Screens.launch();
		click(AccountJobsTest.drawerRow(search, 2));
		PrivacyPolicyActivity policy = Screens.open(PrivacyPolicyActivity.class, Screens.nextStarted(search));
		assertEquals(policy.getString(R.string.privacy_policy_text), BookingJobsTest.text(policy, R.id.txtPrivacyPolicy));

		SearchBusActivity loggedIn = TicketFlow.login(TicketFlow.newUser());
		click(AccountJobsTest.drawerRow(loggedIn, 5));
		policy = Screens.open(PrivacyPolicyActivity.class, Screens.nextStarted(loggedIn));
		assertEquals(policy.getString(R.string.privacy_policy_text), BookingJobsTest.text(policy, R.id.txtPrivacyPolicy));
	}

	@Test
	public void userWithoutTicketsGetsTheScreensDialogs() {
		// A freshly registered user has no bookings, so both ticket screens end in their
		// empty-list dialogs.
		SearchBusActivity search = TicketFlow.login(TicketFlow.newUser());

		click(AccountJobsTest.drawerRow(search, 1));
		Screens.open(ViewReceiptActivity.class, Screens.nextStarted(search));
		assertEquals("No tickets found", Screens.dialogMessage());

		click(AccountJobsTest.drawerRow(search, 2));
		Screens.openAnswered(CancelTicketActivity.class, Screens.nextStarted(search));
		assertEquals("No tickets available for cancellation", Screens.dialogMessage());
	}

	@Test
	public void cancelRefusedByTheServerShowsItsReason() {
		SearchBusActivity search = TicketFlow.login(TicketFlow.newUser());
		String pnr = TicketFlow.book(inDays(8), 9);
		click(AccountJobsTest.drawerRow(search, 2));
		CancelTicketActivity cancellable = Screens.openAnswered(CancelTicketActivity.class, Screens.nextStarted(search));
		ListView rows = list(cancellable, R.id.lstTickets);
		click(rows.getAdapter().getView(0, null, rows));
		ReceiptActivity receipt = Screens.open(ReceiptActivity.class, Screens.nextStarted(cancellable));

		// Cancelled meanwhile (as from another device): the receipt's Cancel Ticket is refused.
		CancelRequest first = new CancelRequest();
		// The ticket is cancelled through SOAP while the receipt is open, so the screen's own
		// cancel gets the server's refusal. Confirming that message leads back to Cancel Ticket.
		first.ticketno = pnr;
		first.userid = TicketFlow.session().getInt("user_id", 0);
		first.sessionid = TicketFlow.session().getInt("session_id", 0);
		assertEquals("SUCCESS", TicketFlow.call("cancelTicket", "CancelRequest", first).getProperty("status").toString());
		click(receipt.findViewById(R.id.btnHome));
		answerDialog(AlertDialog.BUTTON_POSITIVE);

		assertEquals("Ticket is already cancelled", Screens.awaitDialog());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(CancelTicketActivity.class.getName(), Screens.nextStarted(receipt).getComponent().getClassName());
	}

	@Test
	public void dashboardButtonsLeadToLoginRegisterAndABookingWithTheProofTypes() {
		// The dashboard gets the bus_types extra that the splash screen gave the search screen.
		Intent withTypes = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
				.putExtra("bus_types", Screens.launch().getIntent().getSerializableExtra("bus_types"));
		DashboardActivity dashboard = Screens.open(DashboardActivity.class, withTypes);

		click(dashboard.findViewById(R.id.btnLogin));
		Intent login = Screens.nextStarted(dashboard);
		// The login screen is told it was opened from the dashboard through the callfrom extra.
		assertEquals("dashboard_activity", login.getStringExtra("callfrom"));
		assertTrue(Screens.open(LoginActivity.class, login).findViewById(R.id.btnLogin).isShown());
		click(dashboard.findViewById(R.id.btnRegister));
		Screens.open(RegisterActivity.class, Screens.nextStarted(dashboard));
		click(dashboard.findViewById(R.id.layoutBookticket));
		SearchBusActivity search = Screens.open(SearchBusActivity.class, Screens.nextStarted(dashboard));
		// The search screen reached from Book Ticket offers four bus type entries.
		assertEquals(4, ((Spinner) search.findViewById(R.id.spBusType)).getAdapter().getCount());
		PassengerInfoActivity info = BookingFlow.passengers(
				BookingFlow.seats(BookingFlow.journeyPoints(BookingFlow.busList(search, "luck", "agr", inDays(2)), 0)), 14);
		// The header row and the five proof types the splash screen fetched.
		assertEquals(6, ((Spinner) info.findViewById(R.id.spProof1)).getAdapter().getCount());
	}

	@Test
	public void dashboardAfterLoginRowsLeadToTheirScreens() {
		SearchBusActivity search = TicketFlow.login(TicketFlow.newUser());
		// Copies the search screen's extras, so the dashboard carries proof_types and bus_types on
		// to the screens it starts.
		Intent withTypes = new Intent(search, DashboardAfterLoginActivity.class).putExtras(search.getIntent());
		DashboardAfterLoginActivity dashboard = Screens.open(DashboardAfterLoginActivity.class, withTypes);
		ListView menu = list(dashboard, R.id.lstDashboardMenu);
		assertEquals(7, menu.getAdapter().getCount());

		// A user without tickets: View Receipt shows its dialog; Cancel Ticket, not opened from the drawer, a blank list.
		Class<?>[] screens = { SearchBusActivity.class, CancelTicketActivity.class, ViewReceiptActivity.class,
				ChangePasswordActivity.class, null, ComplaintsActivity.class };
		String[] dialogs = { null, null, "No tickets found", null, "Coming Soon...", null };
		for (int row = 0; row < screens.length; row++) {
			click(menu.getAdapter().getView(row, null, menu));
			if (screens[row] != null) {
				Intent next = Screens.nextStarted(dashboard);
				assertEquals(screens[row].getName(), next.getComponent().getClassName());
				// Each started screen receives the five proof types.
				assertEquals(5, ((Map<?, ?>) next.getSerializableExtra("proof_types")).size());
				Screens.open(screens[row].asSubclass(Activity.class), next);
			}
			// The screen class is the assertion message, so a failure names the row.
			assertEquals(screens[row] + "", dialogs[row], Screens.dialogMessage());
			if (dialogs[row] != null) {
				// Dismissing the dialog makes dialogMessage return null again, so the next row is
				// not judged by this row's dialog.
				answerDialog(AlertDialog.BUTTON_POSITIVE);
			}
		}

		// Row 6 is Logout. Its label is split on " / " and only the first part is checked.
		View logout = menu.getAdapter().getView(6, null, menu);
		assertEquals("Logout", text(logout, R.id.txtName).split(" / ")[0]);
		click(logout);
		assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(DashboardActivity.class.getName(), Screens.nextStarted(dashboard).getComponent().getClassName());
		// After logout, isUserLoggedIn reports no logged-in user.
		assertFalse(new CommonClass(dashboard, dashboard).isUserLoggedIn(dashboard));
	}
}
