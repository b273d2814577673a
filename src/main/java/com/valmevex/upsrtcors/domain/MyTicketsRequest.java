/*
 * Carries isGuest, emailID and type as a ksoap2 object whose properties sit at indexes 0 to 2 in
 * that order in every KvmSerializable method. An index outside 0 to 2 gives null from getProperty
 * and is ignored by the other two switches.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MyTicketsRequest implements KvmSerializable {

	public int isGuest;
	public String emailID;
	public String type;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return isGuest;
		case 1:
			return emailID;
		case 2:
			return type;
		}

		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {

		switch (index) {
		case 0:
			info.type = Integer.class;
			info.name = "isGuest";
			break;

		case 1:
			info.type = String.class;
			info.name = "emailID";
			break;
		case 2:
			info.type = String.class;
			info.name = "type";
			break;

		default:
			break;
		}

	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Each case calls toString on the value, so a null value throws NullPointerException
			// here and in the string cases alike.
			isGuest = Integer.parseInt(value.toString());
			break;
		case 1:
			emailID = value.toString();
			break;
		case 2:
			type = value.toString();
			break;

		default:
			break;
		}
	}

}
