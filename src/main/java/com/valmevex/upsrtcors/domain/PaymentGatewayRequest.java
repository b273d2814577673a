/*
 * Sends a single string, paymentRequest, as the only ksoap2 property at index 0. For any other
 * index getProperty returns null and the other methods do nothing. A null value passed to
 * setProperty throws NullPointerException through toString.
 */
package com.valmevex.upsrtcors.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PaymentGatewayRequest implements KvmSerializable {

	public String paymentRequest;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return paymentRequest;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = String.class;
			info.name = "paymentRequest";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:

			paymentRequest = value.toString();
			break;

		default:
			break;
		}
	}
}
