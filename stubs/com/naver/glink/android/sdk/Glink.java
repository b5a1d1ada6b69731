/*
 * Plain stand-in for the Naver Cafe UI library's entry class (outside UI, not rebuilt): stop() only
 * counts the times Glink was told to close, so that a test can read it.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;

public class Glink {

	public static int stopCount;

	public static void stop(Activity activity) {
		stopCount++;
	}
}
