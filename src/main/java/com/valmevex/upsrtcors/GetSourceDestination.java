/*
 * Lets the user pick a bus stop by typing into a search box. Each query of three or more
 * characters starts an AsyncCall, which sends the lowercased text to the getStopNameCodeServices
 * web service through CommonClass. When the call finishes, the SOAP result is unpacked into two
 * parallel arrays, stop codes and stop names, held in the shared stopNames list that CustomAdapter
 * reads to draw rows. Tapping a row returns that code and name to the caller, tagged with the
 * calltype this screen was opened with, and closes the screen.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.StopNameRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("deprecation")
public class GetSourceDestination extends Activity {

	ListView lstSourceDestination;
	SearchView srchSrcDest;
	/**
	 * Once filled, holds two arrays of the same length and order: index 0 has the stop codes and
	 * index 1 the matching names.
	 */
	ArrayList<String[]> stopNames = new ArrayList<String[]>();
	/**
	 * Set from the calltype extra; "Source" or "Destination" picks the search hint, and the value
	 * is sent back as edittextToUpdate when a row is chosen.
	 */
	String callType = "";
	Context ctx;
	CommonClass commonClass;
	ProgressDialog pDialog;
	public static final int REQUEST_CODE = 1;
	LinearLayout linlaHeaderProgress;
	ArrayAdapter<String> adapter;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_source_destination);

		ctx = this;
		commonClass = new CommonClass(ctx, this);
		setProgressBarIndeterminateVisibility(true);
		// The starting intent must carry extras with a calltype string, because callType.equals
		// below relies on it being non-null.
		callType = getIntent().getExtras().getString("calltype");

		lstSourceDestination = (ListView) findViewById(R.id.lstSourceDestination);
		srchSrcDest = (SearchView) findViewById(R.id.srchSrcDest);
		linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

		String hintFieldName = "";
		if (callType.equals("Source"))
			hintFieldName = ctx.getString(R.string.source_eng_mar);
		else if (callType.equals("Destination"))
			hintFieldName = ctx.getString(R.string.destination_eng_mar);
		srchSrcDest.setQueryHint(hintFieldName);
		// Looks up the platform's search_plate view inside the SearchView by name so its
		// background can be made transparent; the null check skips this when no such view is
		// found.
		int searchPlateId = srchSrcDest.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlate = srchSrcDest.findViewById(searchPlateId);
		if (searchPlate != null) {
			searchPlate.setBackgroundColor(Color.TRANSPARENT);
		}
		
		srchSrcDest.setIconifiedByDefault(false);
		srchSrcDest.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Only queries longer than two characters reach the service, so "ab" does nothing
				// while "Abc" searches for "abc".
				if (query.length() > 2)
					performserarch(query.toLowerCase());
				// Clearing the box empties the shared list and detaches the adapter so no stale
				// rows remain.
				if (query.equals("")) {
					stopNames.clear();
					lstSourceDestination.setAdapter(null);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				System.out.println("tap yellow page");
				// Runs on every keystroke, so typing "kanpur" starts four separate calls (at
				// "kan", "kanp", "kanpu" and "kanpur"), and each redraws the list when it
				// completes.
				if (newText.length() > 2)
					performserarch(newText.toLowerCase());
				if (newText.equals("")) {
					stopNames.clear();
					lstSourceDestination.setAdapter(null);
				}
				return false;
			}
		});
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * This method will perform searching from web services according to entered
	 * string for create listview
	 * 
	 * @param query
	 */
	public void performserarch(String query) {
		if (commonClass.isConnected(ctx)) {
			AsyncCall asyncCall = new AsyncCall();
			asyncCall.context = ctx;
			// The task callType is always source_busstopslist here, whatever this screen's
			// callType is, so the stop-list branches in AsyncCall always apply.
			asyncCall.callType = "source_busstopslist";
			// params[0] is the search text and params[1] the web service method name, matching how
			// doInBackground reads them.
			asyncCall.execute(query, "getStopNameCodeServices");
		} else {
			commonClass.CommonDialog(ctx, "source", "No Internet",
					"No Network Connectivity detected. Please check your internet connection.", "Close", "", false,
					null, null, null, null);
		}
	}

	/**
	 * Shows a non-cancelable dialog and keeps it in pDialog so it can be dismissed later.
	 */
	public void progress(Context ctx) {
		pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Please wait.");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Every menu item, including the home-as-up arrow enabled in onCreate, acts as Back.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	

	/**
	 * This Async class is used to call Web services or JSON services
	 *
	 */
	public class AsyncCall extends AsyncTask<String, Void, Void> {
		
		Context context;
		CommonClass commonClass;
		ProgressDialog dialog;
		String callType;
		/**
		 * The literal string "null" marks that there is no response to handle; onPostExecute sets
		 * it back to this at its end.
		 */
		private String responseJSON = "null";

		protected void onPreExecute() {
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}

		protected Void doInBackground(String... params) {
			// A separate CommonClass with no activity; onPostExecute later reads the SOAP object
			// from this same instance.
			commonClass = new CommonClass(context, null);
			if (callType.equals("source_busstopslist") || callType.equals("destination_busstopslist")) {
				StopNameRequest stopNameRequest = new StopNameRequest();
				stopNameRequest.stopName = params[0];
				// The request is wrapped in MyClass and stored under the key "StopNameRequest" in
				// the map handed to CommonClass.
				MyClass<StopNameRequest> requestMyClass = new MyClass<StopNameRequest>();
				requestMyClass.setField(stopNameRequest);
				HashMap<String, MyClass<StopNameRequest>> paramsMap = new HashMap<String, MyClass<StopNameRequest>>();
				paramsMap.put("StopNameRequest", requestMyClass);
				invokeJSONWS(params[1], callType, paramsMap);
			} 
			return null;
		}

		protected void onPostExecute(Void unused) {
			Gson gson = new Gson();
			// "serverconnectionerror" is the error value returned by invokeJSONWSCallback; any
			// other value except "null" is treated as a response to parse.
			if (responseJSON.equals("serverconnectionerror")) {
				commonClass.CommonDialog(context, "busList_getBuses", "",
						"Server is not responding. Please try again", "Ok", "", false, null, null, null, null);
				linlaHeaderProgress.setVisibility(View.GONE);
			} else if (!responseJSON.equals("null")) {
				SoapObject soapObject = commonClass.getSoapObject();
				String elementName = "";
				if (soapObject != null) {
					PropertyInfo pinf = new PropertyInfo();
					// The name of the root's first property tells what kind of result came back;
					// only stopCodeNames is parsed into rows, and any other name, or no SOAP
					// object, clears the list view.
					soapObject.getPropertyInfo(0, pinf);
					elementName = pinf.name;
				}
				if (callType.equals("source_busstopslist") || callType.equals("destination_busstopslist")) {
					if (elementName.equals("stopCodeNames")) {
						SoapObject objServices;
						SoapObject objService;
						String firstChildName = "";
						// Each child whose first property is stopCodeName becomes one pair of code
						// and name arrays; the loop stops at the first child that is not such a
						// group.
						for (int i = 0; i < soapObject.getPropertyCount(); i++) {
							objServices = (SoapObject) soapObject.getProperty(i);
							if (objServices != null) {
								PropertyInfo pinfService = new PropertyInfo();
								objServices.getPropertyInfo(0, pinfService);
								firstChildName = pinfService.name;
							}
							if (firstChildName.equals("stopCodeName")) {
								String[] codes = new String[objServices.getPropertyCount()];
								String[] names = new String[objServices.getPropertyCount()];
								for (int j = 0; j < objServices.getPropertyCount(); j++) {
									objService = (SoapObject) objServices.getProperty(j);
									// A missing serviceName or serviceCode becomes an empty
									// string, so the two arrays stay aligned by index.
									String name = objService.getProperty("serviceName") != null ? objService.getProperty(
											"serviceName").toString() : "";
									String code = objService.getProperty("serviceCode") != null ? objService
											.getProperty("serviceCode").toString() : "";
									codes[j] = code;
									names[j] = name;
								}
								// The list is cleared for each matching group, so when several
								// groups come back only the last group's codes and names are
								// shown.
								stopNames.clear();
								stopNames.add(codes);
								stopNames.add(names);
							} else
								break;
						}
						// A new adapter over stopNames is set on every parsed response, replacing
						// the rows from the previous query.
						CustomAdapter adapter = new CustomAdapter(ctx, stopNames);
						lstSourceDestination.setAdapter(adapter);
					} else
						lstSourceDestination.setAdapter(null);

					
					// The header progress view is hidden for stop-list calls that got a response,
					// and above after a server error.
					linlaHeaderProgress.setVisibility(View.GONE);
				}
			} 

			responseJSON = "null";
			// Turns off the title-bar progress indicator switched on in onCreate.
			setProgressBarIndeterminateVisibility(false);
		}

		public <T> void invokeJSONWS(String methodName, String calltype, HashMap<String, MyClass<T>> map) {
			// Runs on the background thread from doInBackground and stores the service's reply
			// string for onPostExecute.
			responseJSON = commonClass.invokeJSONWSCallback(methodName, calltype, map);
		}
	}

	public class CustomAdapter extends BaseAdapter {

		Context context;
		/**
		 * Refers to the same list object that was passed in, so clearing stopNames also changes
		 * what this adapter reports.
		 */
		ArrayList<String[]> result;
		private LayoutInflater inflater = null;

		public CustomAdapter(Context context, ArrayList<String[]> resultList) {
			result = resultList;
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Row count comes from the codes array in slot 0; an empty stopNames list (a response
			// with no stopCodeName group) has no rows.
			return result.isEmpty() ? 0 : result.get(0).length;
		}

		/**
		 * Returns the position itself rather than row data; getView reads the row text directly
		 * from result.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			TextView txtCode, txtName;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			final View rowView;
			// Each call inflates a fresh row and ignores convertView, so Holder only groups the
			// two views locally.
			rowView = inflater.inflate(R.layout.source_destination_list_row, parent, false);

			holder.txtCode = (TextView) rowView.findViewById(R.id.txtCode);
			holder.txtName = (TextView) rowView.findViewById(R.id.txtName);
			// One position indexes both arrays: with codes {"A1","B2"} and names {"Alpha","Beta"},
			// position 1 shows B2 and Beta.
			holder.txtCode.setText(result.get(0)[position]);
			holder.txtName.setText(result.get(1)[position]);

			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sends the code, the name and this screen's calltype back to the activity
					// that started this one, using REQUEST_CODE (1) as the result code, then
					// closes.
					Intent i = new Intent(GetSourceDestination.this, SearchBusActivity.class);
					i.putExtra("code", result.get(0)[position]);
					i.putExtra("name", result.get(1)[position]);
					i.putExtra("edittextToUpdate", callType);
					setResult(REQUEST_CODE, i);
					finish();
				}
			});
			return rowView;
		}
	}

}
