/*
 * Runs Sina Weibo sign-in as an OAuth 2.0 authorization-code flow in the shared web sign-in
 * dialog. Key, secret and callback are read from the stored sina union-config row on every call.
 * The onCode override exchanges the code for an access token and saves only that token. It looks
 * the user up by the uid in the token response and passes idstr and screen_name to onProfile under
 * the tag "sinaweibo".
 */
package com.weldeza.authorization.DalleRioGaeaBtn;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;

import java.util.HashMap;

import org.json.JSONObject;

public class DalleRioGaeaBtnSinaWeibo {
	private final static String TAG = "DalleRioGaeaBtnSinaWeibo";

	/**
	 * Sina Weibo sign-in (OAuth 2.0 code flow) with the stored sina row: key, secret, callback.
	 */
	public static void dalleRioGaeabtnsinaweibo(final Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		// Here isHaveColumn returning true ends the flow with message 4; the row is read only when
		// it returns false.
		if (DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel)) {
			DalleRioLogUtil.i(TAG, "no sina configuration: sina weibo sign-in is not offered");
			Message pd_msg = new Message();
			pd_msg.what = 4;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			return;
		}
		// Nothing is cached: unlike the Facebook and Tencent buttons, each call reads the row
		// again.
		HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel);
		final String key = map.get("number1");
		final String secret = map.get("number2");
		// These values are final so that onCode can use them after this method has returned.
		final String callback = map.get("number3");
		Bundle parameters = new Bundle();
		parameters.putString("client_id", key);
		parameters.putString("redirect_uri", callback);
		parameters.putString("response_type", "code");
		String url = DalleRioHttpConstant.sinaAuthorizeUrl + "?" + DalleRioUtil.encodeUrl(parameters);
		new DalleRioGaeaGoogleHttpAuthoOjbect((Activity) context, url, callback, "sinaweibo", gaealoginCenterListener) {

			@Override
			protected void onCode(Uri redirect) throws Exception {
				Bundle parameters = new Bundle();
				parameters.putString("client_id", key);
				parameters.putString("client_secret", secret);
				parameters.putString("grant_type", "authorization_code");
				parameters.putString("code", redirect.getQueryParameter("code"));
				parameters.putString("redirect_uri", callback);
				// A response missing access_token or uid makes getString throw out of onCode
				// before onProfile runs.
				JSONObject token = new JSONObject(DalleRioUtil.openUrl(DalleRioHttpConstant.sinaAccessTokenUrl, "POST", parameters, ""));
				String accessToken = token.getString("access_token");
				DalleRioSharedPreferencesUtil.setSinaAccessToken(context, accessToken);
				Bundle query = new Bundle();
				query.putString("access_token", accessToken);
				query.putString("uid", token.getString("uid"));
				JSONObject user = new JSONObject(DalleRioUtil.openUrl(DalleRioHttpConstant.sinaUserUrl, "GET", query, ""));
				onProfile(user.getString("idstr"), user.getString("screen_name"), accessToken);
			}
		}.show();
	}
}
