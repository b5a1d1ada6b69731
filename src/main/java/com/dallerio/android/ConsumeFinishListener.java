/*
 * Handles the end of consuming a Google Play purchase that was still owned when
 * InventoryFinishListener queried the inventory, using the order info built there. It records a
 * payment mark and sends the purchase log before it checks anything. It then hands the order to
 * DalleRio.gaeaPayment_ConsumeFinish on success, or to DalleRioPurchaseFailed on failure.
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

class ConsumeFinishListener implements IabHelper.OnConsumeFinishedListener {

    final InventoryFinishListener outer;
    private final Context context;
    private final String pay_ext;
    private final String serverId;
    private final GaeaOrderInfo gaeaOrderInfo;

    ConsumeFinishListener(InventoryFinishListener outer, Context context, String pay_ext, String serverId, GaeaOrderInfo gaeaOrderInfo) {
        this.outer = outer;
        this.context = context;
        this.pay_ext = pay_ext;
        this.serverId = serverId;
        this.gaeaOrderInfo = gaeaOrderInfo;
    }

    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("DalleRio", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        // The mark reads DalleRio.payInfo, whose order id InventoryFinishListener set to the owned
        // purchase's id before consumption started.
        DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),
                DalleRioPurchasePayMark.GOOGLE_BEFORE_CONSUMEASYNC);
        // 商品购买记录通知
        DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, DalleRio.pay_amount, DalleRio.pay_currency, serverId,
                purchase.getSku(), purchase.getPackageName(), purchase.getOrderId(), purchase.getToken());
        // The mark and log record above are already sent when the helper has been disposed; only
        // delivery or failure reporting is skipped then.
        if (DalleRio.mHelper == null)
            return;
        // gaeaOrderInfo already carries the purchase fields, amount and currency, so it is passed
        // on unchanged.
        if (result.isSuccess()) {
            // 当消耗成功则调用游戏的发货代码
            DalleRio.gaeaPayment_ConsumeFinish(context, gaeaOrderInfo);
        } else {
            Log.d("DalleRio", "Consumption error.");
            DalleRioPurchaseFailed.GaeaGamepurchasefailed(pay_ext, serverId, purchase, result);
        }
        Log.d("DalleRio", "End consumption flow.");
    }

}
