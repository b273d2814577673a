/*
 * Checks what the splash screen does at launch. It stores a last bookable date 30 days ahead in
 * the MySharedString preferences, fetches bus types and proof types, and passes them to the search
 * screen. Other tests cover what happens when every reply is a service error or the server is
 * stopped. One test reads a SOAP envelope string back into a SoapObject through CommonClass.
 */
package com.valmevex.upsrtcors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

	@Test
	public void launchStoresLastBookableDateAndOpensSearchWithServerTypes() {
		SearchBusActivity search = Screens.launch();

		// The expected value is today plus 30 days in dd/MM/yyyy. It is compared with the
		// max_booking_date preference, whose default is empty.
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, 30);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(last.getTime()),
				search.getSharedPreferences("MySharedString", Context.MODE_PRIVATE).getString("max_booking_date", ""));
		// Bus type 1 and the proof id of Aadhaar Card come from the server's type replies passed
		// on to the search screen.
		assertEquals("Suhani Sewa", search.busTypes.get(1).getBusName());
		assertEquals(Integer.valueOf(1), search.proofTypes.get("Aadhaar Card"));
		assertTrue(((EditText) search.findViewById(R.id.aedtSource)).isShown());
	}

	@Test
	public void serviceErrorsLeaveTheTypesEmptyAndStillOpenSearch() throws Exception {
		// Even when every call returns an error, the search screen still starts, with an empty
		// proof_types map and an empty bus_types list as extras.
		AppTestRunner.answerEveryCall("<serviceError><errorReason>Service unavailable</errorReason></serviceError>");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent search = Screens.nextStarted(splash);
			assertEquals(SearchBusActivity.class.getName(), search.getComponent().getClassName());
			assertTrue(((Map<?, ?>) search.getSerializableExtra("proof_types")).isEmpty());
			assertTrue(((List<?>) search.getSerializableExtra("bus_types")).isEmpty());
		} finally {
			AppTestRunner.startServer();
		}
	}

	@Test
	public void aSoapReplyStringIsReadBackIntoItsObject() {
		SoapObject reply = new CommonClass(RuntimeEnvironment.getApplication(), null).createSoapObjectFromSoapObjectString(
				"<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body><n0:getBookingStatusResponse"
						+ " xmlns:n0=\"http://service.transit.example/\"><return><date>01/01/2027</date></return>"
						+ "</n0:getBookingStatusResponse></v:Body></v:Envelope>");
		// The parsed object is the return element inside the response body, so its date child is
		// read directly.
		assertEquals("01/01/2027", reply.getProperty("date").toString());
	}

	@Test
	public void serverDownShowsNotResponding() {
		// With the server stopped, the test waits for any dialog. The null check turns a missing
		// alert into a plain assertion failure instead of a NullPointerException.
		AppTestRunner.stopServer();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("Server is not responding. Please try again",
					ShadowAlertDialog.getLatestAlertDialog() == null ? null
							: org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			AppTestRunner.startServer();
		}
	}
}
