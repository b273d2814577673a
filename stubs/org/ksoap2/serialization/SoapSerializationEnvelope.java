/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of the ksoap2 SOAP client library (not available from
 * any reachable registry). Written from this app's callers and the wire format in README.md.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the outgoing SoapObject (KvmSerializable values as nested elements, registered classes
 * through their Marshal, everything else as text) and parses the reply into SoapObject /
 * SoapPrimitive trees, in the wire format README.md describes.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	/** Types are never written (no xsi:type), whatever this says. */
	public boolean implicitTypes;
	public String xsd = XSD;

	private final Hashtable<Class<?>, Marshal> marshals = new Hashtable<Class<?>, Marshal>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Values of clazz are written by marshal. */
	@SuppressWarnings("rawtypes")
	public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
		// Namespace and name are ignored, so replies are never read through the marshal; ksoap2
		// also maps them to the class for parsing.
		marshals.put(clazz, marshal);
	}

	/**
	 * The response wrapper's only child (parsed), null when it has none or nothing was parsed,
	 * a Vector of the children when there are several. Throws the fault if one was received.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// Any other bodyIn, null included, gives null here; ksoap2 casts bodyIn and throws
		// instead.
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject wrapper = (SoapObject) bodyIn;
		int count = wrapper.getPropertyCount();
		if (count == 0) {
			return null;
		}
		if (count == 1) {
			return wrapper.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < count; i++) {
			all.add(wrapper.getProperty(i));
		}
		return all;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		writer.setPrefix("n0", method.namespace);
		writer.startTag(method.namespace, method.name);
		writeProperties(writer, method);
		writer.endTag(method.namespace, method.name);
	}

	private void writeProperties(XmlSerializer writer, SoapObject object) throws IOException {
		for (PropertyInfo info : object.properties) {
			writeElement(writer, info.name, info.value);
		}
	}

	@SuppressWarnings("rawtypes")
	private void writeProperties(XmlSerializer writer, KvmSerializable object) throws IOException {
		Hashtable properties = null;
		for (int i = 0; i < object.getPropertyCount(); i++) {
			PropertyInfo info = new PropertyInfo();
			object.getPropertyInfo(i, properties, info);
			writeElement(writer, info.name, object.getProperty(i));
		}
	}

	/** Writes one property element, without namespace; the value's runtime type decides how. */
	private void writeElement(XmlSerializer writer, String name, Object value) throws IOException {
		Marshal marshal = value == null ? null : marshals.get(value.getClass());
		writer.startTag(null, name);
		if (value == null) {
			writer.attribute(XSI, "nil", "true");
		} else if (marshal != null) {
			marshal.writeInstance(writer, value);
		} else if (value instanceof SoapObject) {
			writeProperties(writer, (SoapObject) value);
		} else if (value instanceof KvmSerializable) {
			writeProperties(writer, (KvmSerializable) value);
		} else {
			writer.text(String.valueOf(value));
		}
		writer.endTag(null, name);
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		boolean fault = "Fault".equals(parser.getName()) && ENV.equals(namespace);
		Object element = parseElement(parser);
		if (!fault) {
			return element;
		}
		String code = null;
		String string = null;
		if (element instanceof SoapObject) {
			Object c = ((SoapObject) element).getProperty("faultcode");
			Object s = ((SoapObject) element).getProperty("faultstring");
			code = c == null ? null : c.toString();
			string = s == null ? null : s.toString();
		}
		return new SoapFault(code, string);
	}

	/**
	 * Parses the element whose START_TAG the parser is on and leaves the parser on its END_TAG:
	 * nil -> null, child elements -> SoapObject, text only -> SoapPrimitive, empty -> empty
	 * SoapObject.
	 */
	private Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		if ("true".equals(parser.getAttributeValue(XSI, "nil"))) {
			skipElement(parser);
			return null;
		}
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childNamespace = parser.getNamespace();
				String childName = parser.getName();
				object.addParsedProperty(childNamespace, childName, parseElement(parser));
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document", parser, null);
			}
		}
		if (object != null) {
			return object;
		}
		if (text.length() > 0) {
			return new SoapPrimitive(namespace, name, text.toString());
		}
		return new SoapObject(namespace, name);
	}
}
