/*
 * Signs a user in through the authenticateUser web service and then moves on according to the
 * "callfrom" extra. A user can sign in with a username and password, or as a guest with an email
 * and mobile number. onCreate reads the trip and passenger details from the launching Intent and
 * wires the controls. The login button and the guest dialog both lead into doLogin, which checks
 * connectivity and input before starting AsyncCallLogin. That task builds the request in the
 * background and keeps the raw reply in responseJSON. On the UI thread it reads the parsed
 * SoapObject from the same CommonClass instance, stores a user session, and then either returns a
 * result to ConfirmationActivity or restarts at SearchBusActivity.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.MSRTCAuthRequest;
import com.valmevex.upsrtcors.domain.MSRTCAuthentication;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends Activity {
	Button btnLogin, btnSignUp, btnProceedWithoutLogin, btnForgetPassword;
	TextView tvForgetPassword, tvSignUP, txtLoginIcon, txtUsernameIcon,
			txtPasswordIcon;
	Context ctx;
	EditText edtUsername, edtPassword;
	Typeface font_awesome;
	CommonClass commonClass;
	/**
	 * Filled from the launching Intent's extras in onCreate; callFrom decides which controls are
	 * shown and where a successful login leads.
	 */
	String callFrom = "", sourceCode = "", sourceName = "",
			destinationCode = "", destinationName = "", boardingPointCode = "",
			boardingPointName = "", alightingPointCode = "",
			alightingPointName = "", route = "", bustype = "",mobileNumber="";
	static SharedPreferences sharedPreferences;
	int totalSeats = 0, serviceId = 0;
	/**
	 * Forwarded to SearchBusActivity after a successful login that started from the dashboard or
	 * register screens.
	 */
	Map<String, Integer> proofTypes;
	double adultFare = 0, childFare = 0, sleeper_fare = 0;
	ArrayList<Integer> selectedSeats, passenger_ages, passenger_proof_ids;
	ArrayList<String> passenger_names = null, passenger_proof_nos,
			passenger_genders = null;
	/**
	 * mobileNo is set by AsyncCallLogin.onPostExecute to the normalized number that is also stored
	 * in the session.
	 */
	String journeyDate = "", seatNumbers = "", mobileNo = "", email = "";

	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The up arrow is handled by onOptionsItemSelected, which treats it as a back press.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ctx = this;
		commonClass = new CommonClass(ctx, LoginActivity.this);

		// Icon font loaded from assets; it is applied to the three icon TextViews below and to the
		// icons in the guest login dialog.
		font_awesome = Typeface.createFromAsset(ctx.getAssets(),
				"fontawesome-webfont.ttf");

		txtLoginIcon = (TextView) findViewById(R.id.txtLoginIcon);
		txtUsernameIcon = (TextView) findViewById(R.id.txtUsernameIcon);
		txtPasswordIcon = (TextView) findViewById(R.id.txtPasswordIcon);

		txtLoginIcon.setTypeface(font_awesome);
		txtUsernameIcon.setTypeface(font_awesome);
		txtPasswordIcon.setTypeface(font_awesome);

		edtUsername = (EditText) findViewById(R.id.edtUsername);
		edtPassword = (EditText) findViewById(R.id.edtPassword);

		btnLogin = (Button) findViewById(R.id.btnLogin);

		String strLogin = ctx.getString(R.string.login_eng);
		btnLogin.setText(strLogin);

		btnProceedWithoutLogin = (Button) findViewById(R.id.btnProceedWithoutLogin);

		tvSignUP = (TextView) findViewById(R.id.tvSignUp);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);

		String signup = ctx.getString(R.string.signup_eng);

		SpannableString contentSignup = new SpannableString(signup);
		// The underline spans the whole string, from 0 to its length, so the text reads as a link;
		// the same is done for forgot password below.
		contentSignup.setSpan(new UnderlineSpan(), 0, signup.length(), 0);

		tvSignUP.setText(contentSignup);

		String forgetpass = ctx.getString(R.string.forget_password_eng);

		SpannableString contentFP = new SpannableString(forgetpass);
		contentFP.setSpan(new UnderlineSpan(), 0, forgetpass.length(), 0);

		tvForgetPassword.setText(contentFP);

		// Each read below supplies a default, so a missing key gives an empty string or 0; the
		// lists and serializables come back null instead.
		Bundle extras = getIntent().getExtras();
		callFrom = extras.getString("callfrom", "");
		route = extras.getString("route", "");
		bustype = extras.getString("bustype", "");

		journeyDate = extras.getString("journey_date", "");
		totalSeats = extras.getInt("total_seats", 0);
		seatNumbers = extras.getString("seat_numbers", "");
		adultFare = extras.getDouble("adult_fare", 0);
		mobileNumber = extras.getString("mobile_number","");
		// Declared final so the click listeners can capture it; it is handed on to every screen
		// this activity starts.
		final ArrayList<BusTypes> busTypes = (ArrayList<BusTypes>) extras
				.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>) extras.getSerializable("proof_types");
		serviceId = extras.getInt("service_id", 0);
		sourceCode = extras.getString("source_code", "");
		sourceName = extras.getString("source_name", "");
		destinationCode = extras.getString("destination_code", "");
		destinationName = extras.getString("destination_name", "");
		boardingPointCode = extras.getString("boarding_code", "");
		boardingPointName = extras.getString("boarding_name", "");
		alightingPointCode = extras.getString("alighting_code", "");
		alightingPointName = extras.getString("alighting_name", "");
		childFare = extras.getDouble("child_fare", 0.0);
		sleeper_fare = extras.getDouble("sleeper_fare", 0.0);
		selectedSeats = extras.getIntegerArrayList("selected_seat_nos");
		passenger_names = extras.getStringArrayList("passenger_names");
		passenger_ages = extras.getIntegerArrayList("passenger_ages");
		passenger_proof_ids = extras.getIntegerArrayList("passenger_proof_ids");
		passenger_proof_nos = extras.getStringArrayList("passenger_proof_nos");
		passenger_genders = extras.getStringArrayList("passenger_genders");

		// Coming from the confirmation screen, the sign-up and forgot-password links are hidden
		// and the guest path is offered instead.
		if (callFrom.equals("confirmation_activity")) {
			tvSignUP.setVisibility(View.GONE);
			tvForgetPassword.setVisibility(View.GONE);
			btnProceedWithoutLogin.setVisibility(View.VISIBLE);
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username = edtUsername.getText().toString();
				String password = edtPassword.getText().toString();
				// Email and mobile are null here; doLogin reads them only for guest_login.
				doLogin(ctx, "login", username, password, busTypes, null, null);
			}
		});

		tvSignUP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Connectivity is checked before leaving for registration; when offline, a dialog
				// is shown instead.
				if (commonClass.isConnected(ctx)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bus_types", busTypes);
					Intent register_activity = new Intent(LoginActivity.this,
							RegisterActivity.class);
					register_activity.putExtras(bundle);
					startActivity(register_activity);
				} else {
					commonClass
							.CommonDialog(
									ctx,
									"login",
									"No Internet",
									"No Network Connectivity detected. Please check your internet connection.",
									"Close", "", false, null, null, null, null);
				}
			}
		});

		tvForgetPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (commonClass.isConnected(ctx)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bus_types", busTypes);
					Intent forgetPassword_Activity = new Intent(
							LoginActivity.this, ForgetPasswordActivity.class);
					forgetPassword_Activity.putExtras(bundle);
					startActivity(forgetPassword_Activity);
				} else {
					commonClass
							.CommonDialog(
									ctx,
									"login",
									"No Internet",
									"No Network Connectivity detected. Please check your internet connection.",
									"Close", "", false, null, null, null, null);
				}
			}
		});

		btnProceedWithoutLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Guest flow has two steps: this confirmation dialog comes first, then the
				// guest_login form that asks for email and mobile number.
				final Dialog dialog = new Dialog(ctx);
				dialog.setContentView(R.layout.guest_user_login_confirmation_dialog);
				dialog.setTitle("Guest User Login");
				// Not cancelable, so only its own buttons can close it.
				dialog.setCancelable(false);

				Button btnCancelTemp = (Button) dialog
						.findViewById(R.id.btnCancel);
				Button btnProceedTemp = (Button) dialog
						.findViewById(R.id.btnProceed);

				btnCancelTemp.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btnProceedTemp.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Closes the confirmation first. The new local dialog shadows the outer
						// one, so the Cancel and Login handlers below act on the form dialog.
						dialog.dismiss();
						final Dialog dialog = new Dialog(ctx);
						dialog.setContentView(R.layout.guest_login);
						dialog.setTitle("Guest User Login");
						dialog.setCancelable(false);

						TextView txtEmailIcon = (TextView) dialog
								.findViewById(R.id.txtEmailIcon);
						TextView txtMobileNumberIcon = (TextView) dialog
								.findViewById(R.id.txtMobileNumberIcon);

						txtEmailIcon.setTypeface(font_awesome);
						txtMobileNumberIcon.setTypeface(font_awesome);

						final EditText edtEmail = (EditText) dialog
								.findViewById(R.id.edtEmail);
						final EditText edtMobileNumber = (EditText) dialog
								.findViewById(R.id.edtMobileNumber);

						Button btnCancelTemp = (Button) dialog
								.findViewById(R.id.btnCancel);
						Button btnLoginTemp = (Button) dialog
								.findViewById(R.id.btnLogin);

						btnCancelTemp
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

						btnLoginTemp
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										String email = edtEmail.getText()
												.toString();
										String mobileNumber = edtMobileNumber
												.getText().toString();
										// Username and password are null for guests; doLogin
										// checks email and mobile instead.
										doLogin(ctx, "guest_login", null,
												null, busTypes, email,
												mobileNumber);
									}
								});

						dialog.show();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Shows the no-internet dialog when offline. Otherwise it checks fields in order for the
	 * callType: username then password for login, email then mobile for guest_login. It toasts
	 * about the first blank one, and a value that is empty after trim, such as "   ", counts as
	 * blank. Only when all fields pass does it start AsyncCallLogin.
	 */
	public void doLogin(Context ctx, String callType, String username,
			String password, ArrayList<BusTypes> busTypes, String email,
			String mobileNumber) {
		if (commonClass.isConnected(ctx)) {

			if (callType.equals("login") && username.trim().equals("")) {
				commonClass.Displaytoast("Please enter Username", ctx, "bottom");
			} else if (callType.equals("login") && password.trim().equals("")) {
				commonClass.Displaytoast("Please enter Password", ctx, "bottom");
			} else if (callType.equals("guest_login") && email.trim().equals("")) {
				commonClass.Displaytoast("Please enter Email", ctx, "bottom");
			}  else if (callType.equals("guest_login") && mobileNumber.trim().equals("")) {
				commonClass.Displaytoast("Please enter Mobile Number", ctx,
						"bottom");
			} else {
				// The task's fields must be set before execute, because onPreExecute reads
				// callType and ctx at once.
				AsyncCallLogin asyncCallLogin = new AsyncCallLogin();
				asyncCallLogin.ctx = ctx;
				asyncCallLogin.callType = callType;
				asyncCallLogin.busTypes = busTypes;
				asyncCallLogin.activity = LoginActivity.this;
				// doInBackground reads these positional arguments: 0 username, 1 password, 2
				// web-service method name, 3 email, 4 mobile number.
				asyncCallLogin.execute(username, password, "authenticateUser",
						email, mobileNumber);
			}
		} else {
			commonClass
					.CommonDialog(
							ctx,
							"login",
							"No Internet",
							"No Network Connectivity detected. Please check your internet connection.",
							"Close", "", false, null, null, null, null);
		}

	}

	/**
	 * Runs the authentication call off the UI thread. A callType other than login or guest_login
	 * skips the progress dialog and sends no request.
	 */
	public class AsyncCallLogin extends AsyncTask<String, Void, Void> {
		Context ctx;
		Activity activity;
		String callType;
		ArrayList<BusTypes> busTypes;
		ProgressDialog pd;
		/**
		 * Holds the raw reply. The string "null" means there is nothing to handle, and
		 * "serverconnectionerror" means the call failed. It is reset to "null" at the end of
		 * onPostExecute.
		 */
		private String responseJSON = "null";
		CommonClass commonClass;
		String username = "", email, mobileNumber;

		@Override
		protected void onPreExecute() {
			if (callType.equals("login") || callType.equals("guest_login")) {
				pd = new ProgressDialog(ctx);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setCancelable(false);
				pd.setMessage("Please Wait...");
				pd.show();
			}
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected Void doInBackground(String... params) {
			// Created here and reused in onPostExecute, where getSoapObject reads the reply from
			// this same instance.
			commonClass = new CommonClass(ctx, null);

			if (callType.equals("login") || callType.equals("guest_login")) {
				// For guest_login params[0] is null, so username stays null in the session stored
				// later.
				username = params[0];
				email = params[3];
				mobileNumber = params[4];

				MSRTCAuthRequest loginRequest = new MSRTCAuthRequest();
				MSRTCAuthentication loginAuthentication = new MSRTCAuthentication();
				if (callType.equals("login")) {
					loginAuthentication.userName = username;
					loginAuthentication.password = params[1];
					loginAuthentication.isGuest = 0;
				} else if (callType.equals("guest_login")) {
					loginAuthentication.emailId = email;
					loginAuthentication.mobileNo = mobileNumber;
					loginAuthentication.isGuest = 1;
				}
				// isGuest is 1 for guests and 0 for registered users, while userType is "1" in
				// both cases.
				loginAuthentication.userType = "1";
				loginRequest.authentication = loginAuthentication;

				// The request is wrapped in MyClass and keyed "MSRTCAuthRequest", the map shape
				// that invokeJSONWSCallback takes.
				MyClass<MSRTCAuthRequest> msrtcAuthRequest = new MyClass<MSRTCAuthRequest>();
				msrtcAuthRequest.setField(loginRequest);

				HashMap<String, MyClass<MSRTCAuthRequest>> map = new HashMap<String, MyClass<MSRTCAuthRequest>>();
				map.put("MSRTCAuthRequest", msrtcAuthRequest);

				invokeJSONWS(params[2], callType, map);
			}
			return null;
		}

		/**
		 * Runs on the background thread and stores the service reply in responseJSON for
		 * onPostExecute.
		 */
		@SuppressWarnings("rawtypes")
		public <T> void invokeJSONWS(String methodName, String calltype,
				HashMap<String, MyClass<T>> RequestFields) {
			responseJSON = commonClass.invokeJSONWSCallback(methodName, calltype,
					RequestFields);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(Void nil) {
			Gson gson = new Gson();

			if (responseJSON.equals("serverconnectionerror")) {
				commonClass.CommonDialog(ctx, "login_auth", "",
						"Server is not responding. Please try again", "Ok", "",
						false, null, null, null, null);
			} else {
				if (!responseJSON.equals("null")) {

					SoapObject soapObject = commonClass.getSoapObject();

					if (callType.equals("login")
							|| callType.equals("guest_login")) {
						// A userId of 0 marks a failed login. The name of the first property then
						// picks the error text: msrtcAuthResponse reads authErrorReason,
						// serviceError reads errorReason, and any other name shows nothing.
						int userId = Integer.parseInt(soapObject.getProperty(
								"userId").toString());
						if (userId == 0) {
							PropertyInfo propertyInfo = new PropertyInfo();
							soapObject.getPropertyInfo(0, propertyInfo);
							String authorizationResult = propertyInfo.name;
							SoapObject so = (SoapObject) soapObject
									.getProperty(0);
							if (authorizationResult.equals(
									"msrtcAuthResponse")) {
								String errorMessage = so.getProperty(
										"authErrorReason").toString();
								commonClass.CommonDialog(ctx, "login_auth",
										"Login Failed", errorMessage, "Ok", "",
										false, null, null, null, null);
							} else if (authorizationResult.equals(
									"serviceError")) {
								String errorMessage = so.getProperty(
										"errorReason").toString();
								commonClass.CommonDialog(ctx, "login_auth",
										"Login Failed", errorMessage, "Ok", "",
										false, null, null, null, null);
							}

						} else {
							int sessionId = Integer.parseInt(soapObject
									.getProperty("sessionId").toString());
							// Guests keep the email they typed, while registered users take
							// emailid from the reply.
							String emailId = "";
							if (callType.equals("guest_login")) {
								emailId = email;
							} else {
								emailId = soapObject.getProperty("emailid")
										.toString();
							}
							// The mobile number is parsed to a long and back, so "09876543210"
							// becomes "9876543210". A non-numeric or missing value leaves it
							// empty. The finally block stores the session either way and marks
							// guest sessions with "temp_login".
							try {
								long lmob;
								if (callType.equals("guest_login")) {
									lmob = Long.parseLong(mobileNumber);
								} else {
									lmob = Long.parseLong(soapObject
											.getProperty("mobileno").toString());
								}
								mobileNo = Long.toString(lmob);
							} catch (Exception e) {
								mobileNo = "";
							} finally {
								if (callType.equals("login")) {
									commonClass.createUserSession(ctx,
											username, userId, sessionId,
											emailId, mobileNo, "");
								} else {
									commonClass.createUserSession(ctx,
											username, userId, sessionId,
											emailId, mobileNo, "temp_login");
								}
							}

							Bundle bundle = new Bundle();
							bundle.putSerializable("bus_types", busTypes);
							bundle.putSerializable("proof_types", (Serializable) proofTypes);

							// Returns to the confirmation screen as a result: LOGIN_REQUEST_CODE
							// is passed as the result code, and is_temp_login is true for guest
							// logins.
							if (callFrom.equals("confirmation_activity")) {
								Intent intent = new Intent(LoginActivity.this,
										ConfirmationActivity.class);
								intent.putExtra("is_temp_login",
										!callType.equals("login"));
								intent.putExtra("bus_types", busTypes);
								setResult(ConfirmationActivity.LOGIN_REQUEST_CODE,
										intent);
								finish();
							} else if (callFrom.equals("dashboard_activity")
									|| callFrom.equals("register_activity")) {
								Intent intent = new Intent(ctx
										.getApplicationContext(),
										SearchBusActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtras(bundle);
								activity.startActivity(intent);
								activity.finish();
							}
						}
					}
				}
			}

			// Uses the same condition under which onPreExecute created pd, so the dialog closes on
			// success, on login failure and on server error alike.
			if (callType.equals("login") || callType.equals("guest_login")) {
				pd.dismiss();
			}

			responseJSON = "null";

		}

	}

	/**
	 * Any menu item, including the up arrow enabled in onCreate, acts as the back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();

		return true;
	}
}
