/*
 * Wraps a single stopName string as the only ksoap2 property, at index 0. Any other index gives
 * null from getProperty and leaves both info and the field untouched. setProperty stores the
 * value's toString, so a null value throws NullPointerException.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class StopNameRequest implements KvmSerializable {

	public String stopName;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return stopName;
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
			info.name = "stopName";
			break;

		default:
			break;
		}

	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:
			stopName = value.toString();
			break;

		default:
			break;
		}

	}

}
