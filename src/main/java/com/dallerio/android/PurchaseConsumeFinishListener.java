/*
 * Finishes a new Google Play purchase after consumption; it is the counterpart of
 * ConsumeFinishListener for when no owned purchase was found. It fills the shared order info from
 * the consumed purchase and points DalleRio.payInfo at its order id. It then marks the payment and
 * sends the purchase log. Only after that does it check the helper and the result, to deliver the
 * order or report the failure.
 */
package com.dallerio.android;

import android.content.Context;
import android.util.Log;

import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.googleinapp.purchasefailed.DalleRioPurchaseFailed;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.model.GaeaOrderInfo;

class PurchaseConsumeFinishListener implements IabHelper.OnConsumeFinishedListener {

    final PurchaseFinishListener outer;
    private final Context context;
    private final String pay_ext;
    private final String serverId;
    private final GaeaOrderInfo gaeaOrderInfo;

    PurchaseConsumeFinishListener(PurchaseFinishListener outer, Context context, String pay_ext, String serverId, GaeaOrderInfo gaeaOrderInfo) {
        this.outer = outer;
        this.context = context;
        this.pay_ext = pay_ext;
        this.serverId = serverId;
        this.gaeaOrderInfo = gaeaOrderInfo;
    }

    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("DalleRio", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        Log.d("DalleRio", "sku:" + purchase.getSku());
        Log.d("DalleRio", "token:" + purchase.getToken());
        Log.d("DalleRio", "json:" + purchase.getOriginalJson());
        Log.d("DalleRio", "orderid:" + purchase.getOrderId());
        Log.d("DalleRio", "consumAsync successful finish.");
        // gaeaOrderInfo is the object created in InventoryFinishListener, with the amount and
        // currency set; the new purchase's own fields are filled from it here.
        gaeaOrderInfo.setPay_ext(pay_ext);
        gaeaOrderInfo.setServerId(serverId);
        // These fields come from the purchase handed to this callback. cid is fixed at 13, the
        // same value InventoryFinishListener uses for an owned purchase.
        gaeaOrderInfo.setProductCode(purchase.getSku());
        gaeaOrderInfo.setOrderId(purchase.getOrderId());
        gaeaOrderInfo.setPackageName(purchase.getPackageName());
        gaeaOrderInfo.setToken(purchase.getToken());
        gaeaOrderInfo.setCid("13");
        gaeaOrderInfo.setSignature(purchase.getSignature());
        gaeaOrderInfo.setGoogleOriginalJson(purchase.getOriginalJson());
        // The order id must be set before the mark below, because the mark reads it back from
        // payInfo.
        DalleRio.payInfo.setOrderId(purchase.getOrderId());
        // This stage is the after-consume mark, where ConsumeFinishListener records the
        // before-consume mark instead.
        DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),
                DalleRioPurchasePayMark.GOOGLE_AFTER_CONSUMEASYNC);
        // 商品购买记录通知
        DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, DalleRio.pay_amount, DalleRio.pay_currency, serverId,
                purchase.getSku(), purchase.getPackageName(), purchase.getOrderId(), purchase.getToken());
        // A disposed helper skips both delivery and failure reporting, even though the mark and
        // log have already gone out.
        if (DalleRio.mHelper == null)
            return;
        if (result.isSuccess()) {
            DalleRio.gaeaPayment_ConsumeFinish(context, gaeaOrderInfo);
        } else {
            Log.d("DalleRio", "Consumption error.");
            DalleRioPurchaseFailed.GaeaGamepurchasefailed(pay_ext, serverId, purchase, result);
        }
        Log.d("DalleRio", "End consumption flow.");
    }
}
