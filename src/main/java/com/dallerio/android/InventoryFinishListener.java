package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.googleinapp.util.SkuDetails;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import org.json.JSONObject;

/**
 * Chooses the next step from the inventory. An earlier purchase of the product that is still owned
 * is consumed. Otherwise a new purchase flow is launched.
 */
class InventoryFinishListener implements IabHelper.QueryInventoryFinishedListener {

    final SetupFinishListener outer;
    private final String productId;
    private final String pay_ext;
    private final String serverId;
    private final Context context;

    InventoryFinishListener(SetupFinishListener outer, String productId, String pay_ext, String serverId, Context context) {
        this.outer = outer;
        this.productId = productId;
        this.pay_ext = pay_ext;
        this.serverId = serverId;
        this.context = context;
    }

    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("DalleRio", "Query inventory finished." + productId);
        Log.d("DalleRio", "Query inventory finished." + inventory);

        // Have we been disposed of in the meantime? If so, quit.
        if (DalleRio.mHelper == null)
            return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.d("DalleRio", "Query inventory finished." + productId + ",data" + result);
            // The failure is reported to the game as code 1 with the result text and the pay screen
            // closes. Then the same handler message as a setup failure is sent.
            DalleRio.gaeaPayListener.onComplete(1, "" + result);
            ((Activity) context).finish();
            Message pd_msg1 = new Message();
            pd_msg1.what = 4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg1);
            return;
        }

        Log.d("DalleRio", "Query inventory was successful--." + productId);

        Purchase myPurchase = null;
        // The purchase's own fields are filled here for an owned purchase, and in
        // PurchaseConsumeFinishListener for a new one. Amount and currency are set below for both.
        GaeaOrderInfo gaeaOrderInfo = new GaeaOrderInfo();
        // An earlier purchase of this product that is still owned
        if (inventory.hasPurchase(productId)) {
            myPurchase = inventory.getPurchase(productId);
            Log.d("DalleRio", " myPurchase:" + myPurchase);
            if (myPurchase != null) {
                gaeaOrderInfo.setPay_ext(pay_ext);
                gaeaOrderInfo.setServerId(serverId);
                gaeaOrderInfo.setProductCode(myPurchase.getSku());
                gaeaOrderInfo.setOrderId(myPurchase.getOrderId());
                gaeaOrderInfo.setPackageName(myPurchase.getPackageName());
                gaeaOrderInfo.setToken(myPurchase.getToken());
                gaeaOrderInfo.setCid("13");
                gaeaOrderInfo.setSignature(myPurchase.getSignature());
                gaeaOrderInfo.setGoogleOriginalJson(myPurchase.getOriginalJson());
                DalleRio.payInfo.setOrderId(myPurchase.getOrderId());
                Log.d("DalleRio", "Query inventory was successful myPurchase=====");
                Log.d("DalleRio", " myPurchase.itemType():" + myPurchase.getItemType());
                Log.d("DalleRio", " myPurchase.getOrderId():" + myPurchase.getOrderId());
                Log.d("DalleRio", " myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
                Log.d("DalleRio", " myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
                Log.d("DalleRio", " myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
                Log.d("DalleRio", " myPurchase.getSku():" + myPurchase.getSku());
                Log.d("DalleRio", " myPurchase.getToken():" + myPurchase.getToken());
                Log.d("DalleRio", " myPurchase.getSignature():" + myPurchase.getSignature());
                Log.d("DalleRio", " myPurchase.getPackageName():" + myPurchase.getPackageName());
                Log.d("DalleRio", " myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());
            }
        }
        if (inventory.hasDetails(productId)) {
            SkuDetails skuDetails = inventory.getSkuDetails(productId);
            Log.d("DalleRio", "skuDetails my:" + skuDetails);
            if (skuDetails != null) {
                Log.d("DalleRio", "Query inventory was successful skuDetails=====");
                Log.d("DalleRio", "skuDetails.getDescription():" + skuDetails.getDescription());
                Log.d("DalleRio", "skuDetails.getPrice():" + skuDetails.getPrice());
                Log.d("DalleRio", "skuDetails.getSku():" + skuDetails.getSku());
                Log.d("DalleRio", "skuDetails.getTitle():" + skuDetails.getTitle());
                Log.d("DalleRio", "skuDetails.getType():" + skuDetails.getType());
            }
        }

        // Any failure here, such as missing details, missing keys or bad JSON, is handled in the
        // catch. The flow still goes on to consume or purchase, and pay_amount and pay_currency
        // keep their earlier values. The order takes them after this refresh.
        try {
            String skuDetailsText = inventory.getSkuDetails(productId).toString();
            // skip the prefix before the JSON text
            String skuJsonText = skuDetailsText.substring(11);
            JSONObject json = new JSONObject(skuJsonText);
            DalleRioLogUtil.i("DalleRio", "a[1]:" + skuJsonText);
            DalleRio.pay_currency = json.getString("price_currency_code");

            // Google reports prices in micros. For example, "990000" becomes 990000 / 1000000.0 =
            // 0.99, stored as the string "0.99".
            Long amountMicros = Long.parseLong(json.getString("price_amount_micros"));
            DalleRio.pay_amount = Double.toString(amountMicros / 1000000.0);
            DalleRioLogUtil.i("DalleRio", "appsflyer货币类型：" + DalleRio.pay_currency);
            DalleRioLogUtil.i("DalleRio", "appsflyer货币钱数：" + DalleRio.pay_amount);
        } catch (Exception e) {
            DalleRioExceptionUtil.handle(e);
        }
        gaeaOrderInfo.setPay_amount(DalleRio.pay_amount);
        gaeaOrderInfo.setPay_currency(DalleRio.pay_currency);
        // consumePurchase
        if (myPurchase != null) {
            // An owned purchase is consumed only if its payload verifies. If it does not, nothing
            // further happens, because the purchase branch below needs myPurchase to be null.
            if (DalleRio.verifyDeveloperPayload(myPurchase)) {
                DalleRio.mHelper.consumeAsync(inventory.getPurchase(productId),
                        new ConsumeFinishListener(this, context, pay_ext, serverId, gaeaOrderInfo));
            }
        }
        // packetPurchase
        if (myPurchase == null) {
            // context must be an Activity, or this cast throws. 10001 is the request code for the
            // purchase flow, and "" is passed as the developer payload.
            DalleRio.mHelper.launchPurchaseFlow((Activity) context, productId, 10001,
                    new PurchaseFinishListener(this, context, productId, pay_ext, serverId, gaeaOrderInfo), "");
        }

    }

}
