/*
 * Plain stand-in for the Tune attribution SDK's install-referrer receiver (analytics service, not
 * rebuilt): keeps the referrer it was given.
 */
package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TuneTracker extends BroadcastReceiver {

	public static String referrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
	}
}
