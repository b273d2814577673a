/*
 * Drives the account screens end to end under Robolectric. Static helpers open the login screen
 * from row 0 of the drawer, type into fields, tap buttons and read toasts and dialogs; each test
 * chains them through registration, login, forgotten password, change password and logout. Moving
 * between screens always takes the Intent the previous screen started via Screens.nextStarted and
 * opens it with Screens.open. Tests that change a password register a new user with a name built
 * from System.nanoTime so they never alter the preset account, which the other tests log in with
 * and expect to have user id 1001.
 */
package com.valmevex.upsrtcors;

import static com.valmevex.upsrtcors.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Holds no fields; each test builds its own screens from Screens.launch or registerController.
 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

	/** The drawer's row at the position (0 is the header). */
	static View drawerRow(SearchBusActivity search, int position) {
		// Builds the row through the adapter rather than the list's children, so it works while
		// the drawer is closed, as the logout test relies on.
		ListView list = (ListView) search.findViewById(R.id.navList);
		return list.getAdapter().getView(position, null, list);
	}

	static LoginActivity loginFromDrawer(SearchBusActivity search) {
		// When logged out, row 0 is the "Login / Sign Up" header that starts LoginActivity.
		click(drawerRow(search, 0));
		return Screens.open(LoginActivity.class, Screens.nextStarted(search));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps OK on the alert dialog showing. */
	static void ok() {
		// Takes the most recent alert dialog, so it must follow the step that shows the expected
		// one, usually Screens.awaitDialog.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** Enters the user name and password on the login screen and taps Login. */
	static void logIn(LoginActivity login, String userName, String password) {
		type(login, R.id.edtUsername, userName);
		type(login, R.id.edtPassword, password);
		click(login.findViewById(R.id.btnLogin));
	}

	/** Logs in from the launched app's drawer and returns the search screen the login opens. */
	static SearchBusActivity loggedIn(String userName, String password) {
		LoginActivity login = loginFromDrawer(Screens.launch());
		logIn(login, userName, password);
		return Screens.open(SearchBusActivity.class, Screens.nextStarted(login));
	}

	/** The picker DateDialog shows on the registration screen. */
	static DatePickerDialog shownDateDialog(RegisterActivity register) {
		// Looks the dialog up through the fragment tagged "DatePicker" rather than the latest
		// dialog, so it still finds the picker a recreated activity restores.
		return (DatePickerDialog) ((DialogFragment) register.getFragmentManager().findFragmentByTag("DatePicker")).getDialog();
	}

	/** Taps the date of birth and returns the picker DateDialog shows. */
	static DatePickerDialog dateDialog(RegisterActivity register) {
		click(register.findViewById(R.id.edtDOB));
		return shownDateDialog(register);
	}

	/** Fills the registration form (date of birth through DateDialog) with the hint question at position 3. */
	static void fill(RegisterActivity register, String userName, String email, String password) {
		type(register, R.id.edtUsername, userName);
		type(register, R.id.edtFirstName, "Asha");
		type(register, R.id.edtLastName, "Verma");
		((Spinner) register.findViewById(R.id.spGender)).setSelection(1);
		DatePickerDialog date = dateDialog(register);
		// Months are zero-based here, so (1990, 2, 5) is 5 March 1990, which the field shows as
		// 05/03/1990.
		date.updateDate(1990, 2, 5);
		click(date.getButton(DatePickerDialog.BUTTON_POSITIVE));
		type(register, R.id.edtMobileNumber, "9811122233");
		type(register, R.id.edtPinCode, "226001");
		type(register, R.id.edtEmail, email);
		type(register, R.id.edtPassword, password);
		type(register, R.id.edtConfirmPassword, password);
		((Spinner) register.findViewById(R.id.spHintQuestion)).setSelection(3);
		type(register, R.id.edtHintAnswer, "Agra");
	}

	/** Registration screen opened from the login screen the drawer header opens, with its controller. */
	static ActivityController<RegisterActivity> registerController() {
		LoginActivity login = loginFromDrawer(Screens.launch());
		click(login.findViewById(R.id.tvSignUp));
		// Keeps the controller so a test can recreate the activity as a rotation would.
		return Robolectric.buildActivity(RegisterActivity.class, Screens.nextStarted(login)).setup();
	}

	/** Registration screen opened from the login screen the drawer header opens. */
	static RegisterActivity registerScreen() {
		return registerController().get();
	}

	/** Registers a new user through the registration screen; returns its user name (e-mail: name@example.org). */
	static String newUser(String password) {
		// nanoTime modulo 10^11 has at most 11 digits, so "u" plus it stays within the
		// 12-character user name limit the form checks.
		String name = "u" + (System.nanoTime() % 100000000000L);
		RegisterActivity register = registerScreen();
		fill(register, name, name + "@example.org", password);
		click(register.findViewById(R.id.btnRegister));
		assertTrue(Screens.awaitDialog().startsWith("You have been registered successfully."));
		ok();
		// Reads the screen the dialog's OK starts; callers then start again from a fresh launch.
		Screens.nextStarted(register);
		return name;
	}

	@Test
	public void registerFromTheDrawerOpensTheLoginScreen() {
		RegisterActivity register = registerScreen();
		Spinner country = (Spinner) register.findViewById(R.id.spCountry);
		Spinner state = (Spinner) register.findViewById(R.id.spState);
		// Country and state start preselected as India and Uttar Pradesh.
		assertEquals("India", country.getSelectedItem());
		assertEquals("Uttar Pradesh", state.getSelectedItem());
		assertEquals(4, ((Spinner) register.findViewById(R.id.spGender)).getCount());
		assertEquals("In which city were you born?", ((Spinner) register.findViewById(R.id.spHintQuestion)).getItemAtPosition(1));
		country.setSelection(2);
		// Idling the main looper lets the country spinner's selection listener refill the state
		// list before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Nepal", country.getSelectedItem());
		// Nepal gives 3 entries, a prompt at position 0 and two states, and the state selection
		// resets to that prompt.
		assertEquals(3, state.getCount());
		assertEquals("Bagmati", state.getItemAtPosition(1));
		assertEquals(0, state.getSelectedItemPosition());
		country.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// After switching back to India at position 1, position 4 is Uttar Pradesh again.
		state.setSelection(4);
		assertEquals("Uttar Pradesh", state.getSelectedItem());

		// "r" plus at most 11 digits keeps the name within 12 characters.
		String name = "r" + (System.nanoTime() % 100000000000L);
		fill(register, name, name + "@example.org", "secret12");
		assertEquals("05/03/1990", ((EditText) register.findViewById(R.id.edtDOB)).getText().toString());
		DatePicker again = dateDialog(register).getDatePicker();
		// Reopening shows the chosen date, so the picker is seeded from the field; month 2 is
		// March.
		assertEquals("1990 2 5", again.getYear() + " " + again.getMonth() + " " + again.getDayOfMonth());
		Calendar latest = Calendar.getInstance();
		// The latest allowed birth date is 31 December 23:59:59 of the year seven years back; both
		// sides are compared in whole seconds so stray milliseconds don't matter.
		latest.set(latest.get(Calendar.YEAR) - 7, Calendar.DECEMBER, 31, 23, 59, 59);
		assertEquals(latest.getTimeInMillis() / 1000, again.getMaxDate() / 1000);
		// Cancelling the reopened picker must leave 05/03/1990 in the field, or registration below
		// would fail.
		click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_NEGATIVE));
		click(register.findViewById(R.id.btnRegister));
		assertTrue(Screens.awaitDialog().startsWith("You have been registered successfully."));
		ok();

		Intent next = Screens.nextStarted(register);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Screens.open(LoginActivity.class, next);
		logIn(login, name, "secret12");
		assertEquals(SearchBusActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void dateOfBirthPickedAfterARotationFillsTheField() {
		ActivityController<RegisterActivity> controller = registerController();
		dateDialog(controller.get());
		// recreate rebuilds the activity; the picker restored with it must write into the new
		// activity's field, and (1991, 6, 9) is 9 July, shown as 09/07/1991.
		RegisterActivity rotated = controller.recreate().get();
		DatePickerDialog date = shownDateDialog(rotated);
		date.updateDate(1991, 6, 9);
		click(date.getButton(DatePickerDialog.BUTTON_POSITIVE));
		assertEquals("09/07/1991", ((EditText) rotated.findViewById(R.id.edtDOB)).getText().toString());
	}

	@Test
	public void registerChecksItsFieldsAndShowsTheServersRefusals() {
		RegisterActivity register = registerScreen();
		// An empty form reports the first check, the user name.
		click(register.findViewById(R.id.btnRegister));
		assertEquals("Please enter Username", ShadowToast.getTextOfLatestToast());
		fill(register, "ok", "ok@example.org", "secret12");
		// Each case is field id, bad value, good value and expected toast: "ab" has 2 characters
		// and "abcdefghijklm" 13, the mobile number 9 digits and the pin code 5. The good value is
		// typed back after each case, so exactly one field is ever wrong.
		Object[][] cases = {
				{R.id.edtUsername, "ab", "abc1", "Username must be minimum of 3 characters and maximum of 12 characters"},
				{R.id.edtUsername, "abcdefghijklm", "abc1", "Username must be minimum of 3 characters and maximum of 12 characters"},
				{R.id.edtUsername, "ab_c", "abc1", "Special characters and Spaces are not allowed in Username"},
				{R.id.edtFirstName, "", "Asha", "Please enter First Name"},
				{R.id.edtFirstName, "Asha1", "Asha", "Special characters and Numbers are not allowed in Firstname"},
				{R.id.edtLastName, "", "Verma", "Please enter Last Name"},
				{R.id.edtLastName, "Ver-ma", "Verma", "Special characters and Numbers are not allowed in Lastname"},
				{R.id.edtDOB, "", "05/03/1990", "Please enter Date of Birth"},
				{R.id.edtMobileNumber, "", "9811122233", "Please enter Mobile Number"},
				{R.id.edtMobileNumber, "981112223", "9811122233", "Please enter valid Mobile Number"},
				{R.id.edtPinCode, "", "226001", "Please enter Pin Code"},
				{R.id.edtPinCode, "22600", "226001", "Please enter valid 6 digit Pin Code"},
				{R.id.edtEmail, "", "ok@example.org", "Please enter Email Address"},
				{R.id.edtEmail, "ok@example", "ok@example.org", "Please enter valid Email Address"},
				{R.id.edtPassword, "", "secret12", "Please enter Password"},
				{R.id.edtConfirmPassword, "", "secret12", "Please enter Confirm Password"},
				{R.id.edtConfirmPassword, "secret13", "secret12", "Password & Confirm Password does not match"},
				{R.id.edtHintAnswer, "", "Agra", "Please enter Answer for the Hint Question"}};
		for (Object[] c : cases) {
			type(register, (Integer) c[0], (String) c[1]);
			click(register.findViewById(R.id.btnRegister));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			type(register, (Integer) c[0], (String) c[2]);
		}
		// "short" has 5 characters and "secret1234567" 13, each just outside 6 to 12.
		for (String password : new String[] {"short", "secret1234567"}) {
			type(register, R.id.edtPassword, password);
			type(register, R.id.edtConfirmPassword, password);
			click(register.findViewById(R.id.btnRegister));
			assertEquals("Password must be minimum of 6 characters and maximum of 12 characters", ShadowToast.getTextOfLatestToast());
		}
		type(register, R.id.edtPassword, "secret12");
		type(register, R.id.edtConfirmPassword, "secret12");
		((Spinner) register.findViewById(R.id.spGender)).setSelection(0);
		click(register.findViewById(R.id.btnRegister));
		assertEquals("Please select Gender", ShadowToast.getTextOfLatestToast());
		((Spinner) register.findViewById(R.id.spGender)).setSelection(2);
		((Spinner) register.findViewById(R.id.spHintQuestion)).setSelection(0);
		click(register.findViewById(R.id.btnRegister));
		assertEquals("Please select Hint Question", ShadowToast.getTextOfLatestToast());
		((Spinner) register.findViewById(R.id.spHintQuestion)).setSelection(1);

		// A taken user name passes every local check, so the refusal arrives as a dialog from the
		// reply rather than as a toast.
		type(register, R.id.edtUsername, "Ramesh");
		click(register.findViewById(R.id.btnRegister));
		assertEquals("User name already exists", Screens.awaitDialog());
		ok();
		// "ok" plus at most 9 digits is 11 characters, a free name, so the only refusal left is
		// the already registered email.
		type(register, R.id.edtUsername, "ok" + (System.nanoTime() % 1000000000L));
		type(register, R.id.edtEmail, "ramesh@example.com");
		click(register.findViewById(R.id.btnRegister));
		assertEquals("Email Id already registered", Screens.awaitDialog());
	}

	@Test
	public void loginSavesTheSessionAndTheDrawerShowsTheUser() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone
		SearchBusActivity search = loggedIn("ramesh", "ramesh123");
		ListView list = (ListView) search.findViewById(R.id.navList);
		assertFalse(list.isShown());
		// No view holds focus here (Robolectric reports none unless set); the drawer opens all the same.
		shadowOf(search).clickMenuItem(android.R.id.home);
		assertTrue(list.isShown());

		// After login the "MySharedString" preferences hold user_name, user_id and session_id;
		// session_id reads 0 when absent, so a positive value proves one was stored.
		SharedPreferences session = search.getSharedPreferences("MySharedString", Context.MODE_PRIVATE);
		assertEquals("ramesh", session.getString("user_name", ""));
		assertEquals(1001, session.getInt("user_id", 0));
		assertTrue(session.getInt("session_id", 0) > 0);
		assertEquals("ramesh", ((TextView) drawerRow(search, 0).findViewById(R.id.uName)).getText().toString());
		// Seven rows are the header plus the six items, hence the loop's offset of 1.
		assertEquals(7, list.getAdapter().getCount());
		String[] rows = {"View Receipt", "Cancel Ticket", "Change Password", "FAQ", "Privacy Policy", "Logout"};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], ((TextView) drawerRow(search, i + 1).findViewById(R.id.txtListItemText)).getText().toString());
		}
	}

	@Test
	public void loginChecksItsFieldsAndShowsAWrongPassword() {
		LoginActivity login = loginFromDrawer(Screens.launch());
		// A single space counts as empty, so the user name is trimmed before the check.
		logIn(login, " ", "");
		assertEquals("Please enter Username", ShadowToast.getTextOfLatestToast());
		logIn(login, "ramesh", " ");
		assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());

		logIn(login, "ramesh", "ramesh124");
		assertEquals("Invalid user name or password", Screens.awaitDialog());
		assertEquals("Login Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// A failed login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordSetsANewPassword() {
		String name = newUser("first12");
		LoginActivity login = loginFromDrawer(Screens.launch());
		click(login.findViewById(R.id.tvForgetPassword));
		ForgetPasswordActivity forget = Screens.open(ForgetPasswordActivity.class, Screens.nextStarted(login));
		type(forget, R.id.edtEmail, name + "@example.org");
		click(forget.findViewById(R.id.btnSubmit));
		Screens.waitFor(() -> forget.findViewById(R.id.rlHintAnswer).isShown());
		assertEquals("What is the name of your first school", ((TextView) forget.findViewById(R.id.txtHintQuestionVal)).getText().toString());

		// "agra " differs from the registered "Agra" in case and a trailing space yet is accepted.
		type(forget, R.id.edtHintAnswer, "agra ");
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("Your password has been updated successfully. Please check your Email.", Screens.awaitDialog());
		ok();
		SearchBusActivity search = Screens.open(SearchBusActivity.class, Screens.nextStarted(forget));
		LoginActivity again = loginFromDrawer(search);
		// The old password is refused after the reset; the new one goes out by email, so the test
		// cannot log in with it.
		logIn(again, name, "first12");
		assertEquals("Invalid user name or password", Screens.awaitDialog());
	}

	@Test
	public void forgottenPasswordRefusesAnUnknownEmailAndAWrongAnswer() {
		LoginActivity login = loginFromDrawer(Screens.launch());
		click(login.findViewById(R.id.tvForgetPassword));
		ForgetPasswordActivity forget = Screens.open(ForgetPasswordActivity.class, Screens.nextStarted(login));
		// The email is checked for empty, then for form, and only then against registered
		// accounts.
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("Please enter Email Address", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edtEmail, "nobody@example");
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("Please enter valid Email Address", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edtEmail, "nobody@example.org");
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("Email Id is not registered.", Screens.awaitDialog());
		ok();

		type(forget, R.id.edtEmail, "sita@example.com");
		click(forget.findViewById(R.id.btnSubmit));
		Screens.waitFor(() -> forget.findViewById(R.id.rlHintAnswer).isShown());
		// Once the question shows, the same button checks the answer instead of the email.
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("Please enter Answer for the question", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edtHintAnswer, "Verma");
		click(forget.findViewById(R.id.btnSubmit));
		assertEquals("Incorrect answer to the security question", Screens.awaitDialog());
	}

	@Test
	public void changePasswordFromTheDrawerTakesTheNewPassword() {
		String name = newUser("first12");
		SearchBusActivity search = loggedIn(name, "first12");
		// Row 3 is Change Password, counting the header as 0.
		click(drawerRow(search, 3));
		ChangePasswordActivity change = Screens.open(ChangePasswordActivity.class, Screens.nextStarted(search));
		type(change, R.id.edtOldPassword, "first12");
		type(change, R.id.edtNewPassword, "second12");
		type(change, R.id.edtConfirmPassword, "second12");
		click(change.findViewById(R.id.btnChangePassword));
		assertEquals("Password changed successfully", Screens.awaitDialog());
		ok();
		assertEquals(SearchBusActivity.class.getName(), Screens.nextStarted(change).getComponent().getClassName());

		// A fresh login with the new password proves the change held.
		SearchBusActivity again = loggedIn(name, "second12");
		assertEquals(name, ((TextView) drawerRow(again, 0).findViewById(R.id.uName)).getText().toString());
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheOldPassword() {
		SearchBusActivity search = loggedIn("ramesh", "ramesh123");
		click(drawerRow(search, 3));
		ChangePasswordActivity change = Screens.open(ChangePasswordActivity.class, Screens.nextStarted(search));
		// Columns are old, new and confirm password and the expected toast; each row fixes the
		// previous failure and trips the next check.
		String[][] cases = {
				{"", "", "", "Please enter Old Password"},
				{"ramesh123", "", "", "Please enter New Password"},
				{"ramesh123", "short", "", "New Password must be minimum of 6 characters and maximum of 12 characters"},
				{"ramesh123", "newpass1", "", "Please enter Confirm Password"},
				{"ramesh123", "newpass1", "newpass2", "New Password & Confirm Password does not match"},
				{"ramesh123", "ramesh123", "ramesh123", "Old Password & New Password cannot be same"}};
		for (String[] c : cases) {
			type(change, R.id.edtOldPassword, c[0]);
			type(change, R.id.edtNewPassword, c[1]);
			type(change, R.id.edtConfirmPassword, c[2]);
			click(change.findViewById(R.id.btnChangePassword));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password passes local checks and is refused by the reply.
		type(change, R.id.edtOldPassword, "ramesh124");
		type(change, R.id.edtNewPassword, "newpass1");
		type(change, R.id.edtConfirmPassword, "newpass1");
		click(change.findViewById(R.id.btnChangePassword));
		assertEquals("Please enter correct Old Password", Screens.awaitDialog());
	}

	@Test
	public void logoutClearsTheSessionAndShowsTheLoggedOutDrawer() {
		String name = newUser("first12");
		SearchBusActivity search = loggedIn(name, "first12");
		// Row 6 is Logout.
		click(drawerRow(search, 6));
		Intent next = Screens.nextStarted(search);

		assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
		// Logout removes user_name from the preferences.
		assertFalse(search.getSharedPreferences("MySharedString", Context.MODE_PRIVATE).contains("user_name"));
		SearchBusActivity after = Screens.open(SearchBusActivity.class, next);
		ListView list = (ListView) after.findViewById(R.id.navList);
		// The logged-out drawer has 3 rows, headed by "Login / Sign Up".
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Login / Sign Up", ((TextView) drawerRow(after, 0).findViewById(R.id.loginText)).getText().toString());
	}
}
