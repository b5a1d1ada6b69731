package com.dallerio.android.adstrack;

import android.content.Context;
import android.os.Bundle;

import com.dallerio.android.DalleRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The configuration that the server sends at start-up (DalleRioInitThread fills these fields). */
public class DalleRioAdstrack {
	public static Bundle bundle;
	public static DalleRio.IInitCallbackListener callbackListener;
	public static Map<String, String> payPromptMap = new HashMap<String, String>();
	public static List<String> GAEASkuItems = new ArrayList<String>();
	public static int floatbtn_ext = 0;

	public static String google_play_key;
	public static String oauthConsumerKey_twitter;
	public static String oauthConsumerSecret_twitter;
	public static String oauthCallback_twitter;
	public static String qq_key;
	public static String qq_secret;
	public static String qq_callbackurl;
	public static String qqweibo_key;
	public static String qqweibo_secret;
	public static String qqweibo_callbackurl;
	public static String googleClientId;
	public static String googleApiKey;
	public static String AppId_fb;
	public static String APPSecret_fb;
	public static String ADKey_fb;
	public static String callbackurl_fb;
	public static String MobileApp_conversionKey = "";
	public static String MobileApp_AdvertiserId = "";
	public static String google_adwords_conversionId;
	public static String google_adwords_label;
	public static String game_facebook_url;
	public static String game_home_url;
	public static String game_forum_url;
	public static String game_floatbtn5_url;
	public static String latest_version;
	public static String down_url;
	public static String forced_update;
	public static String Appflyer_Dev_Key;
	public static String PPReserve;

	/**
	 * Asks the server for the game's configuration for an action (open, auto-register, register)
	 * on a new thread; DalleRioInitThread applies it and answers the listener.
	 */
	public static void initGet_adsTrack(Context context, String gameId, String unionId, String action,
			DalleRio.IInitCallbackListener listener) {
		bundle = new Bundle();
		bundle.putString("product_id", gameId);
		bundle.putString("union_id", unionId);
		bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
		bundle.putString("game_code", DalleRio.GAMECODE);
		bundle.putString("action", action);
		bundle.putString("v", DalleRio.SDK_VERSION);
		bundle.putString("gameVersionCode", DalleRio.ClientVersion);
		callbackListener = listener;
		new DalleRioInitThread(new CountDownLatch(1), context).start();
	}
}
