/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE of the ksoap2 SOAP client library (not
 * available from any reachable registry). Written from this app's callers and
 * the wire format in README.md.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/** Sends a SOAP 1.1 request by HTTP POST and parses the reply into the envelope. */
public class HttpTransportSE {

	private static final int TIMEOUT_MS = 30000;

	private final String url;
	/** Kept for the callers; has no effect. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Posts envelope.bodyOut to the URL and sets envelope.bodyIn from the reply. Throws SoapFault
	 * when the reply is a Fault, IOException on any other non-200 status or network failure.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = createRequestData(envelope);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status == HttpURLConnection.HTTP_OK
					? connection.getInputStream() : connection.getErrorStream();
			byte[] response = in == null ? new byte[0] : readAll(in);

			if (status != HttpURLConnection.HTTP_OK) {
				try {
					parseResponse(envelope, response);
				} catch (Exception notSoap) {
					envelope.bodyIn = null;
				}
				if (envelope.bodyIn instanceof SoapFault) {
					throw (SoapFault) envelope.bodyIn;
				}
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			parseResponse(envelope, response);
			if (envelope.bodyIn instanceof SoapFault) {
				throw (SoapFault) envelope.bodyIn;
			}
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] createRequestData(SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(bytes, "UTF-8");
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
		serializer.setOutput(writer);
		envelope.write(serializer);
		writer.close();
		return bytes.toByteArray();
	}

	private static void parseResponse(SoapEnvelope envelope, byte[] response)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(response), null);
		envelope.parse(parser);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
