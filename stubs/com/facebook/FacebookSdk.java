/*
 * Plain stand-in for the Facebook SDK's set-up calls (analytics service, not rebuilt): keeps the
 * application id and names the application from the context it was started with.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	private static String applicationId;
	private static String applicationName;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static void sdkInitialize(Context context) {
		applicationName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getApplicationId() {
		return applicationId;
	}

	public static String getApplicationName() {
		return applicationName;
	}
}
