/*
 * Forwards every broadcast this receiver gets, with the same context and intent, to four tracking
 * receivers in a fixed order: campaign tracking, AppsFlyer, Tune, then the conversion-tracking
 * install receiver.
 */
package com.dallerio.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.tune.TuneTracker;

public class GaeaADReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each receiver is a new instance made for this broadcast only and then dropped. An
        // exception from one receiver stops the later ones from getting the intent.
        CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
        campaignTrackingReceiver.onReceive(context, intent);
        AppsFlyerLib appsFlyerlib = new AppsFlyerLib();
        appsFlyerlib.onReceive(context, intent);
        TuneTracker tracker = new TuneTracker();
        tracker.onReceive(context, intent);
        InstallReceiver adwordsReceiver = new InstallReceiver();
        adwordsReceiver.onReceive(context, intent);
    }
}
