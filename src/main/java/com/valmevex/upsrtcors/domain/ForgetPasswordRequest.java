package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Asks for the security question of the account with this email id.
 */
public class ForgetPasswordRequest implements KvmSerializable {

	/**
	 * The only property, sent as the element named emailID.
	 */
	public String emailID;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return emailID;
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
			info.type = String.class;
			info.name = "emailID";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// A null value throws NullPointerException here; any other value is stored as its
			// toString() text.
			emailID = value.toString();
			break;
		default:
			break;
		}
	}
}
