/*
 * Runs Tencent Weibo sign-in as an OAuth 2.0 authorization-code flow inside the shared web sign-in
 * dialog. Key, secret and callback are static fields of DalleRioAdstrack, filled from the stored
 * union-config row when unset; with no key the flow sends handler message 4 and stops. The onCode
 * override trades the returned code for tokens and saves them in shared preferences. It then
 * fetches the user's openid and nick and passes them to onProfile under the tag "qqweibo".
 */
package com.weldeza.authorization.DalleRioGaeaBtn;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;

import java.util.HashMap;

import org.json.JSONObject;

public class DalleRioGaeaBtnQQweibo {
	private final static String TAG = "DalleRioGaeaBtnQQweibo";

	/**
	 * Tencent Weibo sign-in (OAuth 2.0 code flow) with the configuration of the start-up, else of
	 * the stored qqweibo row.
	 */
	public static void dalleRioGaeabtnqqweibo(final Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		// The row is read only while qqweibo_key is null and isHaveColumn returns false. This
		// leaves values set at start-up untouched, and later calls reuse what an earlier call
		// loaded.
		if (DalleRioAdstrack.qqweibo_key == null
				&& !DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.qqweibo_channel)) {
			HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.qqweibo_channel);
			DalleRioAdstrack.qqweibo_key = map.get("number1");
			DalleRioAdstrack.qqweibo_secret = map.get("number2");
			DalleRioAdstrack.qqweibo_callbackurl = map.get("number3");
			DalleRioLogUtil.i(TAG, "qqweibo configuration from the database: " + DalleRioAdstrack.qqweibo_key);
		}
		// Also reached when the row exists but has no number1 value.
		if (DalleRioAdstrack.qqweibo_key == null) {
			DalleRioLogUtil.i(TAG, "no qqweibo configuration: tencent weibo sign-in is not offered");
			Message pd_msg = new Message();
			pd_msg.what = 4;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			return;
		}
		// Held final for onCode, which must send in the token request the same redirect_uri the
		// authorize request used.
		final String callback = DalleRioAdstrack.qqweibo_callbackurl;
		Bundle parameters = new Bundle();
		parameters.putString("client_id", DalleRioAdstrack.qqweibo_key);
		parameters.putString("redirect_uri", callback);
		parameters.putString("response_type", "code");
		String url = DalleRioHttpConstant.qqweiboAuthorizeUrl + "?" + DalleRioUtil.encodeUrl(parameters);
		new DalleRioGaeaGoogleHttpAuthoOjbect((Activity) context, url, callback, "qqweibo", gaealoginCenterListener) {

			@Override
			protected void onCode(Uri redirect) throws Exception {
				Bundle parameters = new Bundle();
				parameters.putString("client_id", DalleRioAdstrack.qqweibo_key);
				parameters.putString("client_secret", DalleRioAdstrack.qqweibo_secret);
				parameters.putString("grant_type", "authorization_code");
				// The code arrives as a query parameter of the redirect that the dialog catches.
				parameters.putString("code", redirect.getQueryParameter("code"));
				parameters.putString("redirect_uri", callback);
				JSONObject token = new JSONObject(DalleRioUtil.openUrl(DalleRioHttpConstant.qqweiboAccessTokenUrl, "POST", parameters, ""));
				String accessToken = token.getString("access_token");
				// The openid is taken from the redirect, not from the token response. If the
				// redirect lacks it, getQueryParameter gives null, and null is stored.
				String openId = redirect.getQueryParameter("openid");
				DalleRioSharedPreferencesUtil.setTecentAccessToken(context, accessToken);
				DalleRioSharedPreferencesUtil.setTecentOpenId(context, openId);
				// The saves run in order. A token response without expires_in therefore throws
				// after the token, openid and time are already stored.
				DalleRioSharedPreferencesUtil.setTecentCreateTime(context, System.currentTimeMillis());
				DalleRioSharedPreferencesUtil.setTecentExpiresIn(context, token.getLong("expires_in"));
				DalleRioSharedPreferencesUtil.setTecentRefreshToken(context, token.getString("refresh_token"));
				Bundle query = new Bundle();
				query.putString("access_token", accessToken);
				query.putString("oauth_consumer_key", DalleRioAdstrack.qqweibo_key);
				query.putString("openid", openId);
				query.putString("oauth_version", "2.a");
				// The profile sits under "data"; if any key is missing, getString or getJSONObject
				// throws out of onCode before onProfile.
				JSONObject user = new JSONObject(DalleRioUtil.openUrl(DalleRioHttpConstant.qqweiboUserUrl, "GET", query, "")).getJSONObject("data");
				onProfile(user.getString("openid"), user.getString("nick"), accessToken);
			}
		}.show();
	}
}
