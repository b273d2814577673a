/*
 * Carries three strings for a password-recovery call, given to ksoap2 as the indexed properties
 * emailID, hintq and hintans, in that order.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Answer to the security question: the email id, the question shown and the answer given.
 */
public class ForgetPasswordDoRequest implements KvmSerializable {

	public String emailID;
	public String hintq;
	public String hintans;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return emailID;
		case 1:
			return hintq;
		case 2:
			return hintans;
		}
		// An index other than 0 to 2 gives null.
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
		// Element names are case-sensitive and are sent exactly as written here.
		switch (index) {
		case 0:
			info.type = String.class;
			info.name = "emailID";
			break;
		case 1:
			info.type = String.class;
			info.name = "hintq";
			break;
		case 2:
			info.type = String.class;
			info.name = "hintans";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// A null value throws NullPointerException.
			emailID = value.toString();
			break;
		case 1:
			hintq = value.toString();
			break;
		case 2:
			hintans = value.toString();
			break;
		default:
			break;
		}
	}
}
