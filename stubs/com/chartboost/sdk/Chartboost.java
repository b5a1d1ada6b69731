/*
 * Plain stand-in for the Chartboost ad SDK (ad service, not rebuilt): shows no ads and keeps the app
 * id and each call in order so that a test can read them.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {

	public static String appId;
	/** Each call, e.g. "onStart" or "showInterstitial:Game Init". */
	public static final List<String> calls = new ArrayList<String>();

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.appId = appId;
		calls.add("startWithAppId");
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void onCreate(Activity activity) {
		calls.add("onCreate");
	}

	public static void onStart(Activity activity) {
		calls.add("onStart");
	}

	public static void onResume(Activity activity) {
		calls.add("onResume");
	}

	public static void onPause(Activity activity) {
		calls.add("onPause");
	}

	public static void onStop(Activity activity) {
		calls.add("onStop");
	}

	public static void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}

	/** No ad is ever on screen, so back is never taken. */
	public static boolean onBackPressed() {
		calls.add("onBackPressed");
		return false;
	}

	public static void showInterstitial(String location) {
		calls.add("showInterstitial:" + location);
	}
}
