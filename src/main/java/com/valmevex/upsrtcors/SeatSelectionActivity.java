/*
 * Shows a bus's seat map and lets the user pick seats before passing the trip details on to
 * PassengerInfoActivity. onCreate reads the trip, bus layout and seat availability from the
 * launching intent's extras, then BuildTable fills a TableLayout with one cell per row and column
 * and styles each seat as reserved, blocked or selectable. Each selectable seat gets its own
 * MyOnclickListener, which toggles the seat and changes the activity's shared selectedSeats,
 * noOfSeats and totalFare fields. The Next button reads that same state, checks that 1 to 6 seats
 * are chosen, and forwards it with the trip extras.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valmevex.upsrtcors.ws_output_classes.AllBusFormat;
import com.valmevex.upsrtcors.ws_output_classes.AvailableSeats;
import com.valmevex.upsrtcors.ws_output_classes.Seat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SeatSelectionActivity extends Activity {
	TextView txtSelectSeatIcon, txtTotalSeats, txtRoute, txtTotalSeatIcon,
			txtFareIcon, txtRouteIcon, txtBoardingpointIcon,
			txtAlightingPointIcon, txtFare, txtBoardingPoint,
			txtAlightingPoint;
	Button btnNext; 
	Context ctx;
	TableLayout tblSeatLayout;

	/**
	 * Fields read with a default of "" keep it when the extra is absent, but route, bustype,
	 * journeydate, busFormat and departureTime are read without a default.
	 */
	String journeydate = "", route = "", bustype = "", busFormat = "",
			sourceCode = "", sourceName = "", destinationCode = "",
			destinationName = "", boardingPointCode = "",
			boardingPointName = "", alightingPointCode = "",
			alightingPointName = "", departureTime = "";

	/**
	 * noOfSeats changes only in MyOnclickListener.onClick and should always equal
	 * selectedSeats.size().
	 */
	int serviceId = 0, noOfSeats = 0;
	/**
	 * totalFare is changed only by seat clicks; fare, child_fare and sleeper_fare stay 0.0 unless
	 * BuildTable meets at least one GENERAL-quota seat.
	 */
	double totalFare = 0.0, fare = 0.0, child_fare = 0.0, sleeper_fare = 0.0;
	CommonClass commonClass;
	/**
	 * Seat numbers are held in click order and are sorted in place before they are shown or
	 * forwarded.
	 */
	ArrayList<Integer> selectedSeats = new ArrayList<Integer>();
	AvailableSeats seatsAvailableData;
	AllBusFormat busFormatData;
	ImageView imgWheel;
	Map<String, Integer> proofTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat_selection);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ctx = this;
		commonClass = new CommonClass(ctx, this);
		Typeface font = Typeface.createFromAsset(ctx.getAssets(),
				"fontawesome-webfont.ttf");
		btnNext = (Button) findViewById(R.id.btnNext);
		txtSelectSeatIcon = (TextView) findViewById(R.id.txtSelectSeatIcon);
		txtTotalSeatIcon = (TextView) findViewById(R.id.txtTotalSeatIcon);
		txtTotalSeats = (TextView) findViewById(R.id.txtTotalSeats);
		txtFareIcon = (TextView) findViewById(R.id.txtFareIcon);
		txtRouteIcon = (TextView) findViewById(R.id.txtRouteIcon);
		txtBoardingpointIcon = (TextView) findViewById(R.id.txtBoardingPointIcon);
		txtAlightingPointIcon = (TextView) findViewById(R.id.txtAlightingPointIcon);
		txtFare = (TextView) findViewById(R.id.txtFare);
		txtRoute = (TextView) findViewById(R.id.txtRouteText);
		txtBoardingPoint = (TextView) findViewById(R.id.txtBoardingPointVal);
		txtAlightingPoint = (TextView) findViewById(R.id.txtAlightingPointVal);

		txtSelectSeatIcon.setTypeface(font);
		txtTotalSeatIcon.setTypeface(font);
		txtFareIcon.setTypeface(font);
		txtRouteIcon.setTypeface(font);
		txtBoardingpointIcon.setTypeface(font);
		txtAlightingPointIcon.setTypeface(font);
		tblSeatLayout = (TableLayout) findViewById(R.id.tblSeatLayout);
		imgWheel = (ImageView) findViewById(R.id.imgWheel);
		// The intent must carry extras, including available_seats and all_bus_format, because
		// BuildTable dereferences both objects directly.
		Bundle bundle = getIntent().getExtras();
		route = bundle.getString("route");
		bustype = bundle.getString("bustype");
		journeydate = bundle.getString("journey_date");
		serviceId = bundle.getInt("service_id");
		busFormat = bundle.getString("bus_format");
		sourceCode = bundle.getString("source_code", "");
		sourceName = bundle.getString("source_name", "");
		destinationCode = bundle.getString("destination_code", "");
		destinationName = bundle.getString("destination_name", "");
		boardingPointCode = bundle.getString("boarding_code", "");
		boardingPointName = bundle.getString("boarding_name", "");
		alightingPointCode = bundle.getString("alighting_code", "");
		alightingPointName = bundle.getString("alighting_name", "");
		final ArrayList<String> busTypes = (ArrayList<String>) bundle
				.getSerializable("bus_types");
		proofTypes = (Map<String, Integer>) bundle
				.getSerializable("proof_types");
		departureTime = bundle.getString("departure_time");
		seatsAvailableData = (AvailableSeats) bundle
				.getSerializable("available_seats");
		busFormatData = (AllBusFormat) bundle.getSerializable("all_bus_format");

		txtRoute.setText(route);
		txtBoardingPoint.setText(boardingPointName);
		txtAlightingPoint.setText(alightingPointName);

		// Must run after tblSeatLayout and imgWheel are looked up, because BuildTable writes to
		// both.
		BuildTable(busFormatData, seatsAvailableData);

		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener already blocks a seventh selection, so the upper check here backs
				// up that limit.
				if (noOfSeats == 0) {
					commonClass.Displaytoast(
							"Please select atleast 1 seat to proceed", ctx,
							"bottom");
				} else if (noOfSeats > 6) {
					commonClass.Displaytoast(
							"Maximum 6 seats are allowed per booking", ctx,
							"bottom");
				} else {
					String all_selected_seats = "";
					// Sorting before joining gives, for example, selections [12, 3, 7] the string
					// "3, 7, 12".
					Collections.sort(selectedSeats);
					for (int i = 0; i < selectedSeats.size(); i++) {
						all_selected_seats += String.valueOf(selectedSeats
								.get(i));
						if (i != selectedSeats.size() - 1) {
							all_selected_seats += ", ";
						}
					}
					// The seats go out twice, as the joined "seat_numbers" string and as the
					// sorted "seat_no_list" list.
					Bundle bundle = new Bundle();
					bundle.putSerializable("bus_types", busTypes);
					bundle.putString("route", route);
					bundle.putString("bustype", bustype);
					bundle.putString("journey_date", journeydate);
					bundle.putString("seat_numbers", all_selected_seats);
					bundle.putInt("total_seats", noOfSeats);
					bundle.putSerializable("proof_types",
							(Serializable) proofTypes);
					bundle.putInt("service_id", serviceId);
					bundle.putString("source_code", sourceCode);
					bundle.putString("source_name", sourceName);
					bundle.putString("destination_code", destinationCode);
					bundle.putString("destination_name", destinationName);
					bundle.putString("boarding_code", boardingPointCode);
					bundle.putString("boarding_name", boardingPointName);
					bundle.putString("alighting_code", alightingPointCode);
					bundle.putString("alighting_name", alightingPointName);
					bundle.putDouble("total_fare", totalFare);
					bundle.putDouble("child_fare",child_fare);
					bundle.putDouble("sleeper_fare",sleeper_fare);
					bundle.putDouble("adult_fare",fare);
					bundle.putIntegerArrayList("seat_no_list", selectedSeats);
					Intent i = new Intent(SeatSelectionActivity.this,
							PassengerInfoActivity.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});

	}

	/**
	 * Works in two passes: it first builds a full grid of invisible placeholder cells, then places
	 * each seat from busFormat into its cell and picks its look from its quota and from seatsInfo.
	 */
	private void BuildTable(AllBusFormat busFormat, AvailableSeats seatsInfo) {
		boolean seatInColumnThree = false;
		List<Integer> availableSeats = seatsInfo.getAvailableSeats();
		List<Seat> seatsData = busFormat.getSeats();

		int xCoordinate, yCoordinate, r, c, rowCount = busFormat.getRowCount(), colCount = busFormat
				.getColumnCount();
		
		 // dp to pixel conversion for seat padding and size
		 float scale = getResources().getDisplayMetrics().density;

		 // Adding 0.5 before truncating rounds to the nearest pixel; at a density of 2.0 this
		 // gives 20, 80 and 90 pixels.
		 int dpAsPixels = (int) (10 * scale + 0.5f);
		 int seatWidthAsPixels = (int) (40 * scale + 0.5f);
		 int seatHeightAsPixels = (int) (45 * scale + 0.5f);
		
		// Placeholders are INVISIBLE rather than GONE, so empty grid positions still take up space
		// and the seats stay aligned in columns.
		for (r = 1; r <= rowCount; r++) {
			TableRow row = new TableRow(this);
			TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowLayoutParams);
			row.setGravity(Gravity.CENTER_HORIZONTAL);
			for (c = 1; c <= colCount; c++) {
				ImageView seatImageView = new ImageView(this);
				Drawable dr = getResources().getDrawable(
						R.drawable.n_available_seat);
				seatImageView.setBackground(dr);
				TableRow.LayoutParams seatLayoutParams = new TableRow.LayoutParams(
						seatWidthAsPixels, seatHeightAsPixels, 1.0f);
				seatImageView.setLayoutParams(seatLayoutParams);
				seatImageView.setPadding(dpAsPixels, 0, dpAsPixels, 0);
				seatImageView.setVisibility(View.INVISIBLE);
				row.addView(seatImageView);

			}
			tblSeatLayout.addView(row);
		}

		// Seat coordinates are 1-based: xCoordinate picks the table row and yCoordinate the cell
		// in that row, so each is reduced by one for getChildAt.
		for (int i = 0; i < seatsData.size(); i++) {

			xCoordinate = seatsData.get(i).xCoordinate;
			yCoordinate = seatsData.get(i).yCoordinate;

			// Records whether any seat occupies column 3 of a six-column layout, which decides the
			// aisle handling after this loop.
			if (colCount == 6 && yCoordinate == 3) {
				seatInColumnThree = true;
			}
			
			// Seats whose coordinates fall beyond the built rows or columns are skipped and do not
			// appear on the map.
			if (tblSeatLayout.getChildCount() >= xCoordinate) {
				View xIndexView = tblSeatLayout.getChildAt(xCoordinate - 1);
				if (xIndexView instanceof TableRow) {
					TableRow row = (TableRow) xIndexView;
					if (row.getChildCount() >= yCoordinate) {
						View yIndexView = row.getChildAt(yCoordinate - 1);
						if (yIndexView instanceof ImageView) {
							ImageView imageView = (ImageView) yIndexView;
							// Any quota other than GENERAL is shown as reserved and gets no click
							// listener, so it can never be selected.
							if (!seatsData.get(i).quota.equals("GENERAL")) {
								Drawable dr = getResources().getDrawable(
										R.drawable.n_reserved_seat);
								imageView.setBackground(dr);
								imageView.setVisibility(View.VISIBLE);
							} else {
								int seat_no = seatsData.get(i).seatNumber;
								// These values come from seatsInfo, not from the seat, so every
								// pass writes the same numbers and only the last GENERAL seat's
								// write remains.
								fare = seatsInfo.getFare();
								sleeper_fare = seatsInfo.getSleeprFare();
								child_fare   = seatsInfo.getChild_fare();
								
								// The seat number is boxed to Integer, so contains compares by
								// value. Available seats keep the n_available_seat background set
								// in the first pass.
								if (availableSeats.contains(seat_no)) {
									imageView.setVisibility(View.VISIBLE);
									imageView.setClickable(true);
									MyOnclickListener listener = new MyOnclickListener(
											ctx, xCoordinate, yCoordinate,
											seat_no,fare,child_fare,sleeper_fare);
									imageView.setOnClickListener(listener);
									// MyOnclickListener reads this tag to decide whether a click
									// selects or deselects the seat.
									imageView.setTag("available");
								} else {
									Drawable dr = getResources().getDrawable(
											R.drawable.n_blocked_seat);
									imageView.setBackground(dr);
									imageView.setVisibility(View.VISIBLE);
								}
							}

						}
					}
				}
			}

		}
		
		// Six-column layouts with no seat in column 3 treat it as the aisle
		if(colCount==6 && seatInColumnThree==false){
		// GONE removes the third cell (index 2) from the layout; with six columns and no seat at
		// y=3, each row then shows five cells.
		for (int j = 0; j < rowCount; j++) {
			View xIndexView = tblSeatLayout.getChildAt(j);
			if (xIndexView instanceof TableRow) {
				TableRow row = (TableRow) xIndexView;
				View yIndexView = row.getChildAt(2);
				if (yIndexView instanceof ImageView) {
					ImageView imageView = (ImageView) yIndexView;
					imageView.setVisibility(View.GONE);
				}
			}

		}
	  }
		imgWheel.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu item, including the action bar's up arrow, acts as Back.
		onBackPressed();
		return true;
	}

	/**
	 * One instance is created per available seat, holding that seat's number and the fares read
	 * while building the table. It changes the enclosing activity's selection state directly.
	 */
	public class MyOnclickListener implements OnClickListener {
		int rowNo;
		int columnNo;
		int seatNo;
		Context ctx;
		double fare,child_fare,sleeper_fare;
		String childProofStatus = "", childConcessionCode = "";
		String adultProofStatus = "", adultConcessionCode = "";
		String seniorCitizenProofStatus = "", seniorCitizenConcessionCode = "";
		CommonClass commonClass;
		double seniour_citizen_fare;

		public MyOnclickListener(Context ctx, int rowNo, int columnNo,
				int seatNo, double fare,double child_fare,double sleeper_fare) {
			super();
			this.ctx = ctx;
			commonClass = new CommonClass(ctx, null);
			this.rowNo = rowNo;
			this.columnNo = columnNo;
			this.seatNo = seatNo;
			this.fare = fare;
			this.sleeper_fare = sleeper_fare;
			this.child_fare   = child_fare;
			
		}

		@Override
		public void onClick(View v) {

			// Only views tagged "available" get this listener, and the tag switches between
			// "available" and "booked" on each click.
			String tag = (String) v.getTag();
			if (tag.equals("available")) {
				// Stops a seventh selection before any state changes, so the seat stays available.
				if (noOfSeats == 6) {
					commonClass.Displaytoast(
							"Maximum 6 seats are allowed per booking", ctx,
							"bottom");
				} else {
					Drawable dr = ctx.getResources().getDrawable(
							R.drawable.n_booked_seat);
					v.setBackground(dr);
					v.setTag("booked");
					selectedSeats.add(seatNo);
					// Only the adult fare is added; with a fare of 150.0, picking two seats gives
					// 300.0 and dropping one gives 150.0 again.
					totalFare = totalFare + fare;
					noOfSeats++;
				}
			} else if (tag.equals("booked")) {
				Drawable dr = ctx.getResources().getDrawable(
						R.drawable.n_available_seat);
				v.setBackground(dr);
				v.setTag("available");
				// indexOf receives a boxed Integer and searches by value, and remove then gets an
				// int position. This removes the entry at that position, not the element equal to
				// seatNo.
				int index = selectedSeats.indexOf(seatNo);
				if (index != -1) {
					selectedSeats.remove(index);
				}
				totalFare = totalFare - fare;
				noOfSeats--;
			}
			// Rebuilds the summary from the sorted list after every click, so the text always
			// matches selectedSeats.
			if (selectedSeats.size() > 0) {
				Collections.sort(selectedSeats);
				String all_selected_seats = "";
				for (int i = 0; i < selectedSeats.size(); i++) {
					all_selected_seats += String.valueOf(selectedSeats.get(i));
					if (i != selectedSeats.size() - 1) {
						all_selected_seats += ", ";
					}
				}
				txtTotalSeats.setText("Seats : " + all_selected_seats);
				
			} else {
				txtTotalSeats.setText("Seats : ");
			}
			// The total shown comes from the shared totalFare, formatted by
			// commonClass.formatDouble.
			txtFare.setText("Fare : "
					+ commonClass.formatDouble(totalFare));
		}

	}
}
