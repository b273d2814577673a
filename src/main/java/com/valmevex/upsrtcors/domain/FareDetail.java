package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Fare breakdown nested in a Passenger entry; double fields are sent as Double properties, which
 * needs MarshalDouble registered on the envelope.
 */
public class FareDetail implements KvmSerializable {

	public double adultFare;
	public double childFare;
	public double sleeperFare;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			// Boxed to Double, so the xsd:double mapping from MarshalDouble applies.
			return adultFare;
		case 1:
			return childFare;
		case 2:
			return sleeperFare;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the cases in each switch.
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = Double.class;
			info.name = "adultFare";
			break;
		case 1:
			info.type = Double.class;
			info.name = "childFare";
			break;
		case 2:
			info.type = Double.class;
			info.name = "sleeperFare";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Accepts text such as "250.0" or "1.0E7"; anything else throws NumberFormatException.
			adultFare = Double.parseDouble(value.toString());
			break;
		case 1:
			childFare = Double.parseDouble(value.toString());
			break;
		case 2:
			sleeperFare = Double.parseDouble(value.toString());
			break;
		default:
			break;
		}
	}
}
