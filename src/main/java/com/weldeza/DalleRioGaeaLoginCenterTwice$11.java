package com.weldeza;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.GaeaPermissionsCheck;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二次登录界面的登录按钮：按所选账号的类型重新登录。
 */
class DalleRioGaeaLoginCenterTwice$11 implements View.OnClickListener, DalleRio.IRequestListener {
	private static final String TAG = "DalleRioGaeaLoginCenterTwice";
	private final Context context;
	private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

	DalleRioGaeaLoginCenterTwice$11(Context context, DalleRio.IGaeaLoginCenterListener listener) {
		this.context = context;
		this.gaealoginCenterListener = listener;
	}

	@Override
	public void onClick(View v) {
		String type = DalleRioGaeaLoginCenterTwice.person_type;
		DalleRioLogUtil.i(TAG, "login type:" + type);
		if ("guest".equals(type)) {
			// 6.0系统弹出授权页面
			if (Build.VERSION.SDK_INT >= 23) {
				String expanation = "게스트ID 이용 시, 디바이스 ID를 이용하여 고유 ID로 설정합니다. 이로 인해 디바이스 상태 및  ID 읽기 권한을 필요로 합니다.";
				GaeaPermissionsCheck.gaeaPermissionCheck((Activity) context, "android.permission.READ_PHONE_STATE", 7003,
						expanation, new DalleRioGaeaLoginCenterTwice$11$2(this, context, gaealoginCenterListener));
			} else {
				DalleRio.DalleRioHandler.sendEmptyMessage(3);
				fastRegist(context, gaealoginCenterListener);
			}
			return;
		}
		DalleRio.DalleRioHandler.sendEmptyMessage(3);
		Bundle parameters = new Bundle();
		parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", "Android6.1.2.2008");
		parameters.putString("gameVersionCode", DalleRio.ClientVersion);
		if ("gaea".equals(type)) {
			parameters.putString("username", DalleRioGaeaLoginCenterTwice.person_name);
			parameters.putString("password", DalleRioGaeaLoginCenterTwice.person_pwd);
			parameters.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
			DalleRio.asyncRequest(DalleRio.API_LOGIN_URL, parameters, "POST",
					new WeldeZaRequestListener(this, context, gaealoginCenterListener));
			return;
		}
		// 第三方账号：用保存的第三方id与token自动注册登录
		DalleRio.IRequestListener requestListener;
		if ("qqweibo".equals(type)) {
			requestListener = new DalleRioGaeaLoginCenterTwice$11$3(this, context, gaealoginCenterListener);
		} else if ("sinaweibo".equals(type)) {
			requestListener = new DalleRioGaeaLoginCenterTwice$11$4(this, context, gaealoginCenterListener);
		} else if ("facebook".equals(type)) {
			requestListener = new DalleRioGaeaLoginCenterTwice$11$5(this, context, gaealoginCenterListener);
		} else if ("googleplus".equals(type)) {
			requestListener = new GoogleplusLoginRequestListener(context, gaealoginCenterListener);
		} else {
			requestListener = new TwitterLoginRequestListener(context, gaealoginCenterListener);
		}
		parameters.putString("mob_id", DalleRioGaeaLoginCenterTwice.person_name);
		parameters.putString("access_token", DalleRioGaeaLoginCenterTwice.person_pwd);
		parameters.putString("expand_mark", type);
		parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
		parameters.putString("sign", DalleRioUtil.md5(DalleRioGaeaLoginCenterTwice.person_name + DalleRio.GAMECODE + DalleRio.KEY));
		parameters.putString("googleAdid", DalleRio.googleAdid);
		DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters, "POST", requestListener);
	}

	/** 游客快速登录 */
	void fastRegist(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		String deviceID = DalleRioUtil.getLocalDeviceId(context);
		String mob_id = deviceID != null ? deviceID : DalleRioUtil.getLocalMacAddress(context);
		if (mob_id.equals("352005048247251") || mob_id.equals("000000000000000")) {
			DalleRio.DalleRioHandler.sendEmptyMessage(4);
			DalleRioGaeaLoginCenterFirst.accountShowAlert(context);
			return;
		}
		Bundle parameters = new Bundle();
		parameters.putString("mob_id", mob_id);
		parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
		parameters.putString("udid", mob_id);
		parameters.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("clientVersion", "Android6.1.2.2008");
		parameters.putString("sign", DalleRioUtil.md5(mob_id + DalleRio.GAMECODE + DalleRio.KEY));
		parameters.putString("googleAdid", DalleRio.googleAdid);
		parameters.putString("gameVersionCode", DalleRio.ClientVersion);
		DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters, "POST", this);
	}

	/** 快速登录的结果 */
	@Override
	public void onComplete(String response) {
		DalleRioResponse tyr = new DalleRioResponse(response);
		int code = tyr.getCode();
		String message = tyr.getMessage();
		String data = tyr.getData();
		int need_bind = 0;
		DalleRio.DalleRioHandler.sendEmptyMessage(4);
		if (code != 0) {
			Message msg = new Message();
			msg.what = 5;
			HashMap<String, Object> ToastMap = new HashMap<String, Object>();
			ToastMap.put("context", context);
			ToastMap.put("msg", message);
			msg.obj = ToastMap;
			DalleRio.DalleRioHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = DalleRioGaeaLoginCenterTwice.dialog;
			DalleRio.DalleRioHandler.sendMessage(msg);
			Message noticeMsg = new Message();
			noticeMsg.what = 7;
			noticeMsg.obj = context;
			DalleRio.DalleRioHandler.sendMessage(noticeMsg);
			try {
				JSONObject json = DalleRioUtil.parseJson(data);
				String userid = json.getString("user_id");
				DalleRio.LOGIN_AUTH_USERID = userid;
				DalleRio.LOGIN_AUTH_TOKEN = json.getString("sign");
				DalleRio.LOGIN_AUTH_DATA = data;
				need_bind = json.optInt("need_bind");
				trackFastLogin(userid, "1".equals(json.optString("is_newuser")));
				String type = need_bind == 0 ? "gaea" : "guest";
				String nick = need_bind == 0 ? json.getString("user_name") : guestNick(userid);
				if (DalleRio.db.isHaveGaeaColumn(userid)) {
					DalleRio.db.insert_gaeaaccount_pwd(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
				} else {
					DalleRio.db.updateGaeaData(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
				}
				if (DalleRio.db.select_gaeaaccountTwice().getCount() == 0) {
					DalleRio.db.insert_gaeaaccount_pwdTwice(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
				} else {
					DalleRio.db.updateGaeaDataTwice(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
				}
			} catch (Exception e) {
				DalleRio.DalleRioHandler.sendEmptyMessage(4);
				DalleRioExceptionUtil.handle(e);
			}
		}
		if (need_bind != 0) {
			((Activity) DalleRio.CONTEXT).runOnUiThread(
					new GuestLoginNoticeRunnable(context, gaealoginCenterListener, code, message, data));
		} else {
			gaealoginCenterListener.onComplete("gaea", code, message, data);
		}
	}

	private static String guestNick(String userid) {
		if (DalleRio.LANG.equals("zh-cn") || DalleRio.LANG.equals("zh-sg")) {
			return "游客" + userid;
		}
		return (DalleRio.LANG.equals("zh-tw") ? "遊客" : "Guest") + userid;
	}

	private void trackFastLogin(String userid, boolean isNewUser) {
		try {
			Tune mobileAppTracker = Tune.getInstance();
			if (null != mobileAppTracker) {
				mobileAppTracker.setUserId(userid);
				mobileAppTracker.measureEvent(isNewUser ? "registration" : "login");
			}
			if (isNewUser) {
				Bundle params = new Bundle();
				params.putString("fb_registration_method", "guest");
				AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration", params);
			}
			if (null != DalleRioAdstrack.Appflyer_Dev_Key) {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_customer_user_id", userid);
				eventValue.put("af_content_type", isNewUser ? "guest" : "gaeaLogin");
				AppsFlyerLib.trackEvent(context.getApplicationContext(),
						isNewUser ? "af_complete_registration" : "af_login", eventValue);
			}
		} catch (Exception e) {
			DalleRioLogUtil.i(TAG, "tracker submit fastlogin error");
		}
	}

	@Override
	public void onIOException(IOException ex) {
		DalleRio.DalleRioHandler.sendEmptyMessage(4);
		gaealoginCenterListener.onComplete("guest", -2, ex.getMessage(), "");
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException ex) {
		DalleRio.DalleRioHandler.sendEmptyMessage(4);
		gaealoginCenterListener.onComplete("guest", -3, ex.getMessage(), "");
	}

	@Override
	public void onMalformedURLException(MalformedURLException ex) {
		DalleRio.DalleRioHandler.sendEmptyMessage(4);
		gaealoginCenterListener.onComplete("guest", -4, ex.getMessage(), "");
	}
}
