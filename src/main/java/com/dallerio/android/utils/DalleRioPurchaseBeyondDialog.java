package com.dallerio.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dallerio.android.DalleRio;

/**
 * Tells the user that this purchase would pass the monthly spending limit of the age group
 * (Japanese Google Play, DalleRio.checkPayamountByAge). The listener, if any, hears the OK button.
 */
public class DalleRioPurchaseBeyondDialog {

	public static void showAgreementDialog(Context context, final View.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(DalleRio.NOTICE_LANAGE_5)
				.setMessage(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_purchasebeyond_content")))
				.setPositiveButton(DalleRio.NOTICE_LANAGE_2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				}).show();
	}
}
