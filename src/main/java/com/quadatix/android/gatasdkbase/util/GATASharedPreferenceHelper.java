/*
 * Stores the server host, the device token and a launch counter in one private SharedPreferences
 * file through static helpers. Each helper reopens the file. Getters return null for a key that
 * was never set.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存数据服务器地址、DeviceToken和启动次数
 */
public class GATASharedPreferenceHelper {

	private static final String NAME = "gata_preference";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setHost(Context context, String host) {
		// commit() writes synchronously before returning, so a getHost call right after this one
		// reads the new value.
		prefs(context).edit().putString("host", host).commit();
	}

	public static String getHost(Context context) {
		return prefs(context).getString("host", null);
	}

	public static String getDeviceToken(Context context) {
		return prefs(context).getString("deviceToken", null);
	}

	public static void setDeviceToken(Context context, String deviceToken) {
		prefs(context).edit().putString("deviceToken", deviceToken).commit();
	}

	/** 启动次数加一，返回新的次数 */
	public static synchronized int addLaunchCount(Context context) {
		// synchronized makes the read and the write one step for callers of this method, so two
		// concurrent calls return 1 and 2 rather than 1 twice. An unset count starts at 0, so the
		// first call returns 1.
		int count = prefs(context).getInt("launchCount", 0) + 1;
		prefs(context).edit().putInt("launchCount", count).commit();
		return count;
	}
}
