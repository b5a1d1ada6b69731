/*
 * Shows the returning-user login dialog. It loads every saved account plus a trailing "other"
 * entry into a drop-down list, preselects the last-used account, and on the login button
 * re-authenticates by that account's type. The selected account's type, nick, name and password
 * sit in static fields that LoginClickListener reads. A guest goes through a phone-state
 * permission check on Android 6.0 and later before fast registration; a gaea account posts its
 * name and password; other types post the saved id and token. Each result listener sends handler
 * messages, stores the returned user id and sign, writes both saved-account tables, then calls the
 * caller's listener.
 */
package com.weldeza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.android.utils.GaeaPermissionsCheck;
import com.tune.Tune;
import com.weldeza.authorization.DalleRioGaeaBindAccount;
import com.weldeza.authorization.DalleRioGaeaRegist;
import com.weldeza.dao.DalleRioPerson;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二次登录界面：本地保存的账号下拉选择、删除、登录。
 */
public class DalleRioGaeaLoginCenterTwice {

	private static final String TAG = "DalleRioGaeaLoginCenterTwice";

	/**
	 * Public and static so the result listeners can pass it with message 2 after
	 * gaeaLoginCenterTwice has returned.
	 */
	public static Dialog dialog;
	/**
	 * Details of the account currently chosen. They are read when login is pressed, and read again
	 * when a third-party result is saved back to the database.
	 */
	static String person_type, person_nick, person_name, person_pwd;
	static String editText_userid;
	static TextView gaeatextView;
	static ImageView EditTextImage;
	/**
	 * Saved accounts in cursor order, followed by one "other" entry, so the last index never holds
	 * a saved account.
	 */
	static ArrayList<DalleRioPerson> mOriginalValues;
	static PopupWindow selectPopupWindow;
	static View parent;
	static ListView Listview;
	static DalleRioGaeaOptionsAdapter UserAdapter;
	/**
	 * Reset to false on each build and set to selectPopupWindow.isShowing() after every drop-down
	 * click.
	 */
	static boolean popupShowing;
	private static Button btnRegist;
	/**
	 * context and gaealoginCenterListener are set on each gaeaLoginCenterTwice call and are used
	 * by the register and bind listeners, which keep no references of their own.
	 */
	private static Context context;
	private static DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

	static void gaeaLoginCenterTwice(Context ctx, DalleRio.IGaeaLoginCenterListener listener) {
		// Every static field is rebuilt on each call, so a second call replaces the dialog, list
		// and listeners from the first.
		context = ctx;
		gaealoginCenterListener = listener;
		mOriginalValues = new ArrayList<DalleRioPerson>();
		Cursor cursor = DalleRio.db.select_gaeaaccount();
		while (cursor.moveToNext()) {
			mOriginalValues.add(readPerson(cursor));
		}
		cursor.close();
		// The "other" entry is appended last so saved accounts keep indices 0 to n-1. For example,
		// with two saved accounts it sits at index 2.
		mOriginalValues.add(new DalleRioPerson("other", DalleRio.NOTICE_LANAGE_13, "", "", ""));

		dialog = new Dialog(ctx, DalleRioRhelperUtil.getStyleIdByName(ctx, "Translucent_NoTitle"));
		// The dialog is not cancelable; back presses go to DalleRioGaeaLoginCenterBackKeyListener.
		dialog.setCancelable(false);
		dialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(ctx, "com_dallerio_logincenter_twice"));
		dialog.setOnKeyListener(new DalleRioGaeaLoginCenterBackKeyListener(ctx));
		parent = dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "parent"));
		gaeatextView = (TextView) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaeatextView"));
		EditTextImage = (ImageView) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "EditTextImage"));
		btnRegist = (Button) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaearegist"));
		// The login listener captures this call's context and listener, separately from the static
		// copies.
		dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaealogin"))
				.setOnClickListener(new LoginClickListener(ctx, listener));

		View popupView = LayoutInflater.from(ctx).inflate(DalleRioRhelperUtil.getLayoutResIDByName(ctx, "com_dallerio_options"), null);
		Listview = (ListView) popupView.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "Listview"));
		WeldeZaHandler handler = new WeldeZaHandler(ctx);
		// The adapter gets the handler and the same list object, so it shows the "other" entry as
		// its last row.
		UserAdapter = new DalleRioGaeaOptionsAdapter(ctx, handler, mOriginalValues);
		Listview.setAdapter(UserAdapter);
		// The popup is created not focusable, and DropDownClickListener on parent toggles it.
		selectPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupShowing = false;
		parent.setOnClickListener(new DropDownClickListener());

		// 上次登录的账号（目录2）
		int selIndex = 0;
		// Looks up the last-used account row. With no such row, or with no match, selIndex stays
		// 0, which is the first saved account.
		Cursor cursorTwice = DalleRio.db.select_gaeaaccountTwice();
		if (cursorTwice.moveToFirst()) {
			String lastUserId = readPerson(cursorTwice).getUser_id();
			// The loop stops before size()-1, so the trailing "other" entry is never matched. If a
			// user id appears twice, the later index wins. For example, saved ids [a, b] with last
			// id b give selIndex 1.
			for (int i = 0; i < mOriginalValues.size() - 1; i++) {
				if (mOriginalValues.get(i).getUser_id().equals(lastUserId)) {
					selIndex = i;
				}
			}
		}
		cursorTwice.close();
		DalleRioLogUtil.i(TAG, "last account index:" + selIndex);
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("selIndex", selIndex);
		msg.setData(data);
		msg.what = 1;
		// Calls handleMessage directly instead of sending the message, so it runs on this thread
		// before dialog.show().
		handler.handleMessage(msg);
		dialog.show();
	}

	/**
	 * Maps the current row to a person in the constructor order type, nick_name, name, pwd,
	 * user_id, the same order used for the "other" entry. The cursor must already be positioned on
	 * a row.
	 */
	private static DalleRioPerson readPerson(Cursor cursor) {
		return new DalleRioPerson(cursor.getString(cursor.getColumnIndex("type")),
				cursor.getString(cursor.getColumnIndex("nick_name")), cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("pwd")), cursor.getString(cursor.getColumnIndex("user_id")));
	}

	/** 非游客账号：注册新账号 */
	static void setRegistClickListener() {
		// Relabels and rewires btnRegist, so it only works after gaeaLoginCenterTwice has looked
		// the button up.
		btnRegist.setText(DalleRioRhelperUtil.getStringResIDByName(context, "com_dallerio_regist"));
		btnRegist.setOnClickListener(new RegistClickListener());
	}

	/** 游客账号：绑定账号 */
	static void setBindClickListener() {
		// Uses the same button as setRegistClickListener: the label comes from the language
		// helper, and the click action switches to binding.
		DalleRioGaeaLanguageManage.DalleRioLanguageManageBindAccount(context, btnRegist);
		btnRegist.setOnClickListener(new BindClickListener());
	}

	private static class DropDownClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
			} else {
				// Anchors the list below parent, 1 px left and 3 px down.
				selectPopupWindow.showAsDropDown(parent, -1, 3);
			}
			// Read back from the window rather than toggled by hand, so the flag stays true to the
			// real state.
			popupShowing = selectPopupWindow.isShowing();
		}
	}

	private static class RegistClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			// Sends message 2 with the dialog before opening registration. ko-kr uses
			// dalleRioGaeaRegist; every other language uses the NoAgreement variant.
			msg.what = 2;
			msg.obj = dialog;
			DalleRio.DalleRioHandler.sendMessage(msg);
			if ("ko-kr".equals(DalleRio.LANG)) {
				DalleRioGaeaRegist.dalleRioGaeaRegist(context, gaealoginCenterListener);
			} else {
				DalleRioGaeaRegist.dalleRioGaeaRegistNoAgreement(context, gaealoginCenterListener);
			}
		}
	}

	private static class BindClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if ("ko-kr".equals(DalleRio.LANG)) {
				// person_pwd is read at click time, so it is whatever the current selection holds.
				DalleRioGaeaBindAccount.dalleRioGaeaBind(context, gaealoginCenterListener, person_pwd);
			} else {
				DalleRioGaeaBindAccount.dalleRioGaeaBindNoAgreement(context, gaealoginCenterListener, person_pwd);
			}
		}
	}

	/**
	 * 二次登录界面的登录按钮：按所选账号的类型重新登录。
	 */
	static class LoginClickListener implements View.OnClickListener, DalleRio.IRequestListener {
		/**
		 * Captured at construction. It shadows the outer class's static context of the same name.
		 */
		private final Context context;
		private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

		LoginClickListener(Context context, DalleRio.IGaeaLoginCenterListener listener) {
			this.context = context;
			this.gaealoginCenterListener = listener;
		}

		@Override
		public void onClick(View v) {
			String type = DalleRioGaeaLoginCenterTwice.person_type;
			DalleRioLogUtil.i(TAG, "login type:" + type);
			// A guest returns early. On Android 6.0 and later, fast registration starts from the
			// permission listener; on older versions it starts right after message 3.
			if ("guest".equals(type)) {
				// 6.0系统弹出授权页面
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Explanation text passed to the permission check together with the permission
					// name and request code.
					String expanation = "게스트ID 이용 시, 디바이스 ID를 이용하여 고유 ID로 설정합니다. 이로 인해 디바이스 상태 및  ID 읽기 권한을 필요로 합니다.";
					GaeaPermissionsCheck.gaeaPermissionCheck((Activity) context, "android.permission.READ_PHONE_STATE", GaeaPermissionsCheck.READ_PHONE_STATE_CODE,
							expanation, new PhoneStatePermissionListener(this, context, gaealoginCenterListener));
				} else {
					DalleRio.DalleRioHandler.sendEmptyMessage(3);
					fastRegist(context, gaealoginCenterListener);
				}
				return;
			}
			// Non-guest paths send message 3 before building the request.
			DalleRio.DalleRioHandler.sendEmptyMessage(3);
			Bundle parameters = new Bundle();
			// Parameters shared by the gaea and third-party requests. udid here is the MAC address
			// value.
			parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
			parameters.putString("product_id", DalleRio.GAME_ID);
			parameters.putString("union_id", DalleRio.UNION_ID);
			parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
			parameters.putString("game_code", DalleRio.GAMECODE);
			parameters.putString("v", "Android6.1.2.2008");
			parameters.putString("gameVersionCode", DalleRio.ClientVersion);
			// A gaea account logs in at API_LOGIN_URL with the saved name and password. Its result
			// goes to WeldeZaRequestListener, not to this class's onComplete.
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
				requestListener = new QqweiboLoginRequestListener(this, context, gaealoginCenterListener);
			} else if ("sinaweibo".equals(type)) {
				requestListener = new SinaweiboLoginRequestListener(this, context, gaealoginCenterListener);
			} else if ("facebook".equals(type)) {
				requestListener = new FacebookLoginRequestListener(this, context, gaealoginCenterListener);
			} else if ("googleplus".equals(type)) {
				// The googleplus and twitter listeners take no LoginClickListener reference.
				requestListener = new GoogleplusLoginRequestListener(context, gaealoginCenterListener);
			} else {
				// Any type other than qqweibo, sinaweibo, facebook or googleplus reaching this
				// point gets TwitterLoginRequestListener.
				requestListener = new TwitterLoginRequestListener(context, gaealoginCenterListener);
			}
			parameters.putString("mob_id", DalleRioGaeaLoginCenterTwice.person_name);
			parameters.putString("access_token", DalleRioGaeaLoginCenterTwice.person_pwd);
			parameters.putString("expand_mark", type);
			parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
			// sign is the md5 of person_name + GAMECODE + KEY concatenated in that order, the same
			// scheme fastRegist uses with mob_id.
			parameters.putString("sign", DalleRioUtil.md5(DalleRioGaeaLoginCenterTwice.person_name + DalleRio.GAMECODE + DalleRio.KEY));
			parameters.putString("googleAdid", DalleRio.googleAdid);
			// Third-party accounts post to the fast-register URL rather than the login URL, with
			// expand_mark set to the type.
			DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters, "POST", requestListener);
		}

		/** 游客快速登录 */
		void fastRegist(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
			String deviceID = DalleRioUtil.getLocalDeviceId(context);
			// Falls back to the MAC address when no device id is available.
			String mob_id = deviceID != null ? deviceID : DalleRioUtil.getLocalMacAddress(context);
			// Two fixed ids are refused locally: no request is made, message 4 is sent and
			// DalleRioGaeaLoginCenterFirst shows its alert instead.
			if (mob_id.equals("352005048247251") || mob_id.equals("000000000000000")) {
				DalleRio.DalleRioHandler.sendEmptyMessage(4);
				DalleRioGaeaLoginCenterFirst.accountShowAlert(context);
				return;
			}
			Bundle parameters = new Bundle();
			parameters.putString("mob_id", mob_id);
			parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
			// udid carries the same value as mob_id here, while onClick puts the MAC address
			// there.
			parameters.putString("udid", mob_id);
			parameters.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
			parameters.putString("product_id", DalleRio.GAME_ID);
			parameters.putString("union_id", DalleRio.UNION_ID);
			parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
			parameters.putString("game_code", DalleRio.GAMECODE);
			// The version string goes under clientVersion here but under v in onClick.
			parameters.putString("clientVersion", "Android6.1.2.2008");
			parameters.putString("sign", DalleRioUtil.md5(mob_id + DalleRio.GAMECODE + DalleRio.KEY));
			parameters.putString("googleAdid", DalleRio.googleAdid);
			parameters.putString("gameVersionCode", DalleRio.ClientVersion);
			// This listener is the callback, so the result comes back to onComplete below.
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
			// Message 4 is sent for every result, success or failure.
			DalleRio.DalleRioHandler.sendEmptyMessage(4);
			// A non-zero code sends message 5 carrying the context and the server message in a
			// map, then falls through to the listener call at the end.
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
				// Success first sends message 2 with the dialog, then message 7 with the context,
				// before the body is parsed.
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
					// need_bind defaults to 0 when absent. A value of 0 saves the account as type
					// gaea with the server's user_name; any other value saves it as guest with a
					// localized guest nick.
					need_bind = json.optInt("need_bind");
					trackFastLogin(userid, "1".equals(json.optString("is_newuser")));
					String type = need_bind == 0 ? "gaea" : "guest";
					String nick = need_bind == 0 ? json.getString("user_name") : guestNick(userid);
					// Both tables store the literal "guest" in the name column and the new sign in
					// the pwd column.
					if (DalleRio.db.isHaveGaeaColumn(userid)) {
						DalleRio.db.insert_gaeaaccount_pwd(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
					} else {
						DalleRio.db.updateGaeaData(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
					}
					// The last-used table is inserted into when empty and updated otherwise.
					if (DalleRio.db.select_gaeaaccountTwice().getCount() == 0) {
						DalleRio.db.insert_gaeaaccount_pwdTwice(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
					} else {
						DalleRio.db.updateGaeaDataTwice(type, nick, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
					}
				} catch (Exception e) {
					// A parse or database failure sends message 4 again and is passed to
					// DalleRioExceptionUtil. need_bind keeps the value it had when the failure
					// occurred, so the caller is still notified below.
					DalleRio.DalleRioHandler.sendEmptyMessage(4);
					DalleRioExceptionUtil.handle(e);
				}
			}
			// need_bind is still 0 after any failure that occurs before it is read, so such
			// results are reported as type gaea. A guest with a non-zero need_bind is routed
			// through GuestLoginNoticeRunnable on DalleRio.CONTEXT's UI thread instead of calling
			// the listener here.
			if (need_bind != 0) {
				((Activity) DalleRio.CONTEXT).runOnUiThread(
						new GuestLoginNoticeRunnable(context, gaealoginCenterListener, code, message, data));
			} else {
				gaealoginCenterListener.onComplete("gaea", code, message, data);
			}
		}

		private static String guestNick(String userid) {
			// zh-cn and zh-sg get the simplified prefix, zh-tw the traditional one, and any other
			// language "Guest". For example, user id 1001 under en-us gives Guest1001.
			if (DalleRio.LANG.equals("zh-cn") || DalleRio.LANG.equals("zh-sg")) {
				return "游客" + userid;
			}
			return (DalleRio.LANG.equals("zh-tw") ? "遊客" : "Guest") + userid;
		}

		private void trackFastLogin(String userid, boolean isNewUser) {
			// Reports the login to Tune, Facebook app events and AppsFlyer, with new users counted
			// as registration and others as login. Any exception from these trackers is logged and
			// swallowed, so the login result is unaffected.
			try {
				Tune mobileAppTracker = Tune.getInstance();
				if (null != mobileAppTracker) {
					mobileAppTracker.setUserId(userid);
					mobileAppTracker.measureEvent(isNewUser ? "registration" : "login");
				}
				// The Facebook registration event is logged only for new users, with guest as the
				// method.
				if (isNewUser) {
					Bundle params = new Bundle();
					params.putString("fb_registration_method", "guest");
					AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration", params);
				}
				// AppsFlyer is called only when its dev key is set.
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
			// Transport errors map to code -2 for IO, -3 for file not found and -4 for a malformed
			// URL. Each is reported as type guest with empty data.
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

	/**
	 * Passes the phone-state permission result to the activity's UI thread. A denial runs
	 * DalleRioFastLoginToastTask and a grant runs DalleRioFastRegistTask; other request codes are
	 * ignored.
	 */
	static class PhoneStatePermissionListener implements GaeaPermissionsCheck.GaeaPermissionCheckListener{
		final LoginClickListener outer;
		private final Context context;
		private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

		PhoneStatePermissionListener(
				LoginClickListener outerInstance, Context context, DalleRio.IGaeaLoginCenterListener listener) {
			this.outer = outerInstance;
			this.context=context;
			this.gaealoginCenterListener=listener;
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String permission,
				int grantResults) {
			//7003为读取手机状态权限的请求码
			if(requestCode==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults != PackageManager.PERMISSION_GRANTED)
			{
				// context is cast to Activity here because both tasks are posted with
				// runOnUiThread.
				DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "onRequestPermissionsResult requestCode ==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults != PackageManager.PERMISSION_GRANTED");
				((Activity) context).runOnUiThread(new DalleRioFastLoginToastTask(this, context)); 
			}
			else if(requestCode==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults == PackageManager.PERMISSION_GRANTED)
			{
				DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "onRequestPermissionsResult requestCode ==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults == PackageManager.PERMISSION_GRANTED");
				((Activity) context).runOnUiThread(new DalleRioFastRegistTask(this, context, gaealoginCenterListener)); 
			}
		}
	}

	/**
	 * Handles the result of logging in with a saved qqweibo account. The sinaweibo and facebook
	 * listeners below follow the same steps with their own type string.
	 */
	static class QqweiboLoginRequestListener implements DalleRio.IRequestListener{
		final LoginClickListener outer;
		private final Context context;
		private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

		QqweiboLoginRequestListener(
				LoginClickListener outerInstance,
				Context context, DalleRio.IGaeaLoginCenterListener listener) {
			this.outer = outerInstance;
			this.context=context;
			this.gaealoginCenterListener=listener;
		}

		@Override
		public void onComplete(String response) {
			DalleRioResponse tyr = new DalleRioResponse(response);
			int code = tyr.getCode();
			String message = tyr.getMessage();
			String data = tyr.getData();
			Message pd_msg=new Message();
			// Message 4 goes out before the code is checked, so it is sent for success and failure
			// alike.
			pd_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			if(code!=0)
			{
				Message msg = new Message();
				msg.what = 5;	
				HashMap<String,Object> ToastMap=new HashMap<String, Object>();  
				ToastMap.put("context", context);
				ToastMap.put("msg",message);
				msg.obj=ToastMap;
				DalleRio.DalleRioHandler.sendMessage(msg);			
			}

			if(code==0)
			{
				// Success sends message 2 with the login dialog, then message 7 with the context,
				// before the body is parsed.
				Message msg = new Message();
				msg.what = 2;
				msg.obj=DalleRioGaeaLoginCenterTwice.dialog;
				DalleRio.DalleRioHandler.sendMessage(msg); 			
				//准备发布公告通知
				Message noticeMsg = new Message();
				noticeMsg.what=7;
				noticeMsg.obj=context;
				DalleRio.DalleRioHandler.sendMessage(noticeMsg);

				try
				{
					// Parses data with JSONObject directly, while the guest path uses
					// DalleRioUtil.parseJson.
					JSONObject json_data = new JSONObject(data);
					String userid=json_data.getString("user_id");
					String token=json_data.getString("sign");
					// These DalleRio fields are set before the database writes, so a later
					// database failure still leaves them holding this login.
					DalleRio.LOGIN_AUTH_USERID=userid;
					DalleRio.LOGIN_AUTH_TOKEN=token;
					DalleRio.LOGIN_AUTH_DATA=data;

					try{
						// A nested try: a Tune failure is logged and does not skip the account
						// save below.
						Tune mobileAppTracker = Tune.getInstance();
						if (null != mobileAppTracker) 
						{
							mobileAppTracker.setUserId(userid);
							mobileAppTracker.measureEvent("login");
							DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
						}
					}
					catch (Exception e)
					{
						DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
						e.printStackTrace();
					}

					if(DalleRio.db.isHaveGaeaColumn(userid))
					{
						// The stored nick, name and password come from the current selection; only
						// the user id comes from the reply.
						DalleRio.db.insert_gaeaaccount_pwd("qqweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
					else if(!DalleRio.db.isHaveGaeaColumn(userid))
					{
						DalleRio.db.updateGaeaData("qqweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);

					}

					//第二次登录
					//判断登录次数是否为0,如果为0进行插入操作，大于0进行更新操作
					if(DalleRio.db.select_gaeaaccountTwice().getCount()==0)
					{
						//插入数据库第二个账号的信息
						DalleRio.db.insert_gaeaaccount_pwdTwice("qqweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
					else
					{
						//更新第二笔账号的信息
						DalleRio.db.updateGaeaDataTwice("qqweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
				}
				catch (Exception e) 
				{
					// A failure here sends message 4 a second time. The listener is still called
					// below with the server's code.
					Message exception_msg=new Message();
					exception_msg.what=4;
					DalleRio.DalleRioHandler.sendMessage(exception_msg);
					DalleRioExceptionUtil.handle(e);
				}
			}
			// Reached on both paths, so the caller gets the server's code and message whether or
			// not saving worked.
			gaealoginCenterListener.onComplete("qqweibo",code, message, data);
		}

		@Override
		public void onIOException(IOException ex) {
			// Network errors skip the dialog and storage steps and report -2, -3 or -4 with type
			// qqweibo and empty data.
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("qqweibo",-2, ex.getMessage(), "");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException ex) {
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("qqweibo",-3, ex.getMessage(), "");
		}
		@Override
		public void onMalformedURLException(MalformedURLException ex) {
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("qqweibo",-4, ex.getMessage(), "");
		}
	}

	/**
	 * Same steps as QqweiboLoginRequestListener with type sinaweibo. Its account-row branch uses a
	 * plain else instead of checking isHaveGaeaColumn again.
	 */
	static class SinaweiboLoginRequestListener implements DalleRio.IRequestListener{
		final LoginClickListener outer;
		private final Context context;
		private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

		SinaweiboLoginRequestListener(
				LoginClickListener outerInstance, Context context, DalleRio.IGaeaLoginCenterListener listener) {
			this.outer = outerInstance;
			this.context=context;
			this.gaealoginCenterListener=listener;
		}

		@Override
		public void onComplete(String response) {
			DalleRioResponse tyr = new DalleRioResponse(response);
			int code = tyr.getCode();
			String message = tyr.getMessage();
			String data = tyr.getData();
			Message pd_msg=new Message();
			pd_msg.what=4;
			// Sent before the code check, as in the qqweibo listener.
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			if(code!=0)
			{
				Message msg = new Message();
				msg.what = 5;
				HashMap<String,Object> ToastMap=new HashMap<String, Object>();
				ToastMap.put("context", context);
				ToastMap.put("msg",message);
				msg.obj=ToastMap;
				DalleRio.DalleRioHandler.sendMessage(msg);
			}
			if(code==0)
			{
				Message msg = new Message();
				msg.what = 2;
				msg.obj=DalleRioGaeaLoginCenterTwice.dialog;
				DalleRio.DalleRioHandler.sendMessage(msg);
				//准备发布公告通知
				Message noticeMsg = new Message();
				noticeMsg.what=7;
				noticeMsg.obj=context;
				DalleRio.DalleRioHandler.sendMessage(noticeMsg);

				try
				{
					JSONObject json_data = new JSONObject(data);
					String userid=json_data.getString("user_id");
					String token=json_data.getString("sign");
					// Session fields are set before the database writes, as in the qqweibo
					// listener.
					DalleRio.LOGIN_AUTH_USERID=userid;
					DalleRio.LOGIN_AUTH_TOKEN=token;
					DalleRio.LOGIN_AUTH_DATA=data;

					try{
						Tune mobileAppTracker = Tune.getInstance();
						if (null != mobileAppTracker)
						{
							mobileAppTracker.setUserId(userid);
							mobileAppTracker.measureEvent("login");
							DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
						}
					}
					catch (Exception e)
					{
						DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
						e.printStackTrace();
					}

					if(DalleRio.db.isHaveGaeaColumn(userid))
					{
						DalleRio.db.insert_gaeaaccount_pwd("sinaweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
					else
					{
						DalleRio.db.updateGaeaData("sinaweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);

					}
					//第二次登录
					//判断登录次数是否为0,如果为0进行插入操作，大于0进行更新操作
					if(DalleRio.db.select_gaeaaccountTwice().getCount()==0)
					{
						//插入数据库第二个账号的信息
						DalleRio.db.insert_gaeaaccount_pwdTwice("sinaweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
					else
					{
						//更新第二笔账号的信息
						DalleRio.db.updateGaeaDataTwice("sinaweibo",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
				}
				catch (Exception e)
				{
					Message exception_msg=new Message();
					exception_msg.what=4;
					DalleRio.DalleRioHandler.sendMessage(exception_msg);
					DalleRioExceptionUtil.handle(e);
				}
			}
			// Called on both success and failure with the server's code and message.
			gaealoginCenterListener.onComplete("sinaweibo",code, message, data);
		}

		@Override
		public void onIOException(IOException ex) {
			// Network errors report -2, -3 or -4 with type sinaweibo and empty data.
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("sinaweibo",-2, ex.getMessage(), "");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException ex) {
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("sinaweibo",-3, ex.getMessage(), "");
		}
		@Override
		public void onMalformedURLException(MalformedURLException ex) {
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("sinaweibo",-4, ex.getMessage(), "");
		}
	}

	/**
	 * Same steps as the qqweibo listener with type facebook, except that a non-zero code sends no
	 * message 5: only message 4 goes out, and the code and message are logged.
	 */
	static class FacebookLoginRequestListener implements DalleRio.IRequestListener{
		final LoginClickListener outer;
		private final Context context;
		private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

		FacebookLoginRequestListener(
				LoginClickListener outerInstance, Context context, DalleRio.IGaeaLoginCenterListener listener) {
			this.outer = outerInstance;
			this.context=context;
			this.gaealoginCenterListener=listener;
		}

		@Override
		public void onComplete(String response) {
			DalleRioResponse tyr = new DalleRioResponse(response);
			int code = tyr.getCode(); //获取状态码
			String message = tyr.getMessage(); //获取信息
			String data = tyr.getData(); //获取存在信息data数据
			// Code and message are logged before any branching, so failures leave a trace in the
			// log even without message 5.
			DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "code:"+code);
			DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "msg:"+message);
			Message pd_msg=new Message();
			pd_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);

			// Only code 0 is handled here; a failure goes straight to the listener call at the
			// end.
			if(code==0)
			{
				Message msg = new Message();
				msg.what = 2;
				msg.obj=DalleRioGaeaLoginCenterTwice.dialog;
				DalleRio.DalleRioHandler.sendMessage(msg);
				//准备发布公告通知
				Message noticeMsg = new Message();
				noticeMsg.what=7;
				noticeMsg.obj=context;
				DalleRio.DalleRioHandler.sendMessage(noticeMsg);

				try
				{
					JSONObject json_data = new JSONObject(data);
					String userid=json_data.getString("user_id");
					String token=json_data.getString("sign");
					// Session fields are set before the database writes, so a database failure
					// still leaves them holding this login.
					DalleRio.LOGIN_AUTH_USERID=userid;
					DalleRio.LOGIN_AUTH_TOKEN=token;
					DalleRio.LOGIN_AUTH_DATA=data;

					try{
						Tune mobileAppTracker = Tune.getInstance();
						if (null != mobileAppTracker) 
						{
							mobileAppTracker.setUserId(userid);
							mobileAppTracker.measureEvent("login");
							DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
						}
					}
					catch (Exception e)
					{
						DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
						e.printStackTrace();
					}

					if(DalleRio.db.isHaveGaeaColumn(userid))
					{
						DalleRio.db.insert_gaeaaccount_pwd("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
					else if(!DalleRio.db.isHaveGaeaColumn(userid))
					{
						DalleRio.db.updateGaeaData("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);

					}

					//第二次登录
					//判断登录次数是否为0,如果为0进行插入操作，大于0进行更新操作

					if(DalleRio.db.select_gaeaaccountTwice().getCount()==0)
					{
						//插入数据库第二个账号的信息
						DalleRio.db.insert_gaeaaccount_pwdTwice("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
					else
					{
						//更新第二笔账号的信息
						DalleRio.db.updateGaeaDataTwice("facebook",DalleRioGaeaLoginCenterTwice.person_nick,DalleRioGaeaLoginCenterTwice.person_name,DalleRioGaeaLoginCenterTwice.person_pwd,userid);
					}
				}
				catch (Exception e) 
				{
					Message exception_msg=new Message();
					exception_msg.what=4;
					DalleRio.DalleRioHandler.sendMessage(exception_msg);
					DalleRioExceptionUtil.handle(e);
				}
			}
			// Called on both success and failure, so the caller always gets the server's result
			// for this type.
			gaealoginCenterListener.onComplete("facebook",code, message, data);
		}

		@Override
		public void onIOException(IOException ex) {
			// Network errors report -2, -3 or -4 with type facebook and empty data, after message
			// 4.
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("facebook",-2, ex.getMessage(), "");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException ex) {
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("facebook",-3, ex.getMessage(), "");
		}
		@Override
		public void onMalformedURLException(MalformedURLException ex) {
			Message exception_msg=new Message();
			exception_msg.what=4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			gaealoginCenterListener.onComplete("facebook",-4, ex.getMessage(), "");
		}
	}
}
