package com.lanbenex.susong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import courtserver.CourtServer;

/**
 * Base of the app's tests: the court server's replacement (stubs/server) runs in this JVM on a
 * free port, and the app's settings ssfw.server and ssfw.pay point at it before any app class
 * reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static CourtServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = CourtServer.start(0, "stubs/server/seed.txt");
			String url = "http://127.0.0.1:" + server.port();
			System.setProperty("ssfw.server", url);
			System.setProperty("ssfw.pay", url);
		}
	}

	/**
	 * Runs the main looper, 100 ms of its clock a step so that delayed messages come too, and lets
	 * the app's worker threads go on until the condition holds (10 s at most).
	 */
	protected static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached in 10 s");
				}
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
