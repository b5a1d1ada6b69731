/*
 * Acts as the static entry point of a game SDK: init reads manifest meta-data, localized strings,
 * the local database and the payment channel into public static fields, and later calls read those
 * fields. Several UI steps are not done directly but are sent as numbered Messages to handlers set
 * up through DalleRioHandlerManageUtil (what 3, 4, 8 and 10 to DalleRioHandler, 111 to
 * DalleRioHandlerResume). The gaeaSDKon* methods must be forwarded from the host Activity's
 * lifecycle, because they pass those events to Chartboost and Google Analytics and add or drop the
 * float button. A purchase goes from gaeaPay through pay, which fills the shared payInfo and
 * starts the store chosen by PAYCHANNEL, to gaeaPayment_ConsumeFinish, which reports to the
 * trackers and posts the order to GAEAPAYMENT_CALLBACK_URL before calling the game's
 * IGaeaPayListener. Network calls go through asyncRequest, whose listener callbacks run on a new
 * worker thread.
 */
package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.apilogin.googleplushttp.DalleRioGoogleHttpAuthoOjbect;
import com.apilogin.googleplushttp.DalleRioGoogleHttpRequest;
import com.apilogin.twitterhttp.DalleRioTwitterHttpAuthorizationObject;
import com.apilogin.twitterhttp.DalleRioTwitterHttpRequest;
import com.apilogin.twitterhttp.DalleRioTwitterHttpSharePicObject;
import com.apilogin.twitterhttp.DalleRioTwitterHttpShareStatusObject;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.floatview.DalleRioFloatWebview;
import com.floatview.DalleRioMyfloatView;
import com.dallerio.android.activitygooglepurchase.DalleRioGooglePlayV3Activity;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.constant.DalleRioURLMessage;
import com.dallerio.android.constant.GaeaUrlUtils;
import com.dallerio.android.googleinapp.googleverify.DalleRioGooglePurchaseVerify;
import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.googleinapp.purchasefile.DalleRioPurchaseLogManager;
import com.dallerio.android.googleinapp.purchasefile.DalleRioPurchaseLogSaveToFile;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.initgooglepurchase.DalleRioGoogleSkuDetails;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.model.GaeaPayInfo;
import com.dallerio.android.utils.GaeaEvaluateApp;
import com.dallerio.android.utils.DalleRioAgeCollectDialog;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioHandlerManageUtil;
import com.dallerio.android.utils.DalleRioLanguageUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioPurchaseBeyondDialog;
import com.dallerio.android.utils.DalleRioWebViewUtil;
import com.dallerio.android.video.DalleRioVideoViewActivity;
import com.dallerio.android.webview.webpersoncenter.DalleRioWebviewPersonCenter;
import com.dallerio.android.webview.webpurchase.DalleRioWebviewPurchase;
import com.dallerio.kakao.GaeaKakaoManager;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.nstore.GaeaNstoreIapV2PaymentActivity;
import com.dallerio.nstore.GaeaNstorerReplacementOrder;
import com.dallerio.tstore.TstoreMain;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.weldeza.DalleRioGaeaLogout;
import com.weldeza.authorization.twitter.DalleRioGaeaTwitterHttpAuthorizationObject;
import com.weldeza.event.DalleRioAddEventLog;
import com.weldeza.notice.DalleRioGaeaNotice;
import com.ixraren.DalleRioTicket;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galdeno.DalleRioDBHelper;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Activity, but the game uses it through static methods and static fields, so state set by
 * one call stays visible to every later call in the process until it is overwritten or cleared in
 * gaeaSDKonDestory.
 */
public class DalleRio extends Activity {
	private static final String TAG = "DalleRio";

	/**
	 * Replaced on each gaeaHandleTwitterHandler call; it handles the same what codes 1 to 3 as
	 * twitterHandler, but sends authorization results to the login center listener.
	 */
	public static Handler gaeaTwitterHandler;
	/**
	 * Handlers are held in static fields so that code outside this class can post to them;
	 * DalleRioHandler, DalleRioHandlerStart and DalleRioHandlerResume are filled through
	 * DalleRioHandlerManageUtil, and the lifecycle methods set them up again when they find null.
	 */
	public static Handler ad_handler = null;
	public static Handler DalleRioHandlerStart;
	public static Handler DalleRioHandlerResume;
	public static Handler facebook_ad_handler;
	public static Handler chartboost_start_handler;
	public static Handler DalleRioHandler;
	/**
	 * An empty value turns off every Google Analytics call in this class: activity start and stop
	 * reports and the purchase item hit.
	 */
	public static String GOOGLEANALYTICSPROPERTY_ID="";

	
	/**
	 * Static listener slots hold the game's callbacks between the call that starts an action and
	 * the later asynchronous result, so each new call replaces the listener of the previous one.
	 */
	protected static ILoginListener LOGIN_LISTENER = null;

	public static IPurchaseListener PURCHASE_LISTENER = null;

	/**
	 * Sent to the server as "v" or "SDKVersion" on web, payment and replacement-order requests,
	 * and logged once by init.
	 */
	public static final String SDK_VERSION = "Android6.1.2.2008";
	/**
	 * init replaces this with the package version code, for example version code 42 gives "42";
	 * asyncRequest adds it as gameVersionCode to most requests.
	 */
	public static String ClientVersion="";
	public static String KEY = "";

	/**
	 * Ad network settings keyed by network name; the lifecycle methods turn on Chartboost calls
	 * only when this map holds "chartboost" with a non-null "AppId".
	 */
	public static Map<String,HashMap<String,String>> AdHashMapOpen = new HashMap<String,HashMap<String,String>>();
	public static Map<String,HashMap<String,String>> AdHashMapAutoRegist = new HashMap<String,HashMap<String,String>>();
	public static Map<String,HashMap<String,String>> AdHashMapRegist = new HashMap<String,HashMap<String,String>>();
	
	/**
	 * Server and role ids from the last createFlowView call, kept so that gaeaSDKonResume can
	 * rebuild the float button with the same values after gaeaSDKonPause removed it.
	 */
	public static String showFloatBtnServerId;
	public static String showFloatBtnRoleId;
	/**
	 * True from createFlowView until removeFlowView; gaeaSDKonPause removes the view without
	 * clearing this flag, so that the next resume shows the button again.
	 */
	public static boolean showFloatBtn = false;
	
	/**
	 * Bit flags tested against DalleRioAdstrack.floatbtn_ext with a bitwise AND; each is a
	 * distinct power of two, so one int can switch on any mix of buttons, for example 1 + 4 + 32 =
	 * 37 turns on the QR code, push message and FB entries.
	 */
	public static int FloatBtnQrcode = 1;
	public static int FloatBtnBBS = 2;
	public static int PushMessage = 4;
	public static int FloatBtnHome = 8;
	public static int FloatBtnCS = 16;
	public static int FloatBtnFB = 32;
	public static int FloatBtn5 = 64;
	
	
	public static final String DEBUG_KEY = "88888888";
	public static final String MOBILE_KEY = "";
	/**
	 * Set by init to the context it receives; that context is held for as long as the process
	 * runs.
	 */
	public static Context CONTEXT, GAEA_context;
	/**
	 * Cursor and row values used only by logout; they are static, so values read in one logout
	 * call are still there at the start of the next one.
	 */
	static Cursor db_account;
	static String logout_type,logout_name,logout_pwd;
	static String pay_amount;
	static String pay_currency;
	public static String googleAdid;
	/**
	 * Selects the store path in pay and in the payment result handling; init reads it from the
	 * StoreChannel meta-data and treats 0 as GOOGLEPLAYV3PAYMENT (13).
	 */
	public static int PAYCHANNEL = 0;
	/**
	 * One order object shared by every pay call and by the purchase marks; each pay call
	 * overwrites its fields instead of creating a new object, so only one purchase at a time is
	 * tracked.
	 */
	public static GaeaPayInfo payInfo = null;
	public static IGaeaPayListener gaeaPayListener;
	/**
	 * The Google Play v3 channel number; pay writes the matching cid "13" into payInfo.
	 */
	public static final int GOOGLEPLAYV3PAYMENT = 13;
	public static String GOOGLEPLAYV3_CALLBACK_URL = "";
	public static boolean aliPayCheck = false;
	
	public static DalleRioMyfloatView floatView;
	/**
	 * Opened in init and closed and set to null in gaeaSDKonDestory, so database calls such as
	 * logout or the Twitter key lookup need init to have run first.
	 */
	public static DalleRioDBHelper db;
	public static DalleRioPurchaseLogSaveToFile Log_instace;
	public static DalleRioPurchaseLogManager instaceManage;
	
	/**
	 * Not read anywhere in this class.
	 */
	public static int HTTPORSDK = 1;
	
	public static String GAME_ID = "";
	public static String PURCHASE_URL = "";
	public static String PURCHASE_LOG_FILE = "";
	public static String ADD_EVENT_LOG = "";
	
	public static String REQUEST_NOTICE_MSG="";
	public static String REG_Code="";
	
	public static String API_REGIST_URL = "";
	public static String API_FREGIST_URL = "";
	public static String API_LOGIN_URL = "";
	public static String GOOGLEPLAY_CALLBACK_URL = "";
	public static String GAEAPAYMENT_CALLBACK_URL = "";
	public static String Google_Verify = "";
	public static String API_FIND_PW_URL = "";
	public static String WEB_USERCENTER_URL = "";
	public static String SERVER_LIST="";
	public static String PAY_MARK="";
	public static String WEB_QUESTION_ASK_URL = "";
	public static String User_Agreement_version = "1.0";
	/**
	 * Holds a placeholder key name until some other code replaces it; the webview helpers below
	 * build their URLs through GaeaUrlUtils instead.
	 */
	public static String WEB_FORUM_URL = "game_forum_url";
	public static String WEB_FACEBOOK_URL = "";
	public static String WEB_HOME_URL = "";
	public static String BIND_ACCOUNT = "";
	public static IWebPersonCenterListener web_Person_CenterListener = null;

	public static IGaeaLoginCenterListener iGaeaLoginCenterListener = null;

	public static ISinaLoginListener iSinaLoginListener = null;
	
	public static IQQLoginListener iQQLoginListener = null;
	
	public static ITwitterLoginListener iTwitterLoginListener = null;

	public static ITwitterShareListener iTwitterShareListener = null;

	public static IFaceBookLoginListener iFaceBookLoginListener = null;

	public static IWeixinLoginListener iWeixinLoginListener = null;

	public static IFacebookShareListener iFaceBookShareListener = null;

	public static ISinaShareListener iSinaShareListener = null;
	
	public static IQQShareListener iQQShareListener = null;

	public static IQQWeiboShareListener iQQWeiboShareListener = null;
	
	public static IGaeaFloatViewListener iGaeaFloatViewListener = null;
	
	public static IWebfaceBookInvateListener facebookInviteListener = null;
	
	public static Tune mobileAppTracker = null;
		
	/**
	 * Action codes passed to the ads tracker; init sends ActionNameOpen ("1"), and
	 * AdHashMapAutoRegist and AdHashMapRegist are named after the other two codes.
	 */
	public static String ActionNameOpen="1";
	
	public static String ActionNameAutoRegist="2";
	
	public static String ActionNameRegist="3";
	
	public static String ADS_CONFIGURATION = "";
	public static String UNION_ID="";
	public static String UNION_SUB_ID="";
	/**
	 * Default game code, replaced by the gameCode argument of init and sent as game_code in
	 * payment and web requests.
	 */
	public static String GAMECODE="dallerio_Chian_I";
	/**
	 * Login state: isLogin tests only LOGIN_AUTH_TOKEN, and the payment and web requests send the
	 * user id and token as they are, even when empty.
	 */
	public static String LOGIN_AUTH_USERID = "";
	public static String LOGIN_AUTH_TOKEN = "";
	public static String LOGIN_AUTH_DATA = "";
	/**
	 * English defaults for dialog texts; init replaces all fourteen with
	 * DalleRioLanguageUtil.getString for the chosen language, index n going to NOTICE_LANAGE_n.
	 */
	public static String NOTICE_LANAGE_1 ="Close the purchase page?";
	public static String NOTICE_LANAGE_2 ="Okay";
	public static String NOTICE_LANAGE_3 ="Cancel";
	public static String NOTICE_LANAGE_4 ="Close the page?";
	public static String NOTICE_LANAGE_5 ="Notice";
	public static String NOTICE_LANAGE_6 ="Get product data failed, try again later!";
	public static String NOTICE_LANAGE_7 ="Sharing success!";
	public static String NOTICE_LANAGE_8 ="Exit";
	public static String NOTICE_LANAGE_9 ="Whether to exit?";
	public static String NOTICE_LANAGE_10 ="YES";
	public static String NOTICE_LANAGE_11 ="NO";
	public static String NOTICE_LANAGE_12 ="Sharing failed!";
	public static String NOTICE_LANAGE_13 ="other account login";
	public static String NOTICE_LANAGE_14 ="Whether to delete?";
	public static boolean GAEAGoogleV3StartUp=false;
	/**
	 * Product details keyed by product id, shared with the Google Play purchase code outside this
	 * class.
	 */
	public static HashMap<String,DalleRioGoogleSkuDetails> GAEAGoogleSkuDetailsMap=new HashMap<String, DalleRioGoogleSkuDetails>();
	public static String LANG="";
	
	/**
	 * Billing helper created again on each googleInAppPurchasev3 call and disposed in
	 * gaeaSDKonDestory.
	 */
	public static IabHelper   mHelper;
	
	/**
	 * Private, so getInstance is the only way this class creates an object; every SDK entry point
	 * is static and does not need one.
	 */
	private DalleRio()
	{
		
	}
	
	
	/**
	 * Only forwards to the Activity base method; no state is set up here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	} 
	
	private static Object lock = new Object();
	private static DalleRio instance = null;
	/**
	 * Tests for null twice: the first test skips the lock once the object exists, and the second,
	 * under the lock, keeps a thread that waited on the lock from creating a second object.
	 */
	public static DalleRio getInstance()
	{
		if(instance==null)
		{
			synchronized(lock)
			{
				if(instance == null)
				{
					instance = new DalleRio();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Must run before any other entry point, since it creates the handlers, the database helper,
	 * the purchase log objects and payInfo, and sets PAYCHANNEL and the language texts. The
	 * clientVersion argument is not read; ClientVersion comes from the package instead.
	 */
	public static void init(final Context context, String language, String gameId, String clientVersion, String unionId,
			String unionSid, String gameCode, boolean isDebug, final IInitCallbackListener callbackListener) {

		// Handlers are set up first because the very next step may already send a message to
		// DalleRioHandler.
		DalleRioHandlerManageUtil.DalleRio_HandlerManage(context);
		DalleRioHandlerManageUtil.DalleRioOnResume_HandlerManage(context);
		DalleRioHandlerManageUtil.DalleRioOnStart_HandlerManage(context);

		// Only these two game ids send what 3 during init; googleInAppPurchasev3 sends the same
		// code before starting billing setup.
		if("1020006".equals(gameId) || "1420006".equals(gameId))
		{
			Message ProgressDialogShow = new Message();
			ProgressDialogShow.what = 3;
			DalleRioHandler.sendMessage(ProgressDialogShow);
		}
		Log.i(TAG, "Init SDK:" + SDK_VERSION);
		
		LANG=language;
		
		CONTEXT = context;
		
		ClientVersion = String.valueOf(DalleRioUtil.getVersionCode(context)).trim();
		
		GAME_ID = gameId;
		GAMECODE = gameCode;
		
		UNION_ID=unionId;
		
		// This assignment replaces the one above, so UNION_ID ends up holding the UMENG_CHANNEL
		// meta-data value passed through String.valueOf.
		UNION_ID=String.valueOf(DalleRioUtil.getApplicationMetaData(context, "UMENG_CHANNEL"));
		UNION_SUB_ID=unionSid;
		
		// payInfo is kept if it already exists, so calling init again only refreshes its context
		// and package name.
		if(payInfo==null)
		{
			payInfo=new GaeaPayInfo();
		}
		payInfo.setContext(context);
		payInfo.setPackagename(context.getPackageName());
		
		// Set here before any pay call, because pay and the result handling compare PAYCHANNEL
		// against this value to find the NStore path.
		DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID = 20;
		
     	// The language table is initialized before the fourteen lookups below read from it.
     	DalleRioLanguageUtil.init();
     	
     	NOTICE_LANAGE_1 =DalleRioLanguageUtil.getString(context,language,1);
     	NOTICE_LANAGE_2 =DalleRioLanguageUtil.getString(context,language,2);
     	NOTICE_LANAGE_3 =DalleRioLanguageUtil.getString(context,language,3);
     	NOTICE_LANAGE_4 =DalleRioLanguageUtil.getString(context,language,4);
     	NOTICE_LANAGE_5 =DalleRioLanguageUtil.getString(context,language,5);
     	NOTICE_LANAGE_6 =DalleRioLanguageUtil.getString(context,language,6);
     	NOTICE_LANAGE_7 =DalleRioLanguageUtil.getString(context,language,7);
     	NOTICE_LANAGE_8 =DalleRioLanguageUtil.getString(context,language,8);
     	NOTICE_LANAGE_9 =DalleRioLanguageUtil.getString(context,language,9);
     	NOTICE_LANAGE_10 =DalleRioLanguageUtil.getString(context,language,10);
     	NOTICE_LANAGE_11 =DalleRioLanguageUtil.getString(context,language,11);
     	NOTICE_LANAGE_12 =DalleRioLanguageUtil.getString(context,language,12);
     	NOTICE_LANAGE_13 =DalleRioLanguageUtil.getString(context,language,13);
     	NOTICE_LANAGE_14 =DalleRioLanguageUtil.getString(context,language,14);
     	
		DalleRioURLMessage.getUrlMessage(language,isDebug);
		
		db=DalleRioDBHelper.getInstance(context);
		
		
		// The results of both sets of table checks are only written to the log; nothing below
		// depends on them.
		boolean accountTableReady = db.tableIsExist("TABLE_NAME_ACCOUNT");
		boolean gaeaAccountTableReady = db.tableIsExist("TABLE_NAME_GAEA_ACCOUNT");
		boolean gaeaAccountTwiceTableReady = db.tableIsExist("TABLE_NAME_GAEA_ACCOUNTTWICE");
		boolean unionConfigTableReady = db.tableIsExist("TABLE_NAME_UNIONCONFIG");
		
		DalleRioLogUtil.i(TAG, accountTableReady);
		DalleRioLogUtil.i(TAG, gaeaAccountTableReady);
		DalleRioLogUtil.i(TAG, gaeaAccountTwiceTableReady);
		DalleRioLogUtil.i(TAG, unionConfigTableReady);
		
		boolean accountTableExists = db.tableIsExistNotCreateTable("TABLE_NAME_ACCOUNT");
		boolean gaeaAccountTableExists = db.tableIsExistNotCreateTable("TABLE_NAME_GAEA_ACCOUNT");
		boolean gaeaAccountTwiceTableExists = db.tableIsExistNotCreateTable("TABLE_NAME_GAEA_ACCOUNTTWICE");
		boolean unionConfigTableExists = db.tableIsExistNotCreateTable("TABLE_NAME_UNIONCONFIG");
		
		DalleRioLogUtil.i(TAG, "_:"+accountTableExists);
		DalleRioLogUtil.i(TAG, "_:"+gaeaAccountTableExists);
		DalleRioLogUtil.i(TAG, "_:"+gaeaAccountTwiceTableExists);
		DalleRioLogUtil.i(TAG, "_:"+unionConfigTableExists);
		Log_instace=DalleRioPurchaseLogSaveToFile.getInstance(context);
		instaceManage=DalleRioPurchaseLogManager.getInstance(context);
		// A StoreChannel of 0 falls back to Google Play v3; for example a manifest without this
		// entry that yields 0 ends with PAYCHANNEL = 13.
		PAYCHANNEL=DalleRioUtil.getApplicationMetaData(context, "StoreChannel");
		
		if(PAYCHANNEL==0)
		{
			PAYCHANNEL=DalleRio.GOOGLEPLAYV3PAYMENT;
		}

		// The init callback is handed to the ads-track setup; init itself never calls it, so the
		// game learns of init success or failure only through that setup.
		DalleRioAdstrack.initGet_adsTrack(context, GAME_ID, UNION_ID, ActionNameOpen,callbackListener);
		
     	
     	naverCafeInit();
	}
	
	public static void gaeaSDKonCreate(Context context) {
		
	}

	/**
	 * The cast to Activity means context must be an Activity here; the Chartboost part is inside
	 * try so a failure there is only printed, while a failing Google Analytics call above it is
	 * not caught.
	 */
	public static void gaeaSDKonStart(Context context) {
		if(!TextUtils.isEmpty(GOOGLEANALYTICSPROPERTY_ID))
		{

			GoogleAnalytics.getInstance(context).reportActivityStart((Activity)context);
		}
		
		// Sets the start handler up again when it is missing, for example on a first start that
		// came before init.
		if(DalleRioHandlerStart==null){
			DalleRioHandlerManageUtil.DalleRioOnStart_HandlerManage(context);
		}
		
		try
		{
			
			if(AdHashMapOpen != null)
			{
				if(AdHashMapOpen.containsKey("chartboost")&&
						AdHashMapOpen.get("chartboost").get("AppId")!= null){
					Chartboost.onStart((Activity)context);
					DalleRioLogUtil.i(TAG,"onstart执行");
					DalleRioLogUtil.i(TAG,"chartboost_thread_start:"+Thread.currentThread().getName());
				}
			}
				
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public static void gaeaSDKonRestart(Context context) {

	}

	/**
	 * Rebuilds the float button removed by gaeaSDKonPause, using the server and role ids saved by
	 * createFlowView.
	 */
	public static void gaeaSDKonResume(Context context) {
		if(showFloatBtn)
		{
			creatFloatBtn(context, showFloatBtnServerId, showFloatBtnRoleId, iGaeaFloatViewListener);
		}
		// Must run before the send below, which posts what 111 to DalleRioHandlerResume without a
		// further null test.
		if(DalleRioHandlerResume == null)
		{
			DalleRioHandlerManageUtil.DalleRioOnResume_HandlerManage(context);
		}
		try
		{
			if(AdHashMapOpen != null)
			{
				if(AdHashMapOpen.containsKey("chartboost")&&
						AdHashMapOpen.get("chartboost").get("AppId")!= null){
					Chartboost.onResume((Activity)context);
					DalleRioLogUtil.i(TAG,"onResume执行");
					DalleRioLogUtil.i(TAG,"chartboost_thread_start:"+Thread.currentThread().getName());
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Message MobileAppmsg = new Message();
		MobileAppmsg.what=111;
		DalleRioHandlerResume.sendMessage(MobileAppmsg);
	}

	/**
	 * Drops only the view; showFloatBtn stays true so the next resume shows the button again.
	 */
	public static void gaeaSDKonPause(Context context) {
		
		removeFloatBtn();
		try
		{
			if(AdHashMapOpen != null)
			{
				if(AdHashMapOpen.containsKey("chartboost")&&
						AdHashMapOpen.get("chartboost").get("AppId")!= null){
					Chartboost.onPause((Activity)context);
					DalleRioLogUtil.i(TAG,"onPause执行");
					DalleRioLogUtil.i(TAG,"chartboost_thread_start:"+Thread.currentThread().getName());
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void gaeaSDKonStop(Context context) {
		
		if(!TextUtils.isEmpty(GOOGLEANALYTICSPROPERTY_ID))
		{
			GoogleAnalytics.getInstance(context).reportActivityStop((Activity)context);
		}
		try
		{
		
			if(AdHashMapOpen != null)
			{
				if(AdHashMapOpen.containsKey("chartboost")&&
						AdHashMapOpen.get("chartboost").get("AppId")!= null){
					Chartboost.onStop((Activity)context);
					DalleRioLogUtil.i(TAG,"onStop执行");
					DalleRioLogUtil.i(TAG,"chartboost_thread_start:"+Thread.currentThread().getName());
				}
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Tears down in order: float view and flag, database, billing helper, the TstoreMain plugin,
	 * the second login dialog, then queued handler messages and Chartboost. After this the
	 * database and billing helper are null until init and a new purchase set them up again.
	 */
	public static void gaeaSDKonDestory(Context context) {
		removeFlowView(context);
		if (db != null) {
			db.close();
			db = null;
		}

		if (DalleRio.mHelper != null) {
			DalleRio.mHelper.dispose();
			DalleRio.mHelper = null;
		}
		DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.niapHelper = null");

	     if(TstoreMain.mPlugin != null){
			TstoreMain.mPlugin.exit();
		}
		if(DalleRioGaeaLoginCenterTwice.dialog!=null)
		{
			DalleRioGaeaLoginCenterTwice.dialog.dismiss();
			DalleRioGaeaLoginCenterTwice.dialog = null;
		}
		Message pd_msg1 = new Message();
		pd_msg1.what=4;
		DalleRio.DalleRioHandler.sendMessage(pd_msg1);
		
		floatView = null;
		
		DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.nstoreIaphandler == null");
		
		// Removes pending messages and callbacks but keeps the handler objects, so the start and
		// resume paths do not set them up again.
		if(DalleRioHandlerStart!=null)
		{
			DalleRioHandlerStart.removeCallbacksAndMessages(null);
		}
		 if(DalleRioHandlerResume!=null)
		 {
			 DalleRioHandlerResume.removeCallbacksAndMessages(null);
		 }
		if(DalleRioHandler!=null)
		{
			DalleRioHandler.removeCallbacksAndMessages(null);
		}
		
		try
		{
			
			if(AdHashMapOpen != null)
			{
				if(AdHashMapOpen.containsKey("chartboost")&&
						AdHashMapOpen.get("chartboost").get("AppId")!= null){
					Chartboost.onDestroy((Activity)context);
					DalleRioLogUtil.i(TAG,"onDestroy执行");
					DalleRioLogUtil.i(TAG,"chartboost_thread_start:"+Thread.currentThread().getName());
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Chartboost.onBackPressed returning true means it handled the key, so the Activity is not
	 * told; otherwise the Activity's own back handling runs. Without a chartboost entry in
	 * AdHashMapOpen this method does nothing.
	 */
	public static void gaeaSDKonBackPressed(Context context) {
		
		 try{
			if(AdHashMapOpen != null)
			{
				if(AdHashMapOpen.containsKey("chartboost")&&
						AdHashMapOpen.get("chartboost").get("AppId")!= null){
					if (Chartboost.onBackPressed()) {
						return;
					} else {
						((Activity)context).onBackPressed();
						DalleRioLogUtil.i(TAG,"Chartboost.onBackPressed()执行");
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Results are passed to the Kakao manager only after it has been initialized, for example by
	 * gaeaKakaoLogin; otherwise they are dropped here.
	 */
	public static void gaeaOnActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		if(GaeaKakaoManager.getInstance(context).isInit)
		{
			GaeaKakaoManager.getInstance(context).kakaoOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The Boolean is put into the Intent as a boolean extra; a null value would fail when it is
	 * unboxed.
	 */
	public static void playGaeaLogo(Context context,
			Boolean bScreenOrientationVertical) {
		Intent intent = new Intent(context, DalleRioVideoViewActivity.class);
		intent.putExtra(DalleRioVideoViewActivity.KEY_SCREEN_ORIENTATION,
				bScreenOrientationVertical);
		context.startActivity(intent);

	}
	
	
	/**
	 * Records the ids and sets the flag before building the button, so that a later pause and
	 * resume shows the same button again.
	 */
	public static void createFlowView(Context context, String serverId, String roleId, IGaeaFloatViewListener floatViewListener) {
		showFloatBtn= true;
		showFloatBtnServerId = serverId;
		showFloatBtnRoleId = roleId;
		creatFloatBtn(context, serverId, roleId, floatViewListener);
	}
	
	/**
	 * Builds the list of button ids from DalleRioAdstrack.floatbtn_ext and hands it to
	 * DalleRioHandler as what 10. Id 0 is always first; the others follow in the order the flags
	 * are tested, not in flag order. For example floatbtn_ext = 37 (1 + 4 + 32) gives [0, 6, 7,
	 * 3].
	 */
	private static void creatFloatBtn(Context context, String serverId, String roleId, IGaeaFloatViewListener floatViewListener) {
		iGaeaFloatViewListener = floatViewListener;
		List<Integer> idArrayList = new ArrayList<Integer>();
		idArrayList.add(0);
		DalleRioLogUtil.i(TAG, "float button： DalleRioAdstrack.floatbtn_ext ="+DalleRioAdstrack.floatbtn_ext);
		if((DalleRioAdstrack.floatbtn_ext & FloatBtnQrcode) > 0)
		{
			DalleRioLogUtil.i(TAG, "float button： show FloatBtnQrcode"+"FloatBtnQrcode="+FloatBtnQrcode+" | (DalleRioAdstrack.floatbtn_ext & FloatBtnQrcode)="+(DalleRioAdstrack.floatbtn_ext & FloatBtnQrcode));
			idArrayList.add(6);
		}
		if((DalleRioAdstrack.floatbtn_ext & FloatBtnBBS) > 0)
		{
			DalleRioLogUtil.i(TAG, "float button： show FloatBtnBBS"+"FloatBtnBBS="+FloatBtnBBS+" | (DalleRioAdstrack.floatbtn_ext & FloatBtnBBS)="+(DalleRioAdstrack.floatbtn_ext & FloatBtnBBS));
			idArrayList.add(1);
		}
		if((DalleRioAdstrack.floatbtn_ext & PushMessage) > 0)
		{
			DalleRioLogUtil.i(TAG, "float button： show PushMessage"+"PushMessage="+PushMessage+" | (DalleRioAdstrack.floatbtn_ext & PushMessage)="+(DalleRioAdstrack.floatbtn_ext & PushMessage));
			idArrayList.add(7);
		}
		if((DalleRioAdstrack.floatbtn_ext & FloatBtn5) > 0)
		{
			DalleRioLogUtil.i(TAG, "float button： show FloatBtn5"+"FloatBtn5="+FloatBtn5+" | (DalleRioAdstrack.floatbtn_ext & FloatBtn5)="+(DalleRioAdstrack.floatbtn_ext & FloatBtn5));
			idArrayList.add(5);
		}
		if((DalleRioAdstrack.floatbtn_ext & FloatBtnHome) > 0)
		{
			DalleRioLogUtil.i(TAG, "float button： show FloatBtnHome"+"FloatBtnHome="+FloatBtnHome+" | (DalleRioAdstrack.floatbtn_ext & FloatBtnHome)="+(DalleRioAdstrack.floatbtn_ext & FloatBtnHome));
			idArrayList.add(4);
		}
		if((DalleRioAdstrack.floatbtn_ext & FloatBtnCS) > 0)
		{
			DalleRioLogUtil.i(TAG, "float button： show CS" +"FloatBtnCS="+FloatBtnCS+" | (DalleRioAdstrack.floatbtn_ext & FloatBtnCS)="+(DalleRioAdstrack.floatbtn_ext & FloatBtnCS));
			idArrayList.add(2);
		}
		if((DalleRioAdstrack.floatbtn_ext & FloatBtnFB) > 0)
		{
			DalleRioLogUtil.i(TAG, "float button： show FloatBtnFB"+"FloatBtnFB="+FloatBtnFB+" | (DalleRioAdstrack.floatbtn_ext & FloatBtnFB)="+(DalleRioAdstrack.floatbtn_ext & FloatBtnFB));
			idArrayList.add(3);
		}
		
		// The map keys "context", "serverId", "roleId" and "idArrayList" are the contract with the
		// handler that builds the view; renaming one here breaks it there.
		Message msg = new Message();
        msg.what = 10;
        HashMap<String, Object> floatViewMap = new HashMap<String, Object>();
        floatViewMap.put("context", context);
        floatViewMap.put("serverId", serverId);
        floatViewMap.put("roleId", roleId);
        floatViewMap.put("idArrayList", idArrayList);
        msg.obj = floatViewMap;
       
        DalleRioHandler.sendMessage(msg);
	}
	
	/**
	 * Clears the flag before removing the view, so a later gaeaSDKonResume does not bring the
	 * button back.
	 */
	public static void removeFlowView(Context context) {
		showFloatBtn = false;
		removeFloatBtn();
	}
	
	
	/**
	 * Sets floatView to null after removing it, so a second call finds nothing to remove.
	 */
	private static void removeFloatBtn() {
		if(floatView != null)
		{
			DalleRioLogUtil.i(TAG,"floatview开始移除");
			floatView.removeView();
			floatView = null;
		}
	}
	/**
	 * True only for a token that is non-null and non-empty; logout sets the token to null, which
	 * makes this false.
	 */
	public static boolean isLogin() {
		return (LOGIN_AUTH_TOKEN!= null && !LOGIN_AUTH_TOKEN.equals("")) ? true
				: false;
	}
	
	/**
	 * Shows the Chartboost interstitial at the "Before Login" location when Chartboost is
	 * configured, then sends what 8 with the context so that DalleRioHandler opens the login
	 * center.
	 */
	public static void gaeaLoginCenter(Context context,IGaeaLoginCenterListener gaeaLoginCenterListener) {
		if(AdHashMapOpen != null)
		{
			if(AdHashMapOpen.containsKey("chartboost")&&
					AdHashMapOpen.get("chartboost").get("AppId")!= null)
			{
				Chartboost.showInterstitial("Before Login");	
				DalleRioLogUtil.i(TAG, "charboost 交叉广告位置  Before Login");
			}
		}
		
		iGaeaLoginCenterListener = gaeaLoginCenterListener;
		Message msg = new Message();
		msg.what = 8;
		msg.obj = context;
		DalleRioHandler.sendMessage(msg);
		
	}
	
	
	
	public static void gaeaLoginCenterLogout(Context context, ILogoutListener gaeaLogoutListener) {
		DalleRioGaeaLogout.logout(context, gaeaLogoutListener);
	}
	
	public static void gaeaNotice(Context context) {
		DalleRioGaeaNotice.dalleRioNotice(context);
	}
	
	public static void gaeaAddEvent(Context context, int event_code, IGaeaAddEventLogListener gaeaAddEventLog) {
		DalleRioAddEventLog.dalleRioAddEventLog(context, event_code, gaeaAddEventLog);
	}
	
	
	/**
	 * Deletes the stored account and then reads the account table back to check it is empty. The
	 * listener gets 0 only when logout_name and logout_pwd are both null, that is when no row was
	 * read in this call or in any earlier one, since these statics are never reset; if any
	 * exception occurs the listener is not called at all.
	 */
	public static void logout(final Context context,
			final ILogoutListener Logout_Listener) {
		db.delete_account();
		
		
		try {
			db_account= db
					.select_account_Cursor();
			// The inner while moves the cursor to its end on the first pass, so later passes of
			// this loop read no more rows.
			for (int i = 0; i < db_account.getCount(); i++) {

				if (db_account == null) {
					break;
				}
				while (db_account.moveToNext()) {

					int nameColumnIndex_type = db_account
							.getColumnIndex("type");
					int nameColumnIndex_name = db_account
							.getColumnIndex("account");
					int nameColumnIndex_pwd = db_account
							.getColumnIndex("pwd");

					 logout_type = db_account
							.getString(nameColumnIndex_type);
					 logout_name= db_account
							.getString(nameColumnIndex_name);
					 logout_pwd= db_account
							.getString(nameColumnIndex_pwd);
					 
					 Log.d("DalleRio", logout_type);
					 Log.d("DalleRio", logout_name);
					 Log.d("DalleRio",logout_pwd);
					
				}
			}
			
			if (logout_name==null&&logout_pwd==null) {
				// Clearing the token is what makes isLogin return false afterwards.
				LOGIN_AUTH_TOKEN=null;
				Logout_Listener.onComplete(0, "注销成功");
			} 
			else 
			{
				Logout_Listener.onComplete(1, "注销失败");
			}

			
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		} finally {
			if (db_account != null) {
				db_account.close();
			}
		}
	}
	
	
	public static Handler twitterHandler;
	
	/**
	 * Creates a Handler with no Looper argument, so it is bound to the calling thread; that thread
	 * needs a Looper, as the main thread has. what 1 opens the authorization dialog, 2 the picture
	 * share and 3 the text share, and msg.obj is the URL string for each. The share text and
	 * bitmap are captured from this call.
	 */
	public static void handleTwitterHandler(final Context context,
			final String shareText, final Bitmap bitmap) {
		
		// built on each call, so that each share posts its own text and picture
		{
			DalleRioLogUtil.i(TAG, "twitter_handler is NULL");
			twitterHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1:
							String url = (String) msg.obj;
							new DalleRioTwitterHttpAuthorizationObject((Activity) context,
									url,iTwitterLoginListener).show();
							break;
						case 2:
							String urlShare = (String) msg.obj;
							new DalleRioTwitterHttpSharePicObject((Activity) context,
									urlShare, shareText, bitmap,iTwitterShareListener)
									.show();
							break;
						case 3:
							String urlShareText = (String) msg.obj;
							new DalleRioTwitterHttpShareStatusObject((Activity) context,
									urlShareText, shareText,iTwitterShareListener).show();
							break;
					}
				}
			};
		}
	}
	

	/**
	 * Same as handleTwitterHandler, but what 1 hands the authorization result to
	 * DalleRioGaeaLoginCenter's listener instead of iTwitterLoginListener.
	 */
	public static void gaeaHandleTwitterHandler(final Context context,
			final String shareText, final Bitmap bitmap) {
		
		// built on each call, so that each share posts its own text and picture
		{
			DalleRioLogUtil.i(TAG, "GaeaTwitterHandler is NULL");
			gaeaTwitterHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1:
							String url = (String) msg.obj;
							DalleRioLogUtil.i(TAG, "进入twitter授权");
							DalleRioLogUtil.i(TAG, "进入授权url:"+url);
							new DalleRioGaeaTwitterHttpAuthorizationObject((Activity) context,
									url,DalleRioGaeaLoginCenter.igaeaLoginCenterListener).show();
							break;
						case 2:
							String urlShare = (String) msg.obj;
							new DalleRioTwitterHttpSharePicObject((Activity) context,
									urlShare, shareText, bitmap,iTwitterShareListener)
									.show();
							break;
						case 3:
							String urlShareText = (String) msg.obj;
							new DalleRioTwitterHttpShareStatusObject((Activity) context,
									urlShareText, shareText,iTwitterShareListener).show();
							break;
					}
				}
			};
		}
	}
	
	
	/**
	 * The handler is built before the token request, so that it exists for the message the request
	 * path may post. The mode numbers 1, 2 and 3 given to twitterRequestForToken match the what
	 * codes the handler uses for login, picture share and text share.
	 */
	public static void twitterHttpLogin(final Context context,
			final ITwitterLoginListener twitterLoginListener) {
		iTwitterLoginListener = twitterLoginListener;
		handleTwitterHandler(context,"",null);
		// Without a consumer key set by the ads-track setup, login stops here after a log line and
		// the listener is never called.
		if(DalleRioAdstrack.oauthConsumerKey_twitter!=null)
		{
			DalleRioTwitterHttpRequest.twitterRequestForToken(context,1);
		}
		else
		{
			DalleRioLogUtil.i(TAG,"不支持twitter登录");
		}
		
	}
	

	
	/**
	 * When no consumer key is loaded yet, it is read from the union-config table: isHaveColumn
	 * returning true ends the call with no callback, otherwise number1, number2 and number3 become
	 * the key, secret and callback URL. The keys stay in DalleRioAdstrack for later calls.
	 */
	public static void twitterHttpSharePic(Context context,String shareText,Bitmap bitmap,
			final ITwitterShareListener twitterShareListener){
		if(DalleRioAdstrack.oauthConsumerKey_twitter == null)
		{
			if(db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.twitter_channel))
			{
				DalleRioLogUtil.i(TAG, "数据库中没有Twitter数据");
				return;
			}
			else
			{
				DalleRioLogUtil.i(TAG, "sqlite中有twitter对应的数据");
				HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,DalleRioUnionConfig.twitter_channel);
				DalleRioAdstrack.oauthConsumerKey_twitter = map.get("number1").toString();
				DalleRioAdstrack.oauthConsumerSecret_twitter = map.get("number2").toString();
				DalleRioAdstrack.oauthCallback_twitter = map.get("number3").toString();
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据："+map.get("number1").toString());
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据："+map.get("number3").toString());
				
			}
		}
		iTwitterShareListener = twitterShareListener;
		handleTwitterHandler(context,shareText,bitmap);
		DalleRioTwitterHttpRequest.twitterRequestForToken(context,2);
	}
	
	/**
	 * Same key lookup as twitterHttpSharePic, then the handler is built without a bitmap and the
	 * token request uses mode 3, the text-only share.
	 */
	public static void twitterHttpShareText(Context context,String shareText,final ITwitterShareListener twitterShareListener){
		if(DalleRioAdstrack.oauthConsumerKey_twitter == null)
		{
			if(db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.twitter_channel))
			{
				DalleRioLogUtil.i(TAG, "数据库中没有Twitter数据");
				return;
			}
			else
			{
				DalleRioLogUtil.i(TAG, "sqlite中有twitter对应的数据");
				HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,DalleRioUnionConfig.twitter_channel);
				DalleRioAdstrack.oauthConsumerKey_twitter = map.get("number1").toString();
				DalleRioAdstrack.oauthConsumerSecret_twitter = map.get("number2").toString();
				DalleRioAdstrack.oauthCallback_twitter = map.get("number3").toString();
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据："+map.get("number1").toString());
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据："+map.get("number3").toString());
				
			}
		}
		iTwitterShareListener = twitterShareListener;
		handleTwitterHandler(context,shareText,null);
		DalleRioTwitterHttpRequest.twitterRequestForToken(context,3);
	}
	

	/**
	 * The URL is built first and then shown in an authorization dialog, which requires context to
	 * be an Activity.
	 */
	public static void googlePlusHttpLogin(final Context context,
			final IGooglePlusLoginListener googlePlusLoginListener) {
		String url = DalleRioGoogleHttpRequest.requestForCode(context,googlePlusLoginListener);
		new DalleRioGoogleHttpAuthoOjbect((Activity)context,url,googlePlusLoginListener).show();
	
	}
	
	
	/**
	 * Hands all arguments to PayCheckRunnable on the UI thread; context must be an Activity for
	 * runOnUiThread.
	 */
	public static void gaeaPay(final Context context,final String productId,final String productName,
			final String productPrice,final int payFlag,final String serverId,final String pay_ext,
			final IGaeaPayListener gaeaPayListener){
   		((Activity) context).runOnUiThread(new PayCheckRunnable(context, payFlag, productId, productPrice,
				productName, serverId, pay_ext, gaeaPayListener));
	}
	
	
	/**
	 * Fills the shared payInfo, gives it a fresh 10-character tid, and starts the store that
	 * matches PAYCHANNEL. Google Play, NStore and TStore get a START mark with "no_orderId" first;
	 * the Kakao shop gets none. When PAYCHANNEL matches no store, only payInfo and the listener
	 * are updated.
	 */
	static void pay(Context context,String productId,String productName,String productPrice,String serverId,String pay_ext,IGaeaPayListener gaeaPayListener)
	{
		DalleRio.gaeaPayListener=gaeaPayListener;
		if(payInfo==null)
		{
			payInfo=new GaeaPayInfo();
		}
		
		payInfo.setContext(context);
		payInfo.setProductCode(productId);
		payInfo.setPay_ext(pay_ext);
		payInfo.setProductPrice(productPrice);
		payInfo.setServerId(serverId);
		payInfo.setAppId(DalleRio.GAME_ID);
		payInfo.setProductName(productName);
	
		payInfo.setTid(DalleRioUtil.RandomString(10));
		payInfo.setBPinfo(GAEAPAYMENT_CALLBACK_URL);
	
		if(DalleRio.PAYCHANNEL == DalleRio.GOOGLEPLAYV3PAYMENT)
		{
			payInfo.setCid("13");
			DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, "no_orderId",DalleRioPurchasePayMark.START);
			googlePlayV3(payInfo);
		}
		else if(DalleRio.PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
		{
			payInfo.setCid("20");
			DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, "no_orderId",DalleRioPurchasePayMark.START);
			nstoreIapV2(payInfo);
		}
		
		else if(DalleRio.PAYCHANNEL == TstoreMain.CHANNEL_TSTORE_ID)
		{
			payInfo.setCid("21");
			DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, "no_orderId",DalleRioPurchasePayMark.START);
			// TStore replaces the game id set above with its own app id before the request.
			payInfo.setAppId(TstoreMain.TSTORE_APP_ID);
			tstorePay(payInfo);
		}
		
		else if(DalleRio.PAYCHANNEL == GaeaKakaoManager.CHANNEL_GAMESHOP_ID)
		{
			payInfo.setCid("40");
			kakaoGameShop(payInfo);
		}

	}
	
	
	/**
	 * Sends the order data as a JSON string beside the product code. A JSONException is only
	 * printed, and the payment still starts with whatever fields were added before it.
	 */
	private static void kakaoGameShop(GaeaPayInfo payInfo) {
		JSONObject orderJson = new JSONObject();
		try {
			orderJson.put("sid", payInfo.getServerId());
			orderJson.put("pay_ext", payInfo.getPay_ext());
			orderJson.put("cid", payInfo.getCid());
			orderJson.put("pid", GAME_ID);
			orderJson.put("uid", LOGIN_AUTH_USERID);
			orderJson.put("union", UNION_ID);
			orderJson.put("game_code", GAMECODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		GaeaKakaoManager.getInstance(payInfo.getContext()).startGameShopPayment((Activity)payInfo.getContext(), payInfo.getProductCode(), orderJson.toString());
	}

	
	
	private static void tstorePay(GaeaPayInfo payInfo) {
		TstoreMain.requestPayment(payInfo);
	}
	

	
	/**
	 * Only product id, pay_ext and server id are passed; the Google Play activity does not receive
	 * the price, whereas nstoreIapV2 also passes pay_amount.
	 */
	public static void googlePlayV3(GaeaPayInfo payInfo)
	{
		Intent intent = new Intent(payInfo.getContext(), DalleRioGooglePlayV3Activity.class);
		intent.putExtra("productId", payInfo.getProductCode());
		intent.putExtra("pay_ext", payInfo.getPay_ext());
		intent.putExtra("serverId", payInfo.getServerId());
		payInfo.getContext().startActivity(intent);
			
	}
	
	public static void nstoreIapV2(GaeaPayInfo payInfo)
	{
		Intent intent = new Intent(payInfo.getContext(), GaeaNstoreIapV2PaymentActivity.class);
		intent.putExtra("productId", payInfo.getProductCode());
		intent.putExtra("pay_ext", payInfo.getPay_ext());
		intent.putExtra("serverId", payInfo.getServerId());
		intent.putExtra("pay_amount", payInfo.getProductPrice());
		payInfo.getContext().startActivity(intent);
	}
	
	/**
	 * Opens the web purchase page with the login token and device data in the query string. For
	 * "zh-cn" an is_mut value is added: the operator code "46001" becomes "10010", "46002" becomes
	 * "10086", "46003" becomes "10000", and any other value, null included, is sent unchanged.
	 */
	public static void webPurchase(Activity context,String pay_ext, String item,String server_id,IPurchaseListener web_purchaseListener)
	{
		PURCHASE_LISTENER = web_purchaseListener;
		String mcc = DalleRioUtil.getLocalSimOperator(context); 
		String network = DalleRioUtil.getLocalNetwordTypeName(context);
		String mac = DalleRioUtil.getLocalMacAddress(context);

		Bundle parameters = new Bundle();
		parameters.putString("item", item);
		parameters.putString("pid", GAME_ID);
		parameters.putString("sid", server_id);
		parameters.putString("mcc", mcc);
		parameters.putString("mac", mac);
		parameters.putString("network", network);
		parameters.putString("pay_ext", pay_ext);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		
		parameters.putString("lang", LANG);
		if(LANG.equals("zh-cn"))
		{
			String is_mut = DalleRioUtil.getLocalSimOperator(context);
			DalleRioLogUtil.i(TAG, "当前设备的SIM卡提供商：" + is_mut);
			
	        if(is_mut!= null&&!is_mut.equals("")&&(is_mut.equals("46001"))){
	           is_mut ="10010";
	        }else if(is_mut!= null&&!is_mut.equals("")&&(is_mut.equals("46002"))){
	           is_mut ="10086";	
	        }else if(is_mut!= null&&!is_mut.equals("")&&(is_mut.equals("46003"))){
	            is_mut ="10000";
	        }	
			
			parameters.putString("is_mut",is_mut);
		}
		// Query order: uid, token and jumpto=/pay/mpay come first, then the encoded parameters
		// after a literal "&".
		String url = WEB_USERCENTER_URL + "?uid="
				+ LOGIN_AUTH_USERID + "&token=" + LOGIN_AUTH_TOKEN
				+ "&jumpto=/pay/mpay&" + DalleRioUtil.encodeUrl(parameters);
    
        // Only the base URL is logged, not the full URL that carries the token.
        DalleRioLogUtil.i(TAG, "purchase_url:"+ WEB_USERCENTER_URL);
        
        Intent intent = new Intent(context,
				DalleRioWebviewPurchase.class);
		intent.putExtra("purchase_url", url);
		context.startActivity(intent);

	}
	
	/**
	 * Opens the person-center page; GAME_ID is sent twice, as pid and as product_id, and jumpto
	 * points to the email page.
	 */
	public static void webPersonCenter(Context context,String serverId,String rid,IWebPersonCenterListener person_centerListener)
	{
		web_Person_CenterListener = person_centerListener;
	
		
		String network=DalleRioUtil.getLocalNetwordTypeName(context);
		
		
		 Bundle parameters = new Bundle();
		 parameters.putString("pid", GAME_ID);
		 parameters.putString("uid", LOGIN_AUTH_USERID);
		 parameters.putString("serverId", serverId);
		 parameters.putString("token", LOGIN_AUTH_TOKEN);
		 parameters.putString("clientVersion", ClientVersion);
		 parameters.putString("SDKVersion", SDK_VERSION);
		 parameters.putString("rid", rid);
		 parameters.putString("network", network);
		 parameters.putString("product_id", GAME_ID);
		 parameters.putString("jumpto","/user/email");
		
		 String url = WEB_USERCENTER_URL + "?" + DalleRioUtil.encodeUrl(parameters);
        
        Intent intent = new Intent(context,
				DalleRioWebviewPersonCenter.class);
		intent.putExtra("personcenter_url", url);
		context.startActivity(intent);

	}
	
	/**
	 * Sends what 3 first, then finds the billing key: the one from the network if already set,
	 * else number1 of the googleplay row in the union-config table. The helper is created even
	 * when no key was found, and setup continues in SetupFinishListener with the product, pay_ext,
	 * server id and context. Exceptions are handled here and the caller gets no callback.
	 */
	public static void googleInAppPurchasev3(final Context context,final String productId,final String serverId,final String pay_ext)
	{
		 
		try
		{
			Message pd_msg1 = new Message();
			pd_msg1.what = 3;
			DalleRioHandler.sendMessage(pd_msg1);
			Log.d(TAG, "Creating IAB helper."+productId);
			
			
			if(DalleRioAdstrack.google_play_key == null)
			{
				// isHaveColumn returning false is the case that reads the stored row, the same
				// sense as in the Twitter key lookup.
				if(!db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.googleplay_channel))
				{
					DalleRioLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
					HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,DalleRioUnionConfig.googleplay_channel);
					
					DalleRioAdstrack.google_play_key = map.get("number1").toString();
					
					DalleRioLogUtil.i(TAG, "从数据库取googleplay数据："+map.get("number1").toString());
				}
			}
			else
			{
				DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据");
				DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据："+DalleRioAdstrack.google_play_key);
			}
			mHelper = new IabHelper(context,DalleRioAdstrack.google_play_key);
			
			
			mHelper.enableDebugLogging(true);
			
			Log.d(TAG, "Starting setup.");
			mHelper.startSetup(new SetupFinishListener(productId, pay_ext, serverId, context));
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Accepts every purchase; the payload is not inspected.
	 */
	public static boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}
	
	/**
	 * Runs the request on a new thread and reports to exactly one listener method for a response
	 * or for each caught exception type. A TimeoutException is only printed, and an empty URL is
	 * only logged, so in both cases no listener method is called. The callbacks run on the worker
	 * thread, not the UI thread.
	 */
	public static void asyncRequest(final String requestUrl,
			final Bundle parameters, final String httpMethod,
			final IRequestListener requestListener) {
		
		// Every request except the three Twitter OAuth URLs gets gameVersionCode; this changes the
		// caller's Bundle, even when the URL turns out to be empty.
		if(!requestUrl.equals(DalleRioHttpConstant.twitterRequestForTokenUrl)&&
				!requestUrl.equals(DalleRioHttpConstant.twitterAuthorizeUrl)&&
				!requestUrl.equals(DalleRioHttpConstant.twitterAccessTokenUrl))
		{
			parameters.putString("gameVersionCode", ClientVersion);
		}
		
		if (requestUrl.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				@SuppressWarnings("deprecation")
				public void run() 
				{
					// Looper.prepare attaches a Looper to the worker thread, so listener code
					// running on it can create a Handler without failing.
					Looper.prepare();
					try {
						String resp = DalleRioUtil.openUrl(requestUrl,
								httpMethod, parameters, "");
						
						requestListener.onComplete(resp);
					} catch (FileNotFoundException ex) {
						DalleRioUtil.logd(TAG, "onFileNotFoundException:"
								+ ex.getMessage());
						requestListener.onFileNotFoundException(ex);
					} catch (MalformedURLException ex) {
						DalleRioUtil.logd(TAG, "MalformedURLException:"
								+ ex.getMessage());
						requestListener.onMalformedURLException(ex);
					} catch (IOException ex) {
						DalleRioUtil.logd(TAG,
								"IOException:" + ex.getMessage());
						requestListener.onIOException(ex);
					} catch (TimeoutException e) {
						e.printStackTrace();
					}
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}.start();
		}
	}
	
	
	
	public static void ShowToast(Context context,String str)
	{
		Toast.makeText(context, str,Toast.LENGTH_LONG).show();
	}
	
	public static void ToastMessage(Context cont, int msg_id) {
		Toast.makeText(cont, msg_id, Toast.LENGTH_SHORT).show();
	}
	
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void ToastMessage(Context cont, String msg, int duration) {
		Toast.makeText(cont, msg, duration).show();
	}
	

	
	
	/**
	 * Called after a store purchase is consumed: builds the order report, logs the sale to
	 * AppsFlyer, Facebook, Tune and Google Analytics, then posts the report to
	 * GAEAPAYMENT_CALLBACK_URL. The server's code decides the IGaeaPayListener result, the
	 * purchase mark and, per channel, how the store screen is closed.
	 */
	public static void gaeaPayment_ConsumeFinish(final Context context,final GaeaOrderInfo gaeaOrderInfo)
	{
	
		DalleRioLogUtil.i(TAG, "Consumption successful. Provisioning.");
		Bundle parameters = new Bundle();
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		
		parameters.putString("appid", gaeaOrderInfo.getAppId());
		
    	parameters.putString("union_id", DalleRio.UNION_ID);
    	parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
    	
    	parameters.putString("game_code", DalleRio.GAMECODE);
    	parameters.putString("v", SDK_VERSION);
    	parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
    	
    	parameters.putString("pay_ext", gaeaOrderInfo.getPay_ext());
    	parameters.putString("cid",  gaeaOrderInfo.getCid());
    	parameters.putString("pay_amount", gaeaOrderInfo.getPay_amount());
    	parameters.putString("pay_currency",gaeaOrderInfo.getPay_currency());
    	parameters.putString("server_id",  gaeaOrderInfo.getServerId());
    	parameters.putString("item",  gaeaOrderInfo.getProductCode());
    	parameters.putString("package_name", gaeaOrderInfo.getPackageName());
    	parameters.putString("orderId", gaeaOrderInfo.getOrderId());
    	parameters.putString("token", gaeaOrderInfo.getToken());
    	
    	parameters.putString("nonce", gaeaOrderInfo.getNonce());
    	
    	parameters.putString("signdata",  gaeaOrderInfo.getE_receipt());
		
		// The Google signature and original JSON are sent only on the Google Play channel.
		if(DalleRio.PAYCHANNEL == DalleRio.GOOGLEPLAYV3PAYMENT)
		{
			parameters.putString("googele_signature", gaeaOrderInfo.getSignature());
			parameters.putString("googele_originalJson", gaeaOrderInfo.getGoogleOriginalJson());
		}
		
		// Union "10083" adds the Kakao user id from the Kakao manager.
		if("10083".equals(UNION_ID))
		{
			parameters.putString("kakao_id", GaeaKakaoManager.getInstance(context).kakao_user_id);
		}
		
		// Tests the cid already put in the Bundle, so it follows gaeaOrderInfo's cid rather than
		// PAYCHANNEL.
		if("20".equals(parameters.getString("cid")))
		{
			parameters.putString("nstore_v", "2");
		}
		
		// These statics feed both the trackers and the JSON given to the listener. An empty
		// currency becomes "USD", an empty amount "0.00", and "KER" becomes "KRW"; for example
		// currency "KER" with amount "" is reported as KRW 0.00.
		pay_currency = gaeaOrderInfo.getPay_currency();
		pay_amount = gaeaOrderInfo.getPay_amount();
		
		if(TextUtils.isEmpty(pay_currency))
		{
			pay_currency = "USD";
		}
		
		if(TextUtils.isEmpty(pay_amount))
		{
			pay_amount = "0.00";
		}
		
		if("KER".equals(pay_currency)){
			pay_currency = "KRW";
		}
		
		
		Log.i("DalleRio", "2222222222");
		Log.i("DalleRio","uid:"+ DalleRio.LOGIN_AUTH_USERID);
		Log.i("DalleRio","product_id:"+ DalleRio.GAME_ID);
		
    	Log.i("DalleRio","union_id:"+ DalleRio.UNION_ID);
    	Log.i("DalleRio","child_union_id:"+ DalleRio.UNION_SUB_ID);
    	
    	Log.i("DalleRio","game_code:"+ DalleRio.GAMECODE);
    	Log.i("DalleRio","sdk:"+ SDK_VERSION);
    	
    	Log.i("DalleRio","server_id:"+  gaeaOrderInfo.getServerId());
    	Log.i("DalleRio","item:"+  gaeaOrderInfo.getProductCode());
    	Log.i("DalleRio","package_name:"+ gaeaOrderInfo.getPackageName());
    	Log.i("DalleRio","orderId:"+ gaeaOrderInfo.getOrderId());
    	Log.i("DalleRio","token:"+ gaeaOrderInfo.getToken());
    	
    	
    	Log.i("DalleRio","signdata:"+  gaeaOrderInfo.getE_receipt());
    	Log.i("DalleRio","appid:"+  gaeaOrderInfo.getAppId());

		// Only Japanese-language Google Play purchases add to the monthly total that
		// checkPayamountByAge reads.
		if("ja-jp".equals(LANG) && PAYCHANNEL == DalleRio.GOOGLEPLAYV3PAYMENT)
    	{
			logPurchasePrice(context, pay_amount);
    	}
		
		DalleRioLogUtil.i("DalleRio", "appsflyer货币类型：" + pay_currency);
		DalleRioLogUtil.i("DalleRio", "appsflyer货币钱数：" + pay_amount);
		
		if("KER".equals(pay_currency)){
			AppsFlyerLib.setCurrencyCode("KRW");
		} else {
			AppsFlyerLib.setCurrencyCode(pay_currency);
		}
		// The amount is passed as the event value string, after the currency code is set.
		AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), "purchase", pay_amount);
		DalleRioLogUtil.i("DalleRio", "AppsFlyerLib 统计支付信息");		
		
		AppEventsLogger logger = null;
		try{
			logger = AppEventsLogger.newLogger(context);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(logger!=null){
			Bundle aparameters = new Bundle();
			aparameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS,"1");
			if("KER".equals(pay_currency)){
				aparameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,"KRW");
			} else {
				aparameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,pay_currency);
			}
			aparameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,gaeaOrderInfo.getProductCode());
			aparameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "HDFU-8452");
				// Double.parseDouble needs pay_amount to be numeric; the "0.00" default above is
				// what keeps an empty amount parseable.
				logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble(pay_amount),aparameters);
			
			DalleRioLogUtil.i("DalleRio", "facebook 统计支付信息");
		}
		try{
			
			// A non-numeric amount is caught here as NumberFormatException and only logged, so
			// Google Analytics and the server request still run.
			List<TuneEventItem> eventItems = new ArrayList<TuneEventItem>();
			TuneEventItem eventItem = new TuneEventItem("android")
						.withRevenue( Double.parseDouble(pay_amount))
						.withAttribute1(gaeaOrderInfo.getProductCode());
					eventItems.add(eventItem);

			Tune mobileAppTracker = Tune.getInstance();
					
			if(mobileAppTracker != null){
				mobileAppTracker.setUserId(LOGIN_AUTH_USERID);
				TuneEvent matEvent = new TuneEvent("purchase")
									.withEventItems(eventItems)
									.withRevenue( Double.parseDouble(pay_amount))
									.withAdvertiserRefId(gaeaOrderInfo.getOrderId());
				if("KER".equals(pay_currency)){
					matEvent = matEvent.withCurrencyCode("KRW");
				} else {
					matEvent = matEvent.withCurrencyCode(pay_currency);
				}
				mobileAppTracker.measureEvent(matEvent);
				DalleRioLogUtil.i("DalleRio", "mobileAppTracker 统计支付信息");
			}
		}catch (NumberFormatException e){
			DalleRioLogUtil.i("DalleRio","mobileAppTracker submit purchase error");
			e.printStackTrace();
		}
		
		
		
		if(!TextUtils.isEmpty(GOOGLEANALYTICSPROPERTY_ID))
		{
			Tracker appTracker = GoogleAnalytics.getInstance(context).newTracker(GOOGLEANALYTICSPROPERTY_ID);
			appTracker.send(new HitBuilders.ItemBuilder()
			.setTransactionId(gaeaOrderInfo.getOrderId())
			.setSku(gaeaOrderInfo.getProductCode())
			.setPrice(Double.valueOf(pay_amount))
			.setQuantity(1)
			.setCurrencyCode(pay_currency)
			.build());
		}
		
	
			try {
				// The listener methods below run on asyncRequest's worker thread.
				asyncRequest(DalleRio.GAEAPAYMENT_CALLBACK_URL, parameters, "POST",
						new IRequestListener() {
		
							@Override
							public void onComplete(
									String response) {

								DalleRioLogUtil.i(TAG, "gaeaPayment_ConsumeFinish_Response msg ==========================>>"+response);
		
								try {
								    // The response must be JSON with string-readable "code" and
								    // "message"; a parse failure or missing key goes to the catch
								    // block below.
								    JSONObject json_obj = new JSONObject(response);
								    
								    String code_str=json_obj.getString("code");
								    String msg=json_obj.getString("message");
								    
								    DalleRioLogUtil.i(TAG,"code:++++"+code_str);
								    DalleRioLogUtil.i(TAG,"msg:+++++"+msg);
								    
								    int code=Integer.parseInt(code_str);
								    // This object is only logged; the listener gets purchaseData
								    // below, which holds the same four fields.
								    JSONObject order = new JSONObject();
								    
								    order.put("transactionId", gaeaOrderInfo.getOrderId());
							    	order.put("currency",pay_currency);
							    	order.put("amount",pay_amount);
							    	order.put("productCode",gaeaOrderInfo.getProductCode());
							    	
							    	DalleRioLogUtil.i(TAG,order.toString());
				
									// On code 0 the lost-order record for this payload is deleted,
									// a SUCCESS mark is written, and the listener gets 0 with JSON
									// such as
									// {"transactionId":"A1","currency":"KRW","amount":"1200","productCode":"gem_01"}.
									// Then the Google Play purchase screen passed as context is
									// finished, or the NStore purchase is consumed.
									if(code==0)
									{
								    	
				        				 DalleRio.db.delete_lostOrderbypayload_data(gaeaOrderInfo.getNstore_payload());
				        				 
				        				 DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),DalleRioPurchasePayMark.SUCCESS);
				        				 
				        				 JSONObject purchaseData = new JSONObject();
				        				 
				        				 purchaseData.put("transactionId", gaeaOrderInfo.getOrderId());
				        				 purchaseData.put("currency",pay_currency);
				        				 purchaseData.put("amount",pay_amount);
				        				 purchaseData.put("productCode",gaeaOrderInfo.getProductCode());
										 
				        				 DalleRioLogUtil.i(TAG, purchaseData.toString());
				        				 gaeaPayListener.onComplete(0,purchaseData.toString());
										if(context!=null && PAYCHANNEL == GOOGLEPLAYV3PAYMENT)
										{
											((Activity) context).finish();
										}

										if(context!=null && PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
										{
											DalleRioNstoreIapPurchaseV2.consumeAsync();
										}
										 
									}
									else
									{
										// The mark is FAILED with the server code appended. Google
										// Play and TStore report the code and message to the
										// listener, and NStore does too after its screen is
										// closed; for other channels, the Kakao shop among them,
										// the listener is not called.
										DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),DalleRioPurchasePayMark.FAILED+code);
										
										
										if(PAYCHANNEL == GOOGLEPLAYV3PAYMENT)
										{
											((Activity) context).finish();
											gaeaPayListener.onComplete(code, msg);
											 // A failed Google Play report starts a separate
											 // verify request with product, package and token.
											 DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(gaeaOrderInfo.getProductCode(),gaeaOrderInfo.getPackageName(),gaeaOrderInfo.getToken());
										}
										else if(PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
										{
											// what 4 is the same code gaeaSDKonDestory sends; on
											// the NStore channel it is paired with finishing
											// GaeaNstoreIapV2PaymentActivity.ctx.
											Message pd_msg1 = new Message();
											pd_msg1.what=4;
											DalleRio.DalleRioHandler.sendMessage(pd_msg1);
											if(!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
												GaeaNstoreIapV2PaymentActivity.ctx.finish();
											}
											gaeaPayListener.onComplete(code, msg);
										}
										else if(PAYCHANNEL == TstoreMain.CHANNEL_TSTORE_ID)
										{
											gaeaPayListener.onComplete(code, msg);
										}
									     
									}
								}catch (Exception e)
								{
									// A bad response or any exception in the success path closes
									// the NStore screen and writes a NET_WORK_ERROR mark with the
									// exception text; the listener is not called.
									if(PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
									{
										Message pd_msg1 = new Message();
										pd_msg1.what=4;
										DalleRio.DalleRioHandler.sendMessage(pd_msg1);
										if(!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
											GaeaNstoreIapV2PaymentActivity.ctx.finish();
										}
									}
									DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),DalleRioPurchasePayMark.NET_WORK_ERROR+" : "+e.toString());
									DalleRioExceptionUtil.handle(e);
								}
		
							}
		
							@Override
							public void onIOException(IOException ex) {
								// Network failures close the NStore screen only; on every channel
								// the exception is printed and the listener is not called.
								if(PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
								{
									Message pd_msg1 = new Message();
									pd_msg1.what=4;
									DalleRio.DalleRioHandler.sendMessage(pd_msg1);
									if(!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
										GaeaNstoreIapV2PaymentActivity.ctx.finish();
									}
								}
								ex.printStackTrace();
								
							}
		
							@Override
							public void onFileNotFoundException(
									FileNotFoundException ex) {
								if(PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
								{
									Message pd_msg1 = new Message();
									pd_msg1.what=4;
									DalleRio.DalleRioHandler.sendMessage(pd_msg1);
									if(!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
										GaeaNstoreIapV2PaymentActivity.ctx.finish();
									}
								}
								ex.printStackTrace();
								
							}
		
							@Override
							public void onMalformedURLException(
									MalformedURLException ex) {
								if(PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
								{
									Message pd_msg1 = new Message();
									pd_msg1.what=4;
									DalleRio.DalleRioHandler.sendMessage(pd_msg1);
									if(!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
										GaeaNstoreIapV2PaymentActivity.ctx.finish();
									}
								}
								ex.printStackTrace();
							}
						});
			} catch (Exception e) {
				// Catches exceptions thrown while the request is being started, before any worker
				// thread runs.
				if(PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)
				{
					Message pd_msg1 = new Message();
					pd_msg1.what=4;
					DalleRio.DalleRioHandler.sendMessage(pd_msg1);
					if(!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
						GaeaNstoreIapV2PaymentActivity.ctx.finish();
					}
				}
				DalleRioExceptionUtil.handle(e);
				
			}
		
	}
	
	
	/**
	 * Sends a lost order again with the same fields as gaeaPayment_ConsumeFinish, minus the Google
	 * Play signature and Kakao id, and without trackers or a game callback. On code 0 the
	 * lost-order record is deleted and the leftover NStore purchase is consumed; on another code a
	 * failure mark is written and Google Play orders are verified.
	 */
	public static void gaeaReplacementOrder(final Context context,final GaeaOrderInfo gaeaOrderInfo)
	{
	
		DalleRioLogUtil.i(TAG, "Consumption successful. Provisioning.");
		
		DalleRioLogUtil.i(TAG, "nstore find lostOrder and go replacement order...");
		final Bundle parameters = new Bundle();
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		
		parameters.putString("appid", gaeaOrderInfo.getAppId());
		
    	parameters.putString("union_id", DalleRio.UNION_ID);
    	parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
    	
    	parameters.putString("game_code", DalleRio.GAMECODE);
    	parameters.putString("v", SDK_VERSION);
    	parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
    	
    	parameters.putString("pay_ext", gaeaOrderInfo.getPay_ext());
    	parameters.putString("cid",  gaeaOrderInfo.getCid());
    	parameters.putString("pay_amount", gaeaOrderInfo.getPay_amount());
    	parameters.putString("pay_currency",gaeaOrderInfo.getPay_currency());
    	parameters.putString("server_id",  gaeaOrderInfo.getServerId());
    	parameters.putString("item",  gaeaOrderInfo.getProductCode());
    	parameters.putString("package_name", gaeaOrderInfo.getPackageName());
    	parameters.putString("orderId", gaeaOrderInfo.getOrderId());
    	parameters.putString("token", gaeaOrderInfo.getToken());
    	
    	parameters.putString("nonce", gaeaOrderInfo.getNonce());
    	
    	parameters.putString("signdata",  gaeaOrderInfo.getE_receipt());
    	
		
		if("20".equals(parameters.getString("cid")))
		{
			parameters.putString("nstore_v", "2");
		}
		
		// payInfo must exist here, which init guarantees; it gets the current user id so the marks
		// below carry it.
		if(DalleRio.LOGIN_AUTH_USERID != null)
		{
			payInfo.setUid(LOGIN_AUTH_USERID);
		}
		
			
		Log.i("DalleRio", "2222222222");
		Log.i("DalleRio","uid:"+ DalleRio.LOGIN_AUTH_USERID);
		Log.i("DalleRio","product_id:"+ DalleRio.GAME_ID);
		
    	Log.i("DalleRio","union_id:"+ DalleRio.UNION_ID);
    	Log.i("DalleRio","child_union_id:"+ DalleRio.UNION_SUB_ID);
    	
    	Log.i("DalleRio","game_code:"+ DalleRio.GAMECODE);
    	Log.i("DalleRio","sdk:"+ SDK_VERSION);
    	
    	Log.i("DalleRio","server_id:"+  gaeaOrderInfo.getServerId());
    	Log.i("DalleRio","item:"+  gaeaOrderInfo.getProductCode());
    	Log.i("DalleRio","package_name:"+ gaeaOrderInfo.getPackageName());
    	Log.i("DalleRio","orderId:"+ gaeaOrderInfo.getOrderId());
    	Log.i("DalleRio","token:"+ gaeaOrderInfo.getToken());
    	
    	
    	Log.i("DalleRio","signdata:"+  gaeaOrderInfo.getE_receipt());
    	Log.i("DalleRio","appid:"+  gaeaOrderInfo.getAppId());
		
		try {
			asyncRequest(DalleRio.GAEAPAYMENT_CALLBACK_URL, parameters, "POST",
					new IRequestListener() {
	
						@Override
						public void onComplete(
								String response) {
	
							DalleRioLogUtil.i(TAG, "gaeaReplacementOrder msg ==========================>>"+response);
	
							try {
								JSONObject json_obj = new JSONObject(response);
							        
								String code_str=json_obj.getString("code");
								String msg=json_obj.getString("message");
							        	
								DalleRioLogUtil.i(TAG,"code:++++"+code_str);
								DalleRioLogUtil.i(TAG,"msg:+++++"+msg);
							        	
								int code=Integer.parseInt(code_str);
	
								if(code==0)
								{
									DalleRioLogUtil.i(TAG, "gaeaReplacementOrder success！"+parameters.getString("item"));
			        			 	DalleRio.db.delete_lostOrderbypayload_data(gaeaOrderInfo.getNstore_payload());
			        			 	GaeaNstorerReplacementOrder.consumeLeavePurchase(gaeaOrderInfo.getNstore_purchase());
			        			 	DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),"Replacement order success");
			        			 	
								}
								else
								{
									DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),"Replacement order failed "+code);
									
									if(DalleRio.PAYCHANNEL == DalleRio.GOOGLEPLAYV3PAYMENT)
					        		{
					        			DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(gaeaOrderInfo.getProductCode(),gaeaOrderInfo.getPackageName(),gaeaOrderInfo.getToken());
					        		}
								}
							}catch (Exception e)
							{
								DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, DalleRio.payInfo.getOrderId(),"Replacement order "+DalleRioPurchasePayMark.NET_WORK_ERROR+" : "+e.toString());
								DalleRioExceptionUtil.handle(e);
							}
	
						}
	
						// Network failures are only printed; the lost-order record stays, so it
						// can be sent again later.
						@Override
						public void onIOException(IOException ex) {
						
							ex.printStackTrace();
							
						}
	
						@Override
						public void onFileNotFoundException(
								FileNotFoundException ex) {
								ex.printStackTrace();
							
						}
	
						@Override
						public void onMalformedURLException(
								MalformedURLException ex) {
								ex.printStackTrace();
							
						}
					});
		} catch (Exception e) {
			
			DalleRioExceptionUtil.handle(e);
		}
		
	}
	
	
	/**
	 * Picks the text shown before payment: the built-in default, or the entry for itemId in
	 * DalleRioAdstrack.payPromptMap. A value holding '|' is split at the first '|' only: payFlag 1
	 * takes the part after it, any other flag the part before. For example "A|B|C" gives "B|C" for
	 * payFlag 1 and "A" otherwise.
	 */
	public static String getPayprompted(int payFlag, String itemId)
	{
		Map<String,String> productprompted = DalleRioAdstrack.payPromptMap;
		
		String prompt = "결제창으로 이동합니다.";
		
		DalleRioLogUtil.i("getPayprompted", "itemId="+itemId);
		DalleRioLogUtil.i("getPayprompted", "productprompted="+productprompted);
		
		if(productprompted!=null && productprompted.containsKey(itemId))
		{
			prompt= productprompted.get(itemId);
		}
		
		if(!TextUtils.isEmpty(prompt) && prompt.indexOf('|')>=0){
			
			String[] prompts = prompt.split("\\|", 2);
			
			if(prompts!=null){
				if(payFlag==1){
					prompt = prompts[1];
				} else {
					prompt = prompts[0];
				}
			}
		}
	
		return prompt.trim();
		
	}
	
	
	/**
	 * Each legal page appends its own path segment to this base, which ends in a slash.
	 */
	private static String gaeaLegalDocumentUrl = "http://www.game-publisher.example/service/";
	
	/**
	 * The four legal-document methods each show the page in a DalleRioWebViewUtil dialog, so
	 * context must be an Activity.
	 */
	public static void gaeaLegalDocumentPrivacy(Context context) {
		new DalleRioWebViewUtil((Activity)context,gaeaLegalDocumentUrl+"privacy").show();
	}
	
	public static void gaeaLegalDocumentTerms(Context context) {
		new DalleRioWebViewUtil((Activity)context,gaeaLegalDocumentUrl+"terms").show();
	}
	
	public static void gaeaLegalDocumenTrule(Context context) {
		new DalleRioWebViewUtil((Activity)context,gaeaLegalDocumentUrl+"rule").show();
	}
	public static void gaeaLegalDocumentPurchase(Context context) {
		new DalleRioWebViewUtil((Activity)context,gaeaLegalDocumentUrl+"purchase").show();
	}
	
	/**
	 * The four float-webview methods differ only in the GaeaUrlUtils key; server and role ids go
	 * into the URL through getWebviewUrl.
	 */
	public static void gaeaUsercenter(String serverId, String roleId, Context context) {
		String webviewUrl = GaeaUrlUtils.getWebviewUrl(GaeaUrlUtils.KEY_USER_CENTER, serverId, roleId);
		new DalleRioFloatWebview((Activity)context,webviewUrl).show();
	}
	public static void gaeaAskAndAnswer(String serverId, String roleId, Context context) {
		String webviewUrl = GaeaUrlUtils.getWebviewUrl(GaeaUrlUtils.KEY_QUESTION_ASK, serverId, roleId);
		new DalleRioFloatWebview((Activity)context,webviewUrl).show();
	}
	public static void gaeaHome(String serverId, String roleId, Context context) {
		String webviewUrl = GaeaUrlUtils.getWebviewUrl(GaeaUrlUtils.KEY_HOME, serverId, roleId);
		new DalleRioFloatWebview((Activity)context,webviewUrl).show();
	}
	public static void gaeaForum(String serverId, String roleId, Context context) {
		String webviewUrl = GaeaUrlUtils.getWebviewUrl(GaeaUrlUtils.KEY_FORUM, serverId, roleId);
		new DalleRioFloatWebview((Activity)context,webviewUrl).show();
	}
	
	/**
	 * The listener is placed in the dialog class's static field before the dialog is shown, so it
	 * is set when the dialog reports back.
	 */
	public static void gaeaAgeGroupCheck(Context context, IGaeaAgeGroupCheckListener iGaeaAgeGroupCheckListener)
	{
		DalleRioAgeCollectDialog.iGaeaAgeGroupCheckListener = iGaeaAgeGroupCheckListener;
		DalleRioAgeCollectDialog.showAgreementDialog(context, null);
	}
	
	public static void gaeaEvaluateGame(Context context) {
		new GaeaEvaluateApp(context).show();
	}
	
	
	
	/**
	 * An instance method, unlike the rest of the class; it needs an object from getInstance.
	 */
	public void ppsdkInAppPurchase(Context context){
		Log.e("info", "PP Purchase begin");
        Map<String, String> userInfo = new HashMap<String, String>();

    	
    	userInfo.put("phone","");
    	userInfo.put("cardnum","");
    	userInfo.put("idcard","");
    	userInfo.put("name","");
    	userInfo.put("creditphone","");
    	if(DalleRio.LOGIN_AUTH_USERID.equals("")){
    	}else{
    	}

        DalleRioLogUtil.i(TAG, "PP钱包保留字段："+DalleRioAdstrack.PPReserve);

    	new Thread(){

			@Override
			public void run() {
				try{
					// Waits 2000 ms on a new thread, then posts to ppHandler, so the posted
					// Runnable runs on the thread ppHandler is bound to.
					sleep(2000);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				ppHandler.post(new Runnable(){
					@Override
					public void run() {
						
					}});
			}
    	}.start();
     }  
	
	/**
	 * Created with the object, so it is bound to the Looper of the thread that creates the
	 * instance.
	 */
	Handler ppHandler = new Handler();

	
	
	/**
	 * Returns whether a purchase of currentPrice is allowed for the age group; a refusal for group
	 * 1 or 2 also shows the over-limit dialog. Group 1 is limited to 5000 and group 2 to 20000,
	 * group 3 has no limit. Without a saved record the single price is tested and any group other
	 * than 1 to 3 is refused; with a record from the current period the saved total plus this
	 * price is tested.
	 */
	public static boolean checkPayamountByAge(Context context,int ageGroup,String currentPrice)
	{
		DalleRioLogUtil.i(TAG,"ageGroup==="+ageGroup);
		DalleRioLogUtil.i(TAG,"currentPrice==="+currentPrice);
		boolean paymentCheck = true;
		
		String sp_payamountMonthly =DalleRioSharedPreferencesUtil.getPayamountMonthly(context, DalleRio.LOGIN_AUTH_USERID);
		
		
		// A price that cannot be parsed is treated as 6000, which is over the group 1 limit.
		float dcurrentPrice = 6000; 
		try
		{
			dcurrentPrice = Float.valueOf(currentPrice);
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		// No record yet: for example group 1 and price "6000" gives false with the dialog, group 2
		// and "6000" gives true.
		if(TextUtils.isEmpty(sp_payamountMonthly))
		{
			DalleRioLogUtil.i(TAG,"sp_payamountMonthly===null");
			switch(ageGroup)
			{
				case 1:
					if(dcurrentPrice > 5000)
					{
						paymentCheck = false;
						showAlert(context);
					}
					break;
				case 2:
					if(dcurrentPrice > 20000)
					{
						paymentCheck = false;
						showAlert(context);
					}
					break;
				case 3:
					break;
				default:
					paymentCheck = false;
					break;
			}
			
			return paymentCheck;
		}
		else
		{
			try
			{
				Log.i(TAG, "月支付总额已经有记录 ");
				JSONObject json_payamountMonthly = new JSONObject(sp_payamountMonthly);
				Float current_payamount = null;
				
				// A record without date or amount allows the purchase without testing any limit.
				if(json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.DATE))
				{
					return true;
				}
				
				if(json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.PAYAMOUNT))
				{
					return true;
				}
				
				String gaeaCurrentDate = DalleRioUtil.gaeaCurrentDate();
				
				String sp_date = json_payamountMonthly.getString(DalleRioSharedPreferencesUtil.DATE);
				
				Log.i(TAG, "月支付总额记录时间: " + sp_date);
				
				// Same period: for example group 1, saved total 1500 and price "4000" gives 5500 >
				// 5000, so false and the dialog. A record from another period returns true without
				// testing this price.
				if(gaeaCurrentDate.equals(sp_date))
				{
					current_payamount = Float.valueOf(json_payamountMonthly.getString(DalleRioSharedPreferencesUtil.PAYAMOUNT));
					Float payamount_monthly = current_payamount + dcurrentPrice;
					
					Log.i(TAG, "当前月支付总额: " + current_payamount);
					
					switch(ageGroup)
					{
						case 0:
							
							break;
						case 1:
							if(payamount_monthly > 5000)
							{
								paymentCheck = false;
								showAlert(context);
							}
							break;
						case 2:
							if(payamount_monthly > 20000)
							{
								paymentCheck = false;
								showAlert(context);
							}
							break;
						case 3:
							
							break;
					}
					
					return paymentCheck;
				}
				else
				{	
					return true;
				}
	
				
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				// A saved record that is not valid JSON refuses the purchase, without the dialog.
				return false;
			}
		}
	}
	
	
	private static void showAlert(Context context)
	{
		DalleRioPurchaseBeyondDialog.showAgreementDialog(context, null);
		return;
	}
	
	/**
	 * Adds a Japanese Google Play purchase to the saved total. With no saved record, a record
	 * without amount, or one without date or from another period, currentPrice alone is saved;
	 * otherwise the sum is saved as a Float string, for example saved "3000" plus "1200" stores
	 * "4200.0". A JSONException leaves the saved value as it was.
	 */
	private static void logPurchasePrice(Context context, String currentPrice)
	{
		String sp_payamountMonthly =DalleRioSharedPreferencesUtil.getPayamountMonthly(context, DalleRio.LOGIN_AUTH_USERID);
		
		if(TextUtils.isEmpty(sp_payamountMonthly))
		{
			DalleRioLogUtil.i(TAG,"logPurchasePrice sp_payamountMonthly===null");
			DalleRioSharedPreferencesUtil.setPayamountMonthly(context, DalleRio.LOGIN_AUTH_USERID, currentPrice);
		}
		else
		{
			try
			{
				Float payamount_monthly = null;
				Float current_payamount = null;
				JSONObject json_payamountMonthly;
				json_payamountMonthly = new JSONObject(sp_payamountMonthly);
				if(json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.PAYAMOUNT))
				{
					DalleRioSharedPreferencesUtil.setPayamountMonthly(context, DalleRio.LOGIN_AUTH_USERID, currentPrice);
				}
				
				// a record without date, or of an earlier month, starts the month anew
				if(json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.DATE)
						|| !DalleRioUtil.gaeaCurrentDate().equals(json_payamountMonthly.getString(DalleRioSharedPreferencesUtil.DATE)))
				{
					DalleRioSharedPreferencesUtil.setPayamountMonthly(context, DalleRio.LOGIN_AUTH_USERID, currentPrice);
					return;
				}
				current_payamount = Float.valueOf(json_payamountMonthly.getString(DalleRioSharedPreferencesUtil.PAYAMOUNT));
				payamount_monthly = current_payamount + Float.valueOf(currentPrice);
				
				DalleRioLogUtil.i(TAG,"logPurchasePrice currentPrice==="+currentPrice);
				DalleRioLogUtil.i(TAG,"logPurchasePrice current_payamount==="+current_payamount);
				DalleRioLogUtil.i(TAG,"logPurchasePrice payamount_monthly==="+payamount_monthly);
				
				DalleRioSharedPreferencesUtil.setPayamountMonthly(context, DalleRio.LOGIN_AUTH_USERID, payamount_monthly.toString());	
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}			
		}
	}
	
	
	
	/**
	 * The listener is stored before the UI-thread task runs; the Kakao manager is initialized
	 * before login, and that initialization is also what lets gaeaOnActivityResult forward results
	 * to it.
	 */
	public static void gaeaKakaoLogin(final Context context ,final IGaeaLoginCenterListener gaeaLoginCenterListener) {
		iGaeaLoginCenterListener = gaeaLoginCenterListener;
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GaeaKakaoManager.getInstance(context).initKakao();
				GaeaKakaoManager.getInstance(context).kakaoLogin();
			}
		});
	}
	
	/**
	 * This method and the Kakao methods after it pass their arguments straight to GaeaKakaoManager
	 * and add no state of their own.
	 */
	public static void gaeaKakaoLogout(Context context,ILogoutListener gaeaLogoutListener) {
		GaeaKakaoManager.getInstance(context).kakaoLogout(gaeaLogoutListener);
	}
	
	public static void gaeaKakaoUnregister(Context context,IUnregisterListener unregisterListener) {
		GaeaKakaoManager.getInstance(context).kakaoUnregister(unregisterListener);
	}
	
	
	public static void gaeaKakaoFriends(Context context, IGaeaKakaoFriendsListener gaeaKakaoFriendsListener) {
		GaeaKakaoManager.getInstance(context).getFriends(context, gaeaKakaoFriendsListener);
	}

	public static void sendKakaoMessage(Context context,String userId,String templateId,String tag,String tagValue,Bitmap image,String excuteurl,IGaeaKakaoMessageResultListener iGaeaKakaoMessageResultListener)
	{
		GaeaKakaoManager.getInstance(context).sendTemplateMessage(userId, templateId, tag, tagValue, image, excuteurl, iGaeaKakaoMessageResultListener);
	}
	
	public static void kakaoMessageBlockDialog(Context context)
	{
		GaeaKakaoManager.getInstance(context).messageBlockDialog(context);
	}
	
	
	
	private static void naverCafeInit()
	{
		if (Build.VERSION.SDK_INT < 18) {
			
		}
	}
	

	public interface ILoginListener {
		public void onComplete(int code, String message, String account);
	}
	
	public interface ILogoutListener {
		public void onComplete(int code, String message);
	}
	
	/**
	 * Passed by init to DalleRioAdstrack.initGet_adsTrack; init itself calls neither method.
	 */
	public interface IInitCallbackListener {
		public void onComplete(int code, String message);

		public void onFailed(int code, String message);
	}
	
	/**
	 * In gaeaPayment_ConsumeFinish code 0 means success, with a JSON string of transactionId,
	 * currency, amount and productCode as message; any other code and message come from the
	 * payment server.
	 */
	public interface IGaeaPayListener {
		public void onComplete(int code, String message);
	}
	
	public interface IGaeaRoleList {
		public void onComplete(int code, String msg);
	}

	public interface IBindAccountListener {
		public void onComplete(int code, String message, String account);
	}


	public interface IChangePwdListener {
		public void onComplete(int code, String message);
	}

	public interface IPurchaseListener {
		public void onComplete(int code, String message);
	}
	
	
	
	public interface IWebPersonCenterListener {
		public void oncomplete(int code, String message);
	}
	
	public interface IWebfaceBookInvateListener {
		public void oncomplete(int code, String message);
	}
	
	public interface IGaeaFloatViewListener {
		public void oncomplete(int code, String message);
	}
	

	/**
	 * Stored by gaeaLoginCenter and gaeaKakaoLogin in iGaeaLoginCenterListener; its parameter
	 * order starts with userId, unlike the other login listeners.
	 */
	public interface IGaeaLoginCenterListener {
		public void onComplete(String userId,int code, String message, String token);
	}
	
	public interface IPopupwindowLoginCenterListener {
		public void onComplete(String userId,int code, String message, String token);
	}

	public interface ISinaLoginListener {
		public void onComplete(int code, String message, String userId, String token);

	}

	public interface IQQLoginListener {
		public void onComplete(int code, String message, String userId, String token);

	}

	/**
	 * Stored by twitterHttpLogin and used by twitterHandler's authorization case.
	 */
	public interface ITwitterLoginListener {
		public void onComplete(int code, String message, String userId, String token);

	}

	public interface ITwitterShareListener {
		public void onComplete(int code, String message);
	}

	public interface IWeixinLoginListener {
		public void onComplete(int code, String message, String userId, String token);

	}

	public interface IFaceBookLoginListener {
		public void onComplete(int code, String message, String userId, String token);

	}
	
	public interface IGooglePlusLoginListener {
		public void onComplete(int code, String message, String userId, String token);

	}

	public interface IFacebookShareListener {
		public void onComplete(int code, String message);
	}

	public interface ISinaShareListener {
		public void onComplete(int code, String message);
	}
	
	public interface IQQShareListener {
		public void onComplete(int code, String message);
	}

	public interface IQQWeiboShareListener {
		public void onComplete(int code, String message);
	}
	
	public interface IGaeaKakaoFriendsListener {
		public void onComplete(int code, String message, JSONObject friends);
	}
	
	
	public interface IUnregisterListener {

		public void onComplete(int httpStatusCode, int kakaoErrorCode, JSONObject message);
	}
	
	public interface IRequestUploadListener {
		public void onComplete(int code, String message);
	}

	
	public interface IRequestUploadFbListener {
		public void onComplete(String response);

	}
	
	public interface IServerListListener {
		public void oncomplete(int code, String json);

	}
	
	
	public interface IcnRequestListener
	{
		public void onComplete(int code, String msg, String json);
		
		public void onIOException(IOException e);

		public void onFileNotFoundException(FileNotFoundException e);

		public void onMalformedURLException(MalformedURLException e);
	}
	
	/**
	 * Used by asyncRequest, which calls onComplete with the raw response body or one exception
	 * method, on its worker thread.
	 */
	public interface IRequestListener {
		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onMalformedURLException(MalformedURLException e);

		public void onFileNotFoundException(FileNotFoundException e);
	}
	
	
	public interface IRequestWithoutTicketListener {
		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onMalformedURLException(MalformedURLException e);

		public void onFileNotFoundException(FileNotFoundException e);
	}
	
	
	public interface ITicketRequestListener {
		public void onComplete(DalleRioTicket ticket);

		public void onIOException(IOException e);

		public void onMalformedURLException(MalformedURLException e);

		public void onFileNotFoundException(FileNotFoundException e);
		
		public void onJSONException(JSONException e);
	}
	
	
	public interface IGaeaAddEventLogListener {
		public void onComplete(int code, String message);
	}
	
	
	public interface IGaeaKaKaoLinkInvideListener {
		
		public void onComplete(int code, String json);
	}
	
	public interface IGaeaKakaoMessageResultListener {
		public void onComplete(int httpStatusCode, int errorCode, JSONObject message);
	}

	public interface IGaeaAgeGroupCheckListener {
		public void onComplete(int code, String msg);
	}

	public enum NaverCafePostType {
		IMAGE,
		VIDEO,
		TEXT
	}
	
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}


	public interface NaverCafeOnClickAppSchemeBannerListener {
		void onClickAppSchemeBanner(String url);
	}

}
