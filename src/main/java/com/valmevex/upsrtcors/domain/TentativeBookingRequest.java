/*
 * Builds a ten-property ksoap2 object from four int identifiers, five strings and a nested
 * PassengerDetails at index 9; that nested object writes one passenger element per Passenger.
 * getProperty, getPropertyInfo and setProperty use the same index order 0 to 9, and
 * getPropertyCount returns 10. A new field must take one index across all four methods.
 */
package com.valmevex.upsrtcors.domain;

import android.annotation.SuppressLint;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TentativeBookingRequest implements KvmSerializable {

	public int userId;
	public int isGuest;
	public int sessionId;
	public int serviceId;
	public String fromBusStopId;
	public String toBusStopId;
	public String dateOfJourney;
	public String journeyType;
	public String guid;
	public PassengerDetails passengerDetails;

	/**
	 * The four int fields come back autoboxed to Integer, which matches the INTEGER_CLASS type
	 * given for indexes 0 to 3; an index above 9 returns null.
	 */
	@SuppressLint("UseValueOf")
	@Override
	public Object getProperty(int index) {

		switch (index) {
		case 0:
			return userId;

		case 1:
			return isGuest;
		case 2:
			return sessionId;
		case 3:
			return serviceId;
		case 4:
			return fromBusStopId;
		case 5:
			return toBusStopId;
		case 6:
			return dateOfJourney;
		case 7:
			return journeyType;
		case 8:
			return guid;
		case 9:
			return passengerDetails;

		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {

		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "userId";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "isGuest";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "sessionId";
			break;

		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "serviceId";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "fromBusStopId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "toBusStopId";
			break;

		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dateOfJourney";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "journeyType";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "guid";
			break;
		case 9:
			info.type = PassengerDetails.class;
			info.name = "passengerDetails";
			break;

		default:
			break;
		}

	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:
			// Integer.parseInt runs on the value's text, so "7" gives 7. Non-numeric text throws
			// NumberFormatException and a null value throws NullPointerException, the same in
			// cases 0 to 3.
			userId = Integer.parseInt(value.toString());
			break;
		case 1:
			isGuest = Integer.parseInt(value.toString());
			break;

		case 2:
			sessionId = Integer.parseInt(value.toString());
			break;
		case 3:
			serviceId = Integer.parseInt(value.toString());
			break;

		case 4:
			fromBusStopId = value.toString();
			break;
		case 5:
			toBusStopId = value.toString();
			break;
		case 6:
			dateOfJourney = value.toString();
			break;

		case 7:
			journeyType = value.toString();
			break;
		case 8:
			guid = value.toString();
			break;
		case 9:
			// Stored without conversion, so the value must already be a PassengerDetails or the
			// cast throws ClassCastException.
			passengerDetails = (PassengerDetails) value;
			break;
		default:
			break;
		}
	}

}
