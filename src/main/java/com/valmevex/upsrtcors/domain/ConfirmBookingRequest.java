/*
 * Request sent after payment to confirm a booking. It carries the login ids, a block key such as
 * the one doTempBookingAsyncClass passes to the payment screen, the transaction id, the gateway
 * reply and the seat count as eight ksoap2 properties in a fixed order.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Confirms a provisional booking after payment; atomTechResponse carries the payment gateway
 * reply as JSON text.
 */
public class ConfirmBookingRequest implements KvmSerializable {

	public int userId;
	public int isGuest;
	public int sessionId;
	public String journeyType;
	public String uniqueTransactionId;
	public String atomTechResponse;
	public String blockKey;
	public int seatCount;

	@Override
	public Object getProperty(int index) {
		// The index order sets the order of the elements in the request; ints are returned boxed
		// as Integer.
		switch (index) {
		case 0:
			return userId;
		case 1:
			return isGuest;
		case 2:
			return sessionId;
		case 3:
			return journeyType;
		case 4:
			return uniqueTransactionId;
		case 5:
			return atomTechResponse;
		case 6:
			return blockKey;
		case 7:
			return seatCount;
		}
		// Indexes outside 0 to 7 give null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the cases in each switch.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// Each index must report the same field as in getProperty, or values are sent under the
		// wrong element names.
		switch (index) {
		case 0:
			info.type = Integer.class;
			info.name = "userId";
			break;
		case 1:
			info.type = Integer.class;
			info.name = "isGuest";
			break;
		case 2:
			info.type = Integer.class;
			info.name = "sessionId";
			break;
		case 3:
			info.type = String.class;
			info.name = "journeyType";
			break;
		case 4:
			info.type = String.class;
			info.name = "uniqueTransactionId";
			break;
		case 5:
			info.type = String.class;
			info.name = "atomTechResponse";
			break;
		case 6:
			info.type = String.class;
			info.name = "blockKey";
			break;
		case 7:
			info.type = Integer.class;
			info.name = "seatCount";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Numeric fields are parsed from text: non-numeric text throws NumberFormatException
			// and null throws NullPointerException.
			userId = Integer.parseInt(value.toString());
			break;
		case 1:
			isGuest = Integer.parseInt(value.toString());
			break;
		case 2:
			sessionId = Integer.parseInt(value.toString());
			break;
		case 3:
			journeyType = value.toString();
			break;
		case 4:
			uniqueTransactionId = value.toString();
			break;
		case 5:
			// The gateway reply is stored as text exactly as received; it is not parsed.
			atomTechResponse = value.toString();
			break;
		case 6:
			blockKey = value.toString();
			break;
		case 7:
			seatCount = Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}
}
