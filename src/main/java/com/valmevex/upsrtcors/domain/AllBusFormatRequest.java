/*
 * A ksoap2 request object that sends one string, busFormatType. The serializer takes the count
 * from getPropertyCount, then calls getPropertyInfo and getProperty for each index below it.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request for the seat layout of one bus format code.
 */
public class AllBusFormatRequest implements KvmSerializable {

	public String busFormatType;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return busFormatType;
		}
		// An index other than 0 gives null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the cases in each switch.
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = String.class;
			info.name = "busFormatType";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// A null value throws NullPointerException here.
			busFormatType = value.toString();
			break;
		default:
			break;
		}
	}
}
