/*
 * Stand-in for a Naver App Store purchase (billing service, not rebuilt): the store's JSON text
 * of one purchase, its signature, and the fields read from that text.
 */
package com.naver.android.appstore.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		this.json = new JSONObject(originalJson);
	}

	public String getPaymentSeq() {
		return json.optString("paymentSeq");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getProductCode() {
		return json.optString("productCode");
	}

	public String getPackageName() {
		return json.optString("packageName");
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public long getNonce() {
		return json.optLong("nonce");
	}

	public String getOriginalPurchaseAsJsonText() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
