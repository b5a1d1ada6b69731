/*
 * Builds every server address from one base address and writes them into static fields of DalleRio
 * and, through setServer, DalleRioHttpConstant. getUrlMessage must run before any request that
 * reads those fields. The base gets a trailing slash so that each relative path joins onto it
 * directly.
 */
package com.dallerio.android.constant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

/**
 * Fills every server address of DalleRio from one base address: the system property
 * "dallerio.server", else the meta-data "DalleRioServer" of the host's manifest. Debug and live
 * builds use the same setting.
 */
public class DalleRioURLMessage {
	private static final String TAG = "DalleRioURLMessage";

	public static void getUrlMessage(String language, boolean isDebug) {
		// A non-empty property wins over the manifest; an empty or absent one falls through to the
		// meta-data.
		String base = System.getProperty("dallerio.server");
		if (base == null || base.equals("")) {
			// DalleRio.CONTEXT must already be set. If the meta-data is absent, metaData returns
			// "", so base becomes "/" and every address is only a path.
			base = metaData(DalleRio.CONTEXT, "DalleRioServer");
		}
		if (!base.endsWith("/")) {
			base += "/";
		}
		// language and isDebug are only logged here; neither changes any address.
		DalleRioLogUtil.i(TAG, "server:" + base + " language:" + language + " debug:" + isDebug);

		DalleRio.ADS_CONFIGURATION = base + "api/config";
		DalleRio.API_LOGIN_URL = base + "api/login";
		DalleRio.API_REGIST_URL = base + "api/regist";
		DalleRio.API_FREGIST_URL = base + "api/fregist";
		DalleRio.BIND_ACCOUNT = base + "api/bind";
		DalleRio.API_FIND_PW_URL = base + "api/findpw";
		DalleRio.REQUEST_NOTICE_MSG = base + "api/notice";
		DalleRio.ADD_EVENT_LOG = base + "api/event";
		DalleRio.REG_Code = base + "api/regcode";
		DalleRio.PAY_MARK = base + "pay/mark";
		// The three payment callback fields share one address.
		DalleRio.GAEAPAYMENT_CALLBACK_URL = base + "pay/callback";
		DalleRio.GOOGLEPLAY_CALLBACK_URL = base + "pay/callback";
		DalleRio.GOOGLEPLAYV3_CALLBACK_URL = base + "pay/callback";
		DalleRio.Google_Verify = base + "pay/verify";
		DalleRio.WEB_USERCENTER_URL = base + "web/usercenter";
		DalleRio.WEB_QUESTION_ASK_URL = base + "web/question";
		DalleRio.WEB_FORUM_URL = base + "web/forum";
		DalleRio.WEB_FACEBOOK_URL = base + "web/facebook";
		DalleRio.WEB_HOME_URL = base + "web/home";
		DalleRioHttpConstant.setServer(base);
	}

	private static String metaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Bundle.getString gives null both for a missing key and for a non-string value, and
			// both cases fall to the "" default.
			if (metaData != null && metaData.getString(name) != null) {
				return metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			DalleRioExceptionUtil.handle(e);
		}
		return "";
	}
}
