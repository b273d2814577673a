package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Logout request for the logged-in user; userId is 0 when no id is stored.
 */
public class LogoutMsrtcRequest implements KvmSerializable {

	public int userId;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			// The int is boxed to an Integer, so a userId left at 0 is sent as 0.
			return userId;
		}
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
			info.type = Integer.class;
			info.name = "userId";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Integer.parseInt throws NumberFormatException on text that is not a whole number; a
			// null value throws first.
			userId = Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}
}
