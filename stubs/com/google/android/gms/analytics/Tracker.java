/*
 * Plain stand-in for a Google Analytics tracker (analytics service, not rebuilt): sends nothing and
 * keeps its tracking id so that a test can read it.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}
}
