/*
 * Queues task records: a start with the task id and type, and a completion with the id, free text
 * and the result stored as its enum ordinal, so reordering GATATaskResult changes the stored
 * values.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务开始和结束
 */
public class GATATaskDao extends GATABaseDao {

	public void onTaskBegin(Context context, String taskId, int taskType) throws JSONException {
		JSONObject record = newRecord(GATAConstant.TASK_START);
		record.put("taskId", taskId);
		record.put("taskType", taskType);
		save(context, record);
	}

	public void onTaskComplete(Context context, String taskId, String info, GATAConstant.GATATaskResult result) throws JSONException {
		JSONObject record = newRecord(GATAConstant.TASK_COMPLETE);
		record.put("taskId", taskId);
		record.put("info", info);
		record.put("taskResult", result.ordinal());
		save(context, record);
	}
}
