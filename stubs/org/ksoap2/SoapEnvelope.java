/*
 * Stand-in for org.ksoap2.SoapEnvelope of the ksoap2 SOAP client library (not available from any
 * reachable registry). Written from this app's callers and the wire format in README.md.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP 1.1 envelope: writes Envelope/Header/Body around the outgoing body and, when parsing a
 * reply, hands the first element inside Body to the subclass.
 */
public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** Kept for the callers; the agreed wire format writes no encodingStyle attribute. */
	public String encodingStyle;
	/** The outgoing body (a SoapObject when sent by a transport). */
	public Object bodyOut;
	/** The parsed reply: the response wrapper, a SoapFault, or null. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole envelope (without the XML declaration). */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("c", ENC);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.flush();
	}

	/**
	 * Reads a reply envelope from a namespace-aware parser positioned before the root element and
	 * sets bodyIn from the first element inside Body (null when Body is empty or absent).
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		// The root is not checked and anything before Body is skipped; ksoap2 requires Envelope,
		// an optional Header, then Body, and throws otherwise.
		parser.nextTag(); // Envelope
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			if ("Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
				while ((type = parser.next()) != XmlPullParser.END_TAG) {
					if (type == XmlPullParser.START_TAG) {
						bodyIn = parseBody(parser);
						return;
					}
					if (type == XmlPullParser.END_DOCUMENT) {
						return;
					}
				}
				return;
			}
			skipElement(parser); // Header or anything else before Body
		}
	}

	/** Skips the element the parser is on, leaving it at that element's END_TAG. */
	protected static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document", parser, null);
			}
		}
	}

	/** Writes the content of Body. */
	protected abstract void writeBody(XmlSerializer writer) throws IOException;

	/** Parses the first element inside Body; the parser is on its START_TAG. */
	protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
