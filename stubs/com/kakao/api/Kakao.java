/*
 * Stand-in for the Kakao SDK (sign-in and social service, not rebuilt). It signs in one local test
 * user: login hands out this user's tokens through the token listener, localUser answers the
 * user's profile while those tokens are held, and logout/unregister drop them. Friends, link
 * messages and the message-block setting work for the signed-in user; every other call is
 * answered with a Kakao error. Answers come on the main thread, as the SDK's do.
 */
package com.kakao.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Kakao {

	public enum LogLevel {
		Release, Debug
	}

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	/** The local test user. */
	public static final String LOCAL_USER_ID = "88800001";
	public static final String LOCAL_NICKNAME = "LocalKakaoUser";
	public static final String ACCESS_TOKEN = "local-kakao-access-token";
	public static final String REFRESH_TOKEN = "local-kakao-refresh-token";

	/** Link messages sent: receiver, template and meta data (kept so that a run can see them). */
	public static final List<Map<String, Object>> sentMessages = new ArrayList<Map<String, Object>>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final String clientId;
	private LogLevel logLevel = LogLevel.Release;
	private KakaoTokenListener tokenListener;
	private String accessToken;
	private String refreshToken;
	private boolean messageBlocked;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
	}

	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	public void setTokenListener(KakaoTokenListener listener) {
		tokenListener = listener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		if (tokenListener != null) {
			tokenListener.onSetTokens(accessToken, refreshToken);
		}
	}

	public boolean hasTokens() {
		return accessToken != null && accessToken.length() > 0 && refreshToken != null
				&& refreshToken.length() > 0;
	}

	/** The local user accepts at once: the tokens are set and the handler completes. */
	public void login(Activity activity, final KakaoResponseHandler handler) {
		handler.onStart();
		setTokens(ACCESS_TOKEN, REFRESH_TOKEN);
		answer(handler, 200, 0, json("access_token", ACCESS_TOKEN, "refresh_token", REFRESH_TOKEN));
	}

	/** Login answers directly, so there is no activity result of this SDK to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			KakaoResponseHandler handler) {
	}

	public void localUser(KakaoResponseHandler handler) {
		if (!signedIn(handler)) {
			return;
		}
		JSONObject user = json("user_id", LOCAL_USER_ID, "nickname", LOCAL_NICKNAME,
				"profile_image_url", "", "hashed_talk_user_id", "talk-" + LOCAL_USER_ID);
		try {
			user.put("message_blocked", messageBlocked);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(handler, 200, 0, user);
	}

	/** The local user has no Kakao friends. */
	public void friends(KakaoResponseHandler handler) {
		if (!signedIn(handler)) {
			return;
		}
		JSONObject result = new JSONObject();
		try {
			result.put("friends_info", new JSONArray());
			result.put("app_friends_info", new JSONArray());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(handler, 200, 0, result);
	}

	public void sendLinkMessage(Context context, KakaoResponseHandler handler, String receiverId,
			String templateId, HashMap<String, Object> metaInfo) {
		if (!signedIn(handler)) {
			return;
		}
		if (receiverId == null || receiverId.length() == 0 || templateId == null
				|| templateId.length() == 0) {
			answer(handler, 400, -500, json("message", "receiver and template are required"));
			return;
		}
		Map<String, Object> message = new HashMap<String, Object>(metaInfo);
		message.put("receiver_id", receiverId);
		message.put("template_id", templateId);
		sentMessages.add(message);
		answer(handler, 200, 0, json("status", "sent"));
	}

	public void logout(KakaoResponseHandler handler) {
		if (!signedIn(handler)) {
			return;
		}
		setTokens(null, null);
		answer(handler, 200, 0, json("status", "logged out"));
	}

	public void unregister(KakaoResponseHandler handler) {
		if (!signedIn(handler)) {
			return;
		}
		setTokens(null, null);
		messageBlocked = false;
		answer(handler, 200, 0, json("user_id", LOCAL_USER_ID));
	}

	/** A plain dialog to block or allow game messages for the signed-in user. */
	public void showMessageBlockDialog(Activity activity, final KakaoResponseHandler handler) {
		if (!signedIn(handler)) {
			return;
		}
		handler.onStart();
		DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				messageBlocked = which == DialogInterface.BUTTON_POSITIVE;
				try {
					handler.onComplete(200, 0, new JSONObject().put("message_blocked", messageBlocked));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		new AlertDialog.Builder(activity).setTitle("Kakao messages")
				.setMessage("Block messages from this game?")
				.setPositiveButton("Block", choice).setNegativeButton("Allow", choice).show();
	}

	private boolean signedIn(KakaoResponseHandler handler) {
		if (ACCESS_TOKEN.equals(accessToken) && REFRESH_TOKEN.equals(refreshToken)) {
			return true;
		}
		final KakaoResponseHandler h = handler;
		final JSONObject error = json("message", "not signed in to Kakao (" + clientId + ")");
		main.post(new Runnable() {
			@Override
			public void run() {
				h.onError(401, -400, error);
			}
		});
		return false;
	}

	private void answer(final KakaoResponseHandler handler, final int httpStatus,
			final int kakaoStatus, final JSONObject result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (kakaoStatus == 0) {
					handler.onComplete(httpStatus, kakaoStatus, result);
				} else {
					handler.onError(httpStatus, kakaoStatus, result);
				}
			}
		});
	}

	private static JSONObject json(String... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
