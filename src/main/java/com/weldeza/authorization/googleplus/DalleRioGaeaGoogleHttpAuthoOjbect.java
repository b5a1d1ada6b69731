/*
 * Adapts the shared web OAuth sign-in dialog to the login centre. A signed-in profile becomes a
 * platform account through GaeaPlatformAutoRegist. A failure sends handler message 4 and reports
 * to the listener. expandMark names the service in both paths, and the Weibo buttons subclass this
 * class with their own redirect address and tag.
 */
package com.weldeza.authorization.googleplus;

import android.app.Activity;
import android.os.Message;

import com.apilogin.googleplushttp.DalleRioGoogleHttpAuthoOjbect;
import com.dallerio.android.DalleRio;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.weldeza.authorization.GaeaPlatformAutoRegist;

/**
 * The login centre's OAuth 2.0 sign-in (Google+, and the Weibo buttons with their own addresses):
 * the signed-in user becomes a platform account through GaeaPlatformAutoRegist.
 */
public class DalleRioGaeaGoogleHttpAuthoOjbect extends DalleRioGoogleHttpAuthoOjbect {

	private final Activity activity;
	private final String expandMark;
	private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;

	public DalleRioGaeaGoogleHttpAuthoOjbect(Activity context, String url,
			DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		// The public constructor serves Google+ with a fixed redirect address and the tag
		// googleplus; other services use the protected one.
		this(context, url, DalleRioHttpConstant.googleRedirectUri, "googleplus", gaealoginCenterListener);
	}

	protected DalleRioGaeaGoogleHttpAuthoOjbect(Activity context, String url, String redirectUri,
			String expandMark, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		super(context, url, redirectUri, null);
		this.activity = context;
		this.expandMark = expandMark;
		this.gaealoginCenterListener = gaealoginCenterListener;
	}

	@Override
	protected void onProfile(String userId, String name, String token) {
		GaeaPlatformAutoRegist.gaeaPlatform_autoRegist(activity, userId, name, token, expandMark,
				gaealoginCenterListener);
	}

	@Override
	protected void onFailed(int code, String message) {
		Message pd_msg = new Message();
		pd_msg.what = 4;
		DalleRio.DalleRioHandler.sendMessage(pd_msg);
		// On failure the data is empty; the code and message come from the superclass's call.
		gaealoginCenterListener.onComplete(expandMark, code, message, "");
	}
}
