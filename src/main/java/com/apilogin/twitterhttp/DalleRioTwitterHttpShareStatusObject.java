package com.apilogin.twitterhttp;

import android.app.Activity;
import android.os.Bundle;

import com.apilogin.sinahttp.DalleRioHttpsUtil;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter's authorize page; once the user allows the game, the text is posted as a status update
 * with the user's access token and the result goes to ITwitterShareListener.
 */
public class DalleRioTwitterHttpShareStatusObject extends DalleRioTwitterHttpAuthorizationObject {

	private static final String TAG = "DalleRioTwitterHttpShareStatusObject";
	private final String shareText;
	private final DalleRio.ITwitterShareListener twitterShareListener;

	public DalleRioTwitterHttpShareStatusObject(Activity context, String url, String shareText,
			DalleRio.ITwitterShareListener twitterShareListener) {
		super(context, url, null);
		this.shareText = shareText;
		this.twitterShareListener = twitterShareListener;
	}

	@Override
	protected void onAccessToken(String userId, String screenName, String token, String tokenSecret)
			throws JSONException {
		updateStatus(token, tokenSecret, null);
	}

	/** Posts the text, with the uploaded picture mediaId when there is one. */
	void updateStatus(String token, String tokenSecret, String mediaId) throws JSONException {
		Bundle parameters = new Bundle();
		parameters.putString("status", shareText);
		if (mediaId != null) {
			parameters.putString("media_ids", mediaId);
		}
		String url = DalleRioHttpConstant.twitterStatusUpdateUrl;
		String reply = DalleRioHttpsUtil.HttpsPost(url,
				DalleRioUtil.encodeUrl(DalleRioTwitterHttpRequest.sign(url, parameters, token, tokenSecret)));
		DalleRioLogUtil.i(TAG, reply);
		if (reply.startsWith("{") && !new JSONObject(reply).isNull("id_str")) {
			twitterShareListener.onComplete(0, DalleRio.NOTICE_LANAGE_7);
		} else {
			onFailed(1, reply);
		}
	}

	@Override
	protected void onFailed(int code, String message) {
		DalleRioLogUtil.i(TAG, "share failed: " + code + " " + message);
		twitterShareListener.onComplete(1, DalleRio.NOTICE_LANAGE_12);
	}
}
