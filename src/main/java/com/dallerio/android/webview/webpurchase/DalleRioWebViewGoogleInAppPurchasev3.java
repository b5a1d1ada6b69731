/*
 * Runs a Google Play in-app purchase for the web purchase page and reports the outcome through
 * DalleRio.PURCHASE_LISTENER. googleInAppPurchasev3 builds an IabHelper, waits for its setup
 * callback, launches the purchase flow, and on success consumes the purchase. A successful consume
 * leads to DalleRioGooglePlayV3_ConsumeFinish, which posts the purchase to the game's callback URL
 * and, on server code 0, reports success and sends AppsFlyer revenue. The helper is kept in the
 * static mHelper so the hosting activity can forward onActivityResult to it. what=3 messages go to
 * DalleRio.DalleRioHandler before setup and before the purchase flow, and what=4 messages go when
 * the setup, purchase and server callbacks arrive.
 */
package com.dallerio.android.webview.webpurchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.asyncRequest.DalleRioAsyncRequest;
import com.dallerio.android.googleinapp.googleverify.DalleRioGooglePurchaseVerify;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.initgooglepurchase.DalleRioGoogleSkuDetails;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

/**
 * All members are static, so the helper and the last price fields are shared by every purchase in
 * the process, and each new call overwrites them.
 */
public class DalleRioWebViewGoogleInAppPurchasev3 {
    static String TAG = "GaeaGameWebViewGoogleInAppPurchasev3";
    /**
     * Replaced on every googleInAppPurchasev3 call. DalleRioWebviewPurchase.onActivityResult
     * dereferences it, so that callback depends on a purchase having been started first.
     */
    public static IabHelper mHelper;
    /**
     * Written in DalleRioGooglePlayV3_ConsumeFinish and read later in its server callback, when
     * they are sent to AppsFlyer.
     */
    static String pay_currency;
    static String pay_amount;

    /**
     * Starts the purchase of productId. context must be an Activity, because it is cast for
     * launchPurchaseFlow and for finish(). Everything after startSetup runs in callbacks, so this
     * method returns before the purchase completes. The surrounding try only catches failures
     * while creating the helper or starting setup.
     */
    public static void googleInAppPurchasev3(final Context context, final String productId, final String serverId, final String pay_ext) {
        try{
            Message pd_msg = new Message();
            pd_msg.what = 3;
            DalleRio.DalleRioHandler.sendMessage(pd_msg);

            Log.d(TAG, "Creating IAB helper." +
                    productId);
            // The Play key is cached in DalleRioAdstrack.google_play_key. While it is null and
            // isHaveColumn returns false, it is read from the local union config row for the
            // Google Play channel (its number1 value). It is then stored, so later calls skip this
            // lookup.
            if(DalleRioAdstrack.google_play_key == null){
                if (!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel)) {
                    DalleRioLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
                    HashMap map = DalleRio.db.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel);
                    DalleRioAdstrack.google_play_key = map.get("number1").toString();
                    DalleRioLogUtil.i(TAG, "从数据库取googleplay数据：" + map.get("number1").toString());
                }
            }
            else{
                DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据");
                DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据："+DalleRioAdstrack.google_play_key);
            }
            // A fresh helper is built for each purchase and published through mHelper before setup
            // starts.
            mHelper = new IabHelper(context, DalleRioAdstrack.google_play_key);

            mHelper.enableDebugLogging(true);
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished(IabResult result) {
                    Message pd_msg = new Message();
                    pd_msg.what = 4;
                    DalleRio.DalleRioHandler.sendMessage(pd_msg);
                    DalleRioLogUtil.i(TAG, "Setup finished.");
                    // A failed setup ends the purchase. Each branch shows a toast, reports code 1
                    // to the listener and closes the activity, then returns without launching the
                    // flow.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        if (result.getResponse() == 3) {
                            Log.d(TAG, "448");

                            Toast.makeText(context, "Error purchasing: not supported by phone.",
                                    Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                            DalleRio.PURCHASE_LISTENER.onComplete(1, "该手机不支持应用内支付(3)");
                        } else if (result.getResponse() == 7) {
                            Log.d(TAG, "449");

                            Toast.makeText(context, "该商品已经购买", Toast.LENGTH_SHORT).show();
                            DalleRio.PURCHASE_LISTENER.onComplete(1, "该商品已经购买");
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context, "该手机不支持应用内支付(2)",
                                    Toast.LENGTH_SHORT).show();
                            DalleRio.PURCHASE_LISTENER.onComplete(1, "该手机不支持应用内支付(2)");
                            ((Activity) context).finish();
                        }
                        return;
                    }

                    DalleRioLogUtil.i(TAG, "item:" + productId);
                    mHelper.flagEndAsync();
                    final String product_id = productId;
                    // Builds the developer payload handed to launchPurchaseFlow. ${icn_gid} is a
                    // literal Java string and is not substituted here. With serverId "s1", pay_ext
                    // "x" and GAMECODE "g", the result is "s1*x${icn_gid}g".
                    final String pay_hyext = serverId + "*" + pay_ext + "${icn_gid}" + DalleRio.GAMECODE;
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    Log.d(TAG, "+++++++++++++++++++++++++++++++++++" + product_id + "||||" + pay_hyext);
                    try {
                        Message pd_msg2 = new Message();
                        pd_msg2.what = 3;
                        DalleRio.DalleRioHandler.sendMessage(pd_msg2);
                        // Request code 1001 identifies this flow. The result comes back through
                        // the activity's onActivityResult, which passes it to
                        // mHelper.handleActivityResult; that call fires the listener below.
                        mHelper.launchPurchaseFlow((Activity) context, product_id, 1001,
                                new IabHelper.OnIabPurchaseFinishedListener() {
                                    public void onIabPurchaseFinished(IabResult result,
                                                                      Purchase purchase) {
                                        Message pd_msg = new Message();
                                        pd_msg.what = 4;
                                        DalleRio.DalleRioHandler.sendMessage(pd_msg);
                                        Log.d(TAG, "Purchase finished.");
                                        // Every failure reports code 1, but only response 1 also
                                        // closes the activity. Other failure codes leave the web
                                        // page open.
                                        if (result.isFailure()) {
                                            Log.d(TAG, "Error purchasing: " + result);
                                            DalleRio.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                            int response = result.getResponse();
                                            if (response == 1) {
                                                if (context != null) {
                                                    ((Activity) context).finish();
                                                }
                                            }
                                            return;
                                        } else if (!verifyDeveloperPayload(purchase)) {
                                            Log.d(TAG, "buy failure  5");

                                            Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                                            DalleRio.PURCHASE_LISTENER.onComplete(1, "支付失败(5)");
                                            if (context != null) {
                                                ((Activity) context).finish();
                                            }
                                            return;
                                        }

                                        Log.d(TAG, "Purchase successful.");
                                        // The purchase is consumed right away, so the same product
                                        // can be bought again. Provisioning on the game server
                                        // happens only after the consume succeeds.
                                        if (purchase != null) {
                                            DalleRioLogUtil.i(TAG, "++++++++" + DalleRio.GAME_ID);
                                            DalleRioLogUtil.i(TAG, "++++++++" + product_id);
                                            DalleRioLogUtil.i(TAG, "++++++" + DalleRio.UNION_ID);
                                            DalleRioLogUtil.i(TAG, "++++++" + DalleRio.GAMECODE);
                                            DalleRioLogUtil.i(TAG, "++++++" + pay_hyext);
                                            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                                @Override
                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                                    // If consuming fails, the purchase's SKU, package
                                                    // and token go to DalleRioGooglePurchaseVerify
                                                    // instead of the game server, and the listener is
                                                    // not called.
                                                    if (result.isSuccess()) {
                                                        // provision the in-game currency to the user's account.
                                                        DalleRioWebViewGoogleInAppPurchasev3.DalleRioGooglePlayV3_ConsumeFinish(context, serverId, purchase, pay_ext);
                                                    } else {
                                                        try {
                                                            DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(purchase.getSku(), purchase.getPackageName(), purchase.getToken());
                                                        } catch (Exception e) {
                                                            DalleRioExceptionUtil.handle(e);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }, pay_hyext);
                    } catch (Exception e) {
                        Log.i(TAG, "" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            DalleRioExceptionUtil.handle(e);
        }
    }

    public static boolean verifyDeveloperPayload(Purchase purchase) {
        purchase.getDeveloperPayload();
		/*
		 * TODO: here verify the developer payload of your purchase it is one of
		 * the best ways to fight content theft on Android.
		 */
        return true;
    }

    /**
     * Posts the consumed purchase, with login, channel and price fields, to
     * DalleRio.GOOGLEPLAYV3_CALLBACK_URL, then maps the server's ret code to the listener. context
     * is cast to Activity for finish() and also supplies the application context for AppsFlyer.
     */
    public static void DalleRioGooglePlayV3_ConsumeFinish(final Context context, final String serverId, final Purchase purchase, final String pay_ext) {
        Log.d(TAG, "Consumption successful. Provisioning.");
        // the price that start-up fetched for the configured products (DalleRioInitStartup)
        DalleRioGoogleSkuDetails skuDetails = DalleRio.GAEAGoogleSkuDetailsMap.get(purchase.getSku());
        // Price comes from DalleRio.GAEAGoogleSkuDetailsMap, keyed by SKU. A SKU missing from the
        // map leaves pay_amount and pay_currency holding the previous purchase's values, or null
        // before any purchase.
        if (skuDetails != null) {
            pay_amount = skuDetails.pay_amount;
            pay_currency = skuDetails.pay_currency;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", DalleRio.LOGIN_AUTH_USERID);
        bundle.putString("product_id", DalleRio.GAME_ID);
        bundle.putString("union_id", DalleRio.UNION_ID);
        bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
        bundle.putString("game_code", DalleRio.GAMECODE);
        bundle.putString("v", "Android6.1.2.2008");
        // sign carries the login token. The logs below print *** for it and for the purchase token
        // instead of the real values.
        bundle.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
        bundle.putString("pay_ext", pay_ext);
        bundle.putString("cid", "13");
        bundle.putString("pay_amount", pay_amount);
        bundle.putString("pay_currency", pay_currency);
        bundle.putString("server_id", serverId);
        bundle.putString("item", purchase.getSku());
        bundle.putString("package_name", purchase.getPackageName());
        bundle.putString("orderId", purchase.getOrderId());
        bundle.putString("token", purchase.getToken());
        Log.i(TAG, "2222222222");
        Log.i(TAG, "uid:" + DalleRio.LOGIN_AUTH_USERID);
        Log.i(TAG, "product_id:" + DalleRio.GAME_ID);
        Log.i(TAG, "union_id:" + DalleRio.UNION_ID);
        Log.i(TAG, "child_union_id:" + DalleRio.UNION_SUB_ID);
        Log.i(TAG, "game_code:" + DalleRio.GAMECODE);
        Log.i(TAG, "sdk:Android6.1.2.2008");
        Log.i(TAG, "sign:***");
        Log.i(TAG, "server_id:" + serverId);
        Log.i(TAG, "item:" + purchase.getSku());
        Log.i(TAG, "package_name:" + purchase.getPackageName());
        Log.i(TAG, "orderId:" + purchase.getOrderId());
        Log.i(TAG, "token:***");
        try {
            // The request runs asynchronously, so this method returns before the response arrives.
            // The catch only covers failures while starting the request.
            DalleRioAsyncRequest.asyncRequest(DalleRio.GOOGLEPLAYV3_CALLBACK_URL, bundle, "POST",
                    new DalleRio.IcnRequestListener() {
                        @Override
                        public void onComplete(int ret, String response, String json) {
                            Log.d(TAG, "Response msg ==========================>>" + ret);
                            Log.d(TAG, "Response msg ==========================>>" + response);
                            Log.d(TAG, "Response msg ==========================>>" + json);
                            Message pd_msg = new Message();
                            pd_msg.what = 4;
                            DalleRio.DalleRioHandler.sendMessage(pd_msg);
                            try {
                                // On ret 0, AppsFlyer gets the stored currency and amount, the
                                // listener gets code 0 and the activity closes. ret 104 or 105
                                // reports failure and also passes the purchase to
                                // DalleRioGooglePurchaseVerify. Any other ret only reports failure
                                // and leaves the activity open.
                                if (ret == 0) {

                                    DalleRioLogUtil.i(TAG, "appsflyer货币类型：" + pay_currency);
                                    DalleRioLogUtil.i(TAG, "appsflyer货币钱数：" + pay_amount);
                                    AppsFlyerLib.setCurrencyCode(pay_currency);
                                    AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), "purchase", pay_amount);
                                    DalleRio.PURCHASE_LISTENER.onComplete(0, "支付成功");
                                    if (context != null) {
                                        ((Activity) context).finish();
                                    }
                                } else if (ret == 104 || ret == 105) {
                                    DalleRio.PURCHASE_LISTENER.onComplete(1, "支付失败");

                                    try {
                                        DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(purchase.getSku(), purchase.getPackageName(), purchase.getToken());
                                    } catch (Exception e) {
                                        DalleRioExceptionUtil.handle(e);
                                    }
                                } else {
                                    DalleRio.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                }
                            } catch (Exception e) {
                                DalleRioExceptionUtil.handle(e);
                            }
                        }

                        // On these transport errors only the stack trace is printed. The listener
                        // is not called and no what=4 message is sent.
                        @Override
                        public void onIOException(IOException e) {

                            e.printStackTrace();
                        }

                        @Override
                        public void onFileNotFoundException(FileNotFoundException e) {

                            e.printStackTrace();
                        }

                        @Override
                        public void onMalformedURLException(MalformedURLException e) {

                            e.printStackTrace();
                        }
                    }
            );
        } catch (Exception e) {
            DalleRioExceptionUtil.handle(e);
        }
    }
}
