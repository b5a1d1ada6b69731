/*
 * Finds resource ids by name and type in the app's own package at run time, so resources can be
 * reached without the generated R class.
 */
package com.dallerio.android.utils;

import android.content.Context;

public class DalleRioRhelperUtil {

	private static int getResIDByName(Context context, String name, String type) {
		// Resources.getIdentifier returns 0 when no resource has this name and type, and every
		// public lookup passes that 0 on to its caller.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getStyleIdByName(Context context, String name) {
		return getResIDByName(context, name, "style");
	}
}
