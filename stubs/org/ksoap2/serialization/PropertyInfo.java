/*
 * Stand-in for org.ksoap2.serialization.PropertyInfo of the ksoap2 SOAP client library (not available from
 * any reachable registry). Written from this app's callers and the wire format in README.md.
 */
package org.ksoap2.serialization;

/** Name, namespace, type and value of one property. */
public class PropertyInfo {

	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> INTEGER_CLASS = Integer.class;

	public String name;
	public String namespace;
	public Object type;
	public Object value;

	public String getName() {
		return name;
	}
}
