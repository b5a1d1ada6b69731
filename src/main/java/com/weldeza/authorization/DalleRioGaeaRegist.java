/*
 * Runs account registration behind the user agreement. Once the agreement's click listener fires,
 * the registration dialog opens; its submit checks the input and posts it with device and game
 * identifiers. On success the account becomes the current login in DalleRio's static fields. It is
 * also reported to Tune and the ads tracker and saved in both local account tables. Every answer
 * and request exception reaches the listener with the tag "login".
 */
package com.weldeza.authorization;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.weldeza.DalleRioUserAgreementDialog;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册账号界面
 */
public class DalleRioGaeaRegist {

	private static final String TAG = "DalleRioGaeaRegist";
	/**
	 * The registration dialog on screen. It is static so that the back button and registSuccess
	 * can reach it, and each opening replaces it.
	 */
	static Dialog dialogRegist;

	/** 先同意用户协议再注册 */
	public static void dalleRioGaeaRegist(final Context context,
			final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		DalleRioUserAgreementDialog.showAgreementDialog(context, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dalleRioGaeaRegistNoAgreement(context, gaealoginCenterListener);
			}
		});
	}

	public static void dalleRioGaeaRegistNoAgreement(final Context context,
			final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		// Cleared after dismissing, so a later direct call does not dismiss the same dialog again.
		if (DalleRioUserAgreementDialog.userAgreementDialog != null) {
			DalleRioUserAgreementDialog.userAgreementDialog.dismiss();
			DalleRioUserAgreementDialog.userAgreementDialog = null;
		}
		dialogRegist = new Dialog(context, DalleRioRhelperUtil.getStyleIdByName(context, "Translucent_NoTitle"));
		// Not cancelable, so the back key does not close it; the back button is the way out.
		dialogRegist.setCancelable(false);
		// zh-cn and ja-jp get the _comm layout; any other LANG, such as en-us, or a null LANG gets
		// the plain one.
		if ("zh-cn".equals(DalleRio.LANG) || "ja-jp".equals(DalleRio.LANG)) {
			dialogRegist.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_skinlayout_regist_comm"));
		} else {
			dialogRegist.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_skinlayout_regist"));
		}
		final EditText edtAccount = (EditText) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaearegistaccount"));
		final EditText edtPassword = (EditText) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaearegistpassword"));
		final EditText edtRePassword = (EditText) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaearegistrepassword"));
		edtAccount.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputName(context));
		edtPassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputPwd(context));
		edtRePassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputRePwd(context));

		/** 返回登录界面 */
		dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaearegistback")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogRegist.dismiss();
				// After DalleRioGaeaLogin, Twice.dialog is the first-login dialog, so back returns
				// there; when it is null, the login-centre dialog shows.
				if (DalleRioGaeaLoginCenterTwice.dialog != null) {
					DalleRioGaeaLoginCenterTwice.dialog.show();
				} else {
					DalleRioGaeaLoginCenter.dialogLoginCenter.show();
				}
			}
		});

		dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaearegistsubmit")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String username = edtAccount.getText().toString().trim();
				final String userpwd = edtPassword.getText().toString().trim();
				String toast = null;
				// Checks run on trimmed text, so a password of spaces counts as empty and " abc "
				// matches "abc" in the repeat field. The first failing check shows its message and
				// nothing is sent.
				if (username.isEmpty() || userpwd.isEmpty()) {
					toast = DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountIsNull(context);
				} else if (!userpwd.equals(edtRePassword.getText().toString().trim())) {
					toast = DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountPwdIsNotSame(context);
				}
				if (toast != null) {
					showToast(context, toast);
					return;
				}
				// Message 3 is sent only after the input passes; each listener path below sends
				// message 4.
				DalleRio.DalleRioHandler.sendEmptyMessage(3);
				Bundle parameters = new Bundle();
				parameters.putString("username", username);
				parameters.putString("password", userpwd);
				parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
				parameters.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
				parameters.putString("product_id", DalleRio.GAME_ID);
				parameters.putString("union_id", DalleRio.UNION_ID);
				parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
				parameters.putString("game_code", DalleRio.GAMECODE);
				parameters.putString("v", "Android6.1.2.2008");
				parameters.putString("gameVersionCode", DalleRio.ClientVersion);
				DalleRio.asyncRequest(DalleRio.API_REGIST_URL, parameters, "POST", new DalleRio.IRequestListener() {

					@Override
					public void onComplete(String response) {
						DalleRioResponse tyr = new DalleRioResponse(response);
						int code = tyr.getCode();
						String message = tyr.getMessage();
						String data = tyr.getData();
						// Message 4 is sent before the success work and before the listener,
						// whatever the code.
						DalleRio.DalleRioHandler.sendEmptyMessage(4);
						if (code == 0) {
							registSuccess(context, username, userpwd, data);
						} else {
							showToast(context, message);
						}
						// Called for every server answer, after registSuccess returns. A code of 0
						// therefore reaches the listener even when registSuccess caught a parse
						// failure.
						gaealoginCenterListener.onComplete("login", code, message, data);
					}

					@Override
					public void onIOException(IOException e) {
						DalleRio.DalleRioHandler.sendEmptyMessage(4);
						// Exceptions map to fixed codes, each with empty data: IOException -2,
						// FileNotFoundException -3, MalformedURLException -4.
						gaealoginCenterListener.onComplete("login", -2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						DalleRio.DalleRioHandler.sendEmptyMessage(4);
						gaealoginCenterListener.onComplete("login", -3, e.getMessage(), "");
					}

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						DalleRio.DalleRioHandler.sendEmptyMessage(4);
						gaealoginCenterListener.onComplete("login", -4, e.getMessage(), "");
					}
				});
			}
		});
		dialogRegist.show();
	}

	/**
	 * Sends dialogRegist as message 2 and the context as message 7 before parsing, so both go out
	 * even if the data cannot be parsed.
	 */
	private static void registSuccess(Context context, String username, String userpwd, String data) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = dialogRegist;
		DalleRio.DalleRioHandler.sendMessage(msg);
		Message noticeMsg = new Message();
		noticeMsg.what = 7;
		noticeMsg.obj = context;
		DalleRio.DalleRioHandler.sendMessage(noticeMsg);
		try {
			JSONObject jsonObject = DalleRioUtil.parseJson(data);
			String userid = jsonObject.getString("user_id");
			DalleRio.LOGIN_AUTH_USERID = userid;
			// If the data has user_id but no sign, the user id is already set when getString
			// throws, and the tracker and database steps are skipped.
			DalleRio.LOGIN_AUTH_TOKEN = jsonObject.getString("sign");
			DalleRio.LOGIN_AUTH_DATA = data;
			// Tune gets the user id and a registration event only when getInstance returns an
			// instance.
			Tune mobileAppTracker = Tune.getInstance();
			if (mobileAppTracker != null) {
				mobileAppTracker.setUserId(userid);
				mobileAppTracker.measureEvent("registration");
			}
			DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID, DalleRio.UNION_ID, DalleRio.ActionNameRegist,
					new DalleRio.IInitCallbackListener() {
						@Override
						public void onComplete(int code, String message) {
							DalleRioLogUtil.i(TAG, "regist adstrack code=" + code);
						}

						@Override
						public void onFailed(int code, String message) {
						}
					});
			// Inserts when isHaveGaeaColumn(userid) returns true and updates otherwise; the
			// account name fills both the second and third argument.
			if (DalleRio.db.isHaveGaeaColumn(userid)) {
				DalleRio.db.insert_gaeaaccount_pwd("gaea", username, username, userpwd, userid);
			} else {
				DalleRio.db.updateGaeaData("gaea", username, username, userpwd, userid);
			}
			// The second table gets an insert only while it has no rows; otherwise the same values
			// go through its update.
			if (DalleRio.db.select_gaeaaccountTwice().getCount() == 0) {
				DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", username, username, userpwd, userid);
			} else {
				DalleRio.db.updateGaeaDataTwice("gaea", username, username, userpwd, userid);
			}
		} catch (Exception e) {
			// Any parse, tracker or database exception goes to DalleRioExceptionUtil.handle and is
			// not reported to the listener.
			DalleRioExceptionUtil.handle(e);
		}
	}

	private static void showToast(Context context, String text) {
		Message msg = new Message();
		msg.what = 5;
		HashMap<String, Object> ToastMap = new HashMap<String, Object>();
		ToastMap.put("context", context);
		ToastMap.put("msg", text);
		msg.obj = ToastMap;
		DalleRio.DalleRioHandler.sendMessage(msg);
	}
}
