/*
 * Fetches Google Play details for the product ids in DalleRioAdstrack.GAEASkuItems, stores a
 * wrapper for each id found in DalleRio.GAEAGoogleSkuDetailsMap, then sets
 * DalleRio.GAEAGoogleV3StartUp. Setup and query run one after the other through a single
 * IabHelper, and each callback path that ends the work disposes of it.
 */
package com.dallerio.android.initgooglepurchase;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.util.ArrayList;

/**
 * After the start-up configuration has listed the products (GAEASkuItems), fetches their Google
 * Play details into DalleRio.GAEAGoogleSkuDetailsMap and sets GAEAGoogleV3StartUp.
 */
public class DalleRioInitStartup {
	private static final String TAG = "DalleRioInitStartup";

	public static void gaeaGameinitStartUp(Context context) {
		// Copies the list, so later changes to GAEASkuItems cannot alter the ids that are queried
		// and then looped over.
		final ArrayList<String> skus = new ArrayList<String>(DalleRioAdstrack.GAEASkuItems);
		final IabHelper helper = new IabHelper(context, DalleRioAdstrack.google_play_key);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					DalleRioLogUtil.i(TAG, "Google Play billing is not set up: " + result);
					helper.dispose();
					return;
				}
				helper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						// Disposed before the result is checked, because the helper is no longer
						// needed whether the query succeeded or not.
						helper.dispose();
						if (result.isFailure()) {
							DalleRioLogUtil.i(TAG, "Google Play product details not found: " + result);
							return;
						}
						for (String sku : skus) {
							// Ids Google Play returns no details for are skipped, so the map may
							// end up with fewer entries than were asked for.
							if (inv.hasDetails(sku)) {
								DalleRio.GAEAGoogleSkuDetailsMap.put(sku, new DalleRioGoogleSkuDetails(inv.getSkuDetails(sku)));
							}
						}
						// Reached only after a successful query, even if no id had details; a
						// failed setup or query leaves the flag as it was.
						DalleRio.GAEAGoogleV3StartUp = true;
					}
				});
			}
		});
	}
}
