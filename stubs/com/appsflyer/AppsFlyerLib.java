/*
 * Plain stand-in for the AppsFlyer tracking SDK's old static calls and its referrer receiver
 * (analytics service, not rebuilt): sends nothing and keeps the key and the referrer so that
 * a test can read them.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class AppsFlyerLib extends BroadcastReceiver {

	public static String appsFlyerKey;
	public static String referrer;

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	public static void sendTracking(Context context) {
	}

	public static void setCurrencyCode(String code) {
	}

	public static void sendTrackingWithEvent(Context context, String event, String value) {
	}

	public static void trackEvent(Context context, String event, Map<String, Object> values) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
	}
}
