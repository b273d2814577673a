package com.valmevex.upsrtcors;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Maps xsd:double to Double so that Double properties of requests can be written and read.
 */
public class MarshalDouble implements Marshal {

	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name,
			PropertyInfo expected) throws IOException, XmlPullParserException {
		// Text that is not a number throws NumberFormatException.
		return Double.parseDouble(parser.nextText());
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		// Double.toString gives text such as 250.0, and exponent form such as 1.0E7 from ten
		// million upward.
		writer.text(instance.toString());
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		// Must be registered on each envelope that writes FareDetail; without the mapping, its
		// Double properties cannot be written.
		envelope.addMapping(envelope.xsd, "double", Double.class, this);
	}
}
