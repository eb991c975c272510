/*
 * Test helper that starts the HTTP server once per JVM on the port of IConstants.SERVER. Before
 * each test it rewrites that server's settings.json and resets Util's cached settings. waitFor
 * pumps the Robolectric main looper while polling a condition.
 */
package com.telneren.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/StandInServer.java at the port of the telneren.server setting, on the test data folder standin
 */
final class StandIn {

	/**
	 * Test resources as copied into the build output; the server reads from this folder, so files
	 * written here are served on the next request.
	 */
	static final Path DATA = Path.of("target", "test-classes", "standin");

	/** Serves the test data with the given settings (null: none) to an app as freshly started */
	static void serve(String settings) throws Exception {
		Files.deleteIfExists(DATA.resolve("settings.json"));
		if (settings != null) {
			Files.writeString(DATA.resolve("settings.json"), settings);
		}
		int port = URI.create(IConstants.SERVER).getPort();
		// The server starts only when nothing listens yet, so every test class shares one server;
		// the loop then waits up to 60 seconds (600 × 100 ms) for it to accept connections.
		if (!listening(port)) {
			String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
			Process server = new ProcessBuilder(java, "stubs/StandInServer.java", "" + port, DATA.toString()).inheritIO().start();
			// Destroys the server process when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			for (int i = 0; i < 600 && !listening(port); i++) {
				Thread.sleep(100);
			}
		}
		// Resets the flags and the private last-update time to 0, as for a freshly started app.
		Util.onstart = Util.appwall = Util.bubble = Util.push = Util.icon = false;
		Field lastUpdate = Util.class.getDeclaredField("lastSettingsUpdate");
		lastUpdate.setAccessible(true);
		lastUpdate.setLong(null, 0);
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until done holds, or the time is up */
	static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		// Sleeps 20 ms per round and idles the main looper, because posted results only reach
		// views and listeners when the looper runs; it returns quietly on timeout and leaves the
		// caller's assertion to fail.
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
