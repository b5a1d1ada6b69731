package com.floatview;

import android.app.Activity;

import com.dallerio.android.utils.DalleRioWebViewUtil;

/**
 * The page dialog the floating menu and the page calls of DalleRio open: the same web dialog as
 * DalleRioWebViewUtil, whose page closes it through "_script_2_java_".
 */
public class DalleRioFloatWebview extends DalleRioWebViewUtil {

	public DalleRioFloatWebview(Activity context, String url) {
		super(context, url);
	}
}
