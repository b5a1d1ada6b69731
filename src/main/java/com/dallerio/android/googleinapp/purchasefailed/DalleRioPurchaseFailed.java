/*
 * Reports a failed Google in-app purchase to the payment callback url. It sends the purchase's
 * sku, package name, order id and token, together with login and game identifiers from static
 * DalleRio fields. The report method is static and uses no instance state, so calling it does not
 * need the singleton from getInstance. The response is parsed only to log its code and message.
 */
package com.dallerio.android.googleinapp.purchasefailed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.utils.DalleRioExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * DalleRioPurchaseFailed reports failed purchases to the payment callback.
 */
public class DalleRioPurchaseFailed {
	private static final String TAG = "DalleRioPurchaseFailed";

	/**
	 * Lazily created by getInstance. The constructor keeps nothing from the Context, so whichever
	 * Context comes first makes no difference.
	 */
	public static DalleRioPurchaseFailed purchaseFailedInstance = null;

	public DalleRioPurchaseFailed(Context mContext) {
	}

	/**
	 * DalleRioPurchaseFailed.
	 * 
	 * @param mContext
	 *            mContext
	 * @return the purchaseFailedInstance
	 */
	public static synchronized DalleRioPurchaseFailed getInstance(
			Context mContext) {
		// getInstance is synchronized, so concurrent first calls still create a single instance.
		if (purchaseFailedInstance == null) {
			purchaseFailedInstance = new DalleRioPurchaseFailed(mContext);
		}
		return purchaseFailedInstance;
	}

	/**
	 * GaeaGamepurchasefailed.
	 * 
	 * @param custom
	 *            custom
	 * @param serverId
	 *            serverId
	 * @param purchase
	 *            purchase
	 * @param result
	 *            result
	 */
	public static void GaeaGamepurchasefailed(final String custom,
			final String serverId, final Purchase purchase,
			final IabResult result) {

		// purchase must be non-null. Its getters are called before the try, so a null purchase
		// throws straight to the caller.
		Bundle parameters = new Bundle();
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", "Android6.1.2.2008");
		parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		parameters.putString("pay_ext", custom);
		// Here "cid" is a fixed value, whereas the pay-mark report reads cid from the pay info.
		parameters.putString("cid", "13");
		parameters.putString("server_id", serverId);
		parameters.putString("item", purchase.getSku());
		parameters.putString("package_name", purchase.getPackageName());
		parameters.putString("orderId", purchase.getOrderId());
		// The purchase token goes out as "token", separate from the login token sent as "sign".
		parameters.putString("token", purchase.getToken());

		try {
			// This try only catches errors raised while the request is being started. Results and
			// transport errors arrive through the listener below.
			DalleRio.asyncRequest(DalleRio.GAEAPAYMENT_CALLBACK_URL,
					parameters, "POST", new DalleRio.IRequestListener() {
						@Override
						public void onComplete(String response) {
							Log.d(TAG,
									"PurchaseFailed Response msg ==========================>>"
											+ response);
							try {
								// Unlike the pay-mark report, the code is only logged and never
								// checked. A missing key or a body that is not JSON is caught and
								// handed to DalleRioExceptionUtil.
								JSONObject json_obj = new JSONObject(response);
								String code_str = json_obj.getString("code");
								String msg = json_obj.getString("message");
								Log.d(TAG, "code:" + code_str);
								Log.d(TAG, "msg:" + msg);
							} catch (Exception e) {
								DalleRioExceptionUtil.handle(e);
							}
						}

						@Override
						public void onIOException(IOException e) {
							// Transport failures are only printed, and the failure report is not
							// sent again.
							e.printStackTrace();
						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException e) {
							e.printStackTrace();
						}

						@Override
						public void onMalformedURLException(
								MalformedURLException e) {
							e.printStackTrace();
						}
					});
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
	}

}
