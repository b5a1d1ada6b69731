/*
 * Shows a web purchase page in a full-screen WebView and turns calls from the page's scripts into
 * purchase results for DalleRio.PURCHASE_LISTENER. onCreate reads the page address from the
 * purchase_url extra and builds the WebView. The page talks back through the _script_2_java_
 * bridge, which can close the screen, report a finished payment together with analytics events, or
 * start a Google Play purchase through DalleRioWebViewGoogleInAppPurchasev3. A load error, a
 * confirmed back press or a close from the page each report code 1 and finish the activity.
 * onActivityResult forwards billing results to the shared IabHelper.
 */
package com.dallerio.android.webview.webpurchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioWebviewPurchase extends Activity {
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Static, so it holds the address from the most recently created instance. onCreate sets it
     * before setUpWebView reads it.
     */
    static String purchaseUrl;
    private static final String TAG = "DalleRioWebviewPurchase";
    private WebView mWebView;
    private FrameLayout mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL must be read before setUpWebView, which loads it. requestWindowFeature must run
        // before addContentView, because Android rejects window features once content has been
        // added.
        purchaseUrl = getIntent().getStringExtra("purchase_url");
        DalleRioLogUtil.i(TAG, "url:" + purchaseUrl);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(this);
        setUpWebView();

        DalleRioUtil.logd("DalleRioWebviewPurchase","LayoutParams.MATCH_PARENT = "+ ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        LinearLayout webViewContainer = new LinearLayout(this);
        mWebView = new WebView(this);
        mWebView.loadUrl(purchaseUrl);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach JavaScriptInterface through the global name _script_2_java_, and only
        // its @JavascriptInterface methods are exposed.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
        mWebView.setLayoutParams(FILL);
        // The page stays hidden until onPageFinished in TYWebViewClient makes it visible, so a
        // partly loaded page is never shown.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);

    }


    /**
     * A back press never closes the page by itself. Only the dialog's positive button finishes the
     * activity and reports code 1 with "onBackPressed"; the negative button does nothing.
     */
    @Override
    public void onBackPressed() {
        int dallerioFloatLogo = DalleRioRhelperUtil.getDrawableResIDByName(
                this, "com_dallerio_float_default_zh_cn");

        new MaterialDialog.Builder(this).iconRes(dallerioFloatLogo)
                .limitIconToDefaultSize().title("溫馨提示").content("您確定退出購買嗎？")
                .positiveText("確定").negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        DalleRioWebviewPurchase.this.finish();
                        DalleRio.PURCHASE_LISTENER.onComplete(1, "onBackPressed");
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).show();

    }


    /**
     * Requires DalleRioWebViewGoogleInAppPurchasev3.mHelper to be set, which happens when doGoogle
     * starts a purchase. A result the helper handles fires the purchase listener registered in
     * launchPurchaseFlow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Pass on the activity result to the helper for handling
        if (!DalleRioWebViewGoogleInAppPurchasev3.mHelper.handleActivityResult(requestCode, resultCode, intent)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, intent);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    /**
     * The page's scripts call these methods on a WebView thread, not on the main thread.
     */
    final class JavaScriptInterface {
        @JavascriptInterface
        public void doClose() {
            DalleRioWebviewPurchase.this.finish();
            DalleRio.PURCHASE_LISTENER.onComplete(1, "cmd_close");

        }


        /**
         * finish() only schedules the end of the activity, so the rest of this method still runs.
         * The page's JSON supplies oid, amount, currency and itemId, read in that order. Each
         * keeps its default until it is read, and reading stops at the first missing key. For
         * example, with {"oid":"A1","amount":"150"}, oid and amount are taken, currency stays
         * "TWD", itemId stays "null", and the AppsFlyer calls are skipped.
         */
        @JavascriptInterface
        public void doFinish(String mycard_str) {
            DalleRioWebviewPurchase.this.finish();
            DalleRioLogUtil.i(TAG, "mycard_str：" + mycard_str);
            String oid = "null";
            String currency = "TWD";
            String amount = "0.00";
            String itemId = "null";
            try {
                JSONObject mycard = new JSONObject(mycard_str);
                oid = mycard.getString("oid");
                amount = mycard.getString("amount");
                currency = mycard.getString("currency");
                itemId = mycard.getString("itemId");
                DalleRioLogUtil.i(TAG, "mycard_appsflyer货币订单号：" + oid);
                DalleRioLogUtil.i(TAG, "mycard_appsflyer货币类型：" + currency);
                DalleRioLogUtil.i(TAG, "mycard_appsflyer货币钱数：" + amount);
                AppsFlyerLib.setCurrencyCode(currency);
                AppsFlyerLib.sendTrackingWithEvent(DalleRioWebviewPurchase.this.getApplicationContext(), "purchase", amount);
            } catch (Exception e) {

                DalleRioExceptionUtil.handle(e);
            }

            // The listener always receives the order with code 0, and it carries the defaults when
            // parsing failed. For example,
            // {"oid":"A1","amount":"150","currency":"KER","itemId":"p1"} yields transactionId A1,
            // currency KER, amount 150 and productCode p1.
            JSONObject order = new JSONObject();
            try {
                order.put("transactionId", oid);
                order.put("currency", currency);
                order.put("amount", amount);
                order.put("productCode", itemId);
            } catch (JSONException e) {

                e.printStackTrace();
            }
            DalleRioLogUtil.i(TAG, order.toString());
            DalleRioLogUtil.i(TAG, "ordermessage==================>" + order.toString());
            DalleRio.PURCHASE_LISTENER.onComplete(0, order.toString());


            // log completed in-app purchase
            AppEventsLogger logger = null;
            try {
                logger = AppEventsLogger.newLogger(DalleRioWebviewPurchase.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (logger != null) {
                Bundle aparameters = new Bundle();
                aparameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");
                // Facebook and Tune receive KRW when the page sends KER. AppsFlyer, the order JSON
                // and Google Analytics get the currency unchanged.
                if ("KER".equals(currency)) {
                    aparameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "KRW");
                } else {
                    aparameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
                }
                aparameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "HDFU-8452");
                logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble(amount), aparameters);
                DalleRioLogUtil.i(TAG, "facebook 统计支付信息");

            }
            // Only a NumberFormatException from parsing amount is caught here, so a non-numeric
            // amount skips the Tune event.
            try {
                //mobileAppTracker tracker  begin
                List<TuneEventItem> ratedItems = new ArrayList<>();
                TuneEventItem item = new TuneEventItem("android").withRevenue(Double.parseDouble(amount)).withAttribute1(itemId);
                ratedItems.add(item);
                Tune mobileAppTracker = Tune.getInstance();
                if (mobileAppTracker != null) {
                    mobileAppTracker.setUserId(DalleRio.LOGIN_AUTH_USERID);
                    TuneEvent event = new TuneEvent("purchase")
                            .withEventItems(ratedItems)
                            .withRevenue(Double.parseDouble(amount))
                            .withAdvertiserRefId(oid);
                    if ("KER".equals(currency)) {
                        event.withCurrencyCode("KRW");
                    } else {
                        event.withCurrencyCode(currency);
                    }
                    mobileAppTracker.measureEvent(event);
                    DalleRioLogUtil.i(TAG, "mobileAppTracker 统计支付信息");
                }
                //mobileAppTracker tracker  end

            } catch (NumberFormatException e) {
                DalleRioLogUtil.i(TAG, "mobileAppTracker submit purchase error");
                e.printStackTrace();
            }
            // The Google Analytics item hit is sent only when a property ID is configured, and
            // newTracker is called on every payment.
            if (!TextUtils.isEmpty(DalleRio.GOOGLEANALYTICSPROPERTY_ID)) {
                // Get tracker.
                Tracker tracker = GoogleAnalytics.getInstance(DalleRioWebviewPurchase.this)
                        .newTracker(DalleRio.GOOGLEANALYTICSPROPERTY_ID);

                // Build and send an item hit.
                tracker.send(new HitBuilders.ItemBuilder()
                        .setTransactionId(oid)
                        .setSku(itemId)
                        .setPrice(Double.valueOf(amount))
                        .setQuantity(1)
                        .setCurrencyCode(currency)
                        .build());
            }
        }
        /**
         * Passes this activity as the context, so the billing code can cast it to Activity, finish
         * it and receive results back through onActivityResult. item is the product ID and sid the
         * server ID.
         */
        @JavascriptInterface
        public void doGoogle(String item,String sid,String cp_paystring) {
            Log.e("info", "Google IAB begin");
            DalleRioWebViewGoogleInAppPurchasev3.googleInAppPurchasev3(DalleRioWebviewPurchase.this,item,sid,cp_paystring);
            DalleRioLogUtil.i(TAG, "item:" + item);
            DalleRioLogUtil.i(TAG, "sid:" + sid);
            DalleRioLogUtil.i(TAG, "pay_ext:" + cp_paystring);

        }
    }

    private class TYWebViewClient extends WebViewClient {

        /**
         * Returning false makes this WebView load every URL it navigates to itself, instead of
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }

        /**
         * Any page load error closes the purchase screen and reports code 1 with
         * "onReceivedError".
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DalleRioWebviewPurchase.this.finish();
            DalleRio.PURCHASE_LISTENER.onComplete(1, "onReceivedError");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            // Sends this activity as obj with what=3 when a page starts, matched by what=4 in
            // onPageFinished.
            Message message = new Message();
            message.what = 3;
            message.obj = DalleRioWebviewPurchase.this;
            DalleRio.DalleRioHandler.sendMessage(message);



        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Message message = new Message();
            message.what = 4;
            message.obj = DalleRioWebviewPurchase.this;
            DalleRio.DalleRioHandler.sendMessage(message);
            DalleRioLogUtil.i(TAG, "onPageFinished");
            // Once the page has loaded, the container background is cleared and the hidden WebView
            // is shown.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // abort loading on any certificate error
            handler.cancel();
        }
    }

}
