/*
 * Writes info-level log lines only while the public flag isoutLog is true; DalleRioExceptionUtil
 * checks the same flag.
 */
package com.dallerio.android.utils;

import android.util.Log;

public class DalleRioLogUtil {

	public static boolean isoutLog = true;

	public static void i(String tag, String msg) {
		if (isoutLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, boolean msg) {
		i(tag, String.valueOf(msg));
	}
}
