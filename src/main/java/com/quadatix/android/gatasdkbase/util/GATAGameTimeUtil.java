/*
 * A shared holder of three timestamps with plain getters and setters; loginTime starts at -1 and
 * the other two at 0, and GATAUserDao treats a foregroundTime of 0 or less as no pending start.
 */
package com.quadatix.android.gatasdkbase.util;

/**
 * 游戏时间：启动、首次登录和进入前台的时间
 */
public class GATAGameTimeUtil {

	private static final GATAGameTimeUtil instance = new GATAGameTimeUtil();

	private long beginTime;
	private long loginTime = -1;
	private long foregroundTime;

	public static GATAGameTimeUtil getInstance() {
		return instance;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public long getForegroundTime() {
		return foregroundTime;
	}

	public void setForegroundTime(long foregroundTime) {
		this.foregroundTime = foregroundTime;
	}
}
