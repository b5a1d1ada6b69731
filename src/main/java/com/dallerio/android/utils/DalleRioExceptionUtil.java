/*
 * Logs an exception, with its stack trace, at error level only while DalleRioLogUtil.isoutLog is
 * true; otherwise the exception is dropped silently. A null message is logged as "null".
 */
package com.dallerio.android.utils;

import android.util.Log;

public class DalleRioExceptionUtil {

	private static final String TAG = "DalleRioException";

	public static void handle(Exception e) {
		if (DalleRioLogUtil.isoutLog) {
			Log.e(TAG, String.valueOf(e.getMessage()), e);
		}
	}
}
