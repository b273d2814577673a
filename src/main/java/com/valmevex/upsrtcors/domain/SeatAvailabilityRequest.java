/*
 * Packs four fields into ksoap2 properties in the fixed order serviceId, fromStopId, toStopId,
 * dateOfJourney. getProperty, getPropertyInfo and setProperty share this order by index 0 to 3,
 * and getPropertyCount returns 4 to match.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SeatAvailabilityRequest implements KvmSerializable {

	public int serviceId;
	public String fromStopId;
	public String toStopId;
	public String dateOfJourney;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			// serviceId is autoboxed to Integer, the class declared for index 0.
			return serviceId;
		case 1:
			return fromStopId;
		case 2:
			return toStopId;
		case 3:
			return dateOfJourney;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = Integer.class;
			info.name = "serviceId";
			break;

		case 1:
			info.type = String.class;
			info.name = "fromStopId";
			break;
		case 2:
			info.type = String.class;
			info.name = "toStopId";
			break;
		case 3:
			info.type = String.class;
			info.name = "dateOfJourney";
			break;

		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:

			// The value arrives as an object, so its text is parsed: "42" gives 42, and
			// non-numeric text throws NumberFormatException.
			serviceId = Integer.parseInt(value.toString());
			break;

		case 1:
			fromStopId = value.toString();
			break;
		case 2:
			toStopId = value.toString();
			break;
		case 3:
			dateOfJourney = value.toString();
			break;
		default:
			break;
		}
	}
}
