/*
 * Shared helpers used by the activities: a network check, date and time strings, linear searches,
 * and an alert dialog whose OK button routes the user by a call-type string. It also holds a SOAP
 * request and parse wrapper, input checks, a readable duration formatter, and login session
 * storage in one SharedPreferences file. Two pieces of per-instance state tie calls together.
 * invokeJSONWSCallback stores the parsed reply so that a later getSoapObject on the same instance
 * can read it. CommonDialog stores the ticket number that the cancel-confirmation branch of
 * positiveButtonClick sends. The Context and Activity given to the constructor are used for
 * resource strings and for starting and finishing screens.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;
import android.widget.Toast;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;

import java.io.Serializable;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CommonClass {
	
	// Last reply parsed by invokeJSONWSCallback; it is set to the cast result even when that
	// result is null.
	private SoapObject soapObject;
	// Set by each CommonDialog call and read only by the cancel_ticket_confirmation branch. The
	// dialog that offers cancellation must therefore be the last one shown on this instance.
	private String ticketNo;

	private static final String NAMESPACE 					= "http://service.transit.example/";
	private static final String SOAP_ACTION 				= "http://service.transit.example/";

	// Shared preference file and keys of the user session
	private static final String MY_PREFS 					= "MySharedString";
	private static final String USER_ID 					= "user_id";
	private static final String SESSION_ID 					= "session_id";
	private static final String USER_NAME 					= "user_name";
	private static final String EMAIL_ID 					= "email_id";
	private static final String MOBILE_NO 					= "mobile_no";
	private static final String TMP_USER_ID 				= "temp_user_id";
	private static final String TMP_SESSION_ID 				= "temp_session_id";
	private static final String TMP_USER_NAME 				= "temp_user_name";
	private static final String TMP_EMAIL_ID 				= "temp_email_id";
	private static final String TMP_MOBILE_NO 				= "temp_mobile_no";

	Context ctx;
	Activity activity;
	// Static and shared by every instance. CommonDialog forwards this field, not a parameter, to
	// each positive-button handler, which passes it on as the proof_types extra.
	public static Map<String, Integer> proofTypes;
	
	/*This method is Instantiate member variables of this class */
	
	public CommonClass(Context pctx, Activity pactivity) {
		ctx = pctx;
		activity = pactivity;
	}
	
	/* This method display message on screen*/
 
	public void Displaytoast(String message, Context pCtx, String alignment) {
		Toast toast = Toast.makeText(pCtx, message,
				Toast.LENGTH_SHORT);

		// If we want to show message on center of the screen, then we
		// need to write special code to show message on center of the screen
		if (alignment.toLowerCase().equals("center")) {
			// Only the word "center", in any letter case, moves the toast; any other alignment
			// keeps the default position.
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.show();
	}

	/*This method check network is available or not*/
	
	public boolean isConnected(Context pCtx) {

		// Declare connectivity manager and network info object
		ConnectivityManager connectivityManager;
		NetworkInfo networkInfo;

		// Initialize connectivity manager and network info object
		connectivityManager = (ConnectivityManager) pCtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Get Wi-Fi network state
		networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Check Wi-Fi is available or not
		// If Wi-Fi is available then it is connected else not or Wi-Fi not
		// available
		if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) {
			return true;
		}

		// Get Mobile network state
		networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Check Mobile network is available or not
		// If Mobile network is available then it is connected
		if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) {
			return true;
		}

		// The last check uses whatever network is active, which also covers connection types other
		// than Wi-Fi and mobile. The method returns false only when all three checks fail.
		networkInfo = connectivityManager.getActiveNetworkInfo();

		if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}

	/*This method return current date time in String format*/
	
	public String getCurrentDateTime() {
		 Calendar cal 				= Calendar.getInstance();
		 // Gives the date, 24-hour time with milliseconds and a numeric zone offset. The offset is
		 // always +0000 because the formatter is set to UTC just below.
		 DateFormat formatter 		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");  
		 formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		 String currentDateandTime 	= formatter.format(cal.getTime());
		 
		 return currentDateandTime;
	}
	
	public String getCurrentTime() {
		 Calendar cal 				= Calendar.getInstance();
		 // The hour is not padded but minutes are, so nine past five minutes reads "9:05" and half
		 // past two in the afternoon "14:30"; the device time zone is used.
		 String currentTime			= cal.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
		 
		 return currentTime;
	}
	
	public String getCurrentDate() {
		 Calendar cal 				= Calendar.getInstance();
		 int month					= cal.get(cal.MONTH);
		 // Calendar months count from 0, so January (0) becomes "01". The result reads dd-MM-yyyy,
		 // with day and month zero-padded.
		 String mnth				= String.format("%02d", month + 1);
		 
		 int day					= cal.get(Calendar.DAY_OF_MONTH);
		 String dayy				= String.format("%02d", day);
		 
		 int year					= cal.get(Calendar.YEAR);
		 Formatter fmt 				= new Formatter();
		 String monthshortname 		= fmt.format("%tb", cal).toString();
		 
		 String currentDate			= dayy + "-" + mnth + "-" + year;
		 
		 return currentDate;
	}
	
	// Linear scan returning the position of the first element equal to t, or -1 when none matches;
	// an empty array gives -1.
	public int findIndex(String arr[], String t) 
	{

		// find length of array
		int len = arr.length;
		int i = 0;

		// traverse in the array
		while (i < len) {

			// if the i-th element is t
			// then return the index
			if (arr[i].equals(t)) {
				return i;
			} else {
				i = i + 1;
			}
		}
		return -1;
	}

	// Same search for a list; callers use the index to read the matching entry of a parallel list.
	public int findIndex(ArrayList<String> arr, String t) {

		// find length of array
		int len = arr.size();
		int i = 0;

		// traverse in the array
		while (i < len) {

			// if the i-th element is t
			// then return the index
			if (arr.get(i).equals(t)) {
				return i;
			} else {
				i = i + 1;
			}
		}
		return -1;
	}

	/*This method show some message to user*/
	
	/*Some message are information of action user performed*/
	
	/*Some message are error generated while user perform some action*/
	 
	/*Some message are show validation of what should we do before perform some action*/
	
	/**
	 * Common Dialog
	 */
	public void CommonDialog(
			final Context ctx,
			final String callType,
			String title,
			String message,
			String possitiveButtonText,
			String negativeButtonText,
			Boolean isNegativeButtonVisible,
			final ArrayList<BusTypes> busTypes,
			final String username,
			final String password,
			String ticketNo) {

		// Kept on the instance for the cancel_ticket_confirmation branch, which reads the field
		// rather than a parameter.
		this.ticketNo = ticketNo;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		// Not cancelable, so Back or an outside tap cannot close it; only its buttons do.
		builder.setCancelable(false);
		
		builder.setPositiveButton(possitiveButtonText,
				new DialogInterface.OnClickListener() {
					// The call type is lower-cased before matching, so "PAY_SCREEN" and
					// "pay_screen" reach the same branch. PG_ACTIVITY is compared ignoring case
					// anyway.
					public void onClick(DialogInterface dialog, int which) {
						// Handle the action for this call type
						positiveButtonClick(ctx, callType.toLowerCase(), dialog, which, busTypes, proofTypes, username, password);
					}

				});

		// Display a negative button on alert dialog
		if (isNegativeButtonVisible) {
			builder.setNegativeButton(negativeButtonText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Handles the positive button of the common dialog
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void positiveButtonClick(final Context ctx, 
									String callType, 
									DialogInterface dialog, 
									int which ,
									ArrayList<BusTypes> busTypes,
									Map<String, Integer> map,
									String username,
									String password) {

		// Each branch handles one call type. An unmatched type runs nothing, and the dialog still
		// closes because AlertDialog buttons dismiss it.
		if(callType.equals("pay_screen") || callType.equalsIgnoreCase("PG_ACTIVITY")) {
			
			// The temporary login is removed before returning to search, so only the permanent
			// session keys remain.
			clearUserSession(ctx, "temp_login");
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("bus_types", 		busTypes);
			bundle.putSerializable("proof_types", 		(Serializable)map);
			
			Intent searchBusIntent = new Intent(ctx, SearchBusActivity.class);
			// NEW_TASK with CLEAR_TASK removes every screen in the current task, leaving search as
			// the only one.
			searchBusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			searchBusIntent.putExtras(bundle);
			
			// Move user to search bus page
			activity.startActivity(searchBusIntent);
			activity.finish();
			
		} else if(callType.equals("splash")) {
			dialog.cancel();
			activity.finish();
			// Ends the whole process after finishing the activity, so nothing after this line
			// runs.
			System.exit(0);
		} else if(callType.equals("change_password_success")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bus_types", 		busTypes);
			bundle.putSerializable("proof_types", 		(Serializable)map);
			
			Intent searchBusIntent = new Intent(ctx, SearchBusActivity.class);
			searchBusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			searchBusIntent.putExtras(bundle);
			
			// Move user to search bus page
			activity.startActivity(searchBusIntent);
			activity.finish();
		} else if(callType.equals("register_success")) {
			Bundle bundle 		= new Bundle();
			bundle.putString("callfrom", 			"register_activity");
			bundle.putSerializable("bus_types", 	busTypes);
			bundle.putSerializable("proof_types", 	(Serializable) map);
			
			Intent reservationIntent = new Intent(ctx, LoginActivity.class);
			// CLEAR_TOP closes the screens above an existing login screen in the back stack
			// instead of stacking another one.
			reservationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			reservationIntent.putExtras(bundle);
			
			// Move user to login page
			activity.startActivity(reservationIntent);
			activity.finish();
		} else if(callType.equals("forget_password_success")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bus_types", 		busTypes);
			bundle.putSerializable("proof_types", 		(Serializable)map);
			
			Intent searchBusIntent = new Intent(ctx, SearchBusActivity.class);
			searchBusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			searchBusIntent.putExtras(bundle);
			
			// Move user to search bus page
			activity.startActivity(searchBusIntent);
			activity.finish();
		} else if(callType.equals("cancel_ticket_from_receipt")) {
			dialog.cancel();
			Bundle bundle 		= new Bundle();
			bundle.putString("call_from", 			"cancelTicket");
			bundle.putSerializable("bus_types", 	busTypes);
			bundle.putSerializable("proof_types", 	(Serializable) map);
			
			Intent cancelTicketIntent = new Intent(ctx, CancelTicketActivity.class);
			cancelTicketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			cancelTicketIntent.putExtras(bundle);
			
			// Move user to cancel ticket page
			activity.startActivity(cancelTicketIntent);
			activity.finish();
		} else if(callType.equals("cancel_ticket_confirmation")) {
			try {
				if(isConnected(ctx)) {
					// A ReceiptActivity instance is created because AsyncCall is an inner class
					// and needs an enclosing instance. The current activity and context are passed
					// in so the task works with the screen actually showing.
					ReceiptActivity receiptActivity = new ReceiptActivity();
					ReceiptActivity.AsyncCall asyncCall = receiptActivity.new AsyncCall();
					asyncCall.activity = activity;
					asyncCall.callType = "cancel_ticket";
					asyncCall.busTypes = busTypes;
					asyncCall.context = ctx;
					// Sends the ticket number stored by the last CommonDialog call. When offline,
					// nothing is sent and no message appears.
					asyncCall.execute("cancelTicket",
							ticketNo);
				}
			} catch (Exception e) {
				// The error dialog's OK leads to the cancel_ticket_from_receipt branch, and its
				// empty ticket number replaces the stored one.
				CommonDialog(ctx,
						"cancel_ticket_from_receipt",
						"Error",
						ctx.getString(R.string.exception_error_message),
						"Ok",
						"",
						false,
						busTypes,
						"",
						"",
						"");
			}
		}
		
	}
	
	/**
	 * Get SoapObject from SOAP object string
	 */

	// This method return Soap Object which have json string of webservice reponse
	public SoapObject createSoapObjectFromSoapObjectString(
			String soapObjectString) {
		SoapObject soapObject = null;
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);

		// Parses the given string as a SOAP response envelope and reads back its response; any
		// failure is logged and null is returned.
		soapEnvelope.dotNet = false;

		try {
			XmlPullParser parser = Xml.newPullParser();
			// Namespace processing is turned on so the envelope parser can match SOAP elements by
			// namespace rather than by prefix.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(soapObjectString));
			soapEnvelope.parse(parser);
			Object myresponse = soapEnvelope.getResponse();
			// A reply that is not a SoapObject fails this cast; the ClassCastException is caught
			// below and null is returned.
			soapObject = (SoapObject) myresponse;
		} catch (SoapFault e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return soapObject;
	}

	/**
	 * Invoke JSON WebServices
	 * @return responseJSON
	 */
	 
	// This method call Webservice using SOAP protocol
	public  <T>String invokeJSONWSCallback(String methodName, String callType, HashMap<String, MyClass<T>> param) {
		// Create request
		String responseJSON = "null";
		// The endpoint comes from string resources, so the context given to the constructor must
		// not be null.
		String URL 			= ctx.getString(R.string.WebServiceURL);

		SoapObject request 	= new SoapObject(NAMESPACE, methodName);
		
		// Property which holds input parameters is optional
		if(param != null) {
			for (Map.Entry<String, MyClass<T>> entry : param.entrySet()) {
				// Each map entry becomes one request property, named by its key and holding the
				// value from getField. With a null map the request has no properties.
				request.addProperty(entry.getKey(), entry.getValue().getField());
			}
		}

		// Create request
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		// implicitTypes tells ksoap2 not to write type definitions for complex types in the
		// request.
		envelope.implicitTypes = true;
		new MarshalDouble().register(envelope);
		HttpTransportSE httpTransport = new HttpTransportSE(URL);
		// With debug on, the transport keeps dumps of the request and response.
		httpTransport.debug = true;

		try {

			// this is the actual part that will call the webservice
			httpTransport.call(SOAP_ACTION + methodName, envelope);

			// Get the SoapResult from the envelope body.
			SoapObject result = (SoapObject) envelope.getResponse();
			
			// Stored before toString. A null reply therefore leaves soapObject null and then
			// throws, which the catch turns into "serverconnectionerror"; any network, fault or
			// parse failure gives that same string.
			setSoapObject(result);
			
			// Callers treat any returned text other than "null" and "serverconnectionerror" as
			// success, and read the structured data through getSoapObject.
			responseJSON = result.toString();

		} catch (Exception exception) {
			exception.printStackTrace();
			responseJSON = "serverconnectionerror";
		}
		
		return responseJSON;
	}
	
	public SoapObject getSoapObject() {
		return soapObject;
	}

	public void setSoapObject(SoapObject soapObject) {
		this.soapObject = soapObject;
	}
	
	 public static boolean isEmailValid(String email) {
		    boolean isValid = false;

		    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		    CharSequence inputStr = email;

		    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		    Matcher matcher = pattern.matcher(inputStr);
		    if (matcher.matches()) {
		      isValid = true;
		    }
		    
		    return isValid;
		  }
	 
	public String getProperTimeDifference(int timeDifferenceInSeconds) {
		
		// Zero or negative input gives an empty string.
		if(timeDifferenceInSeconds <= 0) {
			return "";
		}
		
		String timeDifference = "";
										
		 // Under a minute shows raw seconds, e.g. 45 gives "45 Secs".
		 if(timeDifferenceInSeconds < 60) {
			 timeDifference = Integer.toString(timeDifferenceInSeconds) + " Secs";
		 } else if(timeDifferenceInSeconds >= 60 && timeDifferenceInSeconds < 3600) {
			 
			 // Subtracting the remainder before dividing equals integer division for positive
			 // values, so leftover seconds are dropped: 125 gives 2 minutes, "2 Mins".
			 int minutes 		= (timeDifferenceInSeconds - (timeDifferenceInSeconds % 60)) / 60;
			 
			 if(minutes == 1) {
				 timeDifference = Integer.toString(minutes) + " Min";
			 } else {
				 timeDifference = Integer.toString(minutes) + " Mins";
			 }
			 
		 } else if(timeDifferenceInSeconds >= 3600 && timeDifferenceInSeconds < 86400) {
			 
			 // From one hour up to a day: 3720 s is 62 minutes, which splits into 1 hour and 2
			 // remaining minutes, giving "1 Hr 2 Mins". 7200 gives "2 Hrs", with the zero minute
			 // part left out.
			 int minutes 		= (timeDifferenceInSeconds - (timeDifferenceInSeconds % 60)) / 60;
			 
			 int remainingMinutes = minutes % 60;
			 int hours 			= (minutes - remainingMinutes) / 60;
			 
			 if(hours == 1) {
				 timeDifference = Integer.toString(hours) + " Hr";
			 } else {
				 timeDifference = Integer.toString(hours) + " Hrs";
			 }
			 
			 if(remainingMinutes > 0) {
				 if(remainingMinutes == 1) {
					 timeDifference = timeDifference + " " + Integer.toString(remainingMinutes) + " Min";
				 } else {
					 timeDifference = timeDifference + " " + Integer.toString(remainingMinutes) + " Mins";
				 }
			 }
			 
		 } else {
			 // A day or more: 90061 s is 1501 minutes, i.e. 25 hours and 1 minute, i.e. 1 day, 1
			 // hour and 1 minute, giving "1 Day 1 Hr 1 Min". Zero hour or minute parts are
			 // skipped.
			 int minutes 		= (timeDifferenceInSeconds - (timeDifferenceInSeconds % 60)) / 60;
			 
			 int remainingMinutes = minutes % 60;
			 int hours 			= (minutes - remainingMinutes) / 60;
			 
			 int remainingHours = hours % 24;
			 int days 			= (hours - remainingHours) / 24;
			 
			 if(days == 1) {
				 timeDifference = Integer.toString(days) + " Day";
			 } else {
				 timeDifference = Integer.toString(days) + " Days";
			 }
			 
			 if(remainingHours > 0) {
				 if(remainingHours == 1) {
					 timeDifference = timeDifference + " " + Integer.toString(remainingHours) + " Hr";
				 } else {
					 timeDifference = timeDifference + " " + Integer.toString(remainingHours) + " Hrs";
				 }
			 }
			 
			 if(remainingMinutes > 0) {
				 if(remainingMinutes == 1) {
					 timeDifference = timeDifference + " " + Integer.toString(remainingMinutes) + " Min";
				 } else {
					 timeDifference = timeDifference + " " + Integer.toString(remainingMinutes) + " Mins";
				 }
			 }
		 }
		
		return timeDifference;
	}
	
	public boolean isUserLoggedIn(Context ctx) {
		
		SharedPreferences mSharedPreferences 			= ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		int userId 										= mSharedPreferences.getInt(USER_ID, 0);
		int sessionId 									= mSharedPreferences.getInt(SESSION_ID, 0);
		String userName 								= mSharedPreferences.getString(USER_NAME, null);
		
		// Only the permanent user name decides; the temporary keys are not consulted, and a stored
		// empty name counts as logged out.
		if(userName != null && !userName.equals("")) {
			return true;
		}
		
		return false;
	}
	
	public boolean isAnySpecialCharacterOrNumberExist(String str) {
		// True when the text holds only letters, spaces and dots, including the empty string; any
		// digit or other symbol makes it false.
		return str.matches("[a-zA-Z .]*");
	}
	
	public boolean isAnySpecialCharacterExist(String str) {
		// True when the text holds only letters and digits, including the empty string; a space or
		// any symbol makes it false.
		return str.matches("[a-zA-Z0-9]*");
	}
	
	public String getUserName(Context ctx) {
		SharedPreferences mSharedPreferences 	= ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		String userName 								= mSharedPreferences.getString(USER_NAME, null);
		// Null when no permanent user name has been stored.
		return userName;
	}
	
	public String formatDouble(double doubleNumber) {
		// Rounds to two decimals using the default locale, e.g. 2.5 gives "2.50" and 3.14159 gives
		// "3.14".
		return String.format("%.2f", doubleNumber);
	}
	
	public int getIndexByType(String busType, ArrayList<BusTypes> busTypesList) {
		for(BusTypes bType : busTypesList) {
			// The first entry whose type string equals busType decides; the result is -1 when none
			// does or the list is empty.
			if(bType.getBusType().equals(busType)) {
				return busTypesList.indexOf(bType);
			}
		}
		
		return -1;
	}
	
	public void createUserSession(Context ctx, String userName, int userId, int sessionId, String emailId, String mobileNumber, String loginType) {
		SharedPreferences.Editor editor = null;
		
		if(loginType.equals("temp_login")) {
			editor = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE).edit();
		} else {
			editor = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE).edit();
		} 
		
		// temp_login writes the temporary keys and any other login type writes the permanent ones.
		// Both sets live in the same preferences file, so both sessions can be stored at once.
		if(loginType.equals("temp_login")) {
			editor.putString(TMP_USER_NAME, userName);
			editor.putInt(TMP_USER_ID, userId);
			editor.putInt(TMP_SESSION_ID, sessionId);
			editor.putString(TMP_EMAIL_ID, emailId);
			editor.putString(TMP_MOBILE_NO, mobileNumber);
		} else {
			editor.putString(USER_NAME, userName);
			editor.putInt(USER_ID, userId);
			editor.putInt(SESSION_ID, sessionId);
			editor.putString(EMAIL_ID, emailId);
			editor.putString(MOBILE_NO, mobileNumber);
		}
		
		// commit writes to storage before returning.
		editor.commit();
	}
		
	public void clearUserSession(Context ctx, String loginType) {
		SharedPreferences.Editor editor = null;
		
		if(loginType.equals("temp_login")) {
			editor = ctx.getSharedPreferences(MY_PREFS,	Context.MODE_PRIVATE).edit();
		} else if(loginType.equals("all")) {
			editor = ctx.getSharedPreferences(MY_PREFS,	Context.MODE_PRIVATE).edit();
		} else {
			editor = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE).edit();
		}
		
		// temp_login removes the temporary keys, "all" removes both sets, and any other value
		// removes only the permanent keys.
		if(loginType.equals("temp_login")) {
			editor.remove(TMP_USER_ID);
			editor.remove(TMP_SESSION_ID);
			editor.remove(TMP_USER_NAME);
			editor.remove(TMP_EMAIL_ID);
			editor.remove(TMP_MOBILE_NO);
		} else if(loginType.equals("all")) {
			editor.remove(TMP_USER_ID);
			editor.remove(TMP_SESSION_ID);
			editor.remove(TMP_USER_NAME);
			editor.remove(TMP_EMAIL_ID);
			editor.remove(TMP_MOBILE_NO);
			editor.remove(USER_ID);
			editor.remove(SESSION_ID);
			editor.remove(USER_NAME);
			editor.remove(EMAIL_ID);
			editor.remove(MOBILE_NO);
		} else {
			editor.remove(USER_ID);
			editor.remove(SESSION_ID);
			editor.remove(USER_NAME);
			editor.remove(EMAIL_ID);
			editor.remove(MOBILE_NO);
		}
		
		editor.commit();
	}

}
