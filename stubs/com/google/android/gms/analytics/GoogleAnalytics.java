/*
 * Plain stand-in for Google Analytics (analytics service, not rebuilt): sends nothing and keeps the
 * activities started and stopped and the trackers so that a test can read them.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

	/** The analytics log level holder. */
	public static class Logger {
		public void setLogLevel(int level) {
		}
	}

	private static GoogleAnalytics instance;

	public final List<String> activityReports = new ArrayList<String>();
	public final List<Tracker> trackers = new ArrayList<Tracker>();
	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void reportActivityStart(Activity activity) {
		activityReports.add("start " + activity.getClass().getName());
	}

	public void reportActivityStop(Activity activity) {
		activityReports.add("stop " + activity.getClass().getName());
	}

	public Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public Logger getLogger() {
		return logger;
	}
}
