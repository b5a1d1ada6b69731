package com.weldeza.authorization;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;

/**
 * 使用其他账号登录：打开首次登录界面
 */
public class DalleRioGaeaLogin {

	public static void DalleRioGaealogin(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		DalleRioGaeaLoginCenter.gaeaLoginCenterFirstDialog(context, gaealoginCenterListener);
		// the screen that replaces the returning-user dialog is closed where that dialog would be
		DalleRioGaeaLoginCenterTwice.dialog = DalleRioGaeaLoginCenter.dialogLoginCenter;
	}
}
