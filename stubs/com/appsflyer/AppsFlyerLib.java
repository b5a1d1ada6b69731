/*
 * Plain stand-in for the AppsFlyer tracking SDK's old static calls and its referrer receiver
 * (analytics service, not rebuilt): sends nothing and keeps what it is told so that a test can
 * read it.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib extends BroadcastReceiver {

	public static String appsFlyerKey;
	public static String currencyCode;
	public static String referrer;
	/** Each event as "name=value", the tracking start as "launch". */
	public static final List<String> events = new ArrayList<String>();

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	public static void sendTracking(Context context) {
		events.add("launch");
	}

	public static void setCurrencyCode(String code) {
		currencyCode = code;
	}

	public static void sendTrackingWithEvent(Context context, String event, String value) {
		events.add(event + "=" + value);
	}

	public static void trackEvent(Context context, String event, Map<String, Object> values) {
		events.add(event + "=" + values);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
	}
}
