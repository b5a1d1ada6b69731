/*
 * Runs the one-time SDK setup on a background thread. It posts DalleRioAdstrack.bundle to
 * DalleRio.ADS_CONFIGURATION and reads a JSON reply shaped as {code, info}; when code is 0, it
 * walks the sections of info in a fixed order. Each section that is present copies its fields into
 * static fields of DalleRioAdstrack, DalleRio, DalleRioHttpConstant or the store classes.
 * Depending on the section, it also upserts a row through DalleRio.db, starts a library such as
 * AppsFlyer or the Facebook SDK, or posts a numbered Message to DalleRio.DalleRioHandler. The
 * result goes to DalleRioAdstrack.callbackListener: onComplete(0) after all sections,
 * onComplete(1) for a nonzero code, or onFailed(-1) on an exception. A CountDownLatch shared with
 * other threads is counted down in finally, and a thread that then sees it at zero posts the
 * chartboost and Facebook follow-up messages.
 */
package com.dallerio.android.adstrack;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.tstore.TstoreMain;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread subclass whose work is all in run(), so callers create it and call start().
 * DalleRioAdstrack.bundle, DalleRioAdstrack.callbackListener and DalleRio.DalleRioHandler must be
 * set beforehand, because run() reads each of them directly.
 */
public class DalleRioInitThread extends Thread{
	private static String TAG = "DallerioInitThread";
	/**
	 * Passed to AppsFlyer's sendTracking, carried as the obj of the version message (what 6), and
	 * used to get the application context for the advertising ID lookup.
	 */
	private Context ctx;
	/**
	 * Latch shared with the other init threads. This thread counts it down once in finally and
	 * afterwards reads the count to decide whether to post the follow-up ad messages.
	 */
	private CountDownLatch countDownLatch;
	/**
	 * Stores both references and does nothing else; no work starts until start() runs run() on the
	 * new thread.
	 */
	public DalleRioInitThread(CountDownLatch countDownLatch,Context ctx){
		this.countDownLatch = countDownLatch;
		this.ctx = ctx;
	}
	
	@Override
	public void run() {

		System.out.println(this.getName()+"init线程开始"+"  "+System.currentTimeMillis());
		try {
			DalleRioLogUtil.i(TAG, DalleRioAdstrack.bundle.toString());
			// Blocking POST of the parameters in DalleRioAdstrack.bundle. A reply that is not a
			// JSON object makes the constructor below throw JSONException, which lands in the
			// outer catch as onFailed(-1).
			String resp = DalleRioUtil.openUrl(DalleRio.ADS_CONFIGURATION, "POST", DalleRioAdstrack.bundle,"");
			DalleRioLogUtil.i(TAG, resp);
			JSONObject json = new JSONObject(resp);
			
			// code must be present, or getString throws and control jumps to onFailed. It is
			// parsed to an int further down, where non-numeric text such as "ok" throws
			// NumberFormatException and is handled the same way.
			String info_code = json.getString("code");
			// info stays empty when the key is absent or null. With code 0, new JSONObject("")
			// then throws, so a success reply needs a non-empty info object.
			String info = "";
			if(! json.isNull("info")){
				info = json.getString("info");
			}
			
			DalleRioLogUtil.i(TAG,"ad_"+"info_code:" +info_code);
			DalleRioLogUtil.i(TAG,"ad_"+"info_info:" +info);
			
			int code = Integer.parseInt(info_code);
			
			// what 4 is posted as soon as the reply is parsed, before any section is processed.
			// The finally block posts it again, so the handler also receives it when the request
			// or parsing fails.
			Message ProgressDialogDismiss = new Message();
            ProgressDialogDismiss.what = 4;
            DalleRio.DalleRioHandler.sendMessage(ProgressDialogDismiss);
            
			// Only code 0 goes on to the sections; any other number reports onComplete(1, "fail")
			// and changes no state.
			if (code == 0){

	    		// Sections are handled one after another. isNull is true both for a missing key
	    		// and for JSON null, so either one skips a section. If a section lacks a required
	    		// field, getString throws; that abandons every later section, the advertising ID
	    		// lookup and onComplete(0), and the outer catch reports onFailed instead.
	    		JSONObject json_obj = new JSONObject(info); 
	    		DalleRioLogUtil.i("InitJsonString", "jsonstart===="+json_obj.toString());
	    		//初始化微博的appkey
	    		if(!json_obj.isNull("weibo")){
	    			// key, secret and callbackurl are all required. The map stored under "weibo"
	    			// in AdHashMapOpen replaces any map stored by an earlier run.
	    			JSONObject sina_obj = json_obj.getJSONObject("weibo");
    			    DalleRioLogUtil.i(TAG,sina_obj+"");
    			    if(sina_obj !=null){
    			    	DalleRioLogUtil.i(TAG,"sinakey:"+sina_obj.getString("key"));
    			    	DalleRioLogUtil.i(TAG,"sina_secret:***");
    		    		DalleRioLogUtil.i(TAG,"sina_callbackurl:"+sina_obj.getString("callbackurl"));
    		    		
    		    		HashMap<String, String> sinaMap = new HashMap<String, String>();
    		    		sinaMap.put("key", sina_obj.getString("key"));
    		    		sinaMap.put("secret", sina_obj.getString("secret"));
    		    		sinaMap.put("callbackurl", sina_obj.getString("callbackurl"));
    		    		DalleRio.AdHashMapOpen.put("weibo", sinaMap);			    		
    			    	//将此商户的第三方渠道信息添加到本地数据库
    			    	//判断是否有此渠道的信息
    		    		if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel)){
    		    			// This branch runs when isHaveColumn returns true and inserts a new
    		    			// row; the else branch updates the existing row. Every persisting
    		    			// section below makes the same insert-or-update choice, keyed by
    		    			// DalleRioUnionConfig.segment and that section's channel constant.
    		    			DalleRioLogUtil.i(TAG,"查询不到sina对应的数据，开始插入");
    		    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel, sina_obj.getString("key"), sina_obj.getString("secret"), sina_obj.getString("callbackurl"));
    		    		}else{
    		    			DalleRioLogUtil.i(TAG,"查询到sina对应的数据，开始修改");
    		    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel, sina_obj.getString("key"), sina_obj.getString("secret"), sina_obj.getString("callbackurl"));
    		    		}
    			    	
    			    }
	    		}
	    		
	    		//初始化腾讯微博
	    		if(!json_obj.isNull("tencentweibo")){
	    			
	    			JSONObject qqweibo_obj = json_obj.getJSONObject("tencentweibo");
	    		    DalleRioLogUtil.i(TAG,qqweibo_obj+"");
	    			if(qqweibo_obj != null){
	    				// key and secret are required; callbackurl is optional. has() is used
	    				// rather than isNull, so a key present with JSON null is still read. When
	    				// the key is absent, qqweibo_callbackurl keeps its earlier value, and that
	    				// value is what gets persisted.
	    				DalleRioAdstrack.qqweibo_key = qqweibo_obj.getString("key");
				    	DalleRioAdstrack.qqweibo_secret = qqweibo_obj.getString("secret");
				    	if (qqweibo_obj.has("callbackurl")) {
				    		DalleRioAdstrack.qqweibo_callbackurl = qqweibo_obj.getString("callbackurl");
						}
				    	DalleRioLogUtil.i(TAG,"qqweibo_key:"+DalleRioAdstrack.qqweibo_key );
						DalleRioLogUtil.i(TAG,"qqweibo_secret:***");
						DalleRioLogUtil.i(TAG,"qqweibo_callbackurl:" +DalleRioAdstrack.qqweibo_callbackurl);
						//将此商户的第三方渠道信息添加到本地数据库
				    	//判断是否有此渠道的信息
						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.qqweibo_channel)){
			    			DalleRioLogUtil.i(TAG,"查询不到qqweibo对应的数据，开始插入");
			    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.qqweibo_channel, DalleRioAdstrack.qqweibo_key, DalleRioAdstrack.qqweibo_secret, DalleRioAdstrack.qqweibo_callbackurl);
			    		}else{
			    			DalleRioLogUtil.i(TAG,"查询到qqweibo对应的数据，开始修改");
			    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.qqweibo_channel, DalleRioAdstrack.qqweibo_key, DalleRioAdstrack.qqweibo_secret, DalleRioAdstrack.qqweibo_callbackurl);	    			
			    		}
	    			}
	    		}
	    		
	    		//初始化google plus
	    		if(!json_obj.isNull("googleplus")){
	    			
	    			JSONObject googleplus_obj = json_obj.getJSONObject("googleplus");
	    		    DalleRioLogUtil.i(TAG,googleplus_obj+"");
	    			if(googleplus_obj != null){
	    				// googleClientId and googleApiKey are required. The optional callbackurl
	    				// goes into DalleRioHttpConstant.googleRedirectUri only; the stored row
	    				// gets "" in its third column.
	    				DalleRioAdstrack.googleClientId = googleplus_obj.getString("googleClientId");
				    	DalleRioAdstrack.googleApiKey  = googleplus_obj.getString("googleApiKey");
				    	if (!googleplus_obj.isNull("callbackurl")) {
				    		DalleRioHttpConstant.googleRedirectUri = googleplus_obj.getString("callbackurl");
						}
				    	DalleRioLogUtil.i(TAG,"googleClientId:"+DalleRioAdstrack.googleClientId );
						DalleRioLogUtil.i(TAG,"googleApiKey:" +DalleRioAdstrack.googleApiKey);
						//将此商户的第三方渠道信息添加到本地数据库
				    	//判断是否有此渠道的信息
						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel)){
			    			DalleRioLogUtil.i(TAG,"查询不到googleplus对应的数据，开始插入");
			    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel, DalleRioAdstrack.googleClientId, DalleRioAdstrack.googleApiKey, "");
			    		}else{
			    			DalleRioLogUtil.i(TAG,"查询到googleplus对应的数据，开始修改");
			    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel, DalleRioAdstrack.googleClientId, DalleRioAdstrack.googleApiKey, "");	    			
			    		}
	    			}
	    		}
	    		//初始化手机qq
	    		if(!json_obj.isNull("qq")){
	    			
	    			JSONObject qq_obj = json_obj.getJSONObject("qq");
	    		    DalleRioLogUtil.i(TAG,qq_obj+"");
	    			if(qq_obj != null){
	    				// Same rules as the tencentweibo section: key and secret are required, and
	    				// an absent callbackurl leaves qq_callbackurl at its earlier value, which
	    				// is then persisted.
	    				DalleRioAdstrack.qq_key = qq_obj.getString("key");
				    	DalleRioAdstrack.qq_secret = qq_obj.getString("secret");
				    	if (qq_obj.has("callbackurl")) {
				    		DalleRioAdstrack.qq_callbackurl = qq_obj.getString("callbackurl");
						}
				    	DalleRioLogUtil.i(TAG,"qq_key:"+DalleRioAdstrack.qq_key );
						DalleRioLogUtil.i(TAG,"qq_secret:***");
						DalleRioLogUtil.i(TAG,"qq_callbackurl:" +DalleRioAdstrack.qq_callbackurl);
						//将此商户的第三方渠道信息添加到本地数据库
				    	//判断是否有此渠道的信息
						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.qq_channel)){
			    			DalleRioLogUtil.i(TAG,"查询不到qq对应的数据，开始插入");
			    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.qq_channel, DalleRioAdstrack.qq_key, DalleRioAdstrack.qq_secret, DalleRioAdstrack.qq_callbackurl);
			    		}else{
			    			DalleRioLogUtil.i(TAG,"查询到qq对应的数据，开始修改");
			    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.qq_channel, DalleRioAdstrack.qq_key, DalleRioAdstrack.qq_secret, DalleRioAdstrack.qq_callbackurl);	    			
			    		}
	    			}
	    		}
	    		
	    		//初始化twitter
	    		if(!json_obj.isNull("twitter")){
		    		
	    			JSONObject twitter_obj = json_obj.getJSONObject("twitter");
	    			
	    			// All three fields are required, so a twitter object lacking any of them
	    			// throws and stops the remaining sections.
	    			DalleRioAdstrack.oauthConsumerKey_twitter = twitter_obj.getString("oauthConsumerKey");
	    			DalleRioAdstrack.oauthConsumerSecret_twitter = twitter_obj.getString("oauthConsumerSecret");
	    			DalleRioAdstrack.oauthCallback_twitter = twitter_obj.getString("oauthCallback");
	    			DalleRioLogUtil.i(TAG,"oauthConsumerKey_twitter:"+DalleRioAdstrack.oauthConsumerKey_twitter );
					DalleRioLogUtil.i(TAG,"oauthConsumerSecret_twitter:***");
					DalleRioLogUtil.i(TAG,"oauthCallback_twitter:" +DalleRioAdstrack.oauthCallback_twitter);
					//将此商户的第三方渠道信息添加到本地数据库
			    	//判断是否有此渠道的信息
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel)){
		    			DalleRioLogUtil.i(TAG,"查询不到twitter对应的数据，开始插入");
		    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel, DalleRioAdstrack.oauthConsumerKey_twitter, DalleRioAdstrack.oauthConsumerSecret_twitter, DalleRioAdstrack.oauthCallback_twitter);
		    		}else{
		    			DalleRioLogUtil.i(TAG,"查询到twitter对应的数据，开始修改");
		    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel, DalleRioAdstrack.oauthConsumerKey_twitter, DalleRioAdstrack.oauthConsumerSecret_twitter, DalleRioAdstrack.oauthCallback_twitter);	    			
		    		}
	    		}
	    		
	    		//初始化googleplay支付
	    		if(!json_obj.isNull("googleplay")){
		    		
	    			JSONObject google_play_obj = json_obj.getJSONObject("googleplay");		    			
	    			// Only key is read and required; the row is stored with "" in its second and
	    			// third columns.
	    			DalleRioAdstrack.google_play_key = google_play_obj.getString("key");
	    			DalleRioLogUtil.i(TAG,"google_play_key:"+DalleRioAdstrack.google_play_key);
	    			//将此商户的第三方渠道信息添加到本地数据库
			    	//判断是否有此渠道的信息
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel)){
		    			DalleRioLogUtil.i(TAG,"查询不到googleplay对应的数据，开始插入");
		    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel, DalleRioAdstrack.google_play_key, "", "");
		    		}else{
		    			DalleRioLogUtil.i(TAG,"查询到googleplay对应的数据，开始修改");
		    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel, DalleRioAdstrack.google_play_key, "", "");	    			
		    		}
	    		}
	    		//初始化appsflyer
	    		if(! json_obj.isNull("appsFlyer")){
	    			
	    			JSONObject appsflyer_obj = json_obj.getJSONObject("appsFlyer");
    				// optString returns "" for a missing DevKey, so this log line cannot throw.
    				// The key is optional, and AppsFlyer is configured and started only when it is
    				// present.
    				DalleRioLogUtil.i(TAG,"appsflyer_id:"+appsflyer_obj.optString("DevKey"));
	    			if (!appsflyer_obj.isNull("DevKey")) {
	    				DalleRioAdstrack.Appflyer_Dev_Key = appsflyer_obj.getString("DevKey");
	    				// The key is set before sendTracking is called with ctx, so the tracking
	    				// call runs with this reply's key.
	    				AppsFlyerLib.setAppsFlyerKey(appsflyer_obj.getString("DevKey"));
	    				AppsFlyerLib.sendTracking(ctx);
					}
	    		}
	    		//初始化chartboost
	    		if(! json_obj.isNull("chartboost")){
	    			
	    			JSONObject chartboost_obj = json_obj.getJSONObject("chartboost");
	    			DalleRioLogUtil.i(TAG,"3333");
    				// AppId and AppSignature are both required. The map stored under "chartboost"
    				// is what the check after the latch reaches zero inspects before posting what
    				// 103.
    				DalleRioLogUtil.i(TAG,"chartboost_appid:"+chartboost_obj.getString("AppId"));
    				DalleRioLogUtil.i(TAG,"chartboost_AppSignature:"+chartboost_obj.getString("AppSignature"));
    				
    				HashMap<String, String> chartboostMap = new HashMap<String, String>();
    				chartboostMap.put("AppId", chartboost_obj.getString("AppId"));
    				chartboostMap.put("AppSignature", chartboost_obj.getString("AppSignature"));
    				
    				DalleRio.AdHashMapOpen.put("chartboost", chartboostMap);
    				
					//将此商户的第三方渠道信息添加到本地数据库
			    	//判断是否有此渠道的信息
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.chartboost_channel)){
		    			DalleRioLogUtil.i(TAG,"查询不到chartboost对应的数据，开始插入");
		    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.chartboost_channel, chartboost_obj.getString("AppId"), chartboost_obj.getString("AppSignature"), "");
		    		}else{
		    			DalleRioLogUtil.i(TAG,"查询到chartboost对应的数据，开始修改");
		    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.chartboost_channel, chartboost_obj.getString("AppId"), chartboost_obj.getString("AppSignature"), "");	    			
		    		}
					
					// what 102 carries DalleRio.ActionNameOpen, as do the other ad start messages
					// below (107, 109, 116, 117 and 104).
					Message msg_charboost = new Message();
				    msg_charboost.what = 102;
		            msg_charboost.obj =  DalleRio.ActionNameOpen;
		            DalleRio.DalleRioHandler.sendMessage(msg_charboost);
	    		}
	    		
	    		//初始化facebook发帖
	    		if(!json_obj.isNull("facebook")){
	    			JSONObject facebook_obj = json_obj.getJSONObject("facebook");
	    			// AppId and AppSecret are required. ADKey_fb first takes AppId and is replaced
	    			// by ADKey when that is present. For example,
	    			// {"AppId":"A","AppSecret":"S","ADKey":"B"} sets ADKey_fb to "B"; without
	    			// ADKey it stays "A".
	    			DalleRioAdstrack.AppId_fb = facebook_obj.getString("AppId");
	    			DalleRioAdstrack.APPSecret_fb = facebook_obj.getString("AppSecret");
	    			DalleRioAdstrack.ADKey_fb = facebook_obj.getString("AppId");
	    			if (!facebook_obj.isNull("Appcallbackurl")) {
	    				DalleRioAdstrack.callbackurl_fb = facebook_obj.getString("Appcallbackurl");
					}
	    			if (!facebook_obj.isNull("ADKey")) {
	    				DalleRioAdstrack.ADKey_fb = facebook_obj.getString("ADKey");
					}
	    			// The application ID is set before sdkInitialize, so the SDK starts with
	    			// ADKey_fb rather than any ID it would find elsewhere.
	    			FacebookSdk.setApplicationId(DalleRioAdstrack.ADKey_fb);
	    			
					// Any failure here, including a ClassCastException when DalleRio.CONTEXT is
					// not an Activity, is printed and swallowed. Persistence of the Facebook row
					// below therefore still runs.
					try {
						FacebookSdk.sdkInitialize(DalleRio.CONTEXT);
			        	String applicationId = FacebookSdk.getApplicationId();
			        	String applicationName = FacebookSdk.getApplicationName();
			        	DalleRioLogUtil.i(TAG,"FacebookSdk applicationId ================>" + applicationId);
			        	DalleRioLogUtil.i(TAG,"FacebookSdk applicationName ================>" + applicationName);
						AppEventsLogger.activateApp(((Activity)DalleRio.CONTEXT).getApplication());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
	    			DalleRioLogUtil.i(TAG,"facebook_appid:"+DalleRioAdstrack.AppId_fb);
					DalleRioLogUtil.i(TAG,"facebook_APPSecret:***");
					DalleRioLogUtil.i(TAG,"facebook_callbackurl:" +DalleRioAdstrack.callbackurl_fb);
					DalleRioLogUtil.i(TAG,"facebook_ADKey:"+DalleRioAdstrack.ADKey_fb);
					
					//将此商户的第三方渠道信息添加到本地数据库
			    	//判断是否有此渠道的信息
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel)){
		    			DalleRioLogUtil.i(TAG,"查询不到facebook对应的数据，开始插入");
		    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel, DalleRioAdstrack.AppId_fb, DalleRioAdstrack.APPSecret_fb, DalleRioAdstrack.callbackurl_fb);
		    		}else{
		    			DalleRioLogUtil.i(TAG,"查询到facebook对应的数据，开始修改");
		    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel, DalleRioAdstrack.AppId_fb, DalleRioAdstrack.APPSecret_fb, DalleRioAdstrack.callbackurl_fb);	    			
		    		}
	    		}
	    		
	    		//MobileApp广告
	    		if(!json_obj.isNull("MobileApp")){
	    			JSONObject MobileAppJson = json_obj.getJSONObject("MobileApp");
	    			// conversionKey and AdvertiserId are both required. They are kept only in
	    			// static fields and are not written to the database; what 109 tells the
	    			// handler to start.
	    			DalleRioAdstrack.MobileApp_conversionKey = MobileAppJson.getString("conversionKey");
	    			DalleRioAdstrack.MobileApp_AdvertiserId = MobileAppJson.getString("AdvertiserId");
	    			DalleRioLogUtil.i(TAG,"MobileApp_conversionKey=="+DalleRioAdstrack.MobileApp_conversionKey);
	    			DalleRioLogUtil.i(TAG,"MobileApp_AdvertiserId=="+DalleRioAdstrack.MobileApp_AdvertiserId);
	    			
	    			final int MobileApp = 109;
	    			Message msg_MobileApp = new Message();
	    			msg_MobileApp.what = MobileApp;
	    			msg_MobileApp.obj =  DalleRio.ActionNameOpen;
		            DalleRio.DalleRioHandler.sendMessage(msg_MobileApp);
	    		}
	    		
	    		//Mogogenie广告
	    		if(!json_obj.isNull("Mobogenie")){
	    			JSONObject Mobogenie_obj = json_obj.getJSONObject("Mobogenie");
	    			// MobogenieId is required. It is persisted, kept in AdHashMapOpen under
	    			// "Mobogenie", and announced with what 107.
	    			DalleRioLogUtil.i(TAG,"Mobogenie_appid:"+Mobogenie_obj.getString("MobogenieId"));
					//将此商户的第三方渠道信息添加到本地数据库
			    	//判断是否有此渠道的信息
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.Mobogenie_channel)){
		    			DalleRioLogUtil.i(TAG,"查询不到Mobogenie对应的数据，开始插入");
		    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.Mobogenie_channel, Mobogenie_obj.getString("MobogenieId"), "", "");
		    		}else{
		    			DalleRioLogUtil.i(TAG,"查询到Mobogenie对应的数据，开始修改");
		    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.Mobogenie_channel, Mobogenie_obj.getString("MobogenieId"), "", "");	    			
		    		}
	    			HashMap<String, String> mobogenieMap = new HashMap<String, String>();
					mobogenieMap.put("MobogenieId", Mobogenie_obj.getString("MobogenieId"));
					DalleRio.AdHashMapOpen.put("Mobogenie", mobogenieMap);
					
					Message msg_Mobogenie = new Message();
					msg_Mobogenie.what = 107;
					msg_Mobogenie.obj =  DalleRio.ActionNameOpen;
		            DalleRio.DalleRioHandler.sendMessage(msg_Mobogenie);
	    		}
	    		//GoogleAnalytics广告
	    		if(!json_obj.isNull("GoogleAnalytics")){
	    			JSONObject GoogleAnalytics_obj = json_obj.getJSONObject("GoogleAnalytics");
	    			// trackingID is required and is stored on DalleRio rather than
	    			// DalleRioAdstrack. what 117 is posted after the field is set, so the handler
	    			// reads the new ID.
	    			DalleRio.GOOGLEANALYTICSPROPERTY_ID = GoogleAnalytics_obj.getString("trackingID");
	    			DalleRioLogUtil.i(TAG,"GoogleAnalytics:"+GoogleAnalytics_obj.getString("trackingID"));
	    			
	    			final int GoogleAnalytics = 117;
	    			Message googleAnalytics_start = new Message();
	    			googleAnalytics_start.what = GoogleAnalytics;
	    			googleAnalytics_start.obj =  DalleRio.ActionNameOpen;
		            DalleRio.DalleRioHandler.sendMessage(googleAnalytics_start);
	    		}
	    		//google_adwords
	    		if(!json_obj.isNull("googleAdWords")){
	    			
	    			JSONObject googleAdWords = json_obj.getJSONObject("googleAdWords");
	    			// conversionId and label are both required and are set before what 116 is
	    			// posted.
	    			DalleRioAdstrack.google_adwords_conversionId = googleAdWords.getString("conversionId");
	    			DalleRioAdstrack.google_adwords_label = googleAdWords.getString("label");
	    			DalleRioLogUtil.i(TAG,"google_adwords_conversionId:"+googleAdWords.getString("conversionId"));
	    			DalleRioLogUtil.i(TAG,"google_adwords_label:"+googleAdWords.getString("label"));
	    			
	    			final int GoogleAdWords = 116;
	    			Message google_adWords_start = new Message();
	    			google_adWords_start.what = GoogleAdWords;
	    			google_adWords_start.obj =  DalleRio.ActionNameOpen;
		            DalleRio.DalleRioHandler.sendMessage(google_adWords_start);
	    		}
	    			//初始化inmobi
	    			if(! json_obj.isNull("inmobi")){
				    		
				    		// AppId is required. The map, the database row and what 104 are all
				    		// produced from that single value.
				    		JSONObject inmobi_obj = json_obj.getJSONObject("inmobi");
	    				
			    		DalleRioLogUtil.i(TAG,"inmobi_appId:"+inmobi_obj.getString("AppId"));
			    		
			    		HashMap<String, String> inmobiMap = new HashMap<String, String>();
	    				inmobiMap.put("AppId", inmobi_obj.getString("AppId"));
	    				DalleRio.AdHashMapOpen.put("inmobi", inmobiMap);
	    				
				    	//将此商户的第三方渠道信息添加到本地数据库
				    	//判断是否有此渠道的信息
						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.inmobi_channel)){
			    			DalleRioLogUtil.i(TAG,"查询不到inmobi对应的数据，开始插入");
			    			DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.inmobi_channel, inmobi_obj.getString("AppId"), "", "");
			    		}else{
			    			DalleRioLogUtil.i(TAG,"查询到inmobi对应的数据，开始修改");
			    			DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.inmobi_channel, inmobi_obj.getString("AppId"), "", "");	    			
			    		}
						final int INMOBI = 104;
						Message msg_inmobi = new Message();
						msg_inmobi.what = INMOBI;
						msg_inmobi.obj =  DalleRio.ActionNameOpen;
			            DalleRio.DalleRioHandler.sendMessage(msg_inmobi);
	    			}
	    			
	    		//初始化游戏分享按钮链接
	    		if(!json_obj.isNull("FloatBtnConfig")){
	    			
	    			JSONObject float_url_obj = json_obj.getJSONObject("FloatBtnConfig");
	    			// floatFBURL, floatHomeURL and floatbtn_ext are required. floatForumURL and
	    			// inven are optional, each in its own try, so a failure there only prints.
	    			// floatbtn_ext is read after the URLs, so if it is missing the URLs are
	    			// already assigned when the exception stops the remaining sections.
	    			DalleRioAdstrack.game_facebook_url = float_url_obj.getString("floatFBURL");
	    			DalleRioAdstrack.game_home_url = float_url_obj.getString("floatHomeURL");
	    			if(!float_url_obj.isNull("floatForumURL")){
	    				try {
		    				DalleRioAdstrack.game_forum_url = float_url_obj.getString("floatForumURL");
	    				} catch (JSONException e) {
	    					e.printStackTrace();
						}
	    			}
	    			
	    			if(!float_url_obj.isNull("inven")){
	    				try {
		    				DalleRioAdstrack.game_floatbtn5_url = float_url_obj.getString("inven");
	    				} catch (JSONException e) {
	    					e.printStackTrace();
						}
	    			}
	    			
	    			DalleRioAdstrack.floatbtn_ext = float_url_obj.getInt("floatbtn_ext");
	    			DalleRioLogUtil.i(TAG,"game_facebook_url:"+DalleRioAdstrack.game_facebook_url);
	    			DalleRioLogUtil.i(TAG,"game_Home_url:"+DalleRioAdstrack.game_home_url);
	    			DalleRioLogUtil.i(TAG,DalleRioAdstrack.game_forum_url);
	    		}
	    		//版本更新
	    		if(!json_obj.isNull("lm_version")){
	    			// latest_version and down_url are required, and forced_update is optional. The
	    			// version message (what 6) carries ctx as its obj instead of ActionNameOpen.
	    			JSONObject version_obj = json_obj.getJSONObject("lm_version");   			
	    			DalleRioAdstrack.latest_version = version_obj.getString("latest_version");
	    			DalleRioAdstrack.down_url = version_obj.getString("down_url");
	    			DalleRioLogUtil.i(TAG,"latest_version:"+DalleRioAdstrack.latest_version);
	    			DalleRioLogUtil.i(TAG,"down_url:"+DalleRioAdstrack.down_url);
	    			if(!version_obj.isNull("forced_update")){
	    				try {
			    			DalleRioAdstrack.forced_update = version_obj.getString("forced_update");
	    				} catch (Exception e) {
	    					e.printStackTrace();
						}
	    			}
	    			Message msg_version = new Message();
	    			msg_version.what = 6;
	    			msg_version.obj = ctx;
		            DalleRio.DalleRioHandler.sendMessage(msg_version);
	    		}
	    		//获取商户破解道具商品id
	    		if(!json_obj.isNull("android_product_id")){
	    			
	    			/**
	    			 * 收到商品列表后，将其保存到GaeaGameAdstrack.payPromptMap，
	    			 * 并将每个商品id加入GaeaGameAdstrack.GAEASkuItems
	    			 */
	    			Gson gson = new Gson();
	    			//转成map的时候key和value的类型
	    			Type mapType = new TypeToken<Map<String, String>>(){}.getType(); 
	    			
	    			// The object maps product IDs to strings. Gson turns it into a Map<String,
	    			// String> that replaces payPromptMap. For example, {"sku_a":"text
	    			// A","sku_b":"text B"} gives a map sku_a→text A, sku_b→text B, and adds
	    			// "sku_a" and "sku_b" to GAEASkuItems.
	    			JSONObject Item_obj = json_obj.getJSONObject("android_product_id");
	    			
	    			DalleRioAdstrack.payPromptMap = gson.fromJson(Item_obj.toString(), mapType);
	    			
	    			DalleRioLogUtil.i(TAG,"开始解析android_product_id");
	    			// Keys are appended to GAEASkuItems; the list is not cleared here.
	    			Iterator<?> it = Item_obj.keys();
	    			while (it.hasNext()) {
	    				String key = (String)it.next(); // 得到每个key
	    				DalleRioLogUtil.i(TAG,"商品Item："+key);
	    				DalleRioAdstrack.GAEASkuItems.add(key);
	    			}
	    			
	    			// what 112 is posted only after every key is in GAEASkuItems, so the handler
	    			// sees the complete list. It carries no obj.
	    			final int googleStartUp = 112;
                    Message msg_googlestartup = new Message();
                    msg_googlestartup.what = googleStartUp;
                    DalleRio.DalleRioHandler.sendMessage(msg_googlestartup);
	    		}
	    		
	    		//Nstore_app_link
	    		if(!json_obj.isNull("NStore")){
	    			// AppCode and IAP_KEY are read with getString, so both must be present or the
	    			// NStore section throws. ChannelID goes through Integer.parseInt, so a
	    			// non-numeric value throws NumberFormatException. BASE64_PUBLIC_KEY and
	    			// Nstore_app_link are optional.
	    			JSONObject Item_obj = json_obj.getJSONObject("NStore");
	    			DalleRioLogUtil.i(TAG,"开始解析NStore");
	    			String Nstore_app_code = Item_obj.getString("AppCode");
	    			if(!Item_obj.isNull("ChannelID")){
	    				String Nstore_ChannelID = Item_obj.getString("ChannelID");
	    				DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID = Integer.parseInt(Nstore_ChannelID);
	    			}
	    			//商户支付密钥
	    			if(!Item_obj.isNull("BASE64_PUBLIC_KEY")){
	    				DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY = Item_obj.getString("BASE64_PUBLIC_KEY");
	    			}
	    			//Nstore_app_link
	    			if(!Item_obj.isNull("Nstore_app_link")){
	    				DalleRioNstoreIapPurchaseV2.NSTORE_APP_LINK = Item_obj.getString("Nstore_app_link");
	    			}
	    			String IAP_KEY = Item_obj.getString("IAP_KEY");
	    			
	    		}
	    		
	    		//TstoreMain
	    		if(!json_obj.isNull("TStore")){
	    			// AppID is required and read first, but it is assigned to
	    			// TstoreMain.TSTORE_APP_ID only after the optional fields. ChannelID must be
	    			// numeric, for the same reason as in the NStore section.
	    			JSONObject Item_obj = json_obj.getJSONObject("TStore");
	    			DalleRioLogUtil.i(TAG,"开始解析NStore");
	    			String tstoreAppID = Item_obj.getString("AppID");
	    			if(!Item_obj.isNull("ChannelID")){
	    				String TstoreChannelID = Item_obj.getString("ChannelID");
	    				TstoreMain.CHANNEL_TSTORE_ID = Integer.parseInt(TstoreChannelID);
	    			}
	    			//TStore_app_link
	    			if(!Item_obj.isNull("Tstore_app_link")){
	    				TstoreMain.TSTORE_APP_LINK = Item_obj.getString("Tstore_app_link");
	    			}
	    			//pluginMode
	    			try {
						if(!Item_obj.isNull("pluginMode")){
		    				TstoreMain.pluginMode = Item_obj.getString("pluginMode");
		    				DalleRioLogUtil.i(TAG,TstoreMain.pluginMode);
		    			}
		    			//pluginMode_versionCode
		    			if(!Item_obj.isNull("pluginMode_versionCode")){
		    				TstoreMain.pluginMode_versionCode = Item_obj.getString("pluginMode_versionCode");
		    				DalleRioLogUtil.i(TAG,TstoreMain.pluginMode_versionCode);
		    			}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					TstoreMain.TSTORE_APP_ID = tstoreAppID;
	    		}

				try {
					// Blocking Play services call, which is why it runs on this worker thread. An
					// empty ID leaves DalleRio.googleAdid unchanged. Each of the four caught
					// exceptions sets the "no googleAdid" marker and init continues to onComplete.
					// Any other runtime exception goes to the outer catch.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx.getApplicationContext());
					String googleAdid = adInfo.getId();
					if (!TextUtils.isEmpty(googleAdid)) {
						DalleRio.googleAdid = googleAdid;
					}
					DalleRioLogUtil.i(TAG,"googleId:" + adInfo.getId());
				} catch (IllegalStateException e) {
					DalleRio.googleAdid = "no googleAdid";
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					DalleRio.googleAdid = "no googleAdid";
					e.printStackTrace();
				} catch (IOException e) {
					DalleRio.googleAdid = "no googleAdid";
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					DalleRio.googleAdid = "no googleAdid";
					e.printStackTrace();
				}
	    		//记录成功
	    		DalleRioAdstrack.callbackListener.onComplete(0, "success");
	    	}else{
	    		DalleRioAdstrack.callbackListener.onComplete(1, "fail");
	    	}
			
		} catch (Exception e) {
			// e.getMessage() may be null, for example for some runtime exceptions, so listeners
			// get -1 with a possibly null message.
			DalleRioAdstrack.callbackListener.onFailed(-1, e.getMessage());
			e.printStackTrace();
			DalleRioLogUtil.i("init error", e.toString());
		}finally {
			// Runs on every outcome: it posts what 4 once more, then counts the latch down.
			// countDown comes after sendMessage, so a throw from sendMessage would leave the count
			// unchanged.
			Message ProgressDialogDismiss = new Message();
            ProgressDialogDismiss.what = 4;
            DalleRio.DalleRioHandler.sendMessage(ProgressDialogDismiss);
            
          //完成了一个子线程的执行，将闭锁器的值递减
          	countDownLatch.countDown();
		}

		
		System.out.println(this.getName()+"init线程结束"+"  "+System.currentTimeMillis());//运行线程名称
	      
	      //闭锁器为0说明所有子线程都已完成
		  if((int)countDownLatch.getCount()==0){
			  // Reached whether init succeeded or failed; the follow-ups read whatever static
			  // state exists at that point. If two threads count down at nearly the same time,
			  // each may read zero and both will post.
			  DalleRioLogUtil.i(TAG,"需要开始进入到chartboost和fb的广告");
			  	//检测是否存有chartboost数据
			  if((DalleRio.AdHashMapOpen.containsKey("chartboost")) && (DalleRio.AdHashMapOpen.get("chartboost").get("AppId")!=null) && (DalleRio.AdHashMapOpen.get("chartboost").get("AppSignature")!=null)){
					// what 103 goes to DalleRio.DalleRioHandlerStart, not DalleRioHandler. It
					// requires the chartboost map stored by this or an earlier run, with both
					// AppId and AppSignature.
					System.out.println(this.getName()+"chartboost线程开始"+"  "+System.currentTimeMillis());
					Message msg = new Message();
					msg.what = 103;
					msg.obj =  DalleRio.ActionNameOpen;
		            DalleRio.DalleRioHandlerStart.sendMessage(msg);
			  }
			  
			  //检测是否已初始化fb的key
			  if((DalleRioAdstrack.ADKey_fb!=null)&&(DalleRio.DalleRioHandlerResume!=null)){                 
				  // what 106 goes to DalleRio.DalleRioHandlerResume without an obj. It is posted
				  // only when ADKey_fb has been set, by the facebook section in this or an earlier
				  // run, and the resume handler exists.
				  DalleRioLogUtil.i(TAG,this.getName()+"fb广告线程开始"+"  "+System.currentTimeMillis());
					Message msg = new Message();
					msg.what = 106;
			        DalleRio.DalleRioHandlerResume.sendMessage(msg);
	          }
        }      
	}
}
