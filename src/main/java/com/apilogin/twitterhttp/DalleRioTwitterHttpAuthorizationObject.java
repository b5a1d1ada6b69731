package com.apilogin.twitterhttp;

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
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * Twitter's authorize page in a WebView dialog. When the page sends the browser to the configured
 * callback address, the verifier is exchanged for the access token and the user is reported to
 * ITwitterLoginListener; the share dialogs post with that token instead.
 */
public class DalleRioTwitterHttpAuthorizationObject extends Dialog {

	private static final String TAG = "DalleRioTwitterHttpAuthorizationObject";
	private final String url;
	private final DalleRio.ITwitterLoginListener twitterLoginListener;

	public DalleRioTwitterHttpAuthorizationObject(Activity context, String url,
			DalleRio.ITwitterLoginListener twitterLoginListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.url = url;
		this.twitterLoginListener = twitterLoginListener;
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
				if (!url.startsWith(DalleRioAdstrack.oauthCallback_twitter)) {
					return false;
				}
				dismiss();
				Uri uri = Uri.parse(url);
				String verifier = uri.getQueryParameter("oauth_verifier");
				if (verifier == null) {
					onFailed(1, "denied");
				} else {
					accessToken(uri.getQueryParameter("oauth_token"), verifier);
				}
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

	private void accessToken(String token, String verifier) {
		Bundle parameters = new Bundle();
		parameters.putString("oauth_verifier", verifier);
		String tokenUrl = DalleRioHttpConstant.twitterAccessTokenUrl;
		DalleRio.asyncRequest(tokenUrl, DalleRioTwitterHttpRequest.sign(tokenUrl, parameters, token,
				DalleRioTwitterHttpRequest.requestTokenSecret), "POST", new DalleRio.IRequestListener() {

			@Override
			public void onComplete(String response) {
				Uri reply = Uri.parse("?" + response);
				String accessToken = reply.getQueryParameter("oauth_token");
				if (accessToken == null) {
					onFailed(1, response);
				} else {
					DalleRioLogUtil.i(TAG, "access token of " + reply.getQueryParameter("screen_name"));
					try {
						onAccessToken(reply.getQueryParameter("user_id"), reply.getQueryParameter("screen_name"),
								accessToken, reply.getQueryParameter("oauth_token_secret"));
					} catch (JSONException e) {
						DalleRioExceptionUtil.handle(e);
						onFailed(1, e.getMessage());
					}
				}
			}

			@Override
			public void onIOException(IOException e) {
				onFailed(-2, e.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				onFailed(-4, e.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				onFailed(-3, e.getMessage());
			}
		});
	}

	/** The user signed in and allowed the game; runs on a worker thread. */
	protected void onAccessToken(String userId, String screenName, String token, String tokenSecret)
			throws JSONException {
		twitterLoginListener.onComplete(0, "success", userId, token);
	}

	protected void onFailed(int code, String message) {
		twitterLoginListener.onComplete(code, message, "", "");
	}
}
