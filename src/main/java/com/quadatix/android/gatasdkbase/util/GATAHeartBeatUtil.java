/*
 * Runs a task on GATAUploadUtil.WORKER that reschedules itself and queues a CYCLE_TYPE record
 * every heartBeatInterval seconds while a role is logged in. The beat field marks the loop as
 * running. Start only schedules when beat is null, and stop clears it so that the next run does
 * not reschedule.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.dao.GATABaseDao;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 心跳：角色登录期间定时记录一次在线
 */
public class GATAHeartBeatUtil implements Runnable {

	private static final GATAHeartBeatUtil instance = new GATAHeartBeatUtil();

	private Context context;
	private Future<?> beat;

	public static GATAHeartBeatUtil getInstance() {
		return instance;
	}

	public synchronized void startCreateHeartBeat(Context context) {
		this.context = context;
		if (beat == null) {
			beat = GATAUploadUtil.WORKER.schedule(this, 0, TimeUnit.SECONDS);
		}
	}

	public synchronized void stopCreateHeartBeat() {
		if (beat != null) {
			beat.cancel(false);
			beat = null;
		}
	}

	@Override
	public void run() {
		// A run that finds no login ends the loop itself, so a later start can begin a new one.
		if (!GATAUserUtil.getInstance().isLogin()) {
			stopCreateHeartBeat();
			return;
		}
		try {
			GATABaseDao.save(context, GATABaseDao.newRecord(GATAConstant.CYCLE_TYPE).put("interval", GATAConfigUtil.heartBeatInterval));
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (this) {
			if (beat != null) {
				beat = GATAUploadUtil.WORKER.schedule(this, GATAConfigUtil.heartBeatInterval, TimeUnit.SECONDS);
			}
		}
	}
}
