/*
 * Holds string constants: one segment name and twelve channel keys. Each value is the exact key
 * text, case included, so "Mobogenie" and "appsFlyer" keep their mixed case and must be matched as
 * written.
 */
package com.dallerio.android.adstrack;

/** Keys of the third-party channel rows that the configuration writes to TABLE_NAME_UNIONCONFIG. */
public class DalleRioUnionConfig {
	/**
	 * segment names the group as a whole and is not a channel key; the channel keys follow.
	 */
	public static final String segment = "unionconfig";
	public static final String sina_channel = "sina";
	public static final String qqweibo_channel = "qqweibo";
	public static final String googleplus_channel = "googleplus";
	public static final String qq_channel = "qq";
	public static final String twitter_channel = "twitter";
	public static final String googleplay_channel = "googleplay";
	public static final String chartboost_channel = "chartboost";
	public static final String facebook_channel = "facebook";
	public static final String Mobogenie_channel = "Mobogenie";
	public static final String inmobi_channel = "inmobi";
	public static final String vpon_channel = "vpon";
	public static final String appsFlyer_channel = "appsFlyer";
}
