/*
 * Fetches the intervals on a background thread and stores them in volatile statics, which the
 * heartbeat and ping loops read each time they reschedule. A field keeps its old value when the
 * reply lacks it.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.net.Uri;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONObject;

/**
 * 从 GATAConstant.GETCONFIG 读取服务器设置（上传、探测和心跳的间隔，秒）；
 * 没读到时用默认值，定时上传开始前再读一次
 */
public class GATAConfigUtil {

	static volatile int uploadInterval = 30;
	static volatile int pingInterval = 300;
	static volatile int heartBeatInterval = 60;

	private static volatile boolean loaded;

	public static void initConfig(final Context context) {
		// Cleared before the thread starts, so isLoaded stays false until this fetch succeeds.
		loaded = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(context);
			}
		}).start();
	}

	static boolean isLoaded() {
		return loaded;
	}

	static void load(Context context) {
		try {
			String url = Uri.parse(GATAConstant.GETCONFIG).buildUpon()
					.appendQueryParameter("sdkVersion", GATAAgent.getVersionCode())
					.appendQueryParameter("package", context.getPackageName()).build().toString();
			JSONObject reply = new JSONObject(GATAUploadUtil.request(url, null));
			// A missing code reads as -1, so only an explicit 0 is accepted.
			if (reply.optInt("code", -1) != 0) {
				GATALogUtil.d("GATASDK", "config refused: " + reply.optString("msg"));
				return;
			}
			JSONObject data = reply.getJSONObject("data");
			uploadInterval = data.optInt("uploadInterval", uploadInterval);
			pingInterval = data.optInt("pingInterval", pingInterval);
			heartBeatInterval = data.optInt("heartBeatInterval", heartBeatInterval);
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
