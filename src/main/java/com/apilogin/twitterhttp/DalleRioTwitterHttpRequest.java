package com.apilogin.twitterhttp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Twitter OAuth 1.0a: the request token, and the HMAC-SHA1 signature of every request, made with
 * the configured consumer key and secret.
 */
public class DalleRioTwitterHttpRequest {

	private static final String TAG = "DalleRioTwitterHttpRequest";

	/** Secret of the last request token, needed to sign its exchange for the access token. */
	static String requestTokenSecret = "";

	/**
	 * Gets a request token, then sends what (1 login, 2 share a picture, 3 share a text) and the
	 * authorize address to DalleRio.twitterHandler.
	 */
	public static void twitterRequestForToken(Context context, final int what) {
		requestForToken(DalleRio.twitterHandler, what, new DalleRio.IGaeaLoginCenterListener() {

			@Override
			public void onComplete(String tag, int code, String message, String data) {
				if (what == 1) {
					DalleRio.iTwitterLoginListener.onComplete(code, message, "", "");
				} else {
					DalleRio.iTwitterShareListener.onComplete(1, DalleRio.NOTICE_LANAGE_12);
				}
			}
		});
	}

	/**
	 * Gets a request token and sends what with the authorize address to handler; a failure goes to
	 * failed as ("twitter", code, message, "").
	 */
	public static void requestForToken(final Handler handler, final int what,
			final DalleRio.IGaeaLoginCenterListener failed) {
		Bundle parameters = new Bundle();
		parameters.putString("oauth_callback", DalleRioAdstrack.oauthCallback_twitter);
		String url = DalleRioHttpConstant.twitterRequestForTokenUrl;
		DalleRio.asyncRequest(url, sign(url, parameters, null, ""), "POST", new DalleRio.IRequestListener() {

			@Override
			public void onComplete(String response) {
				Uri reply = Uri.parse("?" + response);
				String token = reply.getQueryParameter("oauth_token");
				if (token == null) {
					failed.onComplete("twitter", 1, response, "");
					return;
				}
				requestTokenSecret = reply.getQueryParameter("oauth_token_secret");
				Message msg = new Message();
				msg.what = what;
				msg.obj = DalleRioHttpConstant.twitterAuthorizeUrl + "?oauth_token=" + Uri.encode(token);
				handler.sendMessage(msg);
			}

			@Override
			public void onIOException(IOException e) {
				failed.onComplete("twitter", -2, e.getMessage(), "");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				failed.onComplete("twitter", -4, e.getMessage(), "");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				failed.onComplete("twitter", -3, e.getMessage(), "");
			}
		});
	}

	/**
	 * Adds the oauth_* parameters and the signature of a POST of parameters to url, made with the
	 * consumer secret and tokenSecret.
	 */
	static Bundle sign(String url, Bundle parameters, String token, String tokenSecret) {
		parameters.putString("oauth_consumer_key", DalleRioAdstrack.oauthConsumerKey_twitter);
		parameters.putString("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
		parameters.putString("oauth_signature_method", "HMAC-SHA1");
		parameters.putString("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		parameters.putString("oauth_version", "1.0");
		if (token != null) {
			parameters.putString("oauth_token", token);
		}
		List<String> pairs = new ArrayList<String>();
		for (String key : parameters.keySet()) {
			pairs.add(encode(key) + "=" + encode(parameters.getString(key)));
		}
		Collections.sort(pairs);
		String base = "POST&" + encode(url) + "&" + encode(join(pairs));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(DalleRioAdstrack.oauthConsumerSecret_twitter) + "&"
					+ encode(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
			parameters.putString("oauth_signature",
					Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
		DalleRioLogUtil.i(TAG, "signed " + url);
		return parameters;
	}

	private static String join(List<String> pairs) {
		StringBuilder sb = new StringBuilder();
		for (String pair : pairs) {
			sb.append(sb.length() == 0 ? "" : "&").append(pair);
		}
		return sb.toString();
	}

	/** Percent-encoding of RFC 3986, as OAuth signs it. */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20")
					.replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
