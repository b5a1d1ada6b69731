/*
 * Opens the login UI that matches the number of saved accounts: with none it builds the
 * first-login dialog, otherwise it hands over to DalleRioGaeaLoginCenterTwice. The first-login
 * path sets the layout on a shared static dialog and looks up each input and button by resource
 * name into static fields. It relabels the two social buttons for zh-cn and installs the back-key
 * listener. Only then does it call DalleRioGaeaLoginCenterFirst and show the dialog, so every
 * static view field is filled before that call runs.
 */
package com.weldeza;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

/**
 * 登录中心：本地没有账号时展示首次登录界面，有账号时展示二次登录界面
 */
public class DalleRioGaeaLoginCenter {

	private static final String TAG = "DalleRioGaeaLoginCenter";

	public static Dialog dialogLoginCenter;
	static EditText userName, userPwd;
	static View btnsinaweibofacebookLogin, btnqqweibogoogleLogin, btnTwitterLogin, btnFastLogin, btnUserLogin,
			btnUserRegister, btnForgetPwd;
	/**
	 * Set on each gaeaLoginCenter call. It is public and static, so other classes can read the
	 * current caller's listener.
	 */
	public static DalleRio.IGaeaLoginCenterListener igaeaLoginCenterListener;
	static MaterialDialog exitDialog;

	public static void gaeaLoginCenter(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		igaeaLoginCenterListener = gaealoginCenterListener;
		Cursor cursor = DalleRio.db.select_gaeaaccount();
		int count = cursor.getCount();
		// Only the row count is needed, so the cursor is closed right after reading it.
		cursor.close();
		DalleRioLogUtil.i(TAG, "gaea account count:" + count);
		// Zero saved accounts selects the first-login dialog; one or more selects the
		// returning-user dialog.
		if (count == 0) {
			gaeaLoginCenterFirstDialog(context, gaealoginCenterListener);
		} else {
			DalleRioGaeaLoginCenterTwice.gaeaLoginCenterTwice(context, gaealoginCenterListener);
		}
	}

	/** 首次登录界面 */
	public static void gaeaLoginCenterFirstDialog(Context context,
			DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		dialogLoginCenter = new Dialog(context, DalleRioRhelperUtil.getStyleIdByName(context, "Translucent_NoTitle"));
		// The dialog is not cancelable, so a back press reaches only the key listener installed
		// below.
		dialogLoginCenter.setCancelable(false);
		dialogLoginCenter.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_logincenter"));
		userName = (EditText) findView(context, "userName");
		userPwd = (EditText) findView(context, "userPwd");
		btnsinaweibofacebookLogin = findView(context, "gaeasinaweibofacebooklogin");
		btnqqweibogoogleLogin = findView(context, "gaeaqqweibogooglelogin");
		if ("zh-cn".equals(DalleRio.LANG)) {
			// in this language the two buttons open Sina and Tencent Weibo (DalleRioGaeaLoginCenterFirst)
			((Button) btnsinaweibofacebookLogin).setText(DalleRioRhelperUtil.getStringResIDByName(context, "com_dallerio_sina_weibo"));
			((Button) btnqqweibogoogleLogin).setText(DalleRioRhelperUtil.getStringResIDByName(context, "com_dallerio_qq_weibo"));
		}
		btnTwitterLogin = findView(context, "gaeatwitterlogin");
		btnFastLogin = findView(context, "gaeafastlogin");
		btnUserLogin = findView(context, "gaealogin");
		btnUserRegister = findView(context, "gaearegist");
		btnForgetPwd = findView(context, "gaeaforgetpwd");
		// Installed before the dialog is shown, so the back key is handled from the first frame.
		dialogLoginCenter.setOnKeyListener(new DalleRioGaeaLoginCenterBackKeyListener(context));
		// Runs after every view field above is assigned and before show().
		DalleRioGaeaLoginCenterFirst.gaeaLoginCenterFirst(context, gaealoginCenterListener);
		dialogLoginCenter.show();
	}

	private static View findView(Context context, String name) {
		// Resolves the id by resource name at run time and searches only dialogLoginCenter, so it
		// works only after setContentView has run.
		return dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, name));
	}
}
