/*
 * Plain stand-in for AdWords conversion tracking (ad service, not rebuilt): sends nothing and keeps
 * each conversion as "id/label/value/repeatable" so that a test can read it.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {

	public static final List<String> conversions = new ArrayList<String>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean repeatable) {
		conversions.add(conversionId + "/" + label + "/" + value + "/" + repeatable);
	}
}
