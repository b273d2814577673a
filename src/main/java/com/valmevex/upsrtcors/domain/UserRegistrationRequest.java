/*
 * Wraps one registerDetails object as the single ksoap2 property at index 0, named
 * registerDetails. getProperty and setProperty read and write that field, and any other index
 * gives null or is ignored.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UserRegistrationRequest implements KvmSerializable {

	public registerDetails registerDetails;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return registerDetails;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {

		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = String.class;
			info.name = "registerDetails";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:

			// The cast throws ClassCastException unless the value is a registerDetails.
			registerDetails = ((registerDetails) value);
			break;

		default:
			break;
		}
	}
}
