/*
 * Receives the result of the Google Play purchase flow that InventoryFinishListener launches when
 * the product is not already owned. A failed purchase is reported to the game and closes the pay
 * screen. A successful one is consumed if its developer payload passes the check and its SKU
 * matches the requested product; PurchaseConsumeFinishListener then continues with the same order
 * info.
 */
package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.model.GaeaOrderInfo;

class PurchaseFinishListener implements IabHelper.OnIabPurchaseFinishedListener {

    final InventoryFinishListener outer;
    private final Context context;
    private final String productId;
    private final String pay_ext;
    private final String serverId;
    private final GaeaOrderInfo gaeaOrderInfo;

    PurchaseFinishListener(InventoryFinishListener outer, Context context, String productId, String pay_ext, String serverId, GaeaOrderInfo gaeaOrderInfo) {
        this.outer = outer;
        this.context = context;
        this.productId = productId;
        this.pay_ext = pay_ext;
        this.serverId = serverId;
        this.gaeaOrderInfo = gaeaOrderInfo;
    }

    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("DalleRio", "Purchase finished: " + result + ", purchase: " + purchase);
        // A disposed helper ends the flow before the result is read, so neither failure nor
        // success is reported.
        if (DalleRio.mHelper == null)
            return;
        // Failure is reported as code 1 with the result text. A notice toast is shown and handler
        // message 4 is sent, as on the other failure paths, and the pay screen closes.
        if (result.isFailure()) {
            DalleRio.gaeaPayListener.onComplete(1, "" + result);
            ((Activity) context).finish();
            DalleRio.ShowToast(context, DalleRio.NOTICE_LANAGE_6);
            Message pd_msg1 = new Message();
            pd_msg1.what = 4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg1);
            return;
        }
        // If the payload check fails, the method stops here, with no listener call and no
        // consumption.
        if (!DalleRio.verifyDeveloperPayload(purchase)) {
            Log.d("DalleRio", "!verifyDeveloperPayload(purchase)");
            return;
        }

        Log.d("DalleRio", "Purchase successful.");
        Log.d("DalleRio", "sku:" + purchase.getSku());
        Log.d("DalleRio", "token:" + purchase.getToken());
        Log.d("DalleRio", "json:" + purchase.getOriginalJson());
        Log.d("DalleRio", "orderid:" + purchase.getOrderId());
        Log.d("DalleRio", "Purchase successful finish.");
        // A purchase whose SKU differs from the productId the inventory was queried for is neither
        // consumed nor reported.
        if (purchase.getSku().equals(productId)) {
            // Consume the purchase now.
            Log.d("DalleRio", "Purchase. Starting consumption.");
            // Delivery to the game waits for the consume result, which
            // PurchaseConsumeFinishListener handles.
            DalleRio.mHelper.consumeAsync(purchase,
                    new PurchaseConsumeFinishListener(this, context, pay_ext, serverId, gaeaOrderInfo));
        }
    }
}
