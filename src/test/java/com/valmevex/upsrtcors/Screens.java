package com.valmevex.upsrtcors;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screens the way a user would: starts them, waits for their calls, follows them. */
final class Screens {

	private Screens() {
	}

	/** Lets background calls finish and posted work run until the condition holds (at most 15 s). */
	static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time because background calls run on real threads, while the
		// main looper only advances when this loop idles it.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The pause gives background threads time to work. The idle below then runs what
				// they posted back to the main thread, which the condition usually depends on.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the test instead of letting the loop run on.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the screen starts another one and returns that intent. */
	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Moving the looper clock on by a second per check lets delayed posts run, such as a
			// screen that starts the next one after a pause.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// getNextStartedActivity removes the intent it returns, so it is kept in the array to
			// be returned after the wait.
			next[0] = shadowOf(activity).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/** Starts the screen the intent names, as the system would. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertNotNull(intent);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen as the system would and waits until the calls it makes in the background are answered. */
	static <T extends Activity> T openAnswered(Class<T> screen, Intent intent) {
		T opened = open(screen, intent);
		// Background calls go through this pool, and its counts show whether any are still
		// pending.
		ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both checks are needed: a queued task is not yet active, and a running one has already
		// left the queue.
		waitFor(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
		// Runs the results the last task posted after it left the pool.
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	/** Launches the app and returns the search screen the splash screen opens. */
	static SearchBusActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return open(SearchBusActivity.class, nextStarted(splash));
	}

	/** Taps the view and lets what it posts run. */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert dialog shown last, or null when none is showing or it is a call's progress dialog. */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it is excluded here; otherwise its wait message
		// would be read as the answer.
		return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null
				: shadowOf(dialog).getMessage().toString();
	}

	/** Waits for an alert dialog and returns its message. */
	static String awaitDialog() {
		waitFor(() -> dialogMessage() != null);
		return dialogMessage();
	}

	/** Hands the result a finished screen set back to the screen that started it for a result. */
	static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Picks a stop for the From or To field through the stop picker, by typing text and tapping the first row. */
	static void pickStop(SearchBusActivity search, int field, String text) {
		click(search.findViewById(field));
		// Starting for a result records the intent in two lists. The next line empties the second,
		// so a later nextStarted does not return the picker's intent.
		Intent request = shadowOf(search).getNextStartedActivityForResult().intent;
		shadowOf(search).getNextStartedActivity(); // the same start, also listed among started screens
		GetSourceDestination picker = open(GetSourceDestination.class, request);
		((SearchView) picker.findViewById(R.id.srchSrcDest)).setQuery(text, false);
		ListView rows = (ListView) picker.findViewById(R.id.lstSourceDestination);
		// The rows come from a call made after the query changes, so the adapter appears and fills
		// later.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// Only the first row is taken, so the text must put the wanted stop first.
		click(rows.getAdapter().getView(0, null, rows));
		returnResult(search, picker);
	}
}
