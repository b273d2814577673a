/*
 * Stand-in for the Android support library's AppCompatActivity (android.support.v7.app), which no
 * reachable registry serves: a plain framework Activity whose support action bar wraps the
 * framework action bar of the application theme.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		// A new wrapper each call, unlike AppCompatActivity.
		return actionBar == null ? null : new ActionBar(actionBar);
	}
}
