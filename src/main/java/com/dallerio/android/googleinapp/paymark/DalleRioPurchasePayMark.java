/*
 * Sends one payment-progress mark to the server's PAY_MARK endpoint. The caller picks one of the
 * status strings declared here and passes it along with the pay info and an order id. The POST
 * goes through DalleRio.asyncRequest, and its listener only logs the outcome: nothing is returned
 * to the caller or retried. The user, game and union identifiers and the login token are read from
 * static DalleRio fields when the call is made.
 */
package com.dallerio.android.googleinapp.paymark;

import android.os.Bundle;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaPayInfo;
import com.dallerio.android.utils.DalleRioExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * DalleRioPurchasePayMark reports payment progress marks to the server.
 */
public class DalleRioPurchasePayMark {
	private static String TAG = "DalleRioPurchasePayMark";
	/** pay_mark start. **/
	public static String START = "START";
	/** pay_mark PAYMENT_CANNCEL. **/
	public static String PAYMENT_CANNCEL = "PAYMENT_CANCEL";
	/** pay_mark GET_ORDERID. **/
	public static String GET_ORDERID = "GET_ORDERID";
	/** pay_mark SUCCESS. **/
	public static String SUCCESS = "SUCCESS";
	/** pay_mark STORE_SUCCESS. **/
	public static String STORE_SUCCESS = "STORE_SUCCESS";
	/** pay_mark STORE_ERROR. **/
	public static String STORE_ERROR = "STORE_ERROR";
	/** pay_mark CHECK_ORDER_FAILED. **/
	public static String CHECK_ORDER_FAILED = "CHECK_ORDER_FAILED";
	/** pay_mark NET_WORK_ERROR. **/
	public static String NET_WORK_ERROR = "NET_WORK_ERROR";
	/** pay_mark GOOGLE_BEFORE_CONSUMEASYNC. **/
	public static String GOOGLE_BEFORE_CONSUMEASYNC = "GOOGLE_BEFORE_CONSUMEASYNC";
	/** pay_mark GOOGLE_AFTER_CONSUMEASYNC. **/
	public static String GOOGLE_AFTER_CONSUMEASYNC = "GOOGLE_AFTER_CONSUMEASYNC";
	/** pay_mark FAILED. **/
	public static String FAILED = "FAILED";

	/**
	 * dallerioPurchasePayMark.
	 * 
	 * @param gaeaPayInfo
	 *            gaeaPayInfo
	 * @param orderid
	 *            orderid
	 * @param payStatus
	 *            payStatus
	 */
	public static void dallerioPurchasePayMark(final GaeaPayInfo gaeaPayInfo,
			final String orderid, final String payStatus) {
		Log.d(TAG, "DalleRioPurchasePayMark begin.");
		Bundle parameters = new Bundle();
		// "sign" is filled with the login token and "v" with the SDK version string. The other
		// identifiers come straight from static DalleRio state.
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", "Android6.1.2.2008");
		parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		// gaeaPayInfo must be non-null. Its getters run here, outside the try below, so a null pay
		// info throws straight to the caller.
		parameters.putString("pay_ext", gaeaPayInfo.getPay_ext());
		parameters.putString("cid", gaeaPayInfo.getCid());
		parameters.putString("pay_amount", gaeaPayInfo.getProductPrice());
		parameters.putString("server_id", gaeaPayInfo.getServerId());
		parameters.putString("item", gaeaPayInfo.getProductCode());
		parameters.putString("package_name", gaeaPayInfo.getPackagename());
		parameters.putString("orderId", orderid);
		parameters.putString("payStatus", payStatus);
		Log.i(TAG, "uid:" + DalleRio.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + DalleRio.GAME_ID);
		Log.i(TAG, "union_id:" + DalleRio.UNION_ID);
		Log.i(TAG, "child_union_id:" + DalleRio.UNION_SUB_ID);
		Log.i(TAG, "game_code:" + DalleRio.GAMECODE);
		Log.i(TAG, "sdk:Android6.1.2.2008");
		// The sign value is masked in the log because it is the login token.
		Log.i(TAG, "sign:***");

		// This try only covers exceptions thrown synchronously while the request is being started.
		// Failures that arrive later reach the listener callbacks instead.
		try {
			DalleRio.asyncRequest(DalleRio.PAY_MARK, parameters, "POST",
					new DalleRio.IRequestListener() {
						@Override
						public void onComplete(String response) {
							Log.d(TAG,
									"PayMark   msg ==========================>>"
											+ response);
							try {
								// The response must be a JSON object with "code" and "message". If
								// either key is missing, or the body is not JSON, an exception is
								// thrown and caught below.
								JSONObject json_obj = new JSONObject(response);
								String code_str = json_obj.getString("code");
								String msg = json_obj.getString("message");
								Log.d(TAG, "code:" + code_str);
								Log.d(TAG, "msg:" + msg);
								// The server sends code as a string. A non-numeric value throws
								// NumberFormatException, which the catch below hands to
								// DalleRioExceptionUtil. Only code 0 counts as success.
								int code = Integer.parseInt(code_str);
								// For example, code "0" logs success and "1" logs fail. Neither
								// branch does anything beyond logging.
								if (code == 0) {

									Log.d(TAG,
											"DalleRioPurchasePayMark successful.");

								}else{
									Log.d(TAG, "DalleRioPurchasePayMark fail.");
								}
							} catch (Exception e) {
								DalleRioExceptionUtil.handle(e);
							}
						}

						@Override
						public void onIOException(IOException e) {
							// Network and url errors are only printed. The mark is not sent again.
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
