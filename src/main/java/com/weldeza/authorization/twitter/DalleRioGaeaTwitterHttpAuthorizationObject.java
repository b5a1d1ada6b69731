/*
 * Adapts the shared Twitter authorization dialog to the login centre. An access token becomes a
 * platform account through GaeaPlatformAutoRegist under the tag twitter. A failure sends handler
 * message 4, then reports the code and message to the listener.
 */
package com.weldeza.authorization.twitter;

import android.app.Activity;
import android.os.Message;

import com.apilogin.twitterhttp.DalleRioTwitterHttpAuthorizationObject;
import com.dallerio.android.DalleRio;
import com.weldeza.authorization.GaeaPlatformAutoRegist;

/**
 * The login centre's Twitter sign-in: the user who allows the game becomes a platform account
 * through GaeaPlatformAutoRegist.
 */
public class DalleRioGaeaTwitterHttpAuthorizationObject extends DalleRioTwitterHttpAuthorizationObject {

	private final Activity activity;
	private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

	public DalleRioGaeaTwitterHttpAuthorizationObject(Activity context, String url,
			DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		super(context, url, null);
		this.activity = context;
		this.gaealoginCenterListener = gaealoginCenterListener;
	}

	@Override
	protected void onAccessToken(String userId, String screenName, String token, String tokenSecret) {
		// The user id, screen name and token go to GaeaPlatformAutoRegist, with the activity as
		// context.
		GaeaPlatformAutoRegist.gaeaPlatform_autoRegist(activity, userId, screenName, token, "twitter",
				gaealoginCenterListener);
	}

	@Override
	protected void onFailed(int code, String message) {
		Message pd_msg = new Message();
		pd_msg.what = 4;
		DalleRio.DalleRioHandler.sendMessage(pd_msg);
		// On failure the data is empty.
		gaealoginCenterListener.onComplete("twitter", code, message, "");
	}
}
