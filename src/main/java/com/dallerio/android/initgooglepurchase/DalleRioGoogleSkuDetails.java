package com.dallerio.android.initgooglepurchase;

import com.dallerio.android.googleinapp.util.SkuDetails;
import com.dallerio.android.utils.DalleRioExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play price of one product, kept in DalleRio.GAEAGoogleSkuDetailsMap: the amount as
 * text (micros / 1000000, "990000" gives "0.99") and the currency code.
 */
public class DalleRioGoogleSkuDetails {
	public String pay_amount;
	public String pay_currency;

	public DalleRioGoogleSkuDetails(SkuDetails skuDetails) {
		try {
			// skip the "SkuDetails:" prefix before the JSON text
			JSONObject json = new JSONObject(skuDetails.toString().substring(11));
			pay_currency = json.getString("price_currency_code");
			pay_amount = Double.toString(json.getLong("price_amount_micros") / 1000000.0);
		} catch (JSONException e) {
			DalleRioExceptionUtil.handle(e);
		}
	}
}
