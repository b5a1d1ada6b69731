/*
 * Queues one game-start record per launch, with the launch count and a first-open flag, and
 * ignores repeat calls that carry the same begin time.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.util.GATAGameTimeUtil;
import com.quadatix.android.gatasdkbase.util.GATASharedPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏启动：启动次数和首次打开，一次启动只记一次
 */
public class GATALifecycleDao extends GATABaseDao {

	/**
	 * Starts at -1 so the first call records even while the begin time is still 0.
	 */
	private static long recordedBeginTime = -1;

	public void onCreate(Context context) throws JSONException {
		long beginTime = GATAGameTimeUtil.getInstance().getBeginTime();
		synchronized (GATALifecycleDao.class) {
			// Checked and set under one lock, so of two concurrent calls for the same launch only
			// one goes on.
			if (beginTime == recordedBeginTime) {
				return;
			}
			recordedBeginTime = beginTime;
		}
		int count = GATASharedPreferenceHelper.addLaunchCount(context);
		JSONObject record = newRecord(GATAConstant.GAME_START);
		record.put("beginTime", beginTime);
		record.put("launchCount", count);
		record.put("firstOpen", (count == 1 ? GATAConstant.GATAFirstOpen.YES : GATAConstant.GATAFirstOpen.NO).getFlag());
		save(context, record);
	}
}
