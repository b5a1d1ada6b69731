package com.dallerio.android.initgooglepurchase;

import android.content.Context;

import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lost-order recovery on Google Play after login, first step: lists the purchases that are owned
 * but were never consumed, then hands them to DalleRioInitConsumeAsync.
 */
public class DalleRioInitQueryInventoryAsync {
	private static final String TAG = "DalleRioInitQueryInventoryAsync";

	static IabHelper mHelper;
	static Inventory inventory;
	/** The owned purchases still to consume; null until the query has answered. */
	static List<Purchase> owned;

	public static void initQueryInventoryAsync(final Context context) {
		owned = null;
		final IabHelper helper = new IabHelper(context, DalleRioAdstrack.google_play_key);
		mHelper = helper;
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					DalleRioLogUtil.i(TAG, "Google Play billing is not set up: " + result);
					helper.dispose();
					return;
				}
				helper.queryInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						DalleRioLogUtil.i(TAG, "owned purchases: " + result);
						inventory = inv;
						owned = result.isSuccess() ? inv.getAllPurchases() : new ArrayList<Purchase>();
						DalleRioInitConsumeAsync.GaeaGameinitConsumeAsync(context);
					}
				});
			}
		});
	}
}
