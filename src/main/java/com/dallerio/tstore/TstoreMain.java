/*
 * Starts a T store in-app payment for one GaeaPayInfo and reports the result to DalleRio.
 * requestPayment picks the plugin mode, builds PaymentParams from the pay info and sends the
 * request with a callback. A failure can come from onError, from onResponse, or from an empty
 * request id returned by the send. A response with result code "0000" becomes a GaeaOrderInfo,
 * which is logged and passed to DalleRio.gaeaPayment_ConsumeFinish. The static context and mPlugin
 * fields are overwritten on every call, and the callbacks read the static context, so a later call
 * changes what an earlier callback uses.
 */
package com.dallerio.tstore;

import android.content.Context;
import android.text.TextUtils;

import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.model.GaeaPayInfo;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

/**
 * Sends a T store payment request through IapPlugin and reports every outcome to DalleRio. Each
 * failure path calls gaeaPayListener.onComplete with -1 and sends message 4 to DalleRioHandler.
 */
public class TstoreMain {

    /**
     * Set from the pay info at the start of each requestPayment call. The callbacks read this
     * field, not the pay info, when they need the package name.
     */
    public static Context context = null;
	private static String mRequestId;
	private static String TAG = "TstoreMain";
	public static String pluginMode = "release";
	public static String pluginMode_versionCode = "";
	public static String TSTORE_APP_LINK = "http://tsto.re/0000676125";
	public static String TSTORE_APP_ID = null;
	public static int CHANNEL_TSTORE_ID = 21;

	/**
	 * Replaced with a newly fetched plugin on every requestPayment call.
	 */
	static public IapPlugin mPlugin;

	static public void requestPayment(final GaeaPayInfo payInfo) {
		context = payInfo.getContext();

		// The plugin mode in pluginMode is used only when pluginMode_versionCode is non-empty and
		// equals DalleRio.ClientVersion. Otherwise the plugin always runs in "release".
		if (!TextUtils.isEmpty(pluginMode_versionCode)&&DalleRio.ClientVersion.equals(pluginMode_versionCode)) {
			mPlugin = IapPlugin.getPlugin(payInfo.getContext(), pluginMode);
		} else {
			mPlugin = IapPlugin.getPlugin(payInfo.getContext(), "release");
		}
		
		// The product is identified by app id and product code, and the tid and BP info from the
		// pay info are added as they are.
		PaymentParams parameter = new PaymentParams.Builder(payInfo.getAppId(), payInfo.getProductCode()).addTid(payInfo.getTid()).addBpInfo(payInfo.getBPinfo()).build();

		// 发送支付请求
		String mRequestId = mPlugin.sendPaymentRequest(new IapPlugin.AbsRequestCallback() {
			// Marks the purchase with STORE_ERROR and logs it under "no order id!", because there
			// is no transaction id. It then reports -1 with the identifier, code and message
			// joined into one string.
			@Override
			public void onError(final String identifier, final String code, final String msg) {
				DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, "", DalleRioPurchasePayMark.STORE_ERROR + " " + msg);
				DalleRio.instaceManage.DalleRioPurchaseLogManage(
		                    context,
		                    payInfo.getPay_ext(),
		                    payInfo.getProductPrice(),
		                    "kRW",
		                    payInfo.getServerId(),
		                    payInfo.getProductCode(),
		                    context.getPackageName(),
		                    "no order id!",
		                    "error code : " + code + "; error msg : " + msg);
				DalleRio.gaeaPayListener.onComplete(-1, "onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
				DalleRio.DalleRioHandler.sendEmptyMessage(4);

			}

			@Override
			public void onResponse(final Response response) {
				// A null response is reported as a failure without a purchase mark or log entry,
				// unlike onError.
				if (response == null) {
					DalleRioLogUtil.i(TAG,"response ==  null");
					DalleRio.gaeaPayListener.onComplete(-1, "onResponse() invalid response data ");
					DalleRio.DalleRioHandler.sendEmptyMessage(4);
					return;
				}

				StringBuffer sb = new StringBuffer();
				sb.append("onResponse() \n");
				sb.append("To:" + response.toString());
				// Only the exact code "0000" counts as success, so response.result and its code
				// must be non-null here. Any other code sends the full response text to the
				// listener with -1.
				if (!response.result.code.equals("0000")) {
					DalleRioLogUtil.i(TAG,"response.result.code is not 0000;" + sb);
					DalleRio.gaeaPayListener.onComplete(-1, "response.result.code is not 0000;" + sb);
					DalleRio.DalleRioHandler.sendEmptyMessage(4);
					
					
					
					return;
				} else {
					// 支付成功
					DalleRioLogUtil.i(TAG,"支付成功 ");
					GaeaOrderInfo orderInfo = new GaeaOrderInfo();
					orderInfo.setOrderId(response.result.txid);
					// Product id and price are both taken from the first product in the response,
					// so the success branch needs a non-empty product list.
					orderInfo.setProductCode(response.result.product.get(0).id);
					orderInfo.setPay_amount(String.valueOf(response.result.product.get(0).price));
					orderInfo.setAppId(payInfo.getAppId());
					orderInfo.setE_receipt(response.result.receipt);
					orderInfo.setPay_ext(payInfo.getPay_ext());

					// Written as a literal string that equals the initial value of
					// CHANNEL_TSTORE_ID.
					orderInfo.setCid("21");
					
					orderInfo.setServerId(payInfo.getServerId());
					orderInfo.setPay_currency("KER");

					DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, orderInfo.getOrderId(),
							DalleRioPurchasePayMark.STORE_SUCCESS + " " + response);
				
						// The store receipt fills both the order-id slot and the detail slot of
						// this log entry.
						DalleRio.instaceManage.DalleRioPurchaseLogManage(
								context,
								payInfo.getPay_ext(),
								payInfo.getProductPrice(),
								"kRW",
								payInfo.getServerId(),
								payInfo.getProductCode(),
								context.getPackageName(),
								response.result.receipt,
								response.result.receipt);
				
					// Finishing hands the built order to DalleRio. No success result is sent to
					// gaeaPayListener in this method.
					DalleRio.gaeaPayment_ConsumeFinish(payInfo.getContext(), orderInfo);
				}
			}
		}, parameter);
		// A null or empty request id is treated as a failed send. In this path the listener and
		// handler are notified before the log entry is written, which is the reverse of the order
		// in onError.
		if(mRequestId == null || mRequestId.length() == 0)
		{
			DalleRioLogUtil.i(TAG,"mRequestId ==  null");
			DalleRio.gaeaPayListener.onComplete(-1, "error");
			DalleRio.DalleRioHandler.sendEmptyMessage(4);
			DalleRio.instaceManage.DalleRioPurchaseLogManage(
					context,
					payInfo.getPay_ext(),
					payInfo.getProductPrice(),
					"KRW",
					payInfo.getServerId(),
					payInfo.getProductCode(),
					context.getPackageName(),
					"no order id!",
					"tstore mRequestId is empty!");
		}
		else
		{
			DalleRioLogUtil.i(TAG,"mRequestId == "+mRequestId);
		}
	}

}
