/*
 * Holds one shared user bean that is never replaced. A user counts as logged in when its account
 * id is neither null nor "".
 */
package com.quadatix.android.gatasdkbase.util;

import com.quadatix.android.gatasdkbase.bean.GATAUserBean;

/**
 * 当前角色的持有者
 */
public class GATAUserUtil {

	private static final GATAUserUtil instance = new GATAUserUtil();

	private final GATAUserBean userBean = new GATAUserBean();

	public static GATAUserUtil getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return !GATAStrUtil.isEmpty(userBean.getAccountId());
	}

	public GATAUserBean getUserBean() {
		return userBean;
	}
}
