/*
 * Stand-in for org.ksoap2.serialization.SoapObject of the ksoap2 SOAP client library (not available from
 * any reachable registry). Written from this app's callers and the wire format in README.md.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A named element with an ordered list of named child properties (names may repeat). */
public class SoapObject {

	protected String namespace;
	protected String name;
	protected List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.type = value == null ? Object.class : value.getClass();
		info.value = value;
		properties.add(info);
		return this;
	}

	/** Child index; IndexOutOfBoundsException beyond the last one. */
	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** The first child with this name, or null if there is none. */
	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				return info.value;
			}
		}
		// ksoap2 throws a RuntimeException for a missing name instead of returning null.
		return null;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	/** Copies name, namespace, type and value of child index into info. */
	public void getPropertyInfo(int index, PropertyInfo info) {
		PropertyInfo p = properties.get(index);
		info.name = p.name;
		info.namespace = p.namespace;
		info.type = p.type;
		info.value = p.value;
	}

	void addParsedProperty(String namespace, String name, Object value) {
		addProperty(name, value);
		properties.get(properties.size() - 1).namespace = namespace;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(name).append('{');
		for (PropertyInfo info : properties) {
			buf.append(info.name).append('=').append(info.value).append("; ");
		}
		buf.append('}');
		return buf.toString();
	}
}
