/*
 * Holds the current role's account, server, level and an id set at a separate login step; setRole
 * writes account and server together, and clearUserInfo returns every field to its starting value.
 */
package com.quadatix.android.gatasdkbase.bean;

/**
 * 当前角色
 */
public class GATAUserBean {

	private String accountId;
	private String serverId;
	private String gaeaId;
	private int level;

	public String getAccountId() {
		return accountId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getGaeaId() {
		return gaeaId;
	}

	public int getLevel() {
		return level;
	}

	public void setRole(String accountId, String serverId) {
		this.accountId = accountId;
		this.serverId = serverId;
	}

	public void setGaeaId(String gaeaId) {
		this.gaeaId = gaeaId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void clearUserInfo() {
		accountId = null;
		serverId = null;
		gaeaId = null;
		level = 0;
	}
}
