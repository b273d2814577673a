/*
 * Sends ticketNo, ratingValue and feedbackMsg as three ksoap2 properties at indexes 0, 1 and 2, in
 * the same order in every switch; getPropertyCount returns 3.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UserRatingRequest implements KvmSerializable {

	public String ticketNo;
	/**
	 * A Double object rather than a primitive, so it stays null until set, and getProperty then
	 * returns null for index 1.
	 */
	public Double ratingValue;
	public String feedbackMsg;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return ticketNo;
		case 1:
			return ratingValue;
		case 2:
			return feedbackMsg;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {

		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = String.class;
			info.name = "ticketNo";
			break;
		case 1:
			info.type = Double.class;
			info.name = "ratingValue";
			break;
		case 2:
			info.type = String.class;
			info.name = "feedbackMsg";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:

			ticketNo = value.toString();
			break;
		case 1:

			// Parses the value's text, so "4.5" becomes 4.5; non-numeric text throws
			// NumberFormatException.
			ratingValue = Double.parseDouble(value.toString());
			break;
		case 2:

			feedbackMsg = value.toString();
			break;

		default:
			break;
		}
	}
}
