/*
 * Passes the logout request and its listener straight to DalleRio.logout.
 */
package com.weldeza;

import android.content.Context;

import com.dallerio.android.DalleRio;

public class DalleRioGaeaLogout {

	public static void logout(Context context, DalleRio.ILogoutListener gaeaLogoutListener) {
		DalleRio.logout(context, gaeaLogoutListener);
	}
}
