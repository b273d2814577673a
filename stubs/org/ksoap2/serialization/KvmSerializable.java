/*
 * Stand-in for org.ksoap2.serialization.KvmSerializable of the ksoap2 SOAP client library (not available from
 * any reachable registry). Written from this app's callers and the wire format in README.md.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object that is written to a request as an element with one child element per property. */
public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/** Fills info.name (the element name) and info.type for property index. */
	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
