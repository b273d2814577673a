/*
 * Exercises the search screen end to end under Robolectric, the way a user would use it. Each test
 * launches the app through Screens. It fills From, To and the journey date through the stop picker
 * and the calendar screen, or types the date straight in. It then checks what the next screen or
 * an alert dialog shows. The static helpers inDays, text and lucknowToAgra are also used by other
 * test classes. Screens started for a result are only recorded by Robolectric, so each test opens
 * them by hand from the recorded intent and hands their result back with Screens.returnResult.
 */
package com.valmevex.upsrtcors;

import static com.valmevex.upsrtcors.Screens.awaitDialog;
import static com.valmevex.upsrtcors.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SearchJobsTest {

	/**
	 * Day/month/year pattern used for every expected date string, and for comparing with the date
	 * the calendar screen selects.
	 */
	static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Returns today moved by the given number of days, formatted with DATE. Calendar.add carries
	 * over month and year ends, and a negative count gives a past date, as the past-date check
	 * uses.
	 */
	static String inDays(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return DATE.format(day.getTime());
	}

	/** Search screen with From Lucknow, To Agra and a journey date. */
	static SearchBusActivity lucknowToAgra(String date) {
		// Each typed prefix relies on the stop picker's first row being the wanted stop, because
		// pickStop always taps row 0.
		SearchBusActivity search = Screens.launch();
		Screens.pickStop(search, R.id.aedtSource, "luck");
		Screens.pickStop(search, R.id.aedtDestination, "agr");
		((EditText) search.findViewById(R.id.edtJourneyDate)).setText(date);
		// The date is typed into the field directly, so these tests skip the calendar screen.
		return search;
	}

	/**
	 * Reads the text of a TextView child of a row or screen by id. The cast fails if the id names
	 * another kind of view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Picks Kanpur by typing "kanp", then checks both the visible name and the stop code the
	 * screen keeps in sourceCode.
	 */
	@Test
	public void stopPickerFillsNameAndKeepsCode() throws Exception {
		SearchBusActivity search = Screens.launch();
		Screens.pickStop(search, R.id.aedtSource, "kanp");

		assertEquals("Kanpur", ((EditText) search.findViewById(R.id.aedtSource)).getText().toString());
		assertEquals("KNP", search.sourceCode);

		// A reply whose stop list holds no stopCodeName group lists no stops.
		click(search.findViewById(R.id.aedtDestination));
		// The picker is opened from the intent recorded for the result, because the test drives it
		// by hand.
		GetSourceDestination picker = Screens.open(GetSourceDestination.class, shadowOf(search).getNextStartedActivityForResult().intent);
		// The answer is switched after the picker opens and before the query is typed, so only the
		// stop search sees the reply without stops.
		AppTestRunner.answerEveryCall("<stopCodeNames><message>No stop found</message></stopCodeNames>");
		try {
			((SearchView) picker.findViewById(R.id.srchSrcDest)).setQuery("xyz", false);
			ListView rows = (ListView) picker.findViewById(R.id.lstSourceDestination);
			// Waits only for an adapter to exist, not for rows, because the expected count is
			// zero.
			Screens.waitFor(() -> rows.getAdapter() != null);
			assertEquals(0, rows.getAdapter().getCount());
		} finally {
			// Runs whether or not the assertions pass, so AppTestRunner.startServer is called
			// before the next test.
			AppTestRunner.startServer();
		}
	}

	@Test
	public void calendarSelectsADayInRangeAndReturnsIt() {
		SearchBusActivity search = Screens.launch();
		click(search.findViewById(R.id.edtJourneyDate));
		CalendarActivity calendarScreen = Screens.open(CalendarActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
		CalendarPickerView picker = (CalendarPickerView) calendarScreen.findViewById(R.id.calendar_view);
		// The calendar opens with today selected.
		assertEquals(inDays(0), DATE.format(picker.getSelectedDate()));

		// The first month page: tapping a day outside the range changes nothing, one inside selects it.
		MonthView month = (MonthView) picker.getChildAt(0);
		View outside = null, inside = null;
		// Scans week rows 1 to 6 of the month grid and skips cells without a descriptor tag or
		// from a neighbouring month. outside keeps the first unselectable day. inside ends up as
		// the last selectable day that is not today.
		for (int row = 1; row <= 6; row++) {
			ViewGroup week = (ViewGroup) month.grid.getChildAt(row);
			for (int c = 0; c < 7; c++) {
				MonthCellDescriptor cell = (MonthCellDescriptor) week.getChildAt(c).getTag();
				if (cell == null || !cell.isCurrentMonth()) {
					continue;
				}
				if (!cell.isSelectable() && outside == null) {
					outside = week.getChildAt(c);
				} else if (cell.isSelectable() && !cell.isToday()) {
					inside = week.getChildAt(c);
				}
			}
		}
		// If every day of the month is selectable, there is no outside cell and the check that
		// nothing changes is skipped.
		if (outside != null) {
			click(outside);
			assertEquals(inDays(0), DATE.format(picker.getSelectedDate()));
		}
		// With no other selectable day, the expected date stays today, which is the calendar's
		// preselected day.
		Date chosen = inside == null ? new Date() : ((MonthCellDescriptor) inside.getTag()).getDate();
		if (inside != null) {
			click(inside);
		}
		// Set Date stores the result on the calendar screen, and returnResult passes it to the
		// search screen, which fills the date field from it.
		click(calendarScreen.findViewById(R.id.btnSetDate));
		Screens.returnResult(search, calendarScreen);

		assertEquals(DATE.format(chosen), ((EditText) search.findViewById(R.id.edtJourneyDate)).getText().toString());
	}

	@Test
	public void searchListsServicesOfTheRoute() {
		// The route has two services on the day after today, which the following assertions read
		// row by row.
		SearchBusActivity search = lucknowToAgra(inDays(1));
		click(search.findViewById(R.id.btnSearchBus));
		BusListActivity list = Screens.open(BusListActivity.class, Screens.nextStarted(search));

		assertEquals("Lucknow - Agra", ((TextView) list.findViewById(R.id.txtFromTo)).getText().toString());
		assertEquals("Journey Date: " + inDays(1), ((TextView) list.findViewById(R.id.txtJourneyDate)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.lstBusServices);
		assertEquals(2, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Ordinary", text(first, R.id.txtBusTypeVal));
		assertEquals("06:00", text(first, R.id.txtDepartureTime));
		// Journey time is only checked to be non-empty, since its exact text is not asserted.
		assertFalse(text(first, R.id.txtJourneyTime).isEmpty());
		assertEquals("40", text(first, R.id.txtAvailableSeatsVal));
		assertEquals("AC Bus", text(rows.getAdapter().getView(1, null, rows), R.id.txtBusTypeVal));
	}

	/**
	 * Spinner entry 3 is a bus type with no service on this route, so the search ends in a dialog
	 * rather than a bus list.
	 */
	@Test
	public void busTypeWithoutServicesSaysNoServiceFound() {
		SearchBusActivity search = lucknowToAgra(inDays(1));
		((Spinner) search.findViewById(R.id.spBusType)).setSelection(3);
		Screens.click(search.findViewById(R.id.btnSearchBus));

		assertEquals("No bus service found for the given date for the given Source and Destination stops!", awaitDialog());
	}

	@Test
	public void sortReversesTheListAndFlipsTheArrow() {
		SearchBusActivity search = lucknowToAgra(inDays(1));
		click(search.findViewById(R.id.btnSearchBus));
		BusListActivity list = Screens.open(BusListActivity.class, Screens.nextStarted(search));
		TextView arrow = (TextView) list.findViewById(R.id.Title_Departure_Time_Arrow);
		assertEquals(list.getString(R.string.up_arrow), arrow.getText().toString());

		click(arrow);

		ListView rows = (ListView) list.findViewById(R.id.lstBusServices);
		assertEquals("14:30", text(rows.getAdapter().getView(0, null, rows), R.id.txtDepartureTime));
		assertEquals(list.getString(R.string.down_arrow), arrow.getText().toString());
	}

	/**
	 * Each tap reports the first field that is still missing or wrong, in the order From, To, From
	 * equal to To, date, and past date. Picking "luck" again for To makes both ends the same stop.
	 * dialogMessage is read without waiting.
	 */
	@Test
	public void searchChecksItsFields() {
		SearchBusActivity search = Screens.launch();
		click(search.findViewById(R.id.btnSearchBus));
		assertEquals("Please select From", Screens.dialogMessage());

		Screens.pickStop(search, R.id.aedtSource, "luck");
		click(search.findViewById(R.id.btnSearchBus));
		assertEquals("Please select To", Screens.dialogMessage());

		Screens.pickStop(search, R.id.aedtDestination, "luck");
		click(search.findViewById(R.id.btnSearchBus));
		assertEquals("From and To cannot be same", Screens.dialogMessage());

		Screens.pickStop(search, R.id.aedtDestination, "agr");
		click(search.findViewById(R.id.btnSearchBus));
		assertEquals("Please select Journey Date", Screens.dialogMessage());

		((EditText) search.findViewById(R.id.edtJourneyDate)).setText(inDays(-1));
		click(search.findViewById(R.id.btnSearchBus));
		assertEquals("Journey date can not be less than current date.", Screens.dialogMessage());
	}
}
