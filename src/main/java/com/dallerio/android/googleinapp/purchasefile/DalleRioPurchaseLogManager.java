/*
 * Builds one JSON record per purchase outcome from the caller's fields, the current time and the
 * signed-in user id. It logs the record and hands it to DalleRioPurchaseLogSaveToFile to append to
 * the device file. The singleton holds no fields, so every call is independent.
 */
package com.dallerio.android.googleinapp.purchasefile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

/**
 * Records each purchase (success or failure) with its fields on the device.
 */
public class DalleRioPurchaseLogManager {

	private static final String TAG = "DalleRioPurchaseLog";
	private static DalleRioPurchaseLogManager instance;

	public static synchronized DalleRioPurchaseLogManager getInstance(Context context) {
		if (instance == null) {
			instance = new DalleRioPurchaseLogManager();
		}
		return instance;
	}

	public void DalleRioPurchaseLogManage(Context context, String pay_ext, String pay_amount, String pay_currency,
			String serverId, String productCode, String packageName, String orderId, String message) {
		JSONObject record = new JSONObject();
		try {
			// Local time to the second. Locale.US keeps the digits ASCII whatever the device
			// locale is.
			record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			record.put("uid", DalleRio.LOGIN_AUTH_USERID);
			record.put("pay_ext", pay_ext);
			record.put("pay_amount", pay_amount);
			record.put("pay_currency", pay_currency);
			record.put("server_id", serverId);
			record.put("product_code", productCode);
			record.put("package_name", packageName);
			record.put("order_id", orderId);
			// JSONObject.put with a null value removes the key, so a null argument is missing from
			// the record rather than written as null.
			record.put("message", message);
		} catch (JSONException e) {
			DalleRioExceptionUtil.handle(e);
		}
		// After a JSONException the record keeps the fields put before it, and those are still
		// logged and saved.
		DalleRioLogUtil.i(TAG, record.toString());
		// JSONObject.toString emits no raw newlines, so each record stays on one line of the file.
		DalleRioPurchaseLogSaveToFile.getInstance(context).save(context, record.toString());
	}
}
