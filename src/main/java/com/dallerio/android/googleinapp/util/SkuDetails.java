package com.dallerio.android.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details of one product as the billing service lists them.
 */
public class SkuDetails {
	String mItemType;
	String mSku;
	String mType;
	String mPrice;
	String mTitle;
	String mDescription;
	String mJson;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mItemType = itemType;
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	/** "SkuDetails:" and the JSON; InventoryFinishListener cuts the 11-character prefix. */
	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
