package com.weldeza.authorization.twitter;

import android.content.Context;
import android.os.Message;

import com.apilogin.twitterhttp.DalleRioTwitterHttpRequest;
import com.dallerio.android.DalleRio;

public class DalleRioGaeaTwitterHttpRequest {

	/**
	 * Gets a Twitter request token, then sends what and the authorize address to
	 * DalleRio.gaeaTwitterHandler; a failure hides the progress and goes to the listener.
	 */
	public static void twitterRequestForToken(Context context, int what,
			final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		DalleRioTwitterHttpRequest.requestForToken(DalleRio.gaeaTwitterHandler, what,
				new DalleRio.IGaeaLoginCenterListener() {

					@Override
					public void onComplete(String tag, int code, String message, String data) {
						Message pd_msg = new Message();
						pd_msg.what = 4;
						DalleRio.DalleRioHandler.sendMessage(pd_msg);
						gaealoginCenterListener.onComplete(tag, code, message, data);
					}
				});
	}
}
