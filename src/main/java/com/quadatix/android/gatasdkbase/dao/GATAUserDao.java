/*
 * Queues role records and keeps the user bean current. Registration, login and logout are all
 * LOGIN_TYPE records told apart by their GATAAction ordinal. Time spent in the foreground is sent
 * the same way when the app goes to the background. Methods that change the role update the bean
 * before they build the record.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.util.GATAGameTimeUtil;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色：注册、登录、登出、在线时长和属性
 */
public class GATAUserDao extends GATABaseDao {

	/**
	 * Taken once when the DAO is constructed; changes made through it land in the bean that
	 * GATAUserUtil returned at that moment.
	 */
	private final GATAUserBean user = GATAUserUtil.getInstance().getUserBean();

	public void userIntoForeground(Context context) {
		GATAGameTimeUtil.getInstance().setForegroundTime(System.currentTimeMillis());
	}

	/** 进入后台：记录这次在前台的时长 */
	public void userIntoBackground(Context context, String accountId) {
		long foregroundTime = GATAGameTimeUtil.getInstance().getForegroundTime();
		// A value of 0 or less means no foreground start is pending, so a second background call
		// records nothing.
		if (foregroundTime <= 0) {
			return;
		}
		// Cleared before saving, so each foreground stretch is counted once. Example: foreground
		// at 1000 ms and background at 61000 ms gives a duration of 60000.
		GATAGameTimeUtil.getInstance().setForegroundTime(0);
		try {
			JSONObject record = newRecord(GATAConstant.LOGIN_TYPE);
			// Overwrites the accountId that newRecord took from the bean with the one passed in.
			record.put("accountId", accountId);
			record.put("duration", System.currentTimeMillis() - foregroundTime);
			save(context, record, GATAConstant.GATAAction.GATA_TIME.ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void regist(Context context, String accountId, String serverId) throws JSONException {
		user.setRole(accountId, serverId);
		save(context, newRecord(GATAConstant.LOGIN_TYPE), GATAConstant.GATAAction.GATA_REGIST.ordinal());
	}

	public void gaeaLogin(Context context, String gaeaId, String loginType) throws JSONException {
		user.setGaeaId(gaeaId);
		save(context, newRecord(GATAConstant.GAEA_LOGIN).put("loginType", loginType));
	}

	public void login(Context context, String accountId, String serverId, int level) throws JSONException {
		user.setRole(accountId, serverId);
		user.setLevel(level);
		save(context, newRecord(GATAConstant.LOGIN_TYPE), GATAConstant.GATAAction.GATA_LOGIN.ordinal());
	}

	public void logout(Context context) throws JSONException {
		if (GATAUserUtil.getInstance().isLogin()) {
			save(context, newRecord(GATAConstant.LOGIN_TYPE), GATAConstant.GATAAction.GATA_LOGOUT.ordinal());
		}
	}

	public void setLevel(Context context, int level) throws JSONException {
		user.setLevel(level);
		save(context, newRecord(GATAConstant.USER_LEVEL));
	}

	public void setAge(Context context, int age) throws JSONException {
		save(context, newRecord(GATAConstant.USER_AGE).put("age", age));
	}

	public void setGender(Context context, GATAConstant.GATAGender gender) throws JSONException {
		save(context, newRecord(GATAConstant.USER_GENDER).put("gender", gender.ordinal()));
	}
}
