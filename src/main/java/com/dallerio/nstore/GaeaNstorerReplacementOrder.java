/*
 * Recovers Nstore purchases that were paid but never consumed, and consumes them after they are
 * handled. gaeaNstoreReplacementOrder stores the context, creates the NIAPHelper shared through
 * DalleRioNstoreIapPurchaseV2 if needed, initializes it, and then queries the owned purchases.
 * Each purchase whose payload verifies for the logged-in user is matched with a locally saved
 * lost-order row and resubmitted through DalleRio.gaeaReplacementOrder. Consumption starts later,
 * through consumeLeavePurchase or a replacementorderfinished message to nstoreIaphandler. The
 * consume listener then posts code 4 to DalleRio's handler, finishes the payment activity and
 * releases the helper.
 */
package com.dallerio.nstore;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.galdeno.DalleRioDBHelper;

import java.util.List;

public class GaeaNstorerReplacementOrder {

	/**
	 * Set by gaeaNstoreReplacementOrder and read by the purchase listener for database access, so
	 * that entry point must run first.
	 */
	static Context context;
	public static String TAG = "GaeaNstorerReplacementOrder";
	/**
	 * Runs only after initialize; on success it queries purchases if the helper still exists,
	 * while an initialization failure ends the flow with no further callback.
	 */
	static NIAPHelper.OnInitializeFinishedListener onInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {
			@Override
			public void onSuccess() {
				DalleRioLogUtil.i(TAG, "onRestart - onInitializeFinishedListener");
				if (DalleRioNstoreIapPurchaseV2.niapHelper != null) {
					DalleRioLogUtil.i(TAG, "onRestart - onInitializeFinishedListener DalleRioNstoreIapPurchaseV2.niapHelper != null");
					nstoreReplacementOrder();
				}else{
					DalleRioLogUtil.i(TAG, "onRestart - onInitializeFinishedListener DalleRioNstoreIapPurchaseV2.niapHelper == null");
				}
			}

			@Override
			public void onFail(NIAPHelperErrorType errorType) {
			}
	};
	private static void nstoreReplacementOrder(){
		// Assumes the helper exists and is initialized; both callers ensure this before calling.
		DalleRioNstoreIapPurchaseV2.niapHelper.getPurchasesAsync(getPurchasesListener);
	}
	static NIAPHelper.GetPurchasesListener getPurchasesListener = new NIAPHelper.GetPurchasesListener() {
		@Override
		public void onSuccess(List<Purchase> purchases) {
			DalleRioLogUtil.i(TAG, "getPurchasesListener onSuccess");
			// The helper may have been released while the query ran, and in that case nothing is
			// done.
			if (DalleRioNstoreIapPurchaseV2.niapHelper != null) {
				for (Purchase purchase : purchases) {
				    	DalleRioLogUtil.i(TAG, "有未消费的订单");
				    	// Purchases whose payload does not verify for DalleRio.LOGIN_AUTH_USERID
				    	// are skipped here and stay unconsumed.
				    	if(verifyDeveloperPayload(DalleRio.LOGIN_AUTH_USERID, purchase)){
				    		boolean tableIsExist = DalleRioDBHelper.getInstance(context).tableIsExist(
							"TABLE_NAME_LOSTORDERS");
				    		DalleRioLogUtil.i(TAG, "TABLE_NAME_LOSTORDERS == " + tableIsExist);
				    		// Lost orders are keyed by developer payload, and only the first
				    		// matching row is read for server_id and pay_ext.
				    		Cursor cursor = DalleRioDBHelper.getInstance(context).select_lostOrdersbyPayload_data(purchase.getDeveloperPayload());
						    DalleRioLogUtil.i("cursor", cursor.toString());
						    if (cursor!=null && cursor.moveToFirst()) {
								int server_idnum = cursor.getColumnIndex("server_id");
								int pay_extnum = cursor.getColumnIndex("pay_ext");
								cursor.moveToFirst();
								String server_id = cursor.getString(server_idnum);
								String pay_ext = cursor.getString(pay_extnum);
								GaeaOrderInfo gaeaOrderInfo = new GaeaOrderInfo();
								// The order combines Nstore data (payment sequence as order id,
								// product code, payload, signature, token and nonce) with the
								// saved server and extra data, and fixes the currency to KRW and
								// cid to 20.
								gaeaOrderInfo.setOrderId(purchase.getPaymentSeq());
								gaeaOrderInfo.setServerId(server_id);
								gaeaOrderInfo.setProductCode(purchase.getProductCode());
								gaeaOrderInfo.setPay_currency("KRW");
								gaeaOrderInfo.setPay_ext(pay_ext);
								gaeaOrderInfo.setNstore_payload(purchase.getDeveloperPayload());
								gaeaOrderInfo.setSignature(purchase.getSignature());
								gaeaOrderInfo.setToken(purchase.getPurchaseToken());
								gaeaOrderInfo.setNonce(String.valueOf(purchase.getNonce()));
								gaeaOrderInfo.setCid("20");
								gaeaOrderInfo.setNstore_purchase(purchase);
								DalleRioLogUtil.i(TAG, "补单开始...");
								DalleRioLogUtil.i("server_id", server_id);
								DalleRioLogUtil.i("pay_ext", pay_ext);
								// This only resubmits the order; the purchase stays unconsumed
								// until consumeLeavePurchase runs or a replacementorderfinished
								// message carries it as obj.
								DalleRio.gaeaReplacementOrder(context, gaeaOrderInfo);
							} else {
								DalleRioLogUtil.i(TAG, "本地没有存档掉单信息");
								// With no saved row, the purchase is consumed directly, and the
								// return ends the whole loop, so any later purchases in the list
								// wait for the next run.
								DalleRioNstoreIapPurchaseV2.niapHelper.consumeAsync(purchase, LeavePurchaseConsumeListener);
								cursor.close();
								return;
							}
						}
				}
				// With purchases A (row found) and B (no row), A is resubmitted, B is consumed,
				// and this completion log is never reached.
				DalleRioLogUtil.i(TAG, "relogin 补单流程完成");
			} else {
				DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.niapHelper == null");
			}
		}
		
		@Override
		public void onFail(NIAPHelperErrorType e) {
			DalleRioLogUtil.i(TAG, "getPurchases failed! == " + e.toString());
		}
	};
	/**
	 * Delegates to DalleRioNstoreIapPurchaseV2, so both purchase paths use one payload check.
	 */
	static boolean verifyDeveloperPayload(String kakanickName, Purchase purchase) {
		return DalleRioNstoreIapPurchaseV2.verifyDeveloperPayload(kakanickName, purchase);
	}
	private static String getPayLoad(String kakaoId){
		return kakaoId;
	}

	/**
	 * Consumes a recovered purchase with the shared listener; with no helper it only logs, and the
	 * purchase stays unconsumed.
	 */
	public static void consumeLeavePurchase(Purchase purchase) {
		DalleRioLogUtil.i(TAG, "replacementorderfinished, consume order start!");
		if (DalleRioNstoreIapPurchaseV2.niapHelper == null) {
			DalleRioLogUtil.i(TAG, "Error, DalleRioNstoreIapPurchaseV2.niapHelper == null !");
		}else {
			DalleRioNstoreIapPurchaseV2.niapHelper.consumeAsync(purchase,
					LeavePurchaseConsumeListener);
		}
	}
	public static final int replacementorderfinished = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * consumption starts there; msg.obj must carry the Purchase.
     */
    public static Handler nstoreIaphandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                    case replacementorderfinished:
                        DalleRioLogUtil.i(TAG, "replacementorderfinished, consume order start!");
                    	if (DalleRioNstoreIapPurchaseV2.niapHelper == null) {
							DalleRioLogUtil.i(TAG, "Error, DalleRioNstoreIapPurchaseV2.niapHelper == null !");
						}else if(msg.obj == null){
							DalleRioLogUtil.i(TAG, "Error, msg.obj == null !");
						}else {
							Purchase rePurchase = (Purchase) msg.obj;
							DalleRioNstoreIapPurchaseV2.niapHelper.consumeAsync(rePurchase,
									LeavePurchaseConsumeListener);
						}
                        break;
                    }
            }
    };
    /**
     * Both outcomes end the same way: code 4 is posted, the payment activity is finished if it is
     * still open, and the helper is terminated and cleared.
     */
    static NIAPHelper.ConsumeListener LeavePurchaseConsumeListener = new NIAPHelper.ConsumeListener() {
		public void onSuccess(Purchase purchase) { 
			DalleRioLogUtil.i(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: "
					+ purchase.getOriginalPurchaseAsJsonText());
			
			DalleRioLogUtil.i(TAG, "ProductCode:"+purchase.getProductCode());
	            DalleRioLogUtil.i(TAG, "token:"+purchase.getPurchaseToken());
	            DalleRioLogUtil.i(TAG, "json:"+purchase.getOriginalPurchaseAsJsonText());
	            DalleRioLogUtil.i(TAG, "orderid:"+purchase.getPaymentSeq());
		
			DalleRioLogUtil.i(TAG, "LeavePurchaseConsumeListener success");
			Message pd_msg = new Message();
	        pd_msg.what = 4;
	        DalleRio.DalleRioHandler.sendMessage(pd_msg);
			if (GaeaNstoreIapV2PaymentActivity.ctx != null&&!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
				GaeaNstoreIapV2PaymentActivity.ctx.finish();
			}
			GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();
		}

		@Override
		public void onFail(NIAPHelperErrorType e) {
			if (e == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
				DalleRioLogUtil.i("You don't have product.", e.toString());
			} else {
				DalleRioLogUtil.i("consumeAsync failed", e.toString());
			}
			Message pd_msg = new Message();
	        pd_msg.what = 4;
	        DalleRio.DalleRioHandler.sendMessage(pd_msg);
			if (GaeaNstoreIapV2PaymentActivity.ctx != null&&!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
				GaeaNstoreIapV2PaymentActivity.ctx.finish();
			}
			if (DalleRioNstoreIapPurchaseV2.niapHelper != null) {
				DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.niapHelper != null");
				DalleRioNstoreIapPurchaseV2.niapHelper.terminate();
				DalleRioNstoreIapPurchaseV2.niapHelper = null;
			}
			GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();
		}
    };
    /**
     * Needs a non-empty BASE64_PUBLIC_KEY when no helper exists, and otherwise returns before any
     * query. An existing helper is reused and is initialized only if needed.
     */
    public static void gaeaNstoreReplacementOrder(Context context) {
		DalleRioLogUtil.i(TAG, "gaeaNstoreReplacementOrder start...");
		GaeaNstorerReplacementOrder.context = context;
		if (DalleRioNstoreIapPurchaseV2.niapHelper == null) {
			DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.niapHelper = null");
			Log.d(TAG, "onRestart - Recreate helper");
			if (TextUtils.isEmpty(DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY)) {
		        DalleRioLogUtil.i(TAG, "NIAPHelper initialize failed. BASE64_PUBLIC_KEY is null !");
		        return;
		    }
			DalleRioNstoreIapPurchaseV2.niapHelper = new NIAPHelper(context, DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY);
		}
		// An initialized helper queries at once; otherwise the query waits for
		// onInitializeFinishedListener.onSuccess.
		if (!DalleRioNstoreIapPurchaseV2.niapHelper.isInitialized()) {
			DalleRioLogUtil.i(TAG, "onRestart - Initialize helper");
			Log.d(TAG, "onRestart - Initialize helper");
			DalleRioNstoreIapPurchaseV2.niapHelper.initialize(onInitializeFinishedListener);
		} else {
			DalleRioLogUtil.i(TAG, "onRestart - Initialize is inited");
			nstoreReplacementOrder(); }
    }
}
