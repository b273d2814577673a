package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request for the boarding or alighting stops of a service; stopCode is the stop already chosen
 * at the other end and brdaliCode is "B" for boarding or "A" for alighting.
 */
public class GetBoardingStopsRequest implements KvmSerializable {

	public int serviceId;
	public String stopCode;
	public String brdaliCode;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			// The int is boxed to an Integer; the case order 0 to 2 is the order the three
			// elements are sent in.
			return serviceId;
		case 1:
			return stopCode;
		case 2:
			return brdaliCode;
		}
		// Indexes outside 0 to 2 give null.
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
			info.type = Integer.class;
			info.name = "serviceId";
			break;
		case 1:
			info.type = String.class;
			info.name = "stopCode";
			break;
		case 2:
			info.type = String.class;
			info.name = "brdaliCode";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Integer.parseInt throws NumberFormatException on text that is not a whole number,
			// such as "12a"; a null value throws before parsing.
			serviceId = Integer.parseInt(value.toString());
			break;
		case 1:
			stopCode = value.toString();
			break;
		case 2:
			brdaliCode = value.toString();
			break;
		default:
			break;
		}
	}
}
