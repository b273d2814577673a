/*
 * Wraps one MSRTCAuthentication so ksoap2 writes it as a single child element named
 * authentication. All four KvmSerializable methods treat index 0 as that element, and any other
 * index reads back null or is ignored.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MSRTCAuthRequest implements KvmSerializable {

	public MSRTCAuthentication authentication;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return authentication;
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
			info.type = MSRTCAuthentication.class;
			info.name = "authentication";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:

			// The cast throws ClassCastException unless the value is an MSRTCAuthentication.
			authentication = ((MSRTCAuthentication) value);
			break;

		default:
			break;
		}
	}
}
