/*
 * Plain stand-in for the Facebook SDK's app-event logger (analytics service, not rebuilt): sends
 * nothing and keeps each event it is told, with its value and parameters, so that a test can read
 * it.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

	/** Each event as "name", "name value" or "name value {params}". */
	public static final List<String> events = new ArrayList<String>();

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Application application) {
		events.add("activateApp");
	}

	public void logEvent(String eventName) {
		events.add(eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		events.add(eventName + " " + toText(parameters));
	}

	public void logEvent(String eventName, double value, Bundle parameters) {
		events.add(eventName + " " + value + " " + toText(parameters));
	}

	private static String toText(Bundle parameters) {
		StringBuilder text = new StringBuilder("{");
		for (String key : parameters.keySet()) {
			text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(parameters.get(key));
		}
		return text.append('}').toString();
	}
}
