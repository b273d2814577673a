/*
 * Describes one traveller as thirteen ksoap2 properties, with a nested FareDetail at index 12. The
 * index order in the three switches differs from the field declaration order: seatNo is 9, after
 * email, and seatType is 11. A new property must therefore take the same index in all three
 * switches, and getPropertyCount must rise to match.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Passenger implements KvmSerializable {

	public String passengerName;

	public int seatNo;

	public int age;

	public String concessioncode;
	public String concessionproof;

	public Integer proofId;
	public String proofNo;

	public String sex;

	public String seatType;

	public String contactNumber;
	public String email;

	public double totalFare;
	public FareDetail fareDetail;

	/**
	 * The primitives age, seatNo and totalFare are autoboxed to Integer and Double, the classes
	 * getPropertyInfo reports for indexes 1, 9 and 10.
	 */
	@Override
	public Object getProperty(int index) {

		switch (index) {
		case 0:
			return passengerName;
		case 1:
			return age;
		case 2:
			return concessioncode;
		case 3:
			return concessionproof;
		case 4:
			return proofId;
		case 5:
			return proofNo;
		case 6:
			return sex;
		case 7:
			return contactNumber;
		case 8:
			return email;
		case 9:
			return seatNo;

		case 10:
			return totalFare;
		case 11:
			return seatType;
		case 12:
			return fareDetail;
		}

		return null;
	}

	@Override
	public int getPropertyCount() {

		return 13;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// This switch has no default branch, so for an index above 12 info keeps whatever type and
		// name it held before the call.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "passengerName";
			break;
		case 1:
			info.type = Integer.class;
			info.name = "age";
			break;
		case 2:
			info.type = String.class;
			info.name = "concessioncode";
			break;
		case 3:
			info.type = String.class;
			info.name = "concessionproof";
			break;
		case 4:
			info.type = Integer.class;
			info.name = "proofId";
			break;
		case 5:
			info.type = String.class;
			info.name = "proofNo";
			break;
		case 6:
			info.type = String.class;
			info.name = "sex";
			break;
		case 7:
			info.type = String.class;
			info.name = "contactNumber";
			break;
		case 8:
			info.type = String.class;
			info.name = "email";
			break;
		case 9:
			info.type = Integer.class;
			info.name = "seatNo";
			break;

		case 10:
			info.type = Double.class;
			info.name = "totalFare";
			break;
		case 11:
			info.type = String.class;
			info.name = "seatType";
			break;
		case 12:
			info.type = FareDetail.class;
			info.name = "fareDetail";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:
			passengerName = value.toString();
			break;
		case 1:
			age = Integer.parseInt(value.toString());
			break;
		case 2:
			concessioncode = value.toString();
			break;
		case 3:
			concessionproof = value.toString();
			break;
		case 4:
			// proofId is an Integer object, so it stays null until it is set; here its text is
			// parsed, and non-numeric text throws NumberFormatException.
			proofId = Integer.parseInt(value.toString());
			break;
		case 5:
			proofNo = value.toString();
			break;
		case 6:
			sex = value.toString();
			break;
		case 7:
			contactNumber = value.toString();
			break;
		case 8:
			email = value.toString();
			break;
		case 9:
			seatNo = Integer.parseInt(value.toString());
			break;
		case 10:
			// Parses the text form, so "120.5" becomes 120.5.
			totalFare = Double.parseDouble(value.toString());
			break;
		case 11:
			seatType = value.toString();
			break;
		case 12:
			// Unlike the other cases, the nested object is stored as it is, so the value must
			// already be a FareDetail or the cast throws ClassCastException.
			fareDetail = ((FareDetail) value);
			break;
		}
	}
}
