/*
 * Shows a short toast with the given text; it must be called on a thread that has a Looper, such
 * as the main thread.
 */
package com.dallerio.android.utils;

import android.content.Context;
import android.widget.Toast;

public class DalleRioToastUtil {

	public static void ShowInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
