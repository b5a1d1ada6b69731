/*
 * Plain stand-in for a Google Analytics tracker (analytics service, not rebuilt): keeps each hit it
 * is sent and its settings so that a test can read them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final String trackingId;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	public boolean advertisingIdCollection;
	public boolean autoActivityTracking;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		hits.add(hit);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}
}
