package com.weldeza.authorization;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.weldeza.DalleRioGaeaLoginCenter;

/**
 * 使用其他账号登录：打开首次登录界面
 */
public class DalleRioGaeaLogin {

	public static void DalleRioGaealogin(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		DalleRioGaeaLoginCenter.gaeaLoginCenterFirstDialog(context, gaealoginCenterListener);
	}
}
