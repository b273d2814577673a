/*
 * Lets the user confirm the boarding and dropping stops for a bus service chosen earlier, then
 * fetches the seat data needed to open seat selection. onCreate reads the route, journey date,
 * service, bus types and proof types from the launching intent, starts the selection at the
 * route's own source and destination, and sets up the click handlers. Tapping either stop box
 * opens ChoosePointsFromListActivity, and onActivityResult writes the picked stop back according
 * to the call type "B" or "A". Select Seats runs AsyncCallSS twice in a row: the bus format call
 * stores busFormatData and then starts the seat availability call, which stores
 * seatsAvailableData, checks for a free GENERAL seat and opens SeatSelectionActivity.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmevex.upsrtcors.domain.AllBusFormatRequest;
import com.valmevex.upsrtcors.domain.SeatAvailabilityRequest;
import com.valmevex.upsrtcors.ws_output_classes.AllBusFormat;
import com.valmevex.upsrtcors.ws_output_classes.AvailableBusServices;
import com.valmevex.upsrtcors.ws_output_classes.AvailableSeats;
import com.valmevex.upsrtcors.ws_output_classes.BusTypes;
import com.valmevex.upsrtcors.ws_output_classes.Seat;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Its fields hold the chosen service and the current stop selection. The click handlers,
 * onActivityResult and the inner AsyncCallSS tasks all read these fields, and some of them also
 * write to them.
 */
public class SelectJourneyPointsActivity extends Activity {

	TextView txtJourneyDate, txtBusType;
	EditText edtSelectBoardingPoint, edtSelectDroppingPoint;
	Button btnSelectSeats, btnReturnJourney;
	/**
	 * Deserialized from the "busservice" extra. It supplies the departure time, service id, bus
	 * format code, route name and bus type used further down.
	 */
	AvailableBusServices busService;
	/**
	 * Read only so it can be passed on unchanged to SeatSelectionActivity.
	 */
	Map<String, Integer> proofTypes;
	/**
	 * Used to look up the displayed bus name through getIndexByType, and passed on to
	 * SeatSelectionActivity.
	 */
	ArrayList<BusTypes> busTypes;
	/** Fields to Store source, destination and journey date **/
	String sourceCode = "", sourceName = "", destinationCode = "",
			destinationName = "", journeyDate = "";

	CommonClass commonClass;
	/**
	 * Appended to the journey date in the seat availability request. For example, a date "D" and a
	 * departure time "T" give a dateOfJourney of "D T".
	 */
	public String departureTime = "";
	public int serviceId = 0;
	Context ctx;
	TextView txtBusTypeIcon, txtSearchRouteIcon, txtJourneyDateIcon, 
			txtBoardingPointIcon, txtDroppingPointIcon;
	

	/** Fields to store selected boarding and dropping points .. **/
	String selectedBoardingPointCode = "", selectedBoardingPointName = "",
			selectedDroppingPointCode = "", selectedDroppingPointName = "";

	/**
	 * Expects the extras source_code, source_name, destination_code, destination_name,
	 * journeydate, busservice, bus_types and proof_types. busService is used right after it is
	 * read, so the launching intent must supply it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_journey_points);

		// add back button
		getActionBar().setDisplayHomeAsUpEnabled(true);

		ctx = this;
		commonClass = new CommonClass(ctx, this);

		Bundle bundle = getIntent().getExtras();

		// store source and destination details.
		sourceCode = bundle.getString("source_code");
		sourceName = bundle.getString("source_name");
		destinationCode = bundle.getString("destination_code");
		destinationName = bundle.getString("destination_name");
		journeyDate = bundle.getString("journeydate");
		busService = (AvailableBusServices) bundle.getSerializable("busservice");
		// Get departure time from bus object.
		departureTime = busService.getDepartureTime();

		busTypes = (ArrayList<BusTypes>) bundle.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>) bundle.getSerializable("proof_types");

		// The selection starts as the whole route. If the user changes nothing, the boarding code
		// equals sourceCode and the dropping code equals destinationCode, and those two codes are
		// what the Select Seats check compares.
		selectedBoardingPointCode = sourceCode;
		selectedBoardingPointName = sourceName;
		selectedDroppingPointCode = destinationCode;
		selectedDroppingPointName = destinationName;

		//Typeface for icons
		Typeface iconFont = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
		
		// Each icon view gets the font loaded from the asset above, so its text draws as a glyph.
		txtBusTypeIcon = (TextView)findViewById(R.id.txtBusTypeIcon);
		txtSearchRouteIcon = (TextView)findViewById(R.id.txtSearchRouteIcon);
		txtJourneyDateIcon = (TextView)findViewById(R.id.txtJourneyDateIcon);
		txtBoardingPointIcon = (TextView)findViewById(R.id.txtBoardingPointIcon);
		txtDroppingPointIcon = (TextView)findViewById(R.id.txtDroppingPointIcon);
		
		//Set font for each icon
		txtBusTypeIcon.setTypeface(iconFont);
		txtSearchRouteIcon.setTypeface(iconFont);
		txtJourneyDateIcon.setTypeface(iconFont);
		txtBoardingPointIcon.setTypeface(iconFont);
		txtDroppingPointIcon.setTypeface(iconFont);
		
		// Bind controls
		txtJourneyDate = (TextView) findViewById(R.id.txtJourneyDate);
		txtBusType = (TextView) findViewById(R.id.txtBusType);
		edtSelectBoardingPoint = (EditText) findViewById(R.id.edtSelectBoardingPoint);
		edtSelectDroppingPoint = (EditText) findViewById(R.id.edtSelectDroppingPoint);

		edtSelectBoardingPoint.setText(sourceName);
		edtSelectDroppingPoint.setText(destinationName);

		btnSelectSeats = (Button) findViewById(R.id.btnSelectSeats);
		btnReturnJourney = (Button) findViewById(R.id.btnReturnJourney);

		// get bus type from bus code and map it from bustypes data.
		int busTypeIndex = commonClass.getIndexByType(busService.busType,
				busTypes);

		//display journey date and bus type
		txtJourneyDate.setText("Journey Date : " + journeyDate);
		// When getIndexByType returns -1, the label ends with an empty bus name instead of
		// indexing busTypes.
		txtBusType.setText("Bus Type : "
				+ ((busService != null) ? ((busService != null && busTypeIndex != -1) ? busTypes
						.get(busTypeIndex).getBusName() : "") : ""));

		/** Click event for Boarding point edit text box */
		edtSelectBoardingPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Call type "B" marks a boarding pick, and onActivityResult looks for the same
				// letter under "edittextToUpdate". The route's source is sent as the boarding
				// pair, together with the current dropping selection and the service id.
				Intent intent = new Intent(SelectJourneyPointsActivity.this,
						ChoosePointsFromListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("calltype", "B");
				bundle.putString("selected_boarding_point_code", sourceCode);
				bundle.putString("selected_boarding_point_name", sourceName);
				bundle.putString("selected_dropping_point_code",
						selectedDroppingPointCode);
				bundle.putString("selected_dropping_point_name",
						selectedDroppingPointName);
				bundle.putInt("service_id", busService.serviceId);

				// Send bundle to intent
				intent.putExtras(bundle);
				
				//Start activity for result...
				startActivityForResult(intent, ChoosePointsFromListActivity.REQUEST_CODE);
			}
		});

		/** Click event for dropping point edit text box */
		edtSelectDroppingPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Call type "A" marks a dropping pick. The current boarding selection is sent
				// together with the route's destination as the dropping pair.
				Intent intent = new Intent(SelectJourneyPointsActivity.this,
						ChoosePointsFromListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("calltype", "A");
				bundle.putString("selected_boarding_point_code",
						selectedBoardingPointCode);
				bundle.putString("selected_boarding_point_name",
						selectedBoardingPointName);
				bundle.putString("selected_dropping_point_code",
						destinationCode);
				bundle.putString("selected_dropping_point_name",
						destinationName);
				bundle.putInt("service_id", busService.serviceId);

				// Send bundle to intent
				intent.putExtras(bundle);

				startActivityForResult(intent, ChoosePointsFromListActivity.REQUEST_CODE);
			}
		});

		/** Event on Select seats button here... */
		btnSelectSeats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares stop codes, not names. With the default selection the codes are the
				// route's source and destination, so this test passes unless the user picked the
				// same stop for both ends.
				if (selectedBoardingPointCode
						.equals(selectedDroppingPointCode)) {
					commonClass
							.Displaytoast(
									"Boarding Point and Dropping point cannot be same",
									ctx, "bottom");
				} else {
					// Only the bus format call starts here: params[0] is the format code and
					// params[1] is the web service method name. The seat availability call is
					// started later, from the result of this one.
					if (commonClass.isConnected(ctx)) {
						AsyncCallSS busFormatTask = new AsyncCallSS();
						busFormatTask.context = ctx;
						busFormatTask.callType = "bus_formats";
						busFormatTask.execute(busService.getBusFormatCd(),
								"getAllBusFormats");
					} else {
						// With no connection, no task is started and the selection stays as it is.
						commonClass.CommonDialog(ctx, "select_seats",
								"No Internet", "No Network Connectivity detected. Please check your internet connection.",
								"Close", "", false, null, null, null, null);

					}
				}
			}
		});

		/** Event on Return journey button here...* */
		btnReturnJourney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonClass.Displaytoast("Coming Soon", ctx, "");
			}
		});
	}

	/**
	 * resultCode is not checked, so any result that carries data with this request code is
	 * applied. A call type other than "B" or "A" leaves both selections unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ChoosePointsFromListActivity.REQUEST_CODE && data != null) {
			// Get stop code, name and which side the activity called from..
			String busStopCode = data.getStringExtra("busstop_code");
			String busStopName = data.getStringExtra("busstop_name");
			String calltype = data.getStringExtra("edittextToUpdate");

			// Example: returning with call type "B" and stop code X sets the boarding box text and
			// the boarding code to X; the dropping fields stay as they were.
			if (calltype.equals("B")) {
				// set boarding point value to corresponding fields
				edtSelectBoardingPoint.setText(busStopName);
				selectedBoardingPointCode = busStopCode;
				selectedBoardingPointName = busStopName;

			} else if (calltype.equals("A")) {
				// set dropping point value to corresponding fields
				edtSelectDroppingPoint.setText(busStopName);
				selectedDroppingPointCode = busStopCode;
				selectedDroppingPointName = busStopName;
			}
		}
	}

	// Store available seats data
	public AvailableSeats seatsAvailableData;
	// Store bus format data
	public AllBusFormat busFormatData;

	/**
	 * Web service calls for bus formats and seat availability
	 * 
	 */
	public class AsyncCallSS extends AsyncTask<String, Void, Void> {
		/**
		 * Created in onPreExecute and dismissed at the end of onPostExecute, so each task shows
		 * its own spinner while its call runs.
		 */
		ProgressDialog dialog;
		/**
		 * The caller must set context and callType before execute(). onPreExecute needs context,
		 * and doInBackground branches on callType.
		 */
		Context context;
		String callType;
		/**
		 * The task's own instance, created in doInBackground. onPostExecute reads getSoapObject()
		 * from this same instance, so the parsed reply belongs to the call this task made.
		 */
		CommonClass commonClass;
		/**
		 * Holds the string sentinel "null" when there is no reply; "serverconnectionerror" selects
		 * the server dialog. onPostExecute resets it to "null" at the end.
		 */
		private String responseJSON = "null";

		@Override
		protected Void doInBackground(String... params) {
			commonClass = new CommonClass(context, null);

			/** All buses formats - All available seats */
			if (callType.equals("bus_formats")) {
				// The request is wrapped in MyClass and keyed by "AllBusFormatRequest" before
				// invokeJSONWS sends it under the method name in params[1].
				AllBusFormatRequest busFormatRequest = new AllBusFormatRequest();
				busFormatRequest.busFormatType = params[0];

				MyClass<AllBusFormatRequest> busRequestClass = new MyClass<AllBusFormatRequest>();
				busRequestClass.setField(busFormatRequest);

				HashMap<String, MyClass<AllBusFormatRequest>> hashMap = new HashMap<String, MyClass<AllBusFormatRequest>>();
				hashMap.put("AllBusFormatRequest", busRequestClass);

				invokeJSONWS(params[1], callType, hashMap);

				/** Get available seats and fare */
			} else if (callType.equals("seat_availability")) {
				// Get current time
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String cur_time = sdf.format(new Date());

				// Unlike the format call, params[0] here is the method name. Then come the service
				// id as text (parsed to an int, so it must be numeric), the from stop, the to stop
				// and the journey date.
				SeatAvailabilityRequest seatAvailabilityRequest = new SeatAvailabilityRequest();
				// Get selected busServiceId, boarding point ,alighting point
				seatAvailabilityRequest.serviceId = Integer
						.parseInt(params[1]);
				seatAvailabilityRequest.fromStopId = params[2];
				seatAvailabilityRequest.toStopId = params[3];
				// Date with departure time.
				seatAvailabilityRequest.dateOfJourney = params[4] + " "
						+ departureTime;

				MyClass<SeatAvailabilityRequest> availableSeatClass = new MyClass<SeatAvailabilityRequest>();
				availableSeatClass.setField(seatAvailabilityRequest);

				HashMap<String, MyClass<SeatAvailabilityRequest>> hashMap = new HashMap<String, MyClass<SeatAvailabilityRequest>>();
				hashMap.put("SeatAvailabilityRequest", availableSeatClass);

				// Keyed by "SeatAvailabilityRequest". The reply is kept in responseJSON and in
				// this task's commonClass for onPostExecute.
				invokeJSONWS(params[0], callType, hashMap);
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the call. An error sentinel shows the server dialog, the
		 * "null" sentinel skips all parsing, and any other reply is parsed from the SOAP object
		 * according to callType.
		 */
		@Override
		protected void onPostExecute(Void result) {

			Gson gson = new Gson();
			if (responseJSON.equals("serverconnectionerror")) {
				commonClass
						.CommonDialog(context, "busList_getBuses", "",
								"Server is not responding. Please try again", "Ok", "",
								false, null, null, null, null);
			} else if (!responseJSON.equals("null")) {
				String propertyName = "";
				// Comes from the same commonClass that ran the call in doInBackground.
				SoapObject soapObject = commonClass.getSoapObject();
				/** Get seat availability ***/

				if (callType.equals("seat_availability")) {

					// Only replies with 5 or 8 properties are inspected, and the name of the last
					// one (index 4 or index 7) decides the branch. Any other count, or a null
					// soapObject, leaves propertyName empty and leads to the generic error dialog.
					if (soapObject != null) {
						int count = soapObject.getPropertyCount();
						if (count == 5) {
							PropertyInfo property = new PropertyInfo(); // Create
																		// a
																		// property
																		// info
																		// class
																		// which
																		// is
																		// used
																		// to
																		// store
																		// the
																		// properties
																		// from
																		// the
																		// wsdl
																		// for
																		// a
																		// single
																		// property
																		// of
																		// the
																		// soap
																		// object
							soapObject.getPropertyInfo(4, property); // Get the
																		// property
																		// of
																		// the
																		// soap
																		// object
																		// and
																		// populate
																		// it
																		// in
																		// the
																		// property
							propertyName = property.name;
						} else if (count == 8) {
							PropertyInfo property = new PropertyInfo(); // Create
																		// a
																		// property
																		// info
																		// class
																		// which
																		// is
																		// used
																		// to
																		// store
																		// the
																		// properties
																		// from
																		// the
																		// wsdl
																		// for
																		// a
																		// single
																		// property
																		// of
																		// the
																		// soap
																		// object
							soapObject.getPropertyInfo(7, property); // Get the
																		// property
																		// of
																		// the
																		// soap
																		// object
																		// and
																		// populate
																		// it
																		// in
																		// the
																		// property
							propertyName = property.name;
						}

					}

					if (propertyName.equals("availableSeats")) {
						AvailableSeats availableSeats = new AvailableSeats();

						// Each scalar field falls back to 0 or "" when it is missing. For example,
						// a reply without childFare stores a child fare of 0.
						int service_Id = (soapObject.getProperty("serviceId") != null) ? Integer
								.parseInt(soapObject.getProperty("serviceId")
										.toString()) : 0;
						String from_stop_id = (soapObject
								.getProperty("fromStopId") != null) ? soapObject
								.getProperty("fromStopId").toString() : "";
						String to_stop_id = (soapObject
								.getProperty("toStopId") != null) ? soapObject
								.getProperty("toStopId").toString() : "";
						String date_of_journey = (soapObject
								.getProperty("dateOfJourney") != null) ? soapObject
								.getProperty("dateOfJourney").toString() : "";
						double fare = (soapObject.getProperty("fare") != null) ? Double
								.parseDouble(soapObject.getProperty("fare")
										.toString()) : 0;
						double child_fare = (soapObject
								.getProperty("childFare") != null) ? Double
								.parseDouble(soapObject.getProperty(
										"childFare").toString()) : 0;
						double sleeper_fare = (soapObject
								.getProperty("sleeperFare") != null) ? Double
								.parseDouble(soapObject
										.getProperty("sleeperFare").toString())
								: 0;

						availableSeats.setServiceId(service_Id);
						availableSeats.setFromStopId(from_stop_id);
						availableSeats.setToStopId(to_stop_id);
						availableSeats.setDateOfJourney(date_of_journey);
						availableSeats.setFare(fare);
						availableSeats.setSleeprFare(sleeper_fare);
						availableSeats.setChild_fare(child_fare);

						// Only the name of the first child of availableSeats is checked. If the
						// object is absent, the name stays empty, no dialog opens and only the
						// spinner is dismissed.
						String availableSeat_propertyName = "";
						List<Integer> availableSeatNumbers = new ArrayList<Integer>();

						// Get availableseats object...
						SoapObject availableSeatsObject = (SoapObject) soapObject
								.getProperty("availableSeats");
						if (availableSeatsObject != null) {
							PropertyInfo property = new PropertyInfo(); // Create
																		// a
																		// property
																		// info
																		// class
																		// which
																		// is
																		// used
																		// to
																		// store
																		// the
																		// properties
																		// from
																		// the
																		// wsdl
																		// for
																		// a
																		// single
																		// property
																		// of
																		// the
																		// soap
																		// object
							availableSeatsObject
									.getPropertyInfo(0, property); // Get the
																	// property
																	// of the
																	// soap
																	// object
																	// and
																	// populate
																	// it in the
																	// property
							availableSeat_propertyName = property.name;
						}

						if (availableSeat_propertyName.equals("availableSeat")) {
							int count = availableSeatsObject.getPropertyCount();
							for (int i = 0; i < count; i++) {
								// Every child is parsed as a seat number, and a null child is
								// recorded as seat 0.
								int availableSeat = (availableSeatsObject
										.getProperty(i) != null) ? Integer
										.parseInt(availableSeatsObject
												.getProperty(i).toString()) : 0;
								availableSeatNumbers.add(availableSeat);
							}

							// An empty list leads to the "No Seats Available" dialog instead of
							// the quota check.
							if (availableSeatNumbers.size() > 0) {
								availableSeats.availableSeats = availableSeatNumbers;
								seatsAvailableData = availableSeats;

								/** Check for seat availability **/
								boolean hasGeneralSeat = checkGeneralSeatAvailability(
										busFormatData, seatsAvailableData);

								// busFormatData was stored by the bus_formats task that started
								// this one. The check needs at least one GENERAL-quota seat in the
								// layout whose number is also in the available list.
								if (hasGeneralSeat) {
									// Passes the route, the service, the chosen stops and both
									// parsed results, so SeatSelectionActivity needs no further
									// calls.
									Bundle bundle = new Bundle();
									bundle.putSerializable("bus_types",
											busTypes);
									bundle.putSerializable("proof_types",
											(Serializable) proofTypes);
									bundle.putString("route",
											busService.getRouteName());
									bundle.putString("bustype",
											busService.getBusType());
									bundle.putString("journey_date",
											journeyDate);
									bundle.putString("departure_time",
											busService.getDepartureTime());
									bundle.putInt("service_id",
											busService.getServiceId());
									bundle.putString("bus_format",
											busService.getBusFormatCd());
									bundle.putString("source_code", sourceCode);
									bundle.putString("source_name", sourceName);
									bundle.putString("destination_code",
											destinationCode);
									bundle.putString("destination_name",
											destinationName);
									bundle.putString("boarding_code",
											selectedBoardingPointCode);
									bundle.putString("boarding_name",
											selectedBoardingPointName);
									bundle.putString("alighting_code",
											selectedDroppingPointCode);
									bundle.putString("alighting_name",
											selectedDroppingPointName);
									bundle.putSerializable("available_seats",
											seatsAvailableData);
									bundle.putSerializable("all_bus_format",
											busFormatData);

									// Send bundle to intent
									Intent intent = new Intent(
											SelectJourneyPointsActivity.this,
											SeatSelectionActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									commonClass.CommonDialog(context,
											"seat_availability",
											"No Seats Available",
											"No Seats available", "Ok", "",
											false, null, null, null, null);
								}
							} else {
								commonClass.CommonDialog(context,
										"seat_availability",
										"No Seats Available",
										"No Seats available", "Ok", "", false,
										null, null, null, null);
							}
						}

					} else if (propertyName.equals("serviceError")) {
						// Reads the error text from the first child. Text containing "No seat
						// available" gets the friendly dialog; any other text is shown as it is.
						SoapObject serviceError = (SoapObject) soapObject
								.getProperty(propertyName);
						if (serviceError.getProperty(0).toString()
								.contains("No seat available")) {
							commonClass.CommonDialog(context,
									"seat_availability", "No Seats Available",
									"No Seats available", "Ok", "", false,
									null, null, null, null);
						} else {
							commonClass.CommonDialog(context,
									"seat_availability", "Error",
									serviceError.getProperty(0).toString(),
									"Ok", "", false, null, null, null, null);
						}
					} else {
						// Reached when propertyName is neither "availableSeats" nor
						// "serviceError", including the empty name set when the property count was
						// not 5 or 8.
						commonClass.CommonDialog(
								context,
								"seat_availability",
								"Error",
								ctx.getString(R.string.exception_error_message),
								"Ok", "", false, null, null, null, null);
					}

					/** Get bus formats json WS call ***/
				} else if (callType.equals("bus_formats")) {
					// A reply with no properties leaves propertyName empty and ends in the "Server
					// is busy" dialog.
					AllBusFormat allBusFormat = new AllBusFormat();
					if (soapObject != null && soapObject.getPropertyCount() > 0) {
						PropertyInfo property = new PropertyInfo(); // Create a
																	// property
																	// info class
																	// which is
																	// used to
																	// store the
																	// properties
																	// from the
																	// wsdl for
																	// a single
																	// property
																	// of the
																	// soap
																	// object
						soapObject.getPropertyInfo(0, property); // Get the
																	// property
																	// of the
																	// soap
																	// object and
																	// populate
																	// it in the
																	// property
						propertyName = property.name;
					}
					// propertyName will be 'busDetail' if bus object
					if (propertyName.equals("busDetail")) {
						// Unlike the seat availability branch, these fields have no defaults.
						// rowCount and columnCount are parsed straight to ints, so they must be
						// numeric text.
						SoapObject busFormat = (SoapObject) soapObject.getProperty(propertyName);
						if (busFormat != null) {
							String busName = busFormat.getProperty("busName")
									.toString();
							String busType = busFormat.getProperty("busType")
									.toString();
							int rowCount = Integer.parseInt(busFormat
									.getProperty("rowCount").toString());
							int columnCount = Integer.parseInt(busFormat
									.getProperty("columnCount").toString());

							allBusFormat.setBusName(busName);
							allBusFormat.setBusType(busType);
							allBusFormat.setRowCount(rowCount);
							allBusFormat.setColumnCount(columnCount);

							SoapObject seatLayout = (SoapObject) busFormat
									.getProperty("seatLayout");
							int seatCount = seatLayout.getPropertyCount();
							List<Seat> seatLists = new ArrayList<Seat>();
							// Each non-null child of seatLayout becomes one Seat with its number,
							// grid coordinates and quota; null children are skipped.
							for (int i = 0; i < seatCount; i++) {
								SoapObject seats = (SoapObject) seatLayout
										.getProperty(i);
								if (seats != null) {
									Seat seat = new Seat();
									int seatNumber = Integer
											.parseInt(seats.getProperty(
													"seatNumber").toString());
									int xCoordinate = Integer
											.parseInt(seats.getProperty(
													"xCoordinate").toString());
									int yCoordinate = Integer
											.parseInt(seats.getProperty(
													"yCoordinate").toString());
									String quota = seats.getProperty("quota")
											.toString();

									seat.setSeatNumber(seatNumber);
									seat.setxCoordinate(xCoordinate);
									seat.setyCoordinate(yCoordinate);
									seat.setQuota(quota);
									seatLists.add(seat);
								}
							}

							// With an empty layout, or with no connection, nothing more happens
							// and no dialog opens; only the spinner is dismissed.
							if (seatLists.size() > 0) {
								allBusFormat.setSeats(seatLists);
								busFormatData = allBusFormat;

								// Async task call for seat availability
								if (commonClass.isConnected(ctx)) {
									// A new task instance is needed because an AsyncTask can be
									// executed only once. The arguments follow the seat
									// availability order read in doInBackground.
									AsyncCallSS seatAvailableTask = new AsyncCallSS();
									seatAvailableTask.context = ctx;
									seatAvailableTask.callType = "seat_availability";
									seatAvailableTask.execute(
											"getSeatAvailability",
											Integer.toString(busService
													.getServiceId()),
											selectedBoardingPointCode,
											selectedDroppingPointCode,
											journeyDate);
								}
							}
						}
					} else {
						// Shown when the first property is not "busDetail".
						commonClass.CommonDialog(context, "bus_format",
								"Error", "Server is busy. Please try again later.", "Ok", "",
								false, null, null, null, null);
					}
				}
			}
			// Runs on every path, so the spinner always closes, and the sentinel is reset to
			// "null".
			dialog.dismiss();
			responseJSON = "null";
		}

		@Override
		protected void onPreExecute() {

			// The spinner cannot be cancelled, so the screen is blocked until onPostExecute
			// dismisses it. Both call types show the same message.
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.setMessage("Loading Seats...");
			dialog.show();

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		/**
		 * The reply string is stored in responseJSON for onPostExecute. MyClass<T> lets both
		 * request types go through the same call.
		 */
		public <T> void invokeJSONWS(String methodName, String type,
				HashMap<String, MyClass<T>> hashMap) {
			responseJSON = commonClass.invokeJSONWSCallback(methodName, type,
					hashMap);
		}
	}

	/*** Check availability of general seat ****/
	public boolean checkGeneralSeatAvailability(AllBusFormat busFormatData,
			AvailableSeats seatsAvailableData) {

		// Walks the layout in order and returns true at the first GENERAL seat whose number is in
		// the available list. For example, with a layout of seat 1 GENERAL and seat 2 of another
		// quota, an available list of [2] gives false and [1, 2] gives true.
		List<Integer> availableSeats = seatsAvailableData.getAvailableSeats();
		List<Seat> allSeats = busFormatData.getSeats();

		for (int i = 0; i < allSeats.size(); i++) {
			int seatNumber = allSeats.get(i).seatNumber;
			String quota = allSeats.get(i).quota;

			if (quota.equals("GENERAL")) {
				if (availableSeats.contains(seatNumber)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Any menu item, not just the home button, acts as Back and is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.onBackPressed();
		return true;
	}
}
