/*
 * Plain stand-in for AdWords conversion tracking's usage reporter (ad service, not rebuilt): keeps
 * the conversion ids it was told to report for.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsAutomatedUsageReporter {

	public static final List<String> enabledIds = new ArrayList<String>();

	public static void enableAutomatedUsageReporting(Context context, String conversionId) {
		enabledIds.add(conversionId);
	}
}
