package com.dallerio.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioInitThread;
import com.dallerio.server.PublisherServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the publisher's server stand-in and a host Activity for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected PublisherServer server;
	protected Activity activity;

	@Before
	public void startServerAndHost() throws Exception {
		server = PublisherServer.start();
		System.setProperty("dallerio.server", server.baseUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Drops DalleRio's handlers, which keep the context of the test that built them. */
	protected static void dropHandlers() {
		DalleRio.DalleRioHandler = null;
		DalleRio.DalleRioHandlerStart = null;
		DalleRio.DalleRioHandlerResume = null;
	}

	/** Runs what is queued on the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the configuration requests that init and a login run on their own threads, then runs
	 * what they posted. Otherwise their update prompt starts at any later moment, and it becomes the
	 * newest started Activity that shadowOf(..).getNextStartedActivity() and its kin return.
	 */
	protected static void awaitConfiguration() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DalleRioInitThread) {
				try {
					thread.join(10000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		idle();
	}

	/** Runs the main thread until the condition holds, failing after ten seconds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
