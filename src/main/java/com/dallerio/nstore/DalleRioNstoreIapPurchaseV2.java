/*
 * Runs one Naver store in-app purchase through a shared NIAPHelper, keeping the whole request in
 * static fields. nstoreInAppPurchasev3 saves the request, writes a pending order row keyed by a
 * fresh payload, then creates and initializes the helper if needed and queries the user's
 * unconsumed purchases. If a purchase for the same product carries this user's payload, it is
 * resubmitted as a lost order when a local row holds its server id and pay_ext, and otherwise
 * consumed directly. If no such purchase is found, payment is requested. A paid purchase must pass
 * payload, RSA signature and product checks before its order info goes to
 * DalleRio.gaeaPayment_ConsumeFinish. The stored purchase is later consumed through consumeAsync
 * or the serverCheckFinished message, and the consume callbacks clear the shared state and destroy
 * the helper; a second call before that overwrites the fields of the first.
 */
package com.dallerio.nstore;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.android.utils.GaeaPreventLostOrders;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.galdeno.DalleRioDBHelper;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.UUID;

/**
 * Every member is static and no Activity lifecycle method is overridden, so the class works only
 * through its static fields, listeners and handler.
 */
public class DalleRioNstoreIapPurchaseV2 extends Activity {

    private static final String TAG = "GaeaGameNstoreIapPurchaseV2";

     /**
      * Built in requestPaymentListener.onSuccess, and set back to null by both consumeListener
      * callbacks.
      */
     static GaeaOrderInfo gaeaOrderInfo;
     static DalleRio.IGaeaPayListener gaeaPayListener;
     static String serverId;
     /**
      * Cast to Activity for requestPayment and used for the error dialog, so callers must pass an
      * Activity.
      */
     static Context context;


    /**
     * Passed through unchanged into order info and purchase logs.
     */
    static String pay_amount;

    /**
     * Used only for purchase logs; the order info objects set the currency from a separate
     * literal.
     */
    static String pay_currency = "KRW";

    /**
     * Written as the cid of each order and into the pending order row; the lost-order path below
     * uses the equal literal "20".
     */
    public static int CHANNEL_NSTORE_ID = 20;

    /**
     * Set only when a payment succeeds; consumeAsync and the serverCheckFinished case consume it
     * and do nothing while it is null.
     */
    private static Purchase purchase= null;
    private static String productId;

    /**
     * These codes select the branches of nstoreIaphandler.
     */
    private static final int initFinished=3000;
    public static final int serverCheckFinished=2000;
    /**
     * Set to the user id, an underscore and a random UUID on each call. It is sent to the store as
     * the developer payload and is the key for deleting the pending order row on failure or
     * cancel.
     */
    static String pay_load;
    private static final int CheckPurchasesFinished=1000;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, and
     * messages are handled on that thread.
     */
    public static Handler nstoreIaphandler=new Handler() {
         
        public void  handleMessage(Message msg){
            super.handleMessage(msg);
            DalleRioLogUtil.i(TAG, "msg.what = "+msg.what);
            // Each case first checks niapHelper. When it is null, message 4 goes to
            // DalleRioHandler and the payment activity is finished instead of calling the store.
            switch (msg.what) {
            // Starts a payment straight away, without the unconsumed-purchase query that the other
            // start paths run first.
            case CheckPurchasesFinished:
                DalleRioLogUtil.i(TAG, "CheckPurchasesFinished start "+msg.what);
                if (niapHelper == null) {
                    DalleRioLogUtil.i(TAG, "CheckPurchasesFinished niapHelper == null");
                    Message pd_msg = new Message();
                    pd_msg.what=4;
                    DalleRio.DalleRioHandler.sendMessage(pd_msg);
                    
                    if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                        GaeaNstoreIapV2PaymentActivity.ctx.finish();
                    }
                    
                }else {
                    DalleRioLogUtil.i(TAG, "CheckPurchasesFinished niapHelper ！= null");
                    niapHelper.requestPayment((Activity) context, productId, pay_load, NIAP_REQUEST_CODE, requestPaymentListener);
                }
                break;
            // Consumes the purchase stored by a successful payment.
            case serverCheckFinished:
                if (niapHelper == null) {
                    DalleRioLogUtil.i(TAG, "serverCheckFinished niapHelper == null");
                    Message pd_msg = new Message();
                    pd_msg.what=4;
                    DalleRio.DalleRioHandler.sendMessage(pd_msg);
                    if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                        GaeaNstoreIapV2PaymentActivity.ctx.finish();
                    }
                    
                }else {
                    if (purchase!=null) {
                        niapHelper.consumeAsync(purchase, consumeListener);
                    }
                }
                break;
            // Runs the same purchase query that onInitializeFinishedListener runs.
            case initFinished:
                if (niapHelper == null) {
                    DalleRioLogUtil.i(TAG, "initFinished niapHelper == null");
                    Message pd_msg = new Message();
                    pd_msg.what=4;
                    DalleRio.DalleRioHandler.sendMessage(pd_msg);
                    
                    if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                        GaeaNstoreIapV2PaymentActivity.ctx.finish();
                    }
                    
                }else {
                    DalleRioLogUtil.i(TAG, "initFinished niapHelper ！= null");
                    niapHelper.getPurchasesAsync(getPurchasesListener);
                }
                break;

            default:
                break;
            }

        }
    };


    /**
     * Both algorithms are used by generatePublicKey and isValidSignature to check the store's
     * purchase signature.
     */
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    /**
     * Passed with every requestPayment call.
     */
    private static final int NIAP_REQUEST_CODE = 100;
    /**
     * Created on the first purchase and reused while it stays non-null;
     * GaeaNstoreIapV2PaymentActivity.distroyNiapHelper runs after each consume result.
     */
    public static NIAPHelper niapHelper = null;
    /**
     * Must be set before a purchase starts: it builds the helper and is parsed again for each
     * signature check.
     */
    public static String BASE64_PUBLIC_KEY = "";
    public static String NSTORE_APP_LINK = "http://nstore.naver.com/appstore/web/detail.nhn?productNo=1672353";

    /**
     * Replaced on every call; copied into order info, payInfo and the purchase logs.
     */
    private static String pay_ext = "user001"; 


    /**
     * The parameters have the same names as the static fields, so each assignment names the class.
     * The steps must run in this order: pay_load and the fields are needed by the listeners that
     * the helper calls back. Example: user id "u1" gives a payload such as "u1_" followed by a
     * UUID.
     */
    public static void nstoreInAppPurchasev3 (final Context context,final String productId,final String pay_ext,final String serverId,String pay_amount,DalleRio.IGaeaPayListener gaeaPayListener) {

        pay_load = getPayLoad(DalleRio.LOGIN_AUTH_USERID);
        DalleRioNstoreIapPurchaseV2.pay_amount=pay_amount;
        DalleRioNstoreIapPurchaseV2.productId = productId;
        DalleRioNstoreIapPurchaseV2.gaeaPayListener = gaeaPayListener;
        DalleRioNstoreIapPurchaseV2.context = context;
        DalleRioNstoreIapPurchaseV2.serverId=serverId;
        DalleRioNstoreIapPurchaseV2.pay_ext = pay_ext;
        
        // The row is written before the store is contacted. Payment failure and cancel delete it
        // by pay_load, and getPurchasesListener later reads server_id and pay_ext back by payload.
        GaeaPreventLostOrders.insertOrder(context, "onorderid", productId, pay_ext, pay_load, serverId, CHANNEL_NSTORE_ID);
        
        // initialize NIAP helper
        if(niapHelper == null) {
            Log.d(TAG, "onRestart - Recreate helper");
            // An empty key shows the error dialog and returns before any helper exists, so no
            // store call is made.
            if (TextUtils.isEmpty(BASE64_PUBLIC_KEY)) {
                complain("NIAPHelper initialize failed. BASE64_PUBLIC_KEY is null !");
                DalleRioLogUtil.i(TAG, "NIAPHelper initialize failed. BASE64_PUBLIC_KEY is null !");
                return;
            }
            niapHelper = new NIAPHelper(context, BASE64_PUBLIC_KEY);
        }
        // An already initialized helper goes straight to the purchase query; otherwise
        // onInitializeFinishedListener runs the query once initialization succeeds.
        if(!niapHelper.isInitialized()) {
            Log.d(TAG, "onRestart - Initialize helper");
            niapHelper.initialize(onInitializeFinishedListener);
        }else {
            DalleRioLogUtil.i(TAG, "不用初始化，直接查询订单");
            niapHelper.getPurchasesAsync(getPurchasesListener);
        }
    }

    /**
     * For example, complain("X") logs "X error has occurred" and shows "Error: X error has
     * occurred".
     */
    private static void complain(String message) {
        message += " error has occurred";
        Log.e(TAG, message);
        alert("Error: " + message);
    }

    /**
     * Appends the store's error details and shows the text without the "Error: " prefix.
     */
    private static void complain(String message, NIAPHelperErrorType errorType) {
        message += ", details : " + errorType.getErrorDetails();
        Log.e(TAG, message);
        alert(message);
    }

    /**
     * The dialog is built on the static context and cannot be cancelled. Its only button sends
     * message 4 to DalleRioHandler and finishes the payment activity, so each complain ends the
     * purchase screen once the user confirms.
     */
    private static void alert(String message) {

        int icon = DalleRioRhelperUtil.getDrawableResIDByName(DalleRio.CONTEXT, "com_dallerio_float_default_zh_cn");  
        new MaterialDialog.Builder(context)
                .iconRes(icon)
                .limitIconToDefaultSize()
                .cancelable(false)
                .title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(context))
                .content(message)
                .positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnOk(context))
                .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                Message pd_msg = new Message();
                pd_msg.what=4;
                DalleRio.DalleRioHandler.sendMessage(pd_msg);
                
                if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                    GaeaNstoreIapV2PaymentActivity.ctx.finish();
                }
                
            }
        }).show();

    }

    /**
     * Verify developer payload.
     * 
     * @param userId
     *            User ID
     * @param purchase
     *            Purchase
     * @return true if the payload was created for the given user
     */
    static boolean verifyDeveloperPayload(String userId, Purchase purchase) {

        // The trailing underscore keeps user ids that share a prefix apart. For userId "u1", the
        // payload "u1_abc" passes, but "u10_abc" fails because it does not start with "u1_". An
        // empty id or a null purchase is rejected.
        if (TextUtils.isEmpty(userId) || purchase == null) {
            return false;
        }
        String payload = purchase.getDeveloperPayload();
        return payload != null && payload.startsWith(userId + "_");
    }

    /**
     * Create Payload string
     * 
     * @param uid
     *            User ID
     * @return Payload string
     */
    private static String getPayLoad(final String uid) {

        // The random UUID makes each call's payload distinct, even for the same user.
        return uid + "_" + UUID.randomUUID();
    }

    /**
     * Generate public key
     * 
     * @param encodedPublicKey
     *            Encoded Public key
     * @return Public key
     * @throws Exception
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws Exception {

        // The key is Base64 text holding an X.509 SubjectPublicKeyInfo encoding. Malformed Base64
        // throws IllegalArgumentException, which isValidSignature catches.
        byte[] decodedPublicKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedPublicKey);

        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(keySpec);
        } catch (GeneralSecurityException e) {
            // Key factory errors are wrapped in a plain Exception; isValidSignature catches all of
            // them.
            throw new Exception("Fail to create public RSA key.", e);
        }
    }

    /**
     * Verify a signature
     * 
     * @param signature
     *            Base64 encoded signature
     * @param signedData
     *            signed data
     * @return true for the verification process succeeded and signature matches, false for otherwise.
     */
    private static boolean isValidSignature(String signature, String signedData) {

        // Stays false whenever key parsing, decoding or verification throws, so any error counts
        // as a failed signature.
        boolean verified = false;

        try {
            PublicKey publicKey = generatePublicKey(BASE64_PUBLIC_KEY);
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // The signed text is the purchase's original JSON, turned into bytes with the platform
            // default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());

            byte[] decodedSignature = Base64.decode(signature, Base64.DEFAULT);
            verified = sig.verify(decodedSignature);
            Log.d(TAG, "Signature Veryfied - " + verified);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return verified;
    }


    /**
     * Called when the NIAP helper has finished initializing.
     */
    static  NIAPHelper.OnInitializeFinishedListener onInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {

        @Override
        public void onSuccess() {
    
            // Covers a helper that was destroyed while initialization was still pending.
            if (null==niapHelper) {
                Message pd_msg = new Message();
                pd_msg.what=4;
                DalleRio.DalleRioHandler.sendMessage(pd_msg);
                
                if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                    GaeaNstoreIapV2PaymentActivity.ctx.finish();
                }
                
            }else {
                Log.d(TAG, "initialize finished.");
                // 在这里开始查询所有的订单
                niapHelper.getPurchasesAsync(getPurchasesListener);
            }
            
        }

        @Override
        public void onFail(NIAPHelperErrorType errorType) {
            // The pay listener gets code 1 before the store prompt or dialog appears, so
            // gaeaPayListener must still be set here.
            DalleRio.DalleRioHandler.sendEmptyMessage(4);
            gaeaPayListener.onComplete(1, "支付初始化失败");
            // A missing or outdated store app gets the install prompt instead of the error dialog.
            // The prompt needs DalleRio.CONTEXT to be an Activity.
            if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
                niapHelper.updateOrInstallAppstore((Activity) DalleRio.CONTEXT);
            } else {
                complain("NIAPHelper initialize failed", errorType);
            }
            
            if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                GaeaNstoreIapV2PaymentActivity.ctx.finish();
            }
            
        }
    };
    
    
    /**
     * Both callbacks clear the shared purchase state and destroy the helper, so the next
     * nstoreInAppPurchasev3 builds and initializes a new one.
     */
    static NIAPHelper.ConsumeListener consumeListener = new NIAPHelper.ConsumeListener() {

        @Override
        public void onSuccess(Purchase purchase) {
            DalleRioLogUtil.i(TAG, "消费新支付订单成功，开始调服务器验证！");
            DalleRioLogUtil.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + purchase.getOriginalPurchaseAsJsonText());

            DalleRioLogUtil.i(TAG, "ProductCode:"+purchase.getProductCode());
            DalleRioLogUtil.i(TAG, "token:"+purchase.getPurchaseToken());
            DalleRioLogUtil.i(TAG, "json:"+purchase.getOriginalPurchaseAsJsonText());
            DalleRioLogUtil.i(TAG, "orderid:"+purchase.getPaymentSeq());
            DalleRioLogUtil.i(TAG, "nonce:"+purchase.getNonce());
            DalleRioLogUtil.i(TAG, "consumAsync successful finish.");

            // The parameter hides the static field, so the field is named through the class.
            DalleRioNstoreIapPurchaseV2.purchase= null;
            productId= null;
            gaeaPayListener= null;
            context= null;
            serverId= null;
            gaeaOrderInfo= null;
            
            Message pd_msg = new Message();
            pd_msg.what=4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg);
            
            GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();
            if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                GaeaNstoreIapV2PaymentActivity.ctx.finish();
            }
            
            
        }

        @Override
        public void onFail(NIAPHelperErrorType errorType) {
            
            // No parameter is named purchase here, so this clears the static field.
            purchase= null;
            productId= null;
            gaeaPayListener= null;
            context= null;
            serverId= null;
            gaeaOrderInfo= null;
            
            Message pd_msg = new Message();
            pd_msg.what=4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg);

            if (errorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
                DalleRioLogUtil.i("You don't have product.",errorType.toString());
            } else {
                DalleRioLogUtil.i("consumeAsync failed", errorType.toString());
            }
            GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();
            if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                GaeaNstoreIapV2PaymentActivity.ctx.finish();
            }
            
        }
    };
    
    
    /**
     * Receives the store's answer to requestPayment, sent from the handler or from
     * getPurchasesListener.
     */
    static NIAPHelper.RequestPaymentListener requestPaymentListener = new NIAPHelper.RequestPaymentListener() {

        @Override
        public void onSuccess(Purchase purchase) {
            DalleRioLogUtil.i(TAG, "requestPaymentListener onSuccess");
            DalleRioNstoreIapPurchaseV2.purchase = purchase;
            
            // The order info, pay mark and purchase log are all written before the checks below,
            // so they record every store success, including one that later fails verification.
            gaeaOrderInfo=new GaeaOrderInfo();
            gaeaOrderInfo.setOrderId(purchase.getPaymentSeq());
            gaeaOrderInfo.setServerId(DalleRioNstoreIapPurchaseV2.serverId);
            gaeaOrderInfo.setProductCode(purchase.getProductCode());
            gaeaOrderInfo.setPay_currency("KRW");
            gaeaOrderInfo.setPay_ext(pay_ext);
            gaeaOrderInfo.setNstore_payload(purchase.getDeveloperPayload());
            gaeaOrderInfo.setSignature(purchase.getSignature());
            gaeaOrderInfo.setToken(purchase.getPurchaseToken());
            gaeaOrderInfo.setNonce(String.valueOf(purchase.getNonce()));
            gaeaOrderInfo.setCid(String.valueOf(CHANNEL_NSTORE_ID));
            gaeaOrderInfo.setPay_amount(pay_amount);
            
            DalleRio.payInfo.setOrderId(purchase.getPaymentSeq());
            DalleRio.payInfo.setPay_ext(pay_ext);
            DalleRio.payInfo.setProductCode(purchase.getProductCode());
            DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, purchase.getPaymentSeq(), DalleRioPurchasePayMark.STORE_SUCCESS);
            DalleRio.instaceManage.DalleRioPurchaseLogManage(context,pay_ext,pay_amount,pay_currency,serverId, 
                    purchase.getProductCode(), purchase.getPackageName(), purchase.getPaymentSeq(), purchase.getPurchaseToken());
            
            DalleRioLogUtil.i(TAG, "支付成功逻辑开始");
            if (null==niapHelper) {
                Message pd_msg = new Message();
                pd_msg.what=4;
                DalleRio.DalleRioHandler.sendMessage(pd_msg);
                
                if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                    GaeaNstoreIapV2PaymentActivity.ctx.finish();
                }
                
                
            }else {
                // Three checks run in order: the payload prefix, the RSA signature over the
                // original JSON, then a product code equal to the requested productId. The first
                // two show an error dialog when they fail; a product mismatch just ends the
                // method.
                if(!verifyDeveloperPayload(DalleRio.LOGIN_AUTH_USERID, purchase)) {

                    DalleRioLogUtil.i(TAG, "Error has occurred while purchasing. Payload verification failed.");
                    complain("Error has occurred while purchasing. Payload verification failed.");

                } else {

                    boolean isValidSignature = isValidSignature(purchase.getSignature(), purchase.getOriginalPurchaseAsJsonText());
                    if (!isValidSignature) {

                        DalleRioLogUtil.i(TAG, "Error has occurred while purchasing. Signature verification failed.");
                        complain("Error has occurred while purchasing. Signature verification failed.");

                    } else {
                        if (purchase.getProductCode().equals(productId)) {
                            
                            // Sets the same values as above, apart from the store payload.
                            gaeaOrderInfo.setOrderId(purchase.getPaymentSeq());
                            gaeaOrderInfo.setServerId(DalleRioNstoreIapPurchaseV2.serverId);
                            gaeaOrderInfo.setProductCode(purchase.getProductCode());
                            gaeaOrderInfo.setPay_currency("KRW");
                            gaeaOrderInfo.setPay_ext(pay_ext);
                            gaeaOrderInfo.setSignature(purchase.getSignature());
                            gaeaOrderInfo.setToken(purchase.getPurchaseToken());
                            gaeaOrderInfo.setNonce(String.valueOf(purchase.getNonce()));
                            gaeaOrderInfo.setCid(String.valueOf(CHANNEL_NSTORE_ID));
                            gaeaOrderInfo.setPay_amount(pay_amount);
                        
                            
                            DalleRioLogUtil.i(TAG, "支付成功，开始消费订单");
                            // The static purchase field kept above is what consumeAsync and
                            // serverCheckFinished consume later.
                            DalleRio.gaeaPayment_ConsumeFinish(context, gaeaOrderInfo);
                           
                       
                        }

                    }

                }
            }

        }

        @Override
        public void onFail(NIAPHelperErrorType errorType) {
            // Reports code -20 with the store's error details, then deletes the pending order row
            // and clears pay_load.
            DalleRioLogUtil.i(TAG, "支付失败逻辑开始");
            DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, errorType.toString(), DalleRioPurchasePayMark.STORE_ERROR);
            DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, pay_amount, pay_currency, serverId, productId, context.getPackageName(), "no order id! nstore payment failed!", "error: "+errorType.toString());
            gaeaPayListener.onComplete(-20, errorType.getErrorDetails());
            DalleRio.db.delete_lostOrderbypayload_data(pay_load);
            pay_load=null;
            
            Message pd_msg = new Message();
            pd_msg.what=4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg);
            if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                GaeaNstoreIapV2PaymentActivity.ctx.finish();
            }
            
        }

        @Override
        public void onCancel() {
            DalleRioLogUtil.i(TAG, "requestPaymentListener onSuccess");
            DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, "nstore_payment", DalleRioPurchasePayMark.PAYMENT_CANNCEL);
            DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, pay_amount, pay_currency, serverId, productId, context.getPackageName(), "no order id! nstore payment cancel!", "payment cancel");
            gaeaPayListener.onComplete(-1, "onCancel");
            DalleRio.db.delete_lostOrderbypayload_data(pay_load);
            pay_load=null;
            
            Message pd_msg = new Message();
            pd_msg.what=4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg);
            
            if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                GaeaNstoreIapV2PaymentActivity.ctx.finish();
            }

        }
    };
    
    /**
     * Runs before every payment to deal with purchases that were paid for but not consumed.
     */
    static NIAPHelper.GetPurchasesListener getPurchasesListener = new NIAPHelper.GetPurchasesListener() {
        
        @Override
        public void onSuccess(List<Purchase> purchases) {
            
            if (null!=niapHelper) {
                DalleRioLogUtil.i(TAG, "getPurchasesListener niapHelper ！= null");
                // Only a purchase of the current product whose payload starts with this user's id
                // is handled, and handling it returns. The payment below therefore runs only when
                // no such purchase exists.
                for(final Purchase purchase : purchases) {
                    if (purchase.getProductCode().equals(productId)) {
                        DalleRioLogUtil.i(TAG, "有未消费的订单:produce_id === "+purchase.getProductCode());
                        if(verifyDeveloperPayload(DalleRio.LOGIN_AUTH_USERID, purchase)) {
                          //订单没有消费，向服务器，最后在进行消费

                            boolean tableIsExist = DalleRioDBHelper.getInstance(context).tableIsExist("TABLE_NAME_LOSTORDERS");
                            DalleRioLogUtil.i(TAG, "TABLE_NAME_LOSTORDERS == "+tableIsExist);
                            
                            // 拿本地存在的  pay_ext  server_id
                            Cursor cursor = DalleRioDBHelper.getInstance(context).select_lostOrdersbyPayload_data(purchase.getDeveloperPayload());
                            DalleRioLogUtil.i("cursor", cursor.toString());
                            // A matching purchase with no local row is consumed at once through
                            // the replacement-order listener.
                            if (cursor == null || !cursor.moveToFirst()) {
                                DalleRioLogUtil.i(TAG, "本地没有存档掉单信息");
                                niapHelper.consumeAsync(purchase, GaeaNstorerReplacementOrder.LeavePurchaseConsumeListener);
                                cursor.close();
                                return;
                            }else {
                                // These locals hide the static fields of the same names, so the
                                // stored request's pay_ext is not overwritten.
                                int server_idNum=cursor.getColumnIndex("server_id");
                                int pay_extNum=cursor.getColumnIndex("pay_ext");
                                cursor.moveToFirst();
                                String server_id=cursor.getString(server_idNum);
                                String pay_ext=cursor.getString(pay_extNum);
                                cursor.close();

                                GaeaOrderInfo gaeaOrderInfo=new GaeaOrderInfo();
                                gaeaOrderInfo.setOrderId(purchase.getPaymentSeq());
                                gaeaOrderInfo.setServerId(server_id);
                                gaeaOrderInfo.setProductCode(purchase.getProductCode());
                                gaeaOrderInfo.setPay_currency("KRW");
                                gaeaOrderInfo.setPay_ext(pay_ext);
                                gaeaOrderInfo.setNstore_payload(purchase.getDeveloperPayload());
                                gaeaOrderInfo.setSignature(purchase.getSignature());
                                gaeaOrderInfo.setToken(purchase.getPurchaseToken());
                                gaeaOrderInfo.setNonce(String.valueOf(purchase.getNonce()));
                                // Equals CHANNEL_NSTORE_ID.
                                gaeaOrderInfo.setCid("20");
                                gaeaOrderInfo.setNstore_purchase(purchase);
                                DalleRioLogUtil.i(TAG, "补单开始...");
                                DalleRioLogUtil.i("server_id", server_id);
                                DalleRioLogUtil.i("pay_ext", pay_ext);
                                DalleRioLogUtil.i(TAG, "have leaveorder");
                                // The purchase itself is attached to the order info, so the
                                // replacement-order flow has it available.
                                DalleRio.gaeaReplacementOrder(context, gaeaOrderInfo);
                                return;
                            }
                            
                        }
                    }
                }
                DalleRioLogUtil.i(TAG, "getPurchasesListener end");
                // Starts the new payment with the payload that was created and stored for this
                // call.
                niapHelper.requestPayment((Activity) context, productId, pay_load, NIAP_REQUEST_CODE, requestPaymentListener);
            }
            
            
            else {
                DalleRioLogUtil.i(TAG, "getPurchasesListener niapHelper == null");
            }
        }

        @Override
        public void onFail(NIAPHelperErrorType errorType) {
            // Reports code 1 and sends message 4; the dialog text depends on the error type.
            gaeaPayListener.onComplete(1, "Get Purchases failed."+errorType);
            DalleRio.DalleRioHandler.sendEmptyMessage(4);
            if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
                complain("Purchase signature verification has been failed", errorType);
            } else if (errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
                complain("Please login NAVER APPSTORE", errorType);
            } else {
                complain("Get Purchases failed", errorType);
            }
            
        }
    };

    /**
     * Public entry for consuming the stored purchase, the same as the serverCheckFinished message.
     * It does nothing while no purchase is stored, and finishes the payment screen when the helper
     * is gone.
     */
    public static void consumeAsync() {
        if (null==niapHelper) {
            Message pd_msg = new Message();
            pd_msg.what=4;
            DalleRio.DalleRioHandler.sendMessage(pd_msg);
            
            if (null!=GaeaNstoreIapV2PaymentActivity.ctx && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
                GaeaNstoreIapV2PaymentActivity.ctx.finish();
            }
            
        }else{
            if (purchase!=null) {
                niapHelper.consumeAsync(purchase, consumeListener);
            }
        }
    }

    
}
