/*
 * Shows the stops of one bus service so the user can pick a boarding or dropping point, and hands
 * the choice back to the calling screen. onCreate reads the current selection from the launching
 * intent. When a network is available it starts AsyncCall, which sends the SOAP request on a
 * background thread through its own CommonClass instance. onPostExecute reads the parsed reply
 * back from that same instance, keeps only the stops allowed for the requested direction, and
 * fills busStops with parallel code and name lists. The item click handler turns the tapped name
 * back into its code and returns both as the activity result.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valmevex.upsrtcors.domain.GetBoardingStopsRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ChoosePointsFromListActivity extends Activity {

	ListView lstBusStops;
	/**
	 * Two parallel lists filled by onPostExecute, matched by position: index 0 holds stop codes
	 * and index 1 the names shown in the list. Stays null until the reply arrives.
	 */
	ArrayList<ArrayList<String>> busStops;
	
	Context ctx;
	CommonClass commonClass;
	int serviceId;
	/**
	 * callType holds the direction flag from the caller. "B" and "A" are the values AsyncCall
	 * tests, and the same value is sent back as edittextToUpdate.
	 */
	String callType = "", selectedBoardingPointCode = "", selectedBoardingPointName = "", selectedDroppingPointCode = "", selectedDroppingPointName = "";
	public static final int REQUEST_CODE = 1;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosepoints_list);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		ctx = ChoosePointsFromListActivity.this;
		commonClass = new CommonClass(ctx, ChoosePointsFromListActivity.this);
		
		Bundle bundle 						= getIntent().getExtras();
		
		callType 							= bundle.getString("calltype");
		selectedBoardingPointCode 			= bundle.getString("selected_boarding_point_code");
		selectedBoardingPointName 			= bundle.getString("selected_boarding_point_name");
		selectedDroppingPointCode 			= bundle.getString("selected_dropping_point_code");
		selectedDroppingPointName 			= bundle.getString("selected_dropping_point_name");
		serviceId 							= bundle.getInt("service_id");
		
		lstBusStops = (ListView) findViewById(R.id.lstBusStops);

		if(commonClass.isConnected(ctx)) {
			AsyncCall task = new AsyncCall();
			task.context = ctx;
			task.callType = "boarding_alighting_point";
			// doInBackground reads these by position: method name, service id, the stop code at
			// the other end of the journey, and the direction flag. The other end is the dropping
			// point when the flag is "B" and the boarding point otherwise.
			task.execute("getBoardingAlightingStops", 
					 Integer.toString(serviceId), 
					 callType.equals("B") ? selectedDroppingPointCode : selectedBoardingPointCode,
					 callType);
		}
		
		lstBusStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				String selectedBoardingPoint = (String) lstBusStops.getItemAtPosition(position);
				// Names are matched by first exact match, so two stops sharing a name both return
				// the first one's code.
				int index = commonClass.findIndex(busStops.get(1), selectedBoardingPoint);
				String busStopCode = busStops.get(0).get(index);
				
				Intent intent =  new Intent(ChoosePointsFromListActivity.this, SelectJourneyPointsActivity.class);
				intent.putExtra("busstop_code", 		busStopCode);
				intent.putExtra("busstop_name", 		selectedBoardingPoint);
				intent.putExtra("edittextToUpdate", 	callType);
				
				// REQUEST_CODE (1) is passed as the result code, so the caller sees 1 rather than
				// RESULT_OK.
				setResult(REQUEST_CODE, intent);
				finish();
	        }
	    });
	}
	
	/**
	 * Every menu item, including the Up arrow enabled in onCreate, acts as Back, so the caller
	 * gets no selection.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	
	/**
	 * onPreExecute shows a blocking spinner, doInBackground performs the call, and onPostExecute
	 * updates the list on the UI thread and dismisses the spinner on every outcome.
	 */
	public class AsyncCall extends AsyncTask<String, Void, Void> {

		Context context;
		String callType;
		ProgressDialog dialog;
		CommonClass commonClass;

		/**
		 * Marks that no reply has arrived yet; invokeJSONWS replaces it with the reply text or
		 * with "serverconnectionerror".
		 */
		private String responseJSON = "null";
		
		@Override
		protected void onProgressUpdate(Void... values) { }

		@Override
		protected Void doInBackground(String... params) {
			commonClass = new CommonClass(context, ChoosePointsFromListActivity.this);
			if(callType.equals("boarding_alighting_point")) {
				// Kept in a field because onPostExecute runs on the UI thread and no longer has
				// params.
				isBoarding_Alighting = params[3];
				GetBoardingStopsRequest getBoardingAlightingStopsRequest = new GetBoardingStopsRequest();
				getBoardingAlightingStopsRequest.serviceId = Integer.parseInt(params[1]);
				getBoardingAlightingStopsRequest.stopCode = params[2];
				getBoardingAlightingStopsRequest.brdaliCode = params[3];
				
				MyClass myClass = new MyClass();
				myClass.setField(getBoardingAlightingStopsRequest);
				
				HashMap hashMap = new HashMap<String, MyClass>();
				hashMap.put("GetBoardingStopsRequest", myClass);
				
				invokeJSONWS(params[0], callType, hashMap);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Gson gson = new Gson();

			if (responseJSON.equals("serverconnectionerror")) {
				commonClass.CommonDialog(context, "choose_stops",
						"",
						"Server is not responding. Please try again",
						"Ok", "", false, null, null, null, null);
			} else if (!responseJSON.equals("null")) {

				String propertyName = "";
				SoapObject soapObject = commonClass.getSoapObject();
				
				// Without a stored SoapObject, propertyName stays empty, neither branch below
				// runs, and the adapter gets an empty list.
				if (soapObject != null) {
					PropertyInfo propertyInfo = new PropertyInfo();
					// Only the first property of the reply decides which branch runs.
					soapObject.getPropertyInfo(0, propertyInfo);
					propertyName = propertyInfo.name;
				}

				busStops = new ArrayList<ArrayList<String>>();
				ArrayList<String> stopCodes = new ArrayList<String>();
				ArrayList<String> stopNames = new ArrayList<String>();
				
				SoapObject soapServiceDetails;

				if (propertyName.equals("boardingStopDetails")) {

					soapServiceDetails = (SoapObject) soapObject.getProperty("boardingStopDetails");

					for (int i = 0; i < soapServiceDetails.getPropertyCount(); i++) {
	
						SoapObject so = (SoapObject) soapServiceDetails.getProperty(i);
	
						String busStopName = so.getProperty("busStopName").toString();
						String busStopcode = so.getProperty("busStopcode").toString();
						Integer.parseInt(so.getProperty("stopSequence").toString());
						String isBoarding = so.getProperty("isBoarding").toString();
						String isAlighting = so.getProperty("isAlighting").toString();
	
						// && binds tighter than ||, so a stop is kept when the flag is "B" and
						// isBoarding is "Y", or when the flag is "A" and isAlighting is "Y". A
						// stop with isBoarding "Y" and isAlighting "N" appears only when choosing
						// a boarding point.
						if((isBoarding_Alighting.equals("B") && isBoarding.equals("Y")) || 
								isBoarding_Alighting.equals("A") && isAlighting.equals("Y")) {
							stopCodes.add(busStopcode);
							stopNames.add(busStopName);
						}
					}
				} else if(propertyName.equals("serviceError")) {
					// On a service error the list falls back to the single point the caller
					// already had selected for this direction.
					if(isBoarding_Alighting.equals("B")) {
						stopCodes.add(selectedBoardingPointCode);
						stopNames.add(selectedBoardingPointName);
					} else if(isBoarding_Alighting.equals("A")) {
						stopCodes.add(selectedDroppingPointCode);
						stopNames.add(selectedDroppingPointName);
					}
				}

				// Order matters: the click handler reads names from index 1 and codes from index
				// 0.
				busStops.add(stopCodes);
				busStops.add(stopNames);
					
				ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, busStops.get(1));
				lstBusStops.setAdapter(adapter);
			}

			// Runs after every branch, including the server-error dialog, so the spinner never
			// stays up.
			dialog.dismiss();
			responseJSON = "null";
		}

		String isBoarding_Alighting;
		
		public  <T> void invokeJSONWS(String methodName, String callType, HashMap<String, MyClass<T>> param) {
			responseJSON = commonClass.invokeJSONWSCallback(methodName, callType, param);
		}

		@Override
		protected void onPreExecute() {
			// Built with the context passed in before execute; it is not cancelable, so the user
			// waits until onPostExecute dismisses it.
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.setMessage("Please Wait...");
			dialog.show();
		}
	}

}
