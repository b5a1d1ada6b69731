/*
 * Builds the message handlers that the SDK posts UI, purchase and tracking work to, and stores
 * each one in a static field of DalleRio. Each handler is created only while its field is null, so
 * it keeps the Context from the first call. The main handler switches on msg.what to show dialogs
 * and toasts, manage the floating view, call web-view script, replace orders and set up each ad
 * network. Tracking runs as a chain: 109 initialises Tune and posts 110, which reads device ids on
 * a worker thread and then posts 111 to the resume handler, so DalleRioOnResume_HandlerManage must
 * run before that.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.floatview.DalleRioMyfloatView;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.initgooglepurchase.DalleRioInitConsumeAsync;
import com.dallerio.android.initgooglepurchase.DalleRioInitQueryInventoryAsync;
import com.dallerio.android.initgooglepurchase.DalleRioInitStartup;
import com.dallerio.android.webview.webpersoncenter.DalleRioWebviewPersonCenter;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.nstore.GaeaNstorerReplacementOrder;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.regcode.DalleRioCheckRegCode;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.galdeno.DalleRioDBHelper;
import com.tune.Tune;

import java.io.IOException;
import java.util.HashMap;

public class DalleRioHandlerManageUtil {
	/**
	 * One progress dialog is shared by the whole process. Case 4 dismisses it but never clears it;
	 * case 3 reuses it for the Activity it was built for and builds a new one for another.
	 */
	static MaterialDialog materialDialog;
	

	static String TAG = "DalleRioHandlerManage";

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Installs the main handler once. Callers post a Message whose what picks a case and whose obj
	 * carries the argument that case expects. Every case casts obj without checking its type, so a
	 * wrong payload throws inside handleMessage.
	 */
	public static void DalleRio_HandlerManage(final Context context) {
		if (DalleRio.DalleRioHandler == null) {

			// Binding to the main looper runs every case on the UI thread whichever thread sends
			// the message, which the dialog, popup and view calls below need.
			DalleRio.DalleRioHandler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Asks the user to confirm leaving. Only the positive button does anything.
					case -1004:
						int icon = DalleRioRhelperUtil.getDrawableResIDByName(context,
								"com_dallerio_float_default_zh_cn");
						new MaterialDialog.Builder(context)
								.iconRes(icon)
								.limitIconToDefaultSize()
								.title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(context))
								.content(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogMsg1(context))
								.positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnOk(context))
								.negativeText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnCancel(context))
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										// Tells the login-center listener about the back press,
										// then posts 4 with no obj, so case 4 uses the captured
										// context to dismiss the shared progress dialog.
										DalleRioGaeaLoginCenter.igaeaLoginCenterListener.onComplete(
												"facebook", 1, "cmd_OnBackPressed", "");
										Message pd_msg = new Message();
										pd_msg.what = 4;
										DalleRio.DalleRioHandler.sendMessage(pd_msg);
									}

									@Override
									public void onNegative(MaterialDialog dialog) {
									}
								}).show();
						break;

					case 1:
						// obj must be a non-null PopupWindow, because it is dismissed without a
						// check.
						PopupWindow popupWindow = (PopupWindow) msg.obj;
						popupWindow.dismiss();
						break;
					case 2:
						Dialog d = (Dialog) msg.obj;
						if (d != null && d.isShowing()) {
							d.dismiss();
						}
						break;

					case 3:
						// The captured context is the default and a non-null obj overrides it.
						// Either way it is cast to Activity below, so it must be one.
						Context pds = context;
						if (msg.obj != null) {
							pds = (Context) msg.obj;
						}
						// The dialog's own context is a wrapper, so its base context is compared
						// with the target Activity. A new dialog is built when none exists or the
						// old one belongs to another Activity, and never for a finishing Activity.
						if ((materialDialog == null
								|| ((ContextWrapper) materialDialog.getContext()).getBaseContext() != pds)
								&& !((Activity) pds).isFinishing()) {
							materialDialog = new MaterialDialog.Builder(pds)
									.content("Please wait...")
									.progress(true, 0)
									.progressIndeterminateStyle(false).show();
						}
						// This shows a dialog that was reused from an earlier message for the same
						// Activity.
						if (materialDialog != null
								&& !((Activity) pds).isFinishing()) {
							materialDialog.show();
						}
						break;

					case 4:
						Context pdd = context;
						if (msg.obj != null) {
							pdd = (Context) msg.obj;
						}

						// Dismisses only if the dialog is still showing and the given Activity is
						// not finishing. The field keeps its reference, which case 3 compares
						// against next time.
						if (materialDialog != null
								&& !((Activity) pdd).isFinishing()
								&& materialDialog.isShowing()) {
							materialDialog.dismiss();
						}
						break;

					case 5:
						// obj is a map whose "msg" entry holds the toast text. Case 9 takes the
						// text directly as obj instead.
						HashMap<String, Object> ToastMap = (HashMap<String, Object>) msg.obj;
						String ToastMsg = (String) ToastMap.get("msg");
						DalleRioToastUtil.ShowInfo(context, ToastMsg);
						break;

					case 6:
						Context DalleRioVersionUpdateCtx = (Context) msg.obj;
						// The update screen opens only after DalleRioAdstrack.latest_version has
						// been set. Otherwise the message is ignored.
						if (DalleRioAdstrack.latest_version != null) {
							Intent intent = new Intent(
									DalleRioVersionUpdateCtx,
									GaeaUpdateVersionActivity.class);
							DalleRioVersionUpdateCtx.startActivity(intent);
						}
							break;

					case 7:
						Context DalleRioNoticeCtx = (Context) msg.obj;
						DalleRio.gaeaNotice(DalleRioNoticeCtx);
						break;

					case 8:

						Context LoginCtx = (Context) msg.obj;
						// Starts login on the Context passed in obj, reporting to
						// DalleRio.iGaeaLoginCenterListener.
						DalleRioGaeaLoginCenter.gaeaLoginCenter(LoginCtx,
								DalleRio.iGaeaLoginCenterListener);
						break;

					case 9:
						DalleRioToastUtil.ShowInfo(context, (String) msg.obj);
						break;

					case 10:

						// obj is a map with keys context (an Activity), serverId, roleId and
						// idArrayList.
						HashMap<String, Object> floatViewMap = (HashMap<String, Object>) msg.obj;
						Activity floatCtx = (Activity) floatViewMap
								.get("context");
						String floatServerId = (String) floatViewMap
								.get("serverId");
						String floatRoleId = (String) floatViewMap.get("roleId");
						java.util.ArrayList<Integer> idArrayList = (java.util.ArrayList<Integer>) floatViewMap
								.get("idArrayList");
						// Any existing floating view is removed before the new one replaces it, so
						// only one is attached at a time.
						if (DalleRio.floatView != null) {
							DalleRio.floatView.removeView();
						}
						DalleRio.floatView = new DalleRioMyfloatView(floatCtx,
								floatServerId, floatRoleId, idArrayList);

						// The view is still built and stored for a finishing Activity, but it is
						// only shown for a live one.
						if (!floatCtx.isFinishing()) {
							DalleRio.floatView.show();
						}
						break;

					case 11:

						Activity act = (Activity) msg.obj;

						// The view is removed and the field cleared only when the Activity is
						// still alive. For a finishing Activity the field keeps its view.
						if (DalleRio.floatView != null && !act.isFinishing()) {

							DalleRioLogUtil.i(TAG, "floatview开始移除");
							DalleRio.floatView.removeView();
							DalleRio.floatView = null;
						}
						break;

					case 12:
						DalleRioLogUtil.i(TAG, "webview js我进来了...");
						// Calls the page function named by funcJs with two single-quoted
						// arguments, so both values are escaped to stay inside their quotes. The
						// function name itself is inserted as it is.
						DalleRioWebviewPersonCenter.mWebView.loadUrl("javascript:"
								+ DalleRioWebviewPersonCenter.funcJs + "('"
								+ escapeJsString(DalleRioWebviewPersonCenter.imageLink) + "','"
								+ escapeJsString(DalleRioWebviewPersonCenter.Image_name) + "')");
						// The logged script uses the raw values, so it can differ from the escaped
						// script that was actually run.
						DalleRioLogUtil.i(TAG, "javascript:"
								+ DalleRioWebviewPersonCenter.funcJs + "('"
								+ DalleRioWebviewPersonCenter.imageLink + "','"
								+ DalleRioWebviewPersonCenter.Image_name + "')");
						break;

					case 13:
						DalleRioLogUtil.i(TAG, "我要开始输入激活码了..");
						DalleRioCheckRegCode.dalleRioCheckRegCode(context);
						break;



					case 18:
						DalleRioLogUtil.i(TAG, "relogin replacement start....");
						// Picks the order-replacement path by payment channel: NStore, Google Play
						// v3 (queries the inventory and then consumes purchases), or the
						// lost-order path keyed by the logged-in user id.
						if(DalleRio.PAYCHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID){
							GaeaNstorerReplacementOrder.gaeaNstoreReplacementOrder(context);
						} else if (DalleRio.PAYCHANNEL == DalleRio.GOOGLEPLAYV3PAYMENT) {
							DalleRioLogUtil.i(TAG, "relogin replacement start....");
							DalleRioInitQueryInventoryAsync.initQueryInventoryAsync(context);
							DalleRioInitConsumeAsync.GaeaGameinitConsumeAsync(context);
						} else {
							DalleRioLogUtil.i(TAG, "relogin olleh replacement start....");
							GaeaPreventLostOrders.replacementOrder(context, DalleRio.LOGIN_AUTH_USERID);
						}

						break;
					case 100:
						String GoalId = "";
						// obj is the action name, which chooses the ad map to read the GoalId
						// from. Only the open action falls back to the database.
						String action = (String) msg.obj;
						if (action.equals(DalleRio.ActionNameOpen)) {
							if (DalleRio.AdHashMapOpen != null
									&& DalleRio.AdHashMapOpen
											.containsKey("vpon")
									&& DalleRio.AdHashMapOpen.get("vpon").get(
											"GoalId") != null) {
								GoalId = DalleRio.AdHashMapOpen.get("vpon").get(
										"GoalId");
							} else {
								// The stored union config is read only when isHaveColumn returns
								// false for the vpon channel. Its number1 column supplies the id.
								if (!DalleRio.db.isHaveColumn(
										DalleRioUnionConfig.segment,
										DalleRioUnionConfig.vpon_channel)) {

									HashMap map = DalleRioDBHelper
											.select_defaultunionConfig_allvalue(
													DalleRioUnionConfig.segment,
													DalleRioUnionConfig.vpon_channel);
									GoalId = map.get("number1").toString();
								}
							}
						} else if (action.equals(DalleRio.ActionNameAutoRegist)) {
							if (DalleRio.AdHashMapAutoRegist
									.containsKey("vpon")
									&& DalleRio.AdHashMapAutoRegist
											.get("vpon").get("GoalId") != null) {
								GoalId = DalleRio.AdHashMapAutoRegist
										.get("vpon").get("GoalId");
							}
						} else if (action.equals(DalleRio.ActionNameRegist)) {
							if (DalleRio.AdHashMapRegist
									.containsKey("vpon")
									&& DalleRio.AdHashMapRegist.get("vpon")
											.get("GoalId") != null) {
								GoalId = DalleRio.AdHashMapRegist.get("vpon")
										.get("GoalId");
							}
						}
						DalleRioLogUtil.i(TAG,
								"当前广告启动方式：" + action);
						DalleRioLogUtil.i(TAG,
								"取出vpon数据：" + GoalId);
						if (GoalId != null && GoalId.equals("")) {

						} else {

						}
						break;
					case 101:

						// The same lookup as case 100, for the DevKey. Open reads AdHashMapOpen
						// and then the database, while auto-register and register read only their
						// own maps and leave the key empty otherwise.
						String action_appsflyer = (String) msg.obj;
						String DevKey_appsflyer = "";
						// 判断是否有参数传进来 且是否存在指定key
						if (action_appsflyer.equals(DalleRio.ActionNameOpen)) {
							if (DalleRio.AdHashMapOpen != null
									&& DalleRio.AdHashMapOpen
											.containsKey("appsFlyer")
									&& DalleRio.AdHashMapOpen.get("appsFlyer")
											.get("DevKey") != null) {
								DevKey_appsflyer = DalleRio.AdHashMapOpen
										.get("appsFlyer").get("DevKey");
							} else {
								if (!DalleRio.db
										.isHaveColumn(
												DalleRioUnionConfig.segment,
												DalleRioUnionConfig.appsFlyer_channel)) {
									HashMap map = DalleRio.db
											.select_defaultunionConfig_allvalue(
													DalleRioUnionConfig.segment,
													DalleRioUnionConfig.appsFlyer_channel);

									DevKey_appsflyer = map.get("number1")
											.toString();

								}
							}

						} else if (action_appsflyer
								.equals(DalleRio.ActionNameAutoRegist)) {
							if (DalleRio.AdHashMapAutoRegist != null
									&& DalleRio.AdHashMapAutoRegist
											.containsKey("appsFlyer")
									&& DalleRio.AdHashMapAutoRegist.get(
											"appsFlyer").get("DevKey") != null) {
								DevKey_appsflyer = DalleRio.AdHashMapAutoRegist
										.get("appsFlyer").get("DevKey");
							}

						} else if (action_appsflyer
								.equals(DalleRio.ActionNameRegist)) {

							if (DalleRio.AdHashMapRegist != null
									&& DalleRio.AdHashMapRegist
											.containsKey("appsFlyer")
									&& DalleRio.AdHashMapRegist.get("appsFlyer")
											.get("DevKey") != null) {
								DevKey_appsflyer = DalleRio.AdHashMapRegist.get(
										"appsFlyer").get("DevKey");
							}

						}
						DalleRioLogUtil.i(TAG,
								"appsflyer启动方式：" + action_appsflyer);
						DalleRioLogUtil.i(TAG,
								"取appsflyer数据：" + DevKey_appsflyer);
						// Tracking is sent only when a key was found. An empty key skips both
						// calls.
						if (!"".equals(DevKey_appsflyer)) {
							AppsFlyerLib.setAppsFlyerKey(DevKey_appsflyer);
							AppsFlyerLib.sendTracking(context
									.getApplicationContext());
						}

						break;
					case 102:
						try {

							// Looks up AppId and AppSignature the same way. Open falls back to the
							// database columns number1 and number2, and the other actions use only
							// their maps.
							String action_chartboost = (String) msg.obj;
							String appId_chartboost = "";
							String appSignature_chartboost = "";
							// 判断是否有参数传进来 且是否存在指定key
							if (action_chartboost
									.equals(DalleRio.ActionNameOpen)) {
								if (DalleRio.AdHashMapOpen != null
										&& DalleRio.AdHashMapOpen
												.containsKey("chartboost")
										&& DalleRio.AdHashMapOpen.get(
												"chartboost").get("AppId") != null) {
									appId_chartboost = DalleRio.AdHashMapOpen
											.get("chartboost").get("AppId");
									appSignature_chartboost = DalleRio.AdHashMapOpen
											.get("chartboost").get(
													"AppSignature");
								} else {
									if (!DalleRio.db
											.isHaveColumn(
													DalleRioUnionConfig.segment,
													DalleRioUnionConfig.chartboost_channel)) {
										HashMap<?, ?> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(
												DalleRioUnionConfig.segment,
												DalleRioUnionConfig.chartboost_channel);
										// If the config map has no number1 or number2 entry,
										// toString throws, and the catch below swallows it, so
										// Chartboost does not start.
										appId_chartboost = map.get("number1")
												.toString();
										appSignature_chartboost = map.get(
												"number2").toString();
										DalleRioLogUtil.i(TAG,
												"从数据库取chartboost数据appId："
														+ map.get("number1")
																.toString());
										DalleRioLogUtil.i(TAG,
												"从数据库取chartboost数据AppSignature："
														+ map.get("number2")
																.toString());

									}
								}

							} else if (action_chartboost
									.equals(DalleRio.ActionNameAutoRegist)) {
								if (DalleRio.AdHashMapAutoRegist != null
										&& DalleRio.AdHashMapAutoRegist
												.containsKey("chartboost")
										&& DalleRio.AdHashMapAutoRegist.get(
												"chartboost").get("AppId") != null) {
									appId_chartboost = DalleRio.AdHashMapAutoRegist
											.get("chartboost").get("AppId");
									appSignature_chartboost = DalleRio.AdHashMapAutoRegist
											.get("chartboost").get(
													"AppSignature");
								}

							} else if (action_chartboost
									.equals(DalleRio.ActionNameRegist)) {

								if (DalleRio.AdHashMapRegist != null
										&& DalleRio.AdHashMapRegist
												.containsKey("chartboost")
										&& DalleRio.AdHashMapRegist.get(
												"chartboost").get("AppId") != null) {
									appId_chartboost = DalleRio.AdHashMapRegist
											.get("chartboost").get("AppId");
									appSignature_chartboost = DalleRio.AdHashMapRegist
											.get("chartboost").get(
													"AppSignature");
								}

							}
							DalleRioLogUtil.i(TAG,
									"chartboost启动方式：" + action_chartboost);
							DalleRioLogUtil.i(TAG,
									"取chartboost数据：" + appId_chartboost);
							DalleRioLogUtil.i(TAG,
									"取chartboost数据：" + appSignature_chartboost);
							// Both the id and the signature must be non-empty. The captured
							// context must be an Activity, or the cast throws into the catch.
							if (!"".equals(appId_chartboost)
									&& !"".equals(appSignature_chartboost)) {
								Chartboost.startWithAppId((Activity) context,
										appId_chartboost,
										appSignature_chartboost);

								// Starts the SDK, then runs its onCreate and onStart for the same
								// Activity before requesting the interstitial at the location
								// "Game Init".
								Chartboost.setLoggingLevel(CBLogging.Level.ALL);
								// Initialize the Chartboost library
								Chartboost.onCreate((Activity) context);
								Chartboost.onStart((Activity) context);
								DalleRioLogUtil.i(TAG, "onCreate onStart");
								DalleRioLogUtil.i(TAG,
										"chartboost_thread_create:"
												+ Thread.currentThread()
														.getName());
								 Chartboost.showInterstitial("Game Init");
								DalleRioLogUtil.i(TAG,
										"charboost 交叉广告位置  Game Init");
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						break;

					case 104:
						String action_inmobi = (String) msg.obj;
						String AppId_inmobi = "";
						// 判断是否有参数传进来 且是否存在指定key
						if (action_inmobi.equals(DalleRio.ActionNameOpen)) {
							// This is the inverse of the other lookups: the database fallback runs
							// when the inmobi entry or its AppId is missing, and the else branch
							// reads the map.
							if (!DalleRio.AdHashMapOpen
									.containsKey("inmobi")
									|| DalleRio.AdHashMapOpen.get("inmobi")
											.get("AppId") == null) {
								if (!DalleRio.db.isHaveColumn(
										DalleRioUnionConfig.segment,
										DalleRioUnionConfig.inmobi_channel)) {

									HashMap map = DalleRioDBHelper
											.select_defaultunionConfig_allvalue(
													DalleRioUnionConfig.segment,
													DalleRioUnionConfig.inmobi_channel);

									AppId_inmobi = map.get("number1")
											.toString();
								}
							} else {
								AppId_inmobi = DalleRio.AdHashMapOpen
										.get("inmobi").get("AppId");
							}

						} else if (action_inmobi
								.equals(DalleRio.ActionNameAutoRegist)) {
							if (DalleRio.AdHashMapAutoRegist
									.containsKey("inmobi")
									&& DalleRio.AdHashMapAutoRegist
											.get("inmobi").get("AppId") != null) {
								AppId_inmobi = DalleRio.AdHashMapAutoRegist
										.get("inmobi").get("AppId");
							}

						} else if (action_inmobi
								.equals(DalleRio.ActionNameRegist)) {

							if (DalleRio.AdHashMapRegist
									.containsKey("inmobi")
									&& DalleRio.AdHashMapRegist.get("inmobi")
											.get("AppId") != null) {
								AppId_inmobi = DalleRio.AdHashMapRegist
										.get("inmobi").get("AppId");
							}

						}
						DalleRioLogUtil.i(TAG,
								"inmobi数据启动：" + action_inmobi);
						DalleRioLogUtil.i(TAG,
								"取inmobi数据：" + AppId_inmobi);
						if (!AppId_inmobi.equals("")) {

						}
						break;
					case 107:
						String action_Mobogenie = (String) msg.obj;
						String AppId_Mobogenie = "";
						// 判断是否有参数传进来 且是否存在指定key
						if (action_Mobogenie.equals(DalleRio.ActionNameOpen)) {
							// The lookup matches case 104, using the Mobogenie entry and its
							// MobogenieId key.
							if (!DalleRio.AdHashMapOpen
									.containsKey("Mobogenie")
									|| DalleRio.AdHashMapOpen
											.get("Mobogenie")
											.get("MobogenieId") == null) {
								if (!DalleRio.db
										.isHaveColumn(
												DalleRioUnionConfig.segment,
												DalleRioUnionConfig.Mobogenie_channel)) {

									HashMap map = DalleRio.db
											.select_defaultunionConfig_allvalue(
													DalleRioUnionConfig.segment,
													DalleRioUnionConfig.Mobogenie_channel);

									AppId_Mobogenie = map.get("number1")
											.toString();

								}
							} else {
								AppId_Mobogenie = DalleRio.AdHashMapOpen
										.get("Mobogenie").get("MobogenieId");
							}

						} else if (action_Mobogenie
								.equals(DalleRio.ActionNameAutoRegist)) {
							if (DalleRio.AdHashMapAutoRegist
									.containsKey("Mobogenie")
									&& DalleRio.AdHashMapAutoRegist.get(
											"Mobogenie").get("MobogenieId") != null) {
								AppId_Mobogenie = DalleRio.AdHashMapAutoRegist
										.get("Mobogenie").get("MobogenieId");
							}

						} else if (action_Mobogenie
								.equals(DalleRio.ActionNameRegist)) {

							if (DalleRio.AdHashMapRegist
									.containsKey("Mobogenie")
									&& DalleRio.AdHashMapRegist.get("Mobogenie")
											.get("MobogenieId") != null) {
								AppId_Mobogenie = DalleRio.AdHashMapRegist.get(
										"Mobogenie").get("MobogenieId");
							}

						}

						DalleRioLogUtil.i(TAG,
								"Mobogenie数据启动：" + action_Mobogenie);
						DalleRioLogUtil.i(TAG,
								"取Mobogenie数据：" + AppId_Mobogenie);
						try {
							if (!"".equals(AppId_Mobogenie)) {
								DalleRioLogUtil.i(TAG,
										"MoboAnalytics已经启动");
							}

						} catch (Exception e) {

						}
						break;
					case 109:
						// Tune is initialised only when both the conversion key and the advertiser
						// id are non-empty. The chain to 110 then starts.
						if (!DalleRioAdstrack.MobileApp_conversionKey.equals("")
								&& !DalleRioAdstrack.MobileApp_AdvertiserId.equals("")) {
							DalleRioLogUtil.i(TAG,
									"进入MobileApp的init()方法");
							DalleRioLogUtil.i(TAG,
									"进入MobileApp.key:" + DalleRioAdstrack.MobileApp_conversionKey);
							DalleRioLogUtil.i(TAG,
									"进入MobileApp.AdvertiserId:"
											+ DalleRioAdstrack.MobileApp_AdvertiserId);
							Tune.init(context.getApplicationContext(),
									DalleRioAdstrack.MobileApp_AdvertiserId,
									DalleRioAdstrack.MobileApp_conversionKey);
							// The tracker is stored in DalleRio before 110 is posted, because 110
							// and 111 both check it for null.
							DalleRio.mobileAppTracker = Tune.getInstance();
							Message MobileAppGoogleId = new Message();
							MobileAppGoogleId.what = 110;
							DalleRio.DalleRioHandler.sendMessage(MobileAppGoogleId);
						}
						break;
					case 110:
						if (DalleRio.mobileAppTracker != null) {
							DalleRioLogUtil
									.i(TAG,
											"进入MobileApp的获取GoogleAd()方法");
							// The advertising id lookup runs on a new thread because it blocks and
							// the Play services client refuses calls from the main thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										AdvertisingIdClient.Info adInfo = AdvertisingIdClient
												.getAdvertisingIdInfo(context.getApplicationContext());
										DalleRio.mobileAppTracker.setGoogleAdvertisingId(
												adInfo.getId(),
												adInfo.isLimitAdTrackingEnabled());
										DalleRioLogUtil.i(TAG,
												"googleId:" + adInfo.getId());
										String androidId = Settings.Secure.getString(
												context.getContentResolver(),
												Settings.Secure.ANDROID_ID);
										DalleRio.mobileAppTracker.setAndroidId(androidId);
										DalleRioLogUtil.i(TAG,
												"AndroidId:" + androidId);
										// A NullPointerException from the MAC lookup is caught
										// here, so the advertising id and Android id already set
										// are kept.
										try {
											String MacAddress = DalleRioUtil
													.getLocalMacAddress(context);
											DalleRio.mobileAppTracker
													.setMacAddress(MacAddress);
											DalleRioLogUtil.i(TAG,
													"MacAddress:" + MacAddress);
										} catch (NullPointerException e) {
											DalleRioLogUtil.i(TAG,
													"MacAddress:NULL");
										}
									} catch (GooglePlayServicesRepairableException e) {
										DalleRio.mobileAppTracker
												.setAndroidId(Settings.Secure.getString(
														context.getContentResolver(),
														Settings.Secure.ANDROID_ID));
										DalleRioLogUtil.i(TAG,
												"AndroidId:"
														+ Settings.Secure.getString(
																context.getContentResolver(),
																Settings.Secure.ANDROID_ID));
										e.printStackTrace();
									} catch (IOException e) {
										DalleRio.mobileAppTracker
												.setAndroidId(Settings.Secure.getString(
														context.getContentResolver(),
														Settings.Secure.ANDROID_ID));
										DalleRioLogUtil.i(TAG,
												"AndroidId:"
														+ Settings.Secure.getString(
																context.getContentResolver(),
																Settings.Secure.ANDROID_ID));
										e.printStackTrace();
									} catch (IllegalStateException e) {
										DalleRio.mobileAppTracker
												.setAndroidId(Settings.Secure.getString(
														context.getContentResolver(),
														Settings.Secure.ANDROID_ID));
										DalleRioLogUtil.i(TAG,
												"AndroidId:"
														+ Settings.Secure.getString(
																context.getContentResolver(),
																Settings.Secure.ANDROID_ID));
										e.printStackTrace();
									} catch (GooglePlayServicesNotAvailableException e) {
										DalleRio.mobileAppTracker
												.setAndroidId(Settings.Secure.getString(
														context.getContentResolver(),
														Settings.Secure.ANDROID_ID));
										DalleRioLogUtil.i(TAG,
												"AndroidId:"
														+ Settings.Secure.getString(
																context.getContentResolver(),
																Settings.Secure.ANDROID_ID));
										e.printStackTrace();
									}
									if (DalleRio.DalleRioHandlerResume == null) {
										DalleRioLogUtil.i(TAG,
												"DalleRio.DalleRioHandlerResume == null");
									} else {
										DalleRioLogUtil.i(TAG,
												"DalleRio.DalleRioHandlerResume != null");
									}


									// The deferred app link fetch reports through a callback. The
									// referral URL is set only when that callback receives
									// non-null data, and message 111 is posted without waiting for
									// it.
									try {
										AppLinkData
												.fetchDeferredAppLinkData(
														context,
														new AppLinkData.CompletionHandler() {
															@Override
															public void onDeferredAppLinkDataFetched(
																	AppLinkData appLinkData) {
																if(null != appLinkData){


																	Uri targetUri = appLinkData.getTargetUri();
																	DalleRioLogUtil.i(TAG, "targetUri=============>" + targetUri);

																	DalleRio.mobileAppTracker.setReferralUrl(targetUri.toString());
																}
															}
														});
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Hands over to the resume handler, which must already be
									// installed by DalleRioOnResume_HandlerManage because it is
									// used here without a check.
									Message MobileAppmsg = new Message();
									MobileAppmsg.what = 111;
									DalleRio.DalleRioHandlerResume.sendMessage(MobileAppmsg);
								
								}
							}).start();
						}
						break;
						case 112:
							DalleRioInitStartup.gaeaGameinitStartUp(context);
							break;
						case 116:
							// Reports a conversion only when both the conversion id and the label
							// are set. It passes the value "1.00" and false for the repeatable
							// flag.
							if (!TextUtils.isEmpty(DalleRioAdstrack.google_adwords_conversionId) && !TextUtils.isEmpty(DalleRioAdstrack.google_adwords_label)) {
								AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(context, DalleRioAdstrack.google_adwords_conversionId);
								AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext(), DalleRioAdstrack.google_adwords_conversionId, DalleRioAdstrack.google_adwords_label, "1.00", false);
							}
							break;
						case 117:
							// Skipped when no property id is set. Hits are dispatched locally
							// every 1800 seconds, and the captured context must be an Activity for
							// reportActivityStart.
							if (!TextUtils.isEmpty(DalleRio.GOOGLEANALYTICSPROPERTY_ID)) {
								GoogleAnalytics mGoogleAnalytics = GoogleAnalytics.getInstance(context);
								mGoogleAnalytics.setLocalDispatchPeriod(1800);
								mGoogleAnalytics.getLogger().setLogLevel(0);
								Tracker tracker = mGoogleAnalytics.newTracker(DalleRio.GOOGLEANALYTICSPROPERTY_ID);
								tracker.enableAdvertisingIdCollection(true);
								tracker.enableAutoActivityTracking(true);
								GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
							}
							break;

					}

				}
			};

		}

	}
	
	
	/**
	 * Installs the start handler once. Handler() binds to the looper of the calling thread, so
	 * that thread must have one.
	 */
	public static void DalleRioOnStart_HandlerManage(final Context context) {
		if (DalleRio.DalleRioHandlerStart == null) {

			DalleRio.DalleRioHandlerStart = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					
						case 103:
							
							try {
								
							
								// Chartboost's onStart is forwarded only when the open ad map has
								// a chartboost AppId, which mirrors the open-action check in case
								// 102.
								if (DalleRio.AdHashMapOpen!=null && DalleRio.AdHashMapOpen
										.containsKey("chartboost")
										&& DalleRio.AdHashMapOpen.get(
												"chartboost").get("AppId") != null) {
									
									
									Chartboost.onStart((Activity) context);
									DalleRioLogUtil.i(TAG, "onstart执行");
									DalleRioLogUtil.i(TAG, "chartboost_thread_start:"
											+ Thread.currentThread().getName());
									
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
								
					}
				
			}
		};
	  }
	}
	
	
	/**
	 * Installs the resume handler once, on the calling thread's looper. It must exist before case
	 * 110's worker thread posts 111.
	 */
	public static void DalleRioOnResume_HandlerManage(final Context context) {
		if (DalleRio.DalleRioHandlerResume == null) {
			DalleRio.DalleRioHandlerResume = new Handler() {
				public void handleMessage(Message msg) {
					DalleRioLogUtil.i(TAG, "handleMessage(Message msg) msg.what=" + msg.what);
					super.handleMessage(msg);
					switch (msg.what) {
					case 106:
						// Runs only once a Facebook ad key is set. Any exception from the logger
						// is printed and swallowed.
						if (DalleRioAdstrack.ADKey_fb != null) {
							DalleRioLogUtil.i(TAG, "fb ad begin.");
							DalleRioLogUtil.i(TAG, "fb ad key：" + DalleRioAdstrack.ADKey_fb);
							try {
							
								AppEventsLogger logger = AppEventsLogger
										.newLogger(context);
								if (logger != null) {
									// The activate event is logged twice, once with no parameters
									// and once with fb_level set to the client version.
									logger.logEvent("fb_mobile_activate_app");
									Bundle parameters = new Bundle();
									parameters.putString("fb_level",
											DalleRio.ClientVersion);
									logger.logEvent("fb_mobile_activate_app",
											parameters);
								}
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					case 111:
						// Sets the referral sources from the captured Activity before measuring
						// the session. This happens only when case 109 created the tracker.
						if (DalleRio.mobileAppTracker != null) {
							DalleRioLogUtil.i(TAG, "进入MobileApp的onResume()方法");
							DalleRio.mobileAppTracker.setReferralSources((Activity)context);
							DalleRio.mobileAppTracker.measureSession();
						}else{
							DalleRioLogUtil.i(TAG, "DalleRio.mobileAppTracker == null");
						}
						break;
					
					}

				}
			};
		}
	}
	

}
