/*
 * Carries a password change as a ksoap2 KvmSerializable: indexes 0 to 3 map to username,
 * oldpassword, newpassword and isGuest, and getProperty, getPropertyInfo and setProperty all use
 * that order, so a field added or moved must change all three switches and the count together.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Password change request; the lower-case class name is the element name sent.
 */
public class getpasswordRequest implements KvmSerializable {

	public String username;
	public String oldpassword;
	public String newpassword;
	public int isGuest;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return username;
		case 1:
			return oldpassword;
		case 2:
			return newpassword;
		case 3:
			// isGuest comes back boxed as an Integer, matching the Integer.class type given for
			// index 3.
			return isGuest;
		}
		// Indexes outside 0 to 3 yield null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the cases in each switch.
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = String.class;
			info.name = "username";
			break;
		case 1:
			info.type = String.class;
			info.name = "oldpassword";
			break;
		case 2:
			info.type = String.class;
			info.name = "newpassword";
			break;
		case 3:
			info.type = Integer.class;
			info.name = "isGuest";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			username = value.toString();
			break;
		case 1:
			oldpassword = value.toString();
			break;
		case 2:
			newpassword = value.toString();
			break;
		case 3:
			// Parses the text form, so a value that is not a whole number throws
			// NumberFormatException.
			isGuest = Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}
}
