/*
 * Queues a custom event record that adds the identifier the caller passes to the common fields.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件
 */
public class GATAMyEventDao extends GATABaseDao {

	public void event(Context context, String identifier) throws JSONException {
		JSONObject record = newRecord(GATAConstant.MY_EVENT);
		record.put("identifier", identifier);
		save(context, record);
	}
}
