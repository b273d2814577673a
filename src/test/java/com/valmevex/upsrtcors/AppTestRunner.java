package com.valmevex.upsrtcors;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import reservationserver.ReservationServer;

/**
 * Runs the app under Robolectric against one stand-in reservation server for the whole JVM, on the
 * port the app's WebServiceURL names. The server's classes and this runner stay outside
 * Robolectric's sandbox, so every test class and the tests themselves see the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {

	static ReservationServer server;
	static HttpServer other;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServer();
	}

	/**
	 * Closes the fixed-reply server first so port 8765 is free again. A reservation server that is
	 * already running is kept, so calling this twice changes nothing.
	 */
	public static synchronized void startServer() {
		if (other != null) {
			other.stop(0);
			other = null;
		}
		if (server == null) {
			server = ReservationServer.start(8765);
		}
	}

	/**
	 * Needs a running reservation server: a second call without startServer in between throws a
	 * NullPointerException.
	 */
	public static synchronized void stopServer() {
		server.stop();
		server = null;
	}

	/** Until startServer, a server on the same port answers every call with this reply (inside return). */
	public static synchronized void answerEveryCall(String reply) throws IOException {
		// Frees port 8765 before the fixed-reply server binds it. The same precondition as
		// stopServer applies.
		stopServer();
		byte[] body = ("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body><reply><return>" + reply
				+ "</return></reply></v:Body></v:Envelope>").getBytes(StandardCharsets.UTF_8);
		other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
		other.createContext("/ReservationService", exchange -> {
			// Reads the whole request before the reply is sent.
			exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// Uses the byte count, not the string length, because a character in UTF-8 can take
			// more than one byte.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Keeping these out of the sandbox class loaders leaves one copy of the static fields for
		// every test class. Otherwise each sandbox would start with a null server and try to bind
		// 8765 again.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("reservationserver")
				.doNotAcquireClass(AppTestRunner.class)
				.build();
	}
}
