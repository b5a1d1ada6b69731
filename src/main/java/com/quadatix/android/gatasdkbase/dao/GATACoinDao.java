/*
 * Records coin spending and earning with the same four fields; only the record type tells them
 * apart, and amount holds the quantity spent or gained next to the balance left.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代币扣除和获得
 */
public class GATACoinDao extends GATABaseDao {

	public void lost(Context context, String reason, String coinType, long lost, long left) throws JSONException {
		save(context, coin(GATAConstant.COIN_LOST, reason, coinType, lost, left));
	}

	public void gain(Context context, String reason, String coinType, long gain, long left) throws JSONException {
		save(context, coin(GATAConstant.COIN_GAIN, reason, coinType, gain, left));
	}

	/**
	 * Shared by lost and gain so both kinds of record carry identical keys.
	 */
	private JSONObject coin(int type, String reason, String coinType, long amount, long left) throws JSONException {
		JSONObject record = newRecord(type);
		record.put("reason", reason);
		record.put("coinType", coinType);
		record.put("amount", amount);
		record.put("left", left);
		return record;
	}
}
