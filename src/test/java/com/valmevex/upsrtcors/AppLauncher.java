/*
 * Runs one JUnit test class under AppTestRunner from main, so the app can be started without a
 * test suite. The test opens the search screen through Screens.launch and prints its title, the
 * hints and text of the three input fields, the bus type choices with the selected one marked, the
 * search button label, the loaded bus type count and proof type keys, and each drawer row.
 */
package com.valmevex.upsrtcors;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * The README's start command, not a test: starts the stand-in reservation server, launches the
 * app's launcher screen (SplashActivity) under Robolectric, lets its three calls finish and prints
 * the search screen it opens.
 */
public class AppLauncher {

	public static void main(String[] args) throws Exception {
		// Request.runner uses the given runner directly, so Launch runs under Robolectric without
		// a RunWith annotation.
		Result result = new JUnitCore().run(Request.runner(new AppTestRunner(Launch.class)));
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Exits 0 on success and 1 on any failure, after printing each failure's trace.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public static class Launch {

		@Test
		public void launch() {
			SearchBusActivity search = Screens.launch();
			System.out.println("== " + search.getTitle() + " ==");
			for (int id : new int[] { R.id.aedtSource, R.id.aedtDestination, R.id.edtJourneyDate }) {
				EditText field = (EditText) search.findViewById(id);
				System.out.println("[" + field.getHint() + "] " + field.getText());
			}
			Spinner busType = (Spinner) search.findViewById(R.id.spBusType);
			for (int i = 0; i < busType.getCount(); i++) {
				System.out.println((i == busType.getSelectedItemPosition() ? "(*) " : "( ) ") + busType.getItemAtPosition(i));
			}
			System.out.println("<" + ((TextView) search.findViewById(R.id.btnSearchBus)).getText() + ">");
			System.out.println("Bus types from the server: " + search.busTypes.size() + ", proof types: " + search.proofTypes.keySet());
			ListView drawer = (ListView) search.findViewById(R.id.navList);
			System.out.println("-- drawer --");
			for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
				View row = drawer.getAdapter().getView(i, null, drawer);
				// Item rows carry txtListItemText and the logged-out header carries loginText, so
				// the label falls back to loginText.
				TextView label = (TextView) (row.findViewById(R.id.txtListItemText) != null
						? row.findViewById(R.id.txtListItemText) : row.findViewById(R.id.loginText));
				System.out.println(label.getText());
			}
		}
	}
}
