/*
 * Exposes a list of Passenger objects to ksoap2 as repeated passenger elements. The property count
 * is the list size and index i is the i-th passenger, so every index gets the same name and type.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PassengerDetails implements KvmSerializable {

	/**
	 * Must be assigned before use, because getPropertyCount, getProperty and setProperty all call
	 * the list directly.
	 */
	public List<Passenger> passenger;

	@Override
	public Object getProperty(int index) {
		return passenger.get(index);
	}

	@Override
	public int getPropertyCount() {
		return passenger.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		info.type = Passenger.class;
		info.name = "passenger";
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			passenger.add((Passenger) value);
			break;

		default:
			break;
		}
	}

}
