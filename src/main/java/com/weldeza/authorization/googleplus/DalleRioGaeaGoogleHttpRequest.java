package com.weldeza.authorization.googleplus;

import android.content.Context;

import com.apilogin.googleplushttp.DalleRioGoogleHttpRequest;
import com.dallerio.android.DalleRio;

public class DalleRioGaeaGoogleHttpRequest {

	/** The address of Google's sign-in page, as for DalleRio.googlePlusHttpLogin. */
	public static String requestForCode(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
		return DalleRioGoogleHttpRequest.requestForCode(context, null);
	}
}
