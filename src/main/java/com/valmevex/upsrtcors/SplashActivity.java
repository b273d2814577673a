/*
 * Runs at launch: it prepares the local database, clears any user session, and then fetches three
 * sets of server data in a fixed chain before opening the bus search screen. Each AsyncCall
 * handles one step, and its onPostExecute starts the next one: first the maximum booking date,
 * then proof types, then bus types. After the bus types arrive, SearchBusActivity opens following
 * a 3000 ms delay, with both lists in its extras. A server error or lost connectivity ends the
 * chain with a dialog. A reply left at the "null" sentinel ends it silently.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SplashActivity extends Activity {

	CommonClass commonClass;
	Context ctx; 
	DatabaseClass db;
	/**
	 * Maps proof type name to id. The same map object is handed to CommonClass.proofTypes in
	 * onCreate and is filled in place by the proof_types step, so both holders see the entries.
	 */
	Map<String, Integer> proofTypes;
	
	/**
	 * Holds the booking date after the parse-and-format round trip. It stays empty if the server
	 * sends no date or the parse fails.
	 */
	String max_booking_date = "";
	/**
	 * Delay in milliseconds between receiving the bus types and opening the search screen.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	/**
	 * Name of the private SharedPreferences file that stores max_booking_date.
	 */
	public static final String sharedString = "MySharedString";
	SimpleDateFormat dateFormat;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getActionBar().hide();   
		ctx = this;
		db = new DatabaseClass(ctx);
		commonClass = new CommonClass(ctx, this);
		db.copyDB(ctx);
		// The pattern comes from a string resource, and this one formatter both parses and
		// re-formats the server date.
		dateFormat = new SimpleDateFormat(ctx.getString(R.string.date_format));
		//To clear the session data
		commonClass.clearUserSession(ctx,"all");
		
		proofTypes = new HashMap<String, Integer>();
		CommonClass.proofTypes = proofTypes;
		
		//If Device has network connectivity
		if(commonClass.isConnected(ctx))
		{
			//Call website to get maximum booking date.
			AsyncCall max_booking_date = new AsyncCall();
			// Starts the first of three chained calls; each later call is launched from the
			// onPostExecute of the call before it.
			max_booking_date.context = ctx;
			max_booking_date.callType = "max_booking_date";
			max_booking_date.execute(new String[] {"getBookingStatus"});
		}
		else
		{ 
			// When offline at launch, only a dialog is shown and the chain never starts, so no
			// navigation happens.
			commonClass.CommonDialog(ctx,"splash","No Internet","No Network Connectivity detected. Please check your internet connection.","Close","",false,null,null,null,null);
		}

	}


	// Async Task
	public class AsyncCall extends AsyncTask<String, Void, Void> {

		/**
		 * The string "null" is a sentinel meaning no response. It is compared by value, not
		 * against a null reference.
		 */
		private String responseJSON = "null";
		CommonClass commonClass;
		Context context;
		/**
		 * context and callType must be set before execute, because doInBackground reads both.
		 */
		String callType;    

		@Override
		protected void onPreExecute() {
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(String... typeTmp) {
			// Created on the background thread and kept for onPostExecute, which reads the reply
			// through this same instance.
			commonClass = new CommonClass(context,SplashActivity.this);
			// Every known callType makes the same call, with the web method name in typeTmp[0]. An
			// unknown type leaves the sentinel in place, so onPostExecute does nothing.
			if(callType.equals("bus_type")){
				invokeJSONWS(typeTmp[0], callType, null);
			}  
			else if(callType.equals("max_booking_date")){
				invokeJSONWS(typeTmp[0], callType, null);
			}else if(callType.equals("proof_types")){
				invokeJSONWS(typeTmp[0], callType, null);
			} 
			 
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@SuppressWarnings("serial")
		@Override
		protected void onPostExecute(Void result) {
			
			Gson gson = new Gson(); 
			SoapObject soapObj = null;
			//If server not responding
			if(responseJSON.equals("serverconnectionerror"))
			{ 
				commonClass.CommonDialog(context, "splash", "", "Server is not responding. Please try again", "Ok", "", false, null, null, null, null);
			}
			else if(!responseJSON.equals("null"))
			{
				// The parsed reply is taken from the CommonClass instance that made the call in
				// doInBackground.
				soapObj = commonClass.getSoapObject();
				String strServiceError = "";
				if(soapObj!=null)
				{
					PropertyInfo info = new PropertyInfo();
					// The first property's name marks the kind of reply: "serviceError" signals a
					// failure and "date" marks a booking date. With no reply object, the marker
					// stays empty.
					soapObj.getPropertyInfo(0, info);
					strServiceError = info.name;
				}
				
				if(callType.equals("bus_type"))
				{
					//Check for service error
					Bundle extras = new Bundle() ;
					ArrayList<BusTypes> busTypes = new ArrayList<BusTypes>(); 
					if(!strServiceError.equals("serviceError"))
					{
						// Each child carries the bus name, bus type and child concession flag at
						// positions 0, 1 and 2.
						for(int i=0; i<soapObj.getPropertyCount(); i++)
						{
							SoapObject typeObject = (SoapObject)soapObj.getProperty(i);
							BusTypes busTp = new BusTypes();
							busTp.busName = typeObject.getProperty(0).toString();
							busTp.busType = typeObject.getProperty(1).toString();
							// Only "Y", in either case, sets the flag; any other text, such as
							// "N", gives false.
							busTp.isChildConcession = (typeObject.getProperty(2).toString().equalsIgnoreCase("Y"))?true:false;
							busTypes.add(busTp);
						}
							
					}
					// On a service error the lists are passed on empty and navigation still
					// happens.
					extras.putSerializable("bus_types", busTypes); 
					extras.putSerializable("proof_types", (Serializable)proofTypes); 
					
					//Splash delay
					Handler handler = new Handler();
					final Bundle bundleObj = extras;
					// onPostExecute runs on the main thread, so this Handler posts there. After
					// 3000 ms the search screen opens and the splash finishes, which keeps it off
					// the back stack.
					handler.postDelayed(new Runnable() { 
			             @Override 
			             public void run() {
			            	 // This method will be executed once the timer is over
						        Intent i = new Intent(SplashActivity.this, SearchBusActivity.class);
						        i.putExtras(bundleObj); 
						        startActivity(i); 
			            	 
			            	 // close this activity
					         finish(); 
			             }
			         }, SPLASH_TIME_OUT); 
				}
				else if(callType.equals("max_booking_date"))
				{
					//Check that a date was returned
					if(strServiceError.equals("date"))
					{
						String default_date = soapObj.getProperty("date").toString();
						try {
							Date date = dateFormat.parse(default_date);
							// Parsing and then formatting with one pattern rewrites the server
							// text in that pattern's form before it is saved.
							max_booking_date = dateFormat.format(date);
							
							//Save to shared preferences
							SharedPreferences sharedPref = ctx.getSharedPreferences(sharedString,Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sharedPref.edit();
							edit.putString("max_booking_date", max_booking_date);
				            // commit writes synchronously and returns only once the value is
				            // stored.
				            edit.commit();
						} catch (ParseException e) {
							// A bad date is only logged; the code below still moves on to fetch
							// the proof types.
							e.printStackTrace();
						}
					}
					
					//If Device has network connectivity
					if(commonClass.isConnected(ctx))
					{
						//Call website to get all proof types
						AsyncCall all_proof_types = new AsyncCall();
						// Connectivity is checked again before each next step, and being offline
						// here ends the chain with the dialog.
						all_proof_types.context = ctx;
						all_proof_types.callType = "proof_types";
						all_proof_types.execute(new String[] {"getProofTypes"});
					}
					else
					{ 
						commonClass.CommonDialog(ctx,"splash","No Internet","No Network Connectivity detected. Please check your internet connection.","Close","",false,null,null,null,null);
					}
				}
				else if(callType.equals("proof_types"))
				{
					// Proof types arrive wrapped in a single outer object; each child must carry
					// prType and a numeric prId, or the parse throws. A repeated prType keeps the
					// last id. On a service error the proof types stay empty and the chain goes on.
					if(!strServiceError.equals("serviceError"))
					{
					SoapObject typeObjects = (SoapObject)soapObj.getProperty(0);
					for(int i=0; i<typeObjects.getPropertyCount(); i++)
					{
						SoapObject typeObject = (SoapObject)typeObjects.getProperty(i);
						String proof_type = typeObject.getProperty("prType").toString();
						Integer proof_id = Integer.parseInt(typeObject.getProperty("prId").toString());
						proofTypes.put(proof_type, proof_id);
					}
					}
					
					//Assign proof type
					CommonClass.proofTypes = proofTypes;

					//If Device has network connectivity
					if(commonClass.isConnected(ctx))
					{
						//Call website to get all bus types
						AsyncCall all_bus_types = new AsyncCall();
						all_bus_types.context = ctx;
						all_bus_types.callType = "bus_type";
						all_bus_types.execute(new String[] {"GetAllBusTypes"});
					}
					else
					{ 
						commonClass.CommonDialog(ctx,"splash","No Internet","No Network Connectivity detected. Please check your internet connection.","Close","",false,null,null,null,null);
					}
					 
				}
			}

			// Restores the no-response sentinel once the reply has been handled.
			responseJSON = "null"; 
		}
		

		/**
		 * Stores the web service result for onPostExecute to inspect. Every caller here passes a
		 * null param map.
		 */
		public <T> void invokeJSONWS(String methodName, String type, HashMap<String, MyClass<T>> param) {
			responseJSON = commonClass.invokeJSONWSCallback(methodName, type, param);
		}

	}
	   

}
