/*
 * Plain stand-in for the Tune attribution SDK (analytics service, not rebuilt): sends nothing and
 * keeps what it is told so that a test can read it. getInstance() is null until init, as callers
 * expect.
 */
package com.tune;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tune {

	private static Tune instance;

	public final String advertiserId;
	public final String conversionKey;
	public String userId;
	public String googleAdvertisingId;
	public boolean limitAdTracking;
	public String androidId;
	public String macAddress;
	public String referralUrl;
	public String referralSource;
	public int sessions;
	/** Each event measured, by name. */
	public final List<String> eventNames = new ArrayList<String>();
	/** The full events measured with a TuneEvent. */
	public final List<TuneEvent> events = new ArrayList<TuneEvent>();

	private Tune(String advertiserId, String conversionKey) {
		this.advertiserId = advertiserId;
		this.conversionKey = conversionKey;
	}

	public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
		instance = new Tune(advertiserId, conversionKey);
		return instance;
	}

	public static synchronized Tune getInstance() {
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void measureEvent(String eventName) {
		eventNames.add(eventName);
	}

	public void measureEvent(TuneEvent event) {
		eventNames.add(event.eventName);
		events.add(event);
	}

	public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
		this.googleAdvertisingId = id;
		this.limitAdTracking = limitAdTracking;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setReferralUrl(String url) {
		this.referralUrl = url;
	}

	public void setReferralSources(Activity activity) {
		referralSource = activity.getClass().getName();
	}

	public void measureSession() {
		sessions++;
	}
}
