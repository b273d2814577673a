/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive of the ksoap2 SOAP client library (not available from
 * any reachable registry). Written from this app's callers and the wire format in README.md.
 */
package org.ksoap2.serialization;

/** A parsed element holding only text. */
public class SoapPrimitive {

	String namespace;
	String name;
	String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
