/*
 * Request for cancelling a ticket, given to ksoap2 as four indexed properties: ticket number, user
 * id, guest flag and session id. getProperty, getPropertyInfo and setProperty must use the same
 * index for each field, since the serializer matches them by index.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Ticket cancellation request; the lower-case names ticketno, userid and sessionid are the
 * element names sent.
 */
public class CancelRequest implements KvmSerializable {

	public String ticketno;
	public int userid;
	public int isGuest;
	public int sessionid;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return ticketno;
		case 1:
			// The int fields are boxed to Integer, matching the Integer.class type reported in
			// getPropertyInfo.
			return userid;
		case 2:
			return isGuest;
		case 3:
			return sessionid;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the cases in each switch.
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = String.class;
			// Element names are sent exactly as written, lower case included.
			info.name = "ticketno";
			break;
		case 1:
			info.type = Integer.class;
			info.name = "userid";
			break;
		case 2:
			info.type = Integer.class;
			info.name = "isGuest";
			break;
		case 3:
			info.type = Integer.class;
			info.name = "sessionid";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			ticketno = value.toString();
			break;
		case 1:
			// The value is parsed from its text form: non-numeric text throws
			// NumberFormatException and null throws NullPointerException.
			userid = Integer.parseInt(value.toString());
			break;
		case 2:
			isGuest = Integer.parseInt(value.toString());
			break;
		case 3:
			sessionid = Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}
}
