/*
 * Plain stand-in for the Tune attribution SDK (analytics service, not rebuilt): sends nothing and
 * keeps the advertiser id and the count of sessions so that a test can read them. getInstance() is
 * null until init, as callers expect.
 */
package com.tune;

import android.app.Activity;
import android.content.Context;

public class Tune {

	private static Tune instance;

	public final String advertiserId;
	public int sessions;

	private Tune(String advertiserId) {
		this.advertiserId = advertiserId;
	}

	public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
		instance = new Tune(advertiserId);
		return instance;
	}

	public static synchronized Tune getInstance() {
		return instance;
	}

	public void setUserId(String userId) {
	}

	public void measureEvent(String eventName) {
	}

	public void measureEvent(TuneEvent event) {
	}

	public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
	}

	public void setAndroidId(String androidId) {
	}

	public void setMacAddress(String macAddress) {
	}

	public void setReferralUrl(String url) {
	}

	public void setReferralSources(Activity activity) {
	}

	public void measureSession() {
		sessions++;
	}
}
