/*
 * Shows a login dialog that cannot be cancelled, with its style, layout, button id and button
 * background all looked up by resource name at runtime. The static fields keep one dialog and
 * button across calls. gaeaShowKakaoLoginDialog runs the setup first, so the button is found
 * before the caller's click listener is attached. The passed Context is cast to Activity, so it
 * must be one.
 */
package com.dallerio.kakao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;

import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

public class DalleRioKakaoLoginDialog {
	private static final String TAG = "DalleRioKakaoLoginDialog";
	public static Cursor c = null;
	public static Cursor c_before = null;

	public static Dialog dialogKakaoLogin;
	public static View rootView;

	static String before_type, before_account, before_pwd;
	static Button btnKakaoLogin;

	private static void initGaeaKakaoLogin(Context context) {
		// The dialog is built on the first call and again for each new Activity, and reused
		// otherwise. Later calls re-inflate its layout, so the button must be looked up again.
		if (null == dialogKakaoLogin
				|| ((ContextWrapper) dialogKakaoLogin.getContext()).getBaseContext() != context) {
			// If no style has this name, getIdentifier returns 0 and the Dialog falls back to the
			// default dialog theme.
			int dialog_style = context.getResources().getIdentifier("Translucent_NoTitle", "style",
					context.getPackageName());
			dialogKakaoLogin = new Dialog(context, dialog_style);
		}
		// With cancelling off, the back key and outside taps leave the dialog open, so only code,
		// such as the click listener, can close it.
		dialogKakaoLogin.setCancelable(false);

		int com_dallerio_kakao_login = DalleRioRhelperUtil.getLayoutResIDByName(context,
				"com_dallerio_kakao_login");
		dialogKakaoLogin.setContentView(com_dallerio_kakao_login);
		DalleRioLogUtil.i(TAG, "dialogKakaoLogin.setContentView - com_dallerio_kakao_login");

		btnKakaoLogin = (Button) dialogKakaoLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
				"btn_kakao_login"));
		btnKakaoLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
				"com_dallerio_kakao_login"));
	}

	public static void gaeaShowKakaoLoginDialog(Context context, View.OnClickListener kakao_login) {
		initGaeaKakaoLogin(context);
		// Showing a dialog on a finishing Activity can fail because its window is going away. The
		// listener below is still attached even when the dialog is not shown.
		if (!((Activity) context).isFinishing()) {
			DalleRioLogUtil.i(TAG, "gaeaShowKakaoLoginDialog - !((Activity) context).isFinishing()");
			dialogKakaoLogin.show();
		}
		btnKakaoLogin.setOnClickListener(kakao_login);
	}
}
