/*
 * Queues push records, each one the common fields plus one value: the device token on
 * registration, or the gaealog value, stored under GATAAgent.GAEALOG, when a push is opened or
 * received.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONException;

/**
 * 推送：DeviceToken注册、通知点击、透传消息展示
 */
public class GATADeviceTokenDao extends GATABaseDao {

	public void registDeviceToken(Context context, String deviceToken) throws JSONException {
		save(context, newRecord(GATAConstant.DEVICE_TOKEN).put("deviceToken", deviceToken));
	}

	public void openPushMessage(Context context, String gaealog) throws JSONException {
		save(context, newRecord(GATAConstant.PUSH_MESSAGE_OPEN).put(GATAAgent.GAEALOG, gaealog));
	}

	public void receivePushMessage(Context context, String gaealog) throws JSONException {
		save(context, newRecord(GATAConstant.PUSH_MESSAGE_RECEIVE).put(GATAAgent.GAEALOG, gaealog));
	}
}
