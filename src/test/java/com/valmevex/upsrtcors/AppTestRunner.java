package com.valmevex.upsrtcors;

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

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServer();
	}

	public static synchronized void startServer() {
		if (server == null) {
			server = ReservationServer.start(8765);
		}
	}

	public static synchronized void stopServer() {
		server.stop();
		server = null;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("reservationserver")
				.doNotAcquireClass(AppTestRunner.class)
				.build();
	}
}
