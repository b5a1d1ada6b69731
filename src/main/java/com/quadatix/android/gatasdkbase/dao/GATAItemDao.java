/*
 * Queues item records for purchases, gains and consumption. item builds the shared fields and each
 * public method adds its own before calling save. Purchases add the price, currency type and
 * consume point, while gains and consumption add a reason.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品购买、获取和消耗
 */
public class GATAItemDao extends GATABaseDao {

	public void purchase(Context context, String itemId, String itemType, int itemCount, int virtualCurrency, String currencyType, String consumePoint, int levelId) throws JSONException {
		JSONObject record = item(GATAConstant.ITEM_PURCHASE, itemId, itemType, itemCount, levelId);
		record.put("virtualCurrency", virtualCurrency);
		record.put("currencyType", currencyType);
		record.put("consumePoint", consumePoint);
		save(context, record);
	}

	public void get(Context context, String itemId, String itemType, int itemCount, String reason, int levelId) throws JSONException {
		save(context, item(GATAConstant.ITEM_GET, itemId, itemType, itemCount, levelId).put("reason", reason));
	}

	public void consume(Context context, String itemId, String itemType, int itemCount, String reason, int levelId) throws JSONException {
		save(context, item(GATAConstant.ITEM_CONSUME, itemId, itemType, itemCount, levelId).put("reason", reason));
	}

	/**
	 * levelId comes from the caller, not from the current role, so it can differ from the level
	 * that newRecord adds.
	 */
	private JSONObject item(int type, String itemId, String itemType, int itemCount, int levelId) throws JSONException {
		JSONObject record = newRecord(type);
		record.put("itemId", itemId);
		record.put("itemType", itemType);
		record.put("itemCount", itemCount);
		record.put("levelId", levelId);
		return record;
	}
}
