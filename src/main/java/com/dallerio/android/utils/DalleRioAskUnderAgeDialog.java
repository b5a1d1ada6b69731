package com.dallerio.android.utils;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Parental consent for the two younger age groups that DalleRioAgeCollectDialog.ageGroup holds
 * (1: under 16, 2: 16 to 19), with the monthly purchase cap of that group. Consent reports the age
 * group to DalleRioAgeCollectDialog.iGaeaAgeGroupCheckListener; refusing goes back to the age
 * picker. Back closes it and reports nothing, as the age picker does.
 */
public class DalleRioAskUnderAgeDialog {

	public static void showAgreementDialog(final Context context, View.OnClickListener clickListener) {
		final int ageGroup = DalleRioAgeCollectDialog.ageGroup;
		String group = ageGroup == 1 ? "underage16" : "underage20";
		new MaterialDialog.Builder(context)
				.iconRes(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn"))
				.limitIconToDefaultSize()
				.title(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_askunderage_title")))
				.content(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_askunderage_tv_" + group)))
				.positiveText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_askunderage_btn_agree")))
				.negativeText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_askunderage_btn_disagree")))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						DalleRioAgeCollectDialog.iGaeaAgeGroupCheckListener.onComplete(ageGroup,
								ageGroup == 1 ? "Under 16 years old" : "16 to 19 years old");
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						DalleRioAgeCollectDialog.showAgreementDialog(context, null);
					}
				}).show();
	}
}
