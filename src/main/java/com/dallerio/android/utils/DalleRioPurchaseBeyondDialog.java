package com.dallerio.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.dallerio.android.DalleRio;

/**
 * Tells the user that this purchase would pass the monthly spending limit of the age group
 * (Japanese Google Play, DalleRio.checkPayamountByAge). Its only caller gives no listener.
 */
public class DalleRioPurchaseBeyondDialog {

	public static void showAgreementDialog(Context context, View.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(DalleRio.NOTICE_LANAGE_5)
				.setMessage(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_purchasebeyond_content")))
				.setPositiveButton(DalleRio.NOTICE_LANAGE_2, null).show();
	}
}
