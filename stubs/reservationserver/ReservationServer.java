/*
 * Stand-in for the bus operator's SOAP reservation server, plus the payment gateway's bank list and the
 * ticket page. HTTP and SOAP plumbing only (JDK HttpServer and DOM); the rules live in ReservationStore.
 * Written for this project from the app's callers and the wire format in README.md.
 */
package reservationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public final class ReservationServer {

	static final String SERVICE_NS = "http://service.transit.example/";
	static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private final HttpServer http;
	private final ReservationStore store = new ReservationStore();

	private ReservationServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/ReservationService", this::soap);
		http.createContext("/banklist", this::bankList);
		http.createContext("/viewticket", this::viewTicket);
		http.createContext("/pgreturn", this::pgReturn);
	}

	/** Starts the server on localhost at this port. */
	public static ReservationServer start(int port) {
		try {
			ReservationServer server = new ReservationServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Reservation server listening on http://localhost:" + port + "/ReservationService");
	}

	/** A request element: its local name, its text (when it has no child elements) and its children. */
	static final class XmlNode {
		final String name;
		final boolean nil;
		String text;
		final List<XmlNode> children = new ArrayList<XmlNode>();

		XmlNode(String name, boolean nil) {
			this.name = name;
			this.nil = nil;
		}

		XmlNode child(String childName) {
			for (XmlNode c : children) {
				if (c.name.equals(childName)) {
					return c;
				}
			}
			return null;
		}

		List<XmlNode> all(String childName) {
			List<XmlNode> list = new ArrayList<XmlNode>();
			for (XmlNode c : children) {
				if (c.name.equals(childName)) {
					list.add(c);
				}
			}
			return list;
		}

		/** Text of a child; null when it is absent or nil. */
		String text(String childName) {
			XmlNode c = child(childName);
			return c == null || c.nil ? null : (c.text == null ? "" : c.text);
		}

		/** A child that must hold a number (the app sends these from int fields). */
		int integer(String childName) {
			String t = text(childName);
			try {
				return Integer.parseInt(t.trim());
			} catch (RuntimeException e) {
				throw new BadRequest("Field " + childName + " of " + name + " is not a number: " + t);
			}
		}

		/** A nested request object that must be present. */
		XmlNode object(String childName) {
			XmlNode c = child(childName);
			if (c == null || c.nil) {
				throw new BadRequest("Missing element " + childName + " in " + name);
			}
			return c;
		}
	}

	/** A request the server cannot read: answered with a SOAP Client fault. */
	static final class BadRequest extends RuntimeException {
		private static final long serialVersionUID = 1L;

		BadRequest(String message) {
			super(message);
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain; charset=utf-8", "POST a SOAP envelope");
				return;
			}
			XmlNode method = parse(ex.getRequestBody());
			String reply = store.call(method.name, method);
			if (reply == null) {
				throw new BadRequest("Unknown method " + method.name);
			}
			send(ex, 200, "text/xml; charset=utf-8", envelope("<ns2:" + method.name + "Response xmlns:ns2=\""
					+ SERVICE_NS + "\"><return>" + reply + "</return></ns2:" + method.name + "Response>"));
		} catch (BadRequest e) {
			fault(ex, "S:Client", e.getMessage());
		} catch (RuntimeException e) {
			fault(ex, "S:Server", e.toString());
		} finally {
			ex.close();
		}
	}

	/** The method element of a SOAP 1.1 request, converted to an XmlNode tree. */
	private static XmlNode parse(InputStream in) {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			doc = builder.parse(in);
		} catch (Exception e) {
			throw new BadRequest("Malformed XML: " + e.getMessage());
		}
		Element root = doc.getDocumentElement();
		if (!"Envelope".equals(root.getLocalName()) || !ENVELOPE_NS.equals(root.getNamespaceURI())) {
			throw new BadRequest("Not a SOAP 1.1 envelope");
		}
		Element body = null;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Body".equals(n.getLocalName()) && ENVELOPE_NS.equals(n.getNamespaceURI())) {
				body = (Element) n;
			}
		}
		Element method = body == null ? null : firstElement(body);
		if (method == null) {
			throw new BadRequest("No method element in the SOAP Body");
		}
		if (!SERVICE_NS.equals(method.getNamespaceURI())) {
			throw new BadRequest("Unknown method {" + method.getNamespaceURI() + "}" + method.getLocalName());
		}
		return toNode(method);
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static XmlNode toNode(Element e) {
		XmlNode node = new XmlNode(e.getLocalName(), "true".equals(e.getAttributeNS(XSI_NS, "nil")));
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				node.children.add(toNode((Element) n));
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		node.text = node.children.isEmpty() ? text.toString() : null;
		return node;
	}

	private static String envelope(String bodyContent) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENVELOPE_NS + "\"><S:Body>"
				+ bodyContent + "</S:Body></S:Envelope>";
	}

	private static void fault(HttpExchange ex, String code, String message) throws IOException {
		System.out.println("SOAP fault " + code + ": " + message);
		send(ex, 500, "text/xml; charset=utf-8", envelope("<S:Fault><faultcode>" + code + "</faultcode><faultstring>"
				+ ReservationStore.esc(message) + "</faultstring></S:Fault>"));
	}

	private void bankList(HttpExchange ex) throws IOException {
		try {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><banks>");
			for (String id : SeedData.BANKS.keySet()) {
				xml.append("<param bankid=\"").append(id).append("\">").append(ReservationStore.esc(SeedData.BANKS.get(id)))
						.append("</param>");
			}
			xml.append("</banks>");
			System.out.println("banklist: " + SeedData.BANKS.size() + " banks");
			send(ex, 200, "text/xml; charset=utf-8", xml.toString());
		} finally {
			ex.close();
		}
	}

	private void viewTicket(HttpExchange ex) throws IOException {
		try {
			String ticketNo = null;
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0 && pair.substring(0, eq).equals("cd1")) {
						ticketNo = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					}
				}
			}
			String page = ticketNo == null ? null : store.ticketPage(ticketNo);
			System.out.println("viewticket " + ticketNo + ": " + (page == null ? "not found" : "ok"));
			if (page == null) {
				send(ex, 404, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Ticket not found</title></head>"
						+ "<body><h2>Ticket not found</h2><p>No ticket with number "
						+ ReservationStore.esc(ticketNo == null ? "" : ticketNo) + ".</p></body></html>");
			} else {
				send(ex, 200, "text/html; charset=utf-8", page);
			}
		} finally {
			ex.close();
		}
	}

	private void pgReturn(HttpExchange ex) throws IOException {
		try {
			send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><p>Payment processed.</p></body></html>");
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
