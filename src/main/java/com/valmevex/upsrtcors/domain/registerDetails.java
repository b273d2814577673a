/*
 * Holds sixteen registration strings that ksoap2 writes and reads by position. getPropertyCount
 * returns 16, and each of the three switches maps indexes 0 to 15 in the declared field order,
 * from userName to hintans. The serializer pairs the name from getPropertyInfo with the value from
 * getProperty at the same index. A field inserted in one switch but not the others would shift
 * every later value under the wrong name.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class registerDetails implements KvmSerializable {

	public String userName;
	public String firstName;
	public String lastName;
	public String gender;
	public String dob;
	public String mobileNo;
	public String landlineNo;
	public String address;
	public String country;
	public String state;
	public String city;
	public String pincode;
	public String emailId;
	public String password;
	public String hintq;
	public String hintans;
	

	@Override
	public Object getProperty(int index) {
		// Indexes follow the field declaration order: 0 is userName, 12 is emailId and 15 is
		// hintans; anything outside 0 to 15 returns null.
		switch (index) {
		case 0:
			return userName;
		case 1:
			return firstName;
		case 2:
			return lastName;
		case 3:
			return gender;
		case 4:
			return dob;
		case 5:
			return mobileNo;
		case 6:
			return landlineNo;
		case 7:
			return address;
		case 8:
			return country;
		case 9:
			return state;
		case 10:
			return city;
		case 11:
			return pincode;
		case 12:
			return emailId;
		case 13:
			return password;
		case 14:
			return hintq;
		case 15:
			return hintans;
		
		}
		return null;
	}

	@Override
	public int getPropertyCount() {

		// Must equal the number of cases in each switch; a larger count would make getProperty
		// return null for the extra indexes.
		return 16;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			// Every property is declared as String.class, so dob and pincode travel as text and
			// are never parsed into numbers here.
			info.type = String.class;
			info.name = "userName";
			break;
		case 1:
			info.type = String.class;
			info.name = "firstName";
			break;
		case 2:
			info.type = String.class;
			info.name = "lastName";
			break;
		case 3:
			info.type = String.class;
			info.name = "gender";
			break;
		case 4:
			info.type = String.class;
			info.name = "dob";
			break;
		case 5:
			info.type = String.class;
			info.name = "mobileNo";
			break;
		case 6:
			info.type = String.class;
			info.name = "landlineNo";
			break;
		case 7:
			info.type = String.class;
			info.name = "address";
			break;
		case 8:
			info.type = String.class;
			info.name = "country";
			break;
		case 9:
			info.type = String.class;
			info.name = "state";
			break;
		case 10:
			info.type = String.class;
			info.name = "city";
			break;
		case 11:
			info.type = String.class;
			info.name = "pincode";
			break;
		case 12:
			info.type = String.class;
			info.name = "emailId";
			break;
		case 13:
			info.type = String.class;
			info.name = "password";
			break;
		case 14:
			info.type = String.class;
			info.name = "hintq";
			break;
		case 15:
			info.type = String.class;
			info.name = "hintans";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

		// Each case stores value.toString(), so a null value throws NullPointerException and a
		// number or other object is kept as its text. An index outside 0 to 15 leaves all fields
		// unchanged.
		switch (index) {
		case 0:
			userName = value.toString();
			break;
		case 1:
			firstName = value.toString();
			break;
		case 2:
			lastName = value.toString();
			break;
		case 3:
			gender = value.toString();
			break;
		case 4:
			dob = value.toString();
			break;
		case 5:
			mobileNo = value.toString();
			break;
		case 6:
			landlineNo = value.toString();
			break;
		case 7:
			address = value.toString();
			break;
		case 8:
			country = value.toString();
			break;
		case 9:
			state = value.toString();
			break;
		case 10:
			city = value.toString();
			break;
		case 11:
			pincode = value.toString();
			break;
		case 12:
			emailId = value.toString();
			break;
		case 13:
			password = value.toString();
			break;
		case 14:
			hintq = value.toString();
			break;
		case 15:
			hintans = value.toString();
			break;

		default:
			break;
		}

	}
}
