/*
 * Builds a non-cancelable, translucent dialog whose one button starts the Kakao login through
 * GaeaKakaoManager. Each getInstance call constructs a new instance, overwrites the static
 * transparentDialog and returns it, leaving the caller to show and dismiss it. The style, layout
 * and button id are looked up by resource name at runtime.
 */
package com.dallerio.kakao;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

public class GaeaKakaoTransparentDialog {

	Context context;
	public static GaeaKakaoTransparentDialog ctx;
	public static Dialog transparentDialog;
	static String TAG = "GaeaKakaoTransparentDialog";
	LinearLayout layout;
	static boolean bCreated = false;

	private GaeaKakaoTransparentDialog(final Context context) {
		this.context = context;
		transparentDialog = new Dialog(context,DalleRioRhelperUtil.getStyleIdByName(context, "Translucent_NoTitle"));
		transparentDialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_kakao_dialog_transparentbg"));
		final Button btn_showuseragreement_dialog = (Button)transparentDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_showuseragreement_dialog"));
		btn_showuseragreement_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "layout.setOnClickListener");
				GaeaKakaoManager.getInstance(context).kakaoLogin();
			}
		});
		// With setCancelable(false), the back key and outside taps cannot close the dialog, so
		// only code holding it can dismiss it.
		transparentDialog.setCancelable(false);
	}
	
	public static Dialog getInstance(final Context context) {
		new GaeaKakaoTransparentDialog(context);
		return transparentDialog;
	}
}
