/*
 * Plain stand-in for the Naver Cafe UI library's resource ids (outside UI, not rebuilt): the three
 * containers that its screens go in. A host lays out views with these ids.
 */
package com.naver.glink.android.sdk;

public final class R {

	public static final class id {
		public static final int glink = 0x0b010001;
		public static final int tab_contents = 0x0b010002;
		public static final int glink_contents = 0x0b010003;
	}
}
