/*
 * Plain stand-in for AdWords conversion tracking's usage reporter (ad service, not rebuilt): reports
 * nothing.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsAutomatedUsageReporter {

	public static void enableAutomatedUsageReporting(Context context, String conversionId) {
	}
}
