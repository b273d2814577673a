/*
 * Holds six login fields that ksoap2 writes and reads by position. getPropertyCount reports 6,
 * getPropertyInfo names and types indexes 0 to 5, getProperty returns the value at an index, and
 * setProperty stores a parsed value back. The three switches must keep the same index order,
 * because the serializer pairs the name for an index with the value at that same index.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MSRTCAuthentication implements KvmSerializable {

	public String userName;
	public String password;
	public String userType;
	public int isGuest;
	public String emailId;
	public String mobileNo;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return userName;
		case 1:
			return password;
		case 2:
			return userType;
		case 3:
			// The int is autoboxed to Integer, which matches the INTEGER_CLASS type declared for
			// index 3.
			return isGuest;
		case 4:
			return emailId;
		case 5:
			return mobileNo;
		}
		return null;
	}

	public int getPropertyCount() {

		return 6;
	}

	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userName";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "password";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "userType";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "isGuest";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "emailId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "mobileNo";
			break;
		default:
			break;
		}
	}

	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:
			userName = value.toString();
			break;
		case 1:
			password = value.toString();
			break;
		case 2:
			userType = value.toString();
			break;
		case 3:
			// The value goes through toString, so an Integer and the text "1" both parse to 1; any
			// other text throws NumberFormatException.
			isGuest = Integer.parseInt(value.toString());
			break;
		case 4:
			emailId = value.toString();
			break;
		case 5:
			mobileNo = value.toString();
			break;
		default:
			break;
		}

	}
}
