/*
 * Starts Facebook sign-in. It fills the static Facebook settings in DalleRioAdstrack from the
 * stored union-config row when they are still unset. It then opens the Facebook authorization
 * dialog, or stops after handler message 4 when no app id is found.
 */
package com.weldeza.authorization.DalleRioGaeaBtn;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;
import com.weldeza.authorization.DalleRioGaeaFaceBookHttpAuthorizationObject;

import java.util.HashMap;

public class DalleRioGaeaBtnFacebook {
	private final static String TAG = "DalleRioGaeaBtnFacebook";

	/** Facebook sign-in with the configuration of the start-up, else of the stored facebook row. */
	public static void DalleRioGaeabtnfacebook(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		// The row is read only while AppId_fb is null and isHaveColumn returns false. Once the id
		// is set, every later call uses the static values and skips the database.
		if (DalleRioAdstrack.AppId_fb == null
				&& !DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel)) {
			HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel);
			DalleRioAdstrack.AppId_fb = map.get("number1");
			DalleRioAdstrack.APPSecret_fb = map.get("number2");
			DalleRioAdstrack.callbackurl_fb = map.get("number3");
			DalleRioLogUtil.i(TAG, "facebook configuration from the database: " + DalleRioAdstrack.AppId_fb);
		}
		// AppId_fb is still null here when the stored row had no number1 value, so that case also
		// ends with message 4.
		if (DalleRioAdstrack.AppId_fb == null) {
			DalleRioLogUtil.i(TAG, "no facebook configuration: facebook sign-in is not offered");
			Message pd_msg = new Message();
			pd_msg.what = 4;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			return;
		}
		// The cast requires the context to be an Activity; the dialog gets the listener for the
		// sign-in result.
		new DalleRioGaeaFaceBookHttpAuthorizationObject((Activity) context, gaealoginCenterListener).show();
	}
}
