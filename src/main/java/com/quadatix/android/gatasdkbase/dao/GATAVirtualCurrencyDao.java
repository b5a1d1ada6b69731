/*
 * Queues a recharge record with the transaction, goods, amount, currency and channel, plus the
 * order status stored as the GATAOrderResult ordinal, so the enum's order fixes the stored
 * numbers.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟货币充值
 */
public class GATAVirtualCurrencyDao extends GATABaseDao {

	public void onRecharge(Context context, String transactionId, String goodsId, String currencyAmount, String currencyType, String payChannel, GATAConstant.GATAOrderResult result) throws JSONException {
		JSONObject record = newRecord(GATAConstant.VIRTUALCURRENCY);
		record.put("transactionId", transactionId);
		record.put("goodsId", goodsId);
		record.put("currencyAmount", currencyAmount);
		record.put("currencyType", currencyType);
		record.put("payChannel", payChannel);
		record.put("orderStatus", result.ordinal());
		save(context, record);
	}
}
