/*
 * Stand-in for org.ksoap2.SoapFault of the ksoap2 SOAP client library (not available from any
 * reachable registry). Written from this app's callers and the wire format in README.md.
 */
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 Fault received from the server. */
public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}
}
