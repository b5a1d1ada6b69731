/*
 * Wraps TextUtils.isEmpty, so null and "" both count as empty.
 */
package com.quadatix.android.gatasdkbase.util;

import android.text.TextUtils;

public class GATAStrUtil {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
