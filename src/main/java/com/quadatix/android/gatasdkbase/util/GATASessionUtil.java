/*
 * Hands out a random session id, made on first use and kept until the app returns from more than
 * 30 seconds in the background; a backTime of 0 means the app is not in the background.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.os.SystemClock;

import java.util.UUID;

/**
 * 会话：在后台超过30秒后回到前台时开始新的会话
 */
public class GATASessionUtil {

	private static final long SESSION_TIMEOUT = 30 * 1000;

	private static final GATASessionUtil instance = new GATASessionUtil();

	private String sessionId;
	private long backTime;

	public static GATASessionUtil getInstance() {
		return instance;
	}

	public synchronized String getSessionId() {
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
		}
		return sessionId;
	}

	public synchronized void onResume() {
		// Example: sent to the background at 100000 ms and resumed at 131000 ms gives 31000, which
		// is over 30000, so a new id follows; exactly 30000 keeps the old one.
		if (backTime > 0 && SystemClock.elapsedRealtime() - backTime > SESSION_TIMEOUT) {
			sessionId = null;
		}
		backTime = 0;
	}

	public synchronized void doingback(Context context) {
		backTime = SystemClock.elapsedRealtime();
	}
}
