package com.apilogin.googleplushttp;

import android.content.Context;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;

public class DalleRioGoogleHttpRequest {

	/** The address of Google's sign-in page for the configured client id. */
	public static String requestForCode(Context context, DalleRio.IGooglePlusLoginListener googlePlusLoginListener) {
		Bundle parameters = new Bundle();
		parameters.putString("client_id", DalleRioAdstrack.googleClientId);
		parameters.putString("redirect_uri", DalleRioHttpConstant.googleRedirectUri);
		parameters.putString("response_type", "code");
		parameters.putString("scope", "profile");
		return DalleRioHttpConstant.googleAuthUrl + "?" + DalleRioUtil.encodeUrl(parameters);
	}
}
