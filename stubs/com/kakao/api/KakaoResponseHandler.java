/*
 * Stand-in for the Kakao SDK's response handler (sign-in service, not rebuilt): the callback type
 * that the Kakao stand-in answers through, with the members GaeaKakaoManager uses.
 */
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {

	private final Context context;

	public KakaoResponseHandler(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	protected void onStart() {
	}

	protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
