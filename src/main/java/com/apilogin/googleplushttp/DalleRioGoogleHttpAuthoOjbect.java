package com.apilogin.googleplushttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioExceptionUtil;

import org.json.JSONObject;

/**
 * An OAuth 2.0 sign-in page in a WebView dialog. When the page sends the browser to the redirect
 * address, its code is exchanged for a token and the signed-in user's profile is read (Google's by
 * default; the Weibo buttons give their own addresses and exchange).
 */
public class DalleRioGoogleHttpAuthoOjbect extends Dialog {

	private final String url;
	private final String redirectUri;
	private final DalleRio.IGooglePlusLoginListener googlePlusLoginListener;

	public DalleRioGoogleHttpAuthoOjbect(Activity context, String url,
			DalleRio.IGooglePlusLoginListener googlePlusLoginListener) {
		this(context, url, DalleRioHttpConstant.googleRedirectUri, googlePlusLoginListener);
	}

	protected DalleRioGoogleHttpAuthoOjbect(Activity context, String url, String redirectUri,
			DalleRio.IGooglePlusLoginListener googlePlusLoginListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.url = url;
		this.redirectUri = redirectUri;
		this.googlePlusLoginListener = googlePlusLoginListener;
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onFailed(1, "cmd_OnBackPressed");
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(redirectUri)) {
					return false;
				}
				dismiss();
				final Uri uri = Uri.parse(url);
				if (uri.getQueryParameter("code") == null) {
					onFailed(1, String.valueOf(uri.getQueryParameter("error")));
					return true;
				}
				new Thread() {
					@Override
					public void run() {
						try {
							onCode(uri);
						} catch (Exception e) {
							DalleRioExceptionUtil.handle(e);
							onFailed(-2, e.getMessage());
						}
					}
				}.start();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Message pd_msg = new Message();
				pd_msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(pd_msg);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismiss();
				onFailed(-1, "Network error.");
			}
		});
		webView.loadUrl(url);
		setContentView(webView);
	}

	/** Exchanges the code of the redirect for a token and reads the profile; on a worker thread. */
	protected void onCode(Uri redirect) throws Exception {
		Bundle parameters = new Bundle();
		parameters.putString("code", redirect.getQueryParameter("code"));
		parameters.putString("client_id", DalleRioAdstrack.googleClientId);
		parameters.putString("redirect_uri", redirectUri);
		parameters.putString("grant_type", "authorization_code");
		String token = new JSONObject(DalleRioUtil.openUrl(DalleRioHttpConstant.googleTokenUrl, "POST",
				parameters, "")).getString("access_token");
		Bundle query = new Bundle();
		query.putString("access_token", token);
		JSONObject user = new JSONObject(DalleRioUtil.openUrl(DalleRioHttpConstant.googleUserInfoUrl, "GET",
				query, ""));
		onProfile(user.getString("id"), user.optString("name"), token);
	}

	protected void onProfile(String userId, String name, String token) {
		googlePlusLoginListener.onComplete(0, "success", userId, token);
	}

	protected void onFailed(int code, String message) {
		googlePlusLoginListener.onComplete(code, message, "", "");
	}
}
