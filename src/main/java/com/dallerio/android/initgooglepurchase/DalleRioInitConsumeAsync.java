/*
 * Consumes the purchases one at a time by recursion. Each consume callback delivers the purchase
 * if the consume succeeded, then calls the method again, which takes the next purchase off the
 * list. The list, helper and inventory are static fields of DalleRioInitQueryInventoryAsync. An
 * empty list ends the chain and disposes the helper.
 */
package com.dallerio.android.initgooglepurchase;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.util.List;

/**
 * Lost-order recovery on Google Play after login, second step: consumes the owned purchases that
 * DalleRioInitQueryInventoryAsync found, one after the other, and delivers each through
 * DalleRio.gaeaReplacementOrder. Called before the query has answered, it waits for the query to
 * call it.
 */
public class DalleRioInitConsumeAsync {
	private static final String TAG = "DalleRioInitConsumeAsync";

	public static void GaeaGameinitConsumeAsync(final Context context) {
		List<Purchase> owned = DalleRioInitQueryInventoryAsync.owned;
		// null means the inventory query has not answered yet.
		if (owned == null) {
			return;
		}
		final IabHelper helper = DalleRioInitQueryInventoryAsync.mHelper;
		// The chain ends here: the helper is disposed after the last purchase, or at once if there
		// were none.
		if (owned.isEmpty()) {
			helper.dispose();
			return;
		}
		// The purchase leaves the list before its consume, so a failed consume is not retried in
		// this run.
		helper.consumeAsync(owned.remove(0), new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				DalleRioLogUtil.i(TAG, "lost order " + purchase.getOrderId() + ": " + result);
				// Delivery follows only a successful consume; a failed one is logged and skipped.
				if (result.isSuccess()) {
					DalleRio.gaeaReplacementOrder(context, orderInfo(purchase));
				}
				// This runs on the main thread through answer, after the lock is released, so the
				// next consumeAsync does not throw.
				GaeaGameinitConsumeAsync(context);
			}
		});
	}

	private static GaeaOrderInfo orderInfo(Purchase purchase) {
		GaeaOrderInfo gaeaOrderInfo = new GaeaOrderInfo();
		// Amount and currency are set only when the inventory holds details for this sku;
		// otherwise they stay unset.
		if (DalleRioInitQueryInventoryAsync.inventory.hasDetails(purchase.getSku())) {
			DalleRioGoogleSkuDetails details = new DalleRioGoogleSkuDetails(
					DalleRioInitQueryInventoryAsync.inventory.getSkuDetails(purchase.getSku()));
			gaeaOrderInfo.setPay_amount(details.pay_amount);
			gaeaOrderInfo.setPay_currency(details.pay_currency);
		}
		gaeaOrderInfo.setProductCode(purchase.getSku());
		gaeaOrderInfo.setOrderId(purchase.getOrderId());
		gaeaOrderInfo.setPackageName(purchase.getPackageName());
		gaeaOrderInfo.setToken(purchase.getToken());
		gaeaOrderInfo.setCid("13");
		gaeaOrderInfo.setSignature(purchase.getSignature());
		gaeaOrderInfo.setGoogleOriginalJson(purchase.getOriginalJson());
		return gaeaOrderInfo;
	}
}
