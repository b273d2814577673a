/*
 * Carries six string fields (boardingStop, alightingStop, dateOfJourney, sortBy, sortType,
 * busType) as ksoap2 properties at indexes 0 to 5 in that order. getPropertyCount returns 6, so
 * the serializer asks getPropertyInfo for each name and getProperty for each value at the same
 * index. Reordering one switch without the others would send a value under another field's name.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ShowAvailableServiceRequest implements KvmSerializable {

	public String boardingStop;
	public String alightingStop;
	public String dateOfJourney;
	public String sortBy;
	public String sortType;
	public String busType;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return boardingStop;

		case 1:
			return alightingStop;

		case 2:
			return dateOfJourney;
		case 3:
			return sortBy;
		case 4:
			return sortType;
		case 5:
			return busType;

		}

		// Any index outside 0 to 5 falls through to null.
		return null;

	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {

		switch (index) {
		case 0:
			info.type = String.class;
			info.name = "boardingStop";
			break;
		case 1:
			info.type = String.class;
			info.name = "alightingStop";
			break;
		case 2:
			info.type = String.class;
			info.name = "dateOfJourney";
			break;
		case 3:
			info.type = String.class;
			info.name = "sortBy";
			break;
		case 4:
			info.type = String.class;
			info.name = "sortType";
			break;
		case 5:
			info.type = String.class;
			info.name = "busType";
			break;

		default:
			break;
		}

	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:
			// Every case stores the value's toString. A null value therefore throws
			// NullPointerException, and a non-string value is kept as its text form.
			boardingStop = value.toString();
			break;
		case 1:
			alightingStop = value.toString();
			break;
		case 2:
			dateOfJourney = value.toString();
			break;
		case 3:
			sortBy = value.toString();
			break;

		case 4:
			sortType = value.toString();
			break;

		case 5:
			busType = value.toString();
			break;
		default:
			break;
		}
	}

}
