/*
 * Attaches click listeners to the static buttons and text fields of DalleRioGaeaLoginCenter, so
 * that each way in starts from the login dialog: social sign-in, guest (fast) registration,
 * username and password login, new-account registration and password recovery. The social and
 * guest paths post handler message 3 before they start. The guest and password requests post
 * message 4 when any response or error arrives, and report through the listener as
 * onComplete(type, code, message, data). A successful login sets DalleRio's static LOGIN_AUTH_*
 * fields, sends tracking events and writes the account into two tables of DalleRio.db.
 * gaeaLoginCenterFirst calls setOnClickListener on those static views directly, so they must be
 * assigned before it runs.
 */
package com.weldeza;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRio.IRequestListener;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.android.utils.GaeaPermissionsCheck;
import com.galdeno.DalleRioDBHelper;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnQQweibo;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnSinaWeibo;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.authorization.DalleRioGaeaMissPasswordObject;
import com.weldeza.authorization.DalleRioGaeaRegist;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no instance state; the per-click state lives inside the
 * anonymous listeners.
 */
public class DalleRioGaeaLoginCenterFirst {

	private static final String TAG = "DalleRioGaeaLoginCenterFirst";

	/**
	 * 登录中心首次展示
	 */
	public static void gaeaLoginCenterFirst(
			final Context 
			context,
			final DalleRio.IGaeaLoginCenterListener
			gaealoginCenterListener) {

		// One button serves two providers: when LANG is "zh-cn" the click starts the Sina Weibo
		// flow, otherwise the Facebook flow; both get the captured context and listener.
		DalleRioGaeaLoginCenter.btnsinaweibofacebookLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts what=3 on the shared handler before handing off to the provider flow, the
				// same message the guest path posts before its request.
				Message pd_msg = new Message();
				pd_msg.what = 3;
				DalleRio.DalleRioHandler.sendMessage(pd_msg);
				
				// LANG must be non-null here because equals is called on it.
				if (DalleRio.LANG.equals("zh-cn")) {
					// 作为一个另类，处理新浪微博跟facebook
					DalleRioGaeaBtnSinaWeibo.dalleRioGaeabtnsinaweibo(
							context, gaealoginCenterListener);
				} else {
					DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(
							context, gaealoginCenterListener);
				}
			}
		});

		// Same language switch as the button above, choosing the QQ Weibo flow for "zh-cn" and
		// Google+ otherwise.
		DalleRioGaeaLoginCenter.btnqqweibogoogleLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message pd_msg = new Message();
				pd_msg.what = 3;
				DalleRio.DalleRioHandler.sendMessage(pd_msg);
				
				if (DalleRio.LANG.equals("zh-cn")) {
					// 作为一个另类，处理腾讯微博跟google+
					DalleRioGaeaBtnQQweibo.dalleRioGaeabtnqqweibo(
							context, gaealoginCenterListener);
				} else {
					DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(
							context, gaealoginCenterListener);
				}
			}
		});

		// Twitter has no language switch and starts the same way for every LANG.
		DalleRioGaeaLoginCenter.btnTwitterLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message pd_msg = new Message();
				pd_msg.what = 3;
				DalleRio.DalleRioHandler.sendMessage(pd_msg);
				DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(context, gaealoginCenterListener);
			}
		});


		// 快速注册
		DalleRioGaeaLoginCenter.btnFastLogin.setOnClickListener(new OnClickListener() {

			// Shared between the guest response handler and its final branch. When it is 0 the
			// account is stored under the server's user_name and the listener gets type "gaea".
			// Any other value stores a localized guest label and shows a warning dialog before
			// reporting "guest". Because it is a field of this listener object, it keeps its value
			// from one click to the next and is reassigned only when the response's need_bind
			// parses.
			int need_bind = 0;

			// On API 23 and up, guest registration first goes through a runtime READ_PHONE_STATE
			// check; on older systems it proceeds at once.
			@Override
			public void onClick(View v) {

				//6.0系统弹出授权页面
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					// Rationale text handed to the permission helper, explaining that the guest ID
					// is built from the device ID and needs phone-state access.
					String expanation = "게스트ID 이용 시, 디바이스 ID를 이용하여 고유 ID로 설정합니다. 이로 인해 디바이스 상태 및  ID 읽기 권한을 필요로 합니다.";
					// The context is cast to Activity here and in the callbacks, so callers must
					// pass an Activity or a ClassCastException follows.
					GaeaPermissionsCheck.gaeaPermissionCheck(
							(Activity)context,
							"android.permission.READ_PHONE_STATE",
							GaeaPermissionsCheck.READ_PHONE_STATE_CODE,
							expanation,
							new GaeaPermissionsCheck.GaeaPermissionCheckListener() {
								@Override
								public void onRequestPermissionsResult(
										int requestCode,
										String permission,
										int grantResults) {
									// On denial a toast tells the user where to grant the
									// permission, and nothing else happens: no request is sent and
									// the login listener gets no callback.
									if(requestCode == GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults != PackageManager.PERMISSION_GRANTED){
										DalleRioLogUtil.i(TAG, "onRequestPermissionsResult requestCode ==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults != PackageManager.PERMISSION_GRANTED");
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												String content = "빠른 로그인 시 앱이 휴대폰 상태를 확인할 수 있도록 허용해야 합니다.  “설정>애플리케이션 관리자>XXX>권한” 에서 허용할 수 있습니다.";
												// replaceFirst puts the app's display name in place
												// of the XXX placeholder in the settings path; its
												// pattern and replacement are treated as a regular
												// expression.
												content = content.replaceFirst("XXX", DalleRioUtil.getApplicationName(context));
												DalleRio.ShowToast(context, content);
											}
										});
									}else if(requestCode == GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults == PackageManager.PERMISSION_GRANTED){
										DalleRioLogUtil.i(TAG, "onRequestPermissionsResult requestCode ==GaeaPermissionsCheck.READ_PHONE_STATE_CODE && grantResults == PackageManager.PERMISSION_GRANTED");
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// On grant it posts the same what=3 message as the
												// pre-M branch, on the UI thread, before calling
												// gaeaFastRegist, so both branches reach
												// registration the same way.
												Message pd_msg = new Message();
												pd_msg.what = 3;
												DalleRio.DalleRioHandler.sendMessage(pd_msg);

												gaeaFastRegist(context, gaealoginCenterListener);
											}
										});
									}
								}
							}
					);
				}else{
					Message pd_msg = new Message();
					pd_msg.what = 3;
					DalleRio.DalleRioHandler.sendMessage(pd_msg);

					gaeaFastRegist(context, gaealoginCenterListener);
				}
			}


			// Builds the guest POST parameters from device identifiers, signs them and sends them
			// to API_FREGIST_URL. The response handler hides progress, toasts any failure, and on
			// code 0 closes the dialog, stores auth state, fires tracking events and saves the
			// account. It ends by reporting to the listener. Its parameters shadow the outer
			// captured context and listener with the same values.
			public void gaeaFastRegist(final Context context, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
				Bundle parameters = new Bundle();
				String mob_id;
				// The device ID is preferred; when it is null, the MAC address becomes mob_id.
				String deviceID = DalleRioUtil.getLocalDeviceId(context);// DeviceId
				if(deviceID!=null){
					mob_id=deviceID;
					parameters.putString("mob_id",deviceID);
				}else{
					// MAC地址
					mob_id=DalleRioUtil.getLocalMacAddress(context);
					parameters.putString("mob_id",DalleRioUtil.getLocalMacAddress(context));
				}

				// Two fixed identifiers are refused. The handler gets what=4 and an explanatory
				// alert opens, with no request and no listener callback.
				if(mob_id.equals("352005048247251") || mob_id.equals("000000000000000")){
					Message pd_msg = new Message();
					pd_msg.what = 4;
					DalleRio.DalleRioHandler.sendMessage(pd_msg);
					accountShowAlert(context);
				}else {
					parameters.putString("mob_id", mob_id);
					parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
					// udid follows the same device-ID-then-MAC fallback as mob_id, while udid2
					// always carries the Android ID.
					if (deviceID != null) {
						parameters.putString("udid", deviceID);
					} else {
						parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
					}
					parameters.putString("udid2", DalleRioUtil.getLocalAndroidId(context));// AndroidId
					parameters.putString("product_id", DalleRio.GAME_ID);
					parameters.putString("union_id", DalleRio.UNION_ID);
					parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
					parameters.putString("game_code", DalleRio.GAMECODE);
					// A fixed SDK version string; the password login sends the same value under
					// the key "v" instead.
					parameters.putString("clientVersion", "Android6.1.2.2008");
					// The signature is md5 of mob_id, GAMECODE and KEY joined with no separator;
					// reordering or adding a separator changes the digest.
					parameters.putString("sign", DalleRioUtil.md5(mob_id + DalleRio.GAMECODE + DalleRio.KEY));
					parameters.putString("googleAdid", DalleRio.googleAdid);
					DalleRioLogUtil.i("googleAdid", DalleRio.googleAdid);
					parameters.putString("gameVersionCode", DalleRio.ClientVersion);
					DalleRio.asyncRequest(DalleRio.API_FREGIST_URL,
							parameters, "POST", new IRequestListener() {
								@Override
								public void onComplete(String response) {
									// DalleRioResponse splits the raw body into a numeric code, a
									// message and a data string that is parsed below.
									DalleRioResponse tyr = new DalleRioResponse(response);
									int code = tyr.getCode();
									String message = tyr.getMessage();
									String data = tyr.getData();
									Message pd_msg = new Message();
									pd_msg.what = 4;
									// what=4 is posted first, whatever the outcome, so it runs
									// before the toast or any dialog change below.
									DalleRio.DalleRioHandler.sendMessage(pd_msg);
									// For any nonzero code the server message is toasted via
									// what=5, with a map carrying context and msg; the listener is
									// still called further down with that code.
									if (code != 0 && !String.valueOf(code).equals(null)) {
										Message toastMsg = new Message();
										toastMsg.what = 5;
										HashMap ToastMap = new HashMap();
										ToastMap.put("context", context);
										ToastMap.put("msg", message);
										toastMsg.obj = ToastMap;
										DalleRio.DalleRioHandler.sendMessage(toastMsg);
									}

									// 登录成功
									if (code == 0) {
										// 关闭登录注册框
										Message msg = new Message();
										// what=2 carries the login dialog as obj, and what=7 below
										// carries the context.
										msg.what = 2;
										msg.obj = DalleRioGaeaLoginCenter.dialogLoginCenter;
										DalleRio.DalleRioHandler.sendMessage(msg);
										// 更新公告栏跟推荐
										Message noticeMsg = new Message();
										noticeMsg.what = 7;
										noticeMsg.obj = context;
										DalleRio.DalleRioHandler.sendMessage(noticeMsg);
										JSONObject jsonObjectLogin = null;
										DalleRioLogUtil.i(TAG, "kuisuzhuce ==>>>>>>>>>>>> " + data);
										String userid = "";
										String is_newuser = "";
										String token = null;
										try {
											// user_id and is_newuser are optional and default to
											// "", but sign and need_bind are read with getString,
											// so a missing one throws and leaves token null or
											// need_bind at its old value. For example,
											// {"user_id":"42","sign":"s","need_bind":"1"} gives
											// is_newuser "", so the login events fire, and
											// need_bind 1 selects the guest label.
											jsonObjectLogin = DalleRioUtil.parseJson(data);
											if(!jsonObjectLogin.isNull("user_id"))
												userid = jsonObjectLogin.getString("user_id");
											if(!jsonObjectLogin.isNull("is_newuser"))
												is_newuser = jsonObjectLogin.getString("is_newuser");
											token = jsonObjectLogin.getString("sign");
											String need_bind_str = jsonObjectLogin.getString("need_bind");
											// need_bind must be an integer string; a non-numeric
											// value throws NumberFormatException, which this catch
											// does not cover.
											need_bind = Integer.parseInt(need_bind_str);
										} catch (JSONException e) {
											e.printStackTrace();
										}

										// The auth fields are set even if parsing stopped partway,
										// so token can be null here.
										DalleRio.LOGIN_AUTH_USERID = userid;
										DalleRio.LOGIN_AUTH_TOKEN = token;
										DalleRio.LOGIN_AUTH_DATA = data;
										// When is_newuser is "1", registration events go to Tune,
										// the Facebook logger and AppsFlyer; otherwise login
										// events go to Tune and AppsFlyer only. Each tracker has
										// its own try, so one failing does not skip the others.
										if ("1".equals(is_newuser)) {
											// mobileAppTracker submit
											try {
												Tune mobileAppTracker = Tune.getInstance();
												if (null != mobileAppTracker) {
													mobileAppTracker.setUserId(userid);
													mobileAppTracker.measureEvent("registration");
													DalleRioLogUtil.i(TAG, "mobileAppTracker statistics registration event");
												}
											} catch (Exception e) {
												DalleRioLogUtil.i(TAG, "MAT submit regist error");
												e.printStackTrace();
											}
											// facebook complete registration
											try {
												AppEventsLogger logger;
												logger = AppEventsLogger.newLogger(context);
												if (null != logger) {
													Bundle params = new Bundle();
													params.putString("fb_registration_method", "guest");
													logger.logEvent("fb_mobile_complete_registration", params);
												}
											} catch (Exception e) {
												DalleRioLogUtil.i(TAG, "facebook event submit regist error");
												e.printStackTrace();
											}

											// appflyer complete registration
											try {
												// The AppsFlyer event is sent only when a dev key is
												// configured.
												if (null != DalleRioAdstrack.Appflyer_Dev_Key) {
													Map<String, Object> eventValue = new HashMap<String, Object>();
													eventValue.put("af_customer_user_id", userid);
													eventValue.put("af_content_type", "guest");
													// 函数名／事件名不要改
													AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_complete_registration", eventValue);
												}
											} catch (Exception e) {
												DalleRioLogUtil.i(TAG, "appflyer submit regist error");
												e.printStackTrace();
											}
										} else {
											// mobileAppTracker submit
											try {
												Tune mobileAppTracker = Tune.getInstance();
												if (null != mobileAppTracker) {
													mobileAppTracker.setUserId(userid);
													mobileAppTracker.measureEvent("login");
													DalleRioLogUtil.i(TAG, "mobileAppTracker statistics login event");
												}
											} catch (Exception e) {
												DalleRioLogUtil.i(TAG, "MAT submit fastlogin error");
												e.printStackTrace();
											}

											// appflyer complete login
											try {
												if (null != DalleRioAdstrack.Appflyer_Dev_Key) {
													Map<String, Object> eventValue = new HashMap<String, Object>();
													eventValue.put("af_customer_user_id", userid);
													eventValue.put("af_content_type", "gaeaLogin");
													// 函数名／事件名不要改
													AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", eventValue);
												}
											} catch (Exception e) {
												DalleRioLogUtil.i(TAG, "appflyer submit fastlogin error");
												e.printStackTrace();
											}
										}
										// The account is written twice. The first table is keyed
										// by userid; the second is checked with countAndClose, and
										// a row is inserted when it has none, otherwise updated.
										// When need_bind is 0 the row is typed "gaea" under the
										// server's user_name; otherwise it is typed "guest".
										try {
											if (need_bind == 0) {
												// user_name is required only when need_bind is 0. A
												// missing key, or a null jsonObjectLogin after a
												// failed parse, lands in the outer catch.
												String user_name = jsonObjectLogin.getString("user_name");
												// The insert runs when isHaveGaeaColumn(userid)
												// returns true, and the update runs in the other
												// case, where the repeated inner check always
												// passes.
												if (DalleRio.db.isHaveGaeaColumn(userid)) {
													DalleRio.db.insert_gaeaaccount_pwd("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
												} else {
													if (!DalleRio.db.isHaveGaeaColumn(userid)) {// 存在则更新
														DalleRio.db.updateGaeaData("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
													}
												}
												if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice()) == 0) {
													DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
												} else {
													DalleRio.db.updateGaeaDataTwice("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
												}
											} else {
												// Builds the display label from LANG and userid:
												// with userid 42, "zh-cn" or "zh-sg" gives "游客42",
												// "zh-tw" gives "遊客42", and any other language gives
												// "Guest42".
												StringBuilder sb = new StringBuilder();
												if (DalleRio.LANG.equals("zh-cn") || DalleRio.LANG.equals("zh-sg")) {
													sb.append("游客").append(userid);
												} else {
													if (DalleRio.LANG.equals("zh-tw")) {
														sb.append("遊客").append(userid);
													} else {
														sb.append("Guest").append(userid);
													}
												}
												if (DalleRio.db.isHaveGaeaColumn(userid)) {
													DalleRio.db.insert_gaeaaccount_pwd("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
												} else {
													if (!DalleRio.db.isHaveGaeaColumn(userid)) {// 存在则更新
														DalleRio.db.updateGaeaData("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
													}
												}
												if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice()) == 0) {
													DalleRio.db.insert_gaeaaccount_pwdTwice("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
												} else {
													DalleRio.db.updateGaeaDataTwice("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
												}
											}
										} catch (Exception ex) {
											// Any failure while storing is logged and what=4 is
											// posted again; the listener is still called below.
											DalleRioUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
											Message exception_msg = new Message();
											exception_msg.what = 4;
											DalleRio.DalleRioHandler.sendMessage(exception_msg);
										}
									}
									// A null listener is only logged; both branches below still
									// call it.
									if (gaealoginCenterListener == null) {
										DalleRioLogUtil.i(TAG, "gaealoginCenterListener is null");
									}

									// Reached for every response, success or not. A nonzero
									// need_bind runs the warning dialog on DalleRio.CONTEXT's UI
									// thread, so that static must be an Activity. A zero need_bind
									// reports "gaea" at once with the server's code, message and
									// data.
									if (need_bind != 0) {
										((Activity) DalleRio.CONTEXT).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The dialog icon is looked up by drawable resource
												// name at runtime.
												int icon = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn");
												new MaterialDialog.Builder(context)
														.iconRes(icon)
														.cancelable(true)
														.limitIconToDefaultSize()
														.title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(context))
														.content("게스트 로그인 시 게임 정보가 분실될 위험이 있으며 복구가 불가능합니다. ")
														.positiveText("확인")
														.dismissListener(new DialogInterface.OnDismissListener() {
															@Override
															public void onDismiss(DialogInterface dialog) {
																// The dialog is cancelable, and the dismiss listener
																// runs for both the positive button and a cancel, so
																// the listener gets "guest" on either path and only
																// after the dialog closes.
																gaealoginCenterListener.onComplete("guest", code, message, data);
															}
														})
														.callback(new MaterialDialog.ButtonCallback() {
															@Override
															public void onPositive(MaterialDialog dialog) {
																dialog.dismiss();
															}
														})
														.show();
											}
										});
									} else {
										gaealoginCenterListener.onComplete("gaea", code, message, data);
									}
								}
								// Transport failures hide progress and report type "guest" with
								// empty data: -2 for IOException, -3 for FileNotFoundException, -4
								// for MalformedURLException.
								@Override
								public void onIOException(IOException ex) {
									Message exception_msg = new Message();
									exception_msg.what = 4;
									DalleRio.DalleRioHandler.sendMessage(exception_msg);
									gaealoginCenterListener.onComplete("guest", -2, ex.getMessage(), "");
								}

								@Override
								public void onFileNotFoundException(
										FileNotFoundException ex) {
									Message exception_msg = new Message();
									exception_msg.what = 4;
									DalleRio.DalleRioHandler.sendMessage(exception_msg);
									gaealoginCenterListener.onComplete("guest", -3, ex.getMessage(), "");
								}

								@Override
								public void onMalformedURLException(
										MalformedURLException ex) {
									Message exception_msg = new Message();
									exception_msg.what = 4;
									DalleRio.DalleRioHandler.sendMessage(exception_msg);
									gaealoginCenterListener.onComplete("guest", -4, ex.getMessage(), "");
								}
							});
				}
			}
		});

		// 用户登入判断
		DalleRioGaeaLoginCenter.btnUserLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Username and password are trimmed and sent without checking for empty values;
				// the server decides whether they are valid.
				String username = DalleRioGaeaLoginCenter.userName.getText()
						.toString().trim();
				String userpwd = DalleRioGaeaLoginCenter.userPwd.getText()
						.toString().trim();
				Bundle parameters = new Bundle();
				parameters.putString("username", username);
				parameters.putString("password", userpwd);
				// Unlike the guest path, udid here is always the MAC address, and the version goes
				// under "v"; no what=3 is posted before this request.
				parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
				parameters.putString("product_id", DalleRio.GAME_ID);
				parameters.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
				parameters.putString("union_id", DalleRio.UNION_ID);
				parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
				parameters.putString("game_code", DalleRio.GAMECODE);
				parameters.putString("v", "Android6.1.2.2008");
				parameters.putString("gameVersionCode", DalleRio.ClientVersion);
				
				DalleRio.asyncRequest(DalleRio.API_LOGIN_URL,
						parameters, "POST", new IRequestListener() {

							@Override
							public void onComplete(String response) {
								DalleRioResponse tyr = new DalleRioResponse(response);
								int code = tyr.getCode();
								String message = tyr.getMessage();
								String data = tyr.getData();
								// 进度条消失
								Message pd_msg = new Message();
								pd_msg.what = 4;
								DalleRio.DalleRioHandler.sendMessage(pd_msg);
								// 登录成功
								if (code == 0) {
									try {
										JSONObject jsonObject = DalleRioUtil.parseJson(data);
										if (jsonObject.has("user_id")){
											DalleRio.LOGIN_AUTH_USERID = jsonObject.getString("user_id");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// mobileAppTracker submit
									try {
										Tune mobileAppTracker = Tune.getInstance();
										if(null != mobileAppTracker){
											mobileAppTracker.setUserId(DalleRio.LOGIN_AUTH_USERID);
											mobileAppTracker.measureEvent("login");
											DalleRioLogUtil.i(TAG, "mobileAppTracker statistics login event");
										}
									} catch (Exception e) {
										DalleRioLogUtil.i(TAG, "MAT submit login error");
										e.printStackTrace();
									}

									// appflyer complete login
									try {
										if (null != DalleRioAdstrack.Appflyer_Dev_Key) {
											Map<String, Object> eventValue = new HashMap<String, Object>();
											eventValue.put("af_customer_user_id", DalleRio.LOGIN_AUTH_USERID);
											eventValue.put("af_content_type", "gaeaLogin");
											// 函数名／事件名不要改
											AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", eventValue);
										}
									} catch (Exception e) {
										DalleRioLogUtil.i(TAG, "appflyer submit login error");
										e.printStackTrace();
									}
									// 关闭登录注册框
									Message msg = new Message();
									msg.what = 2;
									msg.obj = DalleRioGaeaLoginCenter.dialogLoginCenter;
									DalleRio.DalleRioHandler.sendMessage(msg);

									// 更新公告栏跟推荐
									Message noticeMsg = new Message();
									noticeMsg.what = 7;
									noticeMsg.obj = context;
									DalleRio.DalleRioHandler.sendMessage(noticeMsg);

								} else {
									Message msg = new Message();
									msg.what = 5;
									HashMap ToastMap = new HashMap();
									ToastMap.put("context", context);
									ToastMap.put("msg", message);
									msg.obj = ToastMap;
									DalleRio.DalleRioHandler.sendMessage(msg);
								}

								// Json 解析
								try {
									JSONObject jsonObject = DalleRioUtil.parseJson(data);
									String userid = jsonObject.getString("user_id");
									String token = jsonObject.getString("sign");
									
									DalleRio.LOGIN_AUTH_USERID = userid;
									DalleRio.LOGIN_AUTH_TOKEN = token;
									DalleRio.LOGIN_AUTH_DATA = data;
									DalleRio.DalleRioHandler.sendEmptyMessage(18);

									// Uses the same rule as the guest path for the two account
									// tables, storing the typed username in both name positions
									// and the typed password in the fourth argument.
									if (DalleRio.db.isHaveGaeaColumn(userid)) {
										DalleRio.db.insert_gaeaaccount_pwd(
												"gaea", username, username,
												userpwd, userid);
									} else {
										if (!DalleRio.db.isHaveGaeaColumn(userid)) {// 存在则更新
											DalleRio.db.updateGaeaData(
													"gaea", username, username,
													userpwd, userid);
										}
									}
									if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice()) == 0) {
										DalleRio.db.insert_gaeaaccount_pwdTwice(
												"gaea", username, username,
												userpwd, userid);
									} else {
										DalleRio.db.updateGaeaDataTwice("gaea",
												username, username, userpwd,
												userid);
									}
								} catch (Exception ex) {
									Message exception_msg = new Message();
									exception_msg.what = 4;
									DalleRio.DalleRioHandler.sendMessage(exception_msg);
									DalleRioUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
								}
								// Always called once a response arrives, with type "login" and the
								// server's raw code, message and data, so the caller sees failures
								// too.
								gaealoginCenterListener.onComplete("login", code,
										message, data);
							}

							@Override
							public void onIOException(IOException ex) {
								Message exception_msg = new Message();
								exception_msg.what = 4;
								DalleRio.DalleRioHandler.sendMessage(exception_msg);
								// Transport failures use the same codes as the guest path (-2, -3,
								// -4) but report type "login".
								gaealoginCenterListener.onComplete("login", -2,
										ex.getMessage(), "");
							}

							@Override
							public void onFileNotFoundException(
									FileNotFoundException ex) {
								Message exception_msg = new Message();
								exception_msg.what = 4;
								DalleRio.DalleRioHandler.sendMessage(exception_msg);
								gaealoginCenterListener.onComplete("login", -3,
										ex.getMessage(), "");
							}

							@Override
							public void onMalformedURLException(
									MalformedURLException ex) {
								Message exception_msg = new Message();
								exception_msg.what = 4;
								DalleRio.DalleRioHandler.sendMessage(exception_msg);
								gaealoginCenterListener.onComplete("login", -4,
										ex.getMessage(), "");
							}

						});

			}
		});//用户登入判断 结束

		// 新用户注册
		DalleRioGaeaLoginCenter.btnUserRegister
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 关闭登录框
						Message msg = new Message();
						// The login dialog is closed first, so the registration screen replaces it
						// instead of stacking on it.
						msg.what = 2;
						msg.obj = DalleRioGaeaLoginCenter.dialogLoginCenter;
						DalleRio.DalleRioHandler.sendMessage(msg);

						// "ko-kr" gets the registration flow with an agreement step, every other
						// language the one without. Both receive
						// DalleRioGaeaLoginCenter.igaeaLoginCenterListener rather than this
						// method's listener parameter, and a null LANG is tolerated here.
						if ("ko-kr".equals(DalleRio.LANG)) {
							DalleRioGaeaRegist.dalleRioGaeaRegist(context, DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
						}else{
							DalleRioGaeaRegist.dalleRioGaeaRegistNoAgreement(context, DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
						}
					}
				});

		// 忘记密码
		DalleRioGaeaLoginCenter.btnForgetPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the password recovery dialog; the context must be an Activity.
				new DalleRioGaeaMissPasswordObject((Activity) context, gaealoginCenterListener).show();
			}
		});//忘记密码 结束
	}

	/**
	 * Shown when guest registration refuses the device identifier. The dialog cannot be cancelled,
	 * so it closes only through its positive button, and all its text comes from the language
	 * manager for the current locale.
	 */
	static void accountShowAlert(Context context){
		int icon = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn");
		new MaterialDialog.Builder(context)
				.iconRes(icon)
				.limitIconToDefaultSize()
				.title(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertTitle(context))//안내
				.content(DalleRioGaeaLanguageManage.DalleRioLanguageManageAutoregistError(context))
				.positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertSure(context))//확인
				.cancelable(false)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
