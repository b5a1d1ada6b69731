package com.apilogin.twitterhttp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.apilogin.sinahttp.DalleRioHttpsUtil;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.constant.DalleRioHttpConstant;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter's authorize page; once the user allows the game, the picture is uploaded (PNG) and
 * posted with the text.
 */
public class DalleRioTwitterHttpSharePicObject extends DalleRioTwitterHttpShareStatusObject {

	private final Bitmap bitmap;

	public DalleRioTwitterHttpSharePicObject(Activity context, String url, String shareText, Bitmap bitmap,
			DalleRio.ITwitterShareListener twitterShareListener) {
		super(context, url, shareText, twitterShareListener);
		this.bitmap = bitmap;
	}

	@Override
	protected void onAccessToken(String userId, String screenName, String token, String tokenSecret)
			throws JSONException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Bundle parameters = new Bundle();
		parameters.putString("media_data", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		String url = DalleRioHttpConstant.twitterMediaUploadUrl;
		String reply = DalleRioHttpsUtil.HttpsPost(url,
				DalleRioUtil.encodeUrl(DalleRioTwitterHttpRequest.sign(url, parameters, token, tokenSecret)));
		String mediaId = reply.startsWith("{") ? new JSONObject(reply).optString("media_id_string", null) : null;
		if (mediaId == null) {
			onFailed(1, reply);
		} else {
			updateStatus(token, tokenSecret, mediaId);
		}
	}
}
