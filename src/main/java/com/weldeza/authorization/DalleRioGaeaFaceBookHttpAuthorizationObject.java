/*
 * Runs a Facebook OAuth login inside a full-screen dialog whose WebView opens the authorize URL
 * and watches page starts for the redirect to the configured callback URL. On that redirect it
 * closes the dialog and, on a worker thread, exchanges the code for an access token, looks up the
 * user's id and name through DalleRio.asyncRequest, then passes both to FaceBook_autoRegist. That
 * method's callback stores login state and local account rows, sends tracking events for the
 * server's success code, and reports the result. Failures go to the constructor's listener as
 * onComplete("facebook", code, message, data) with negative codes. The static nick_name carries
 * the user's name from the lookup into the registration callback.
 */
package com.weldeza.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.apilogin.sinahttp.DalleRioHttpsUtil;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.galdeno.DalleRioDBHelper;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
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
 * Facebook_登录预处理，申请Access Token的webview实现_自动注册
 */
@SuppressLint("SetJavaScriptEnabled")
public class DalleRioGaeaFaceBookHttpAuthorizationObject extends Dialog {

	/**
	 * Shared full-size layout params that setUpWebView gives the WebView so it fills its
	 * container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private static final String TAG = "GaeaGamefbHttpObject";
	private FrameLayout mContent;
	private WebView mWebView;
	private Activity activity;

	/**
	 * Static, so every instance shares it: the user lookup writes it just before calling
	 * FaceBook_autoRegist, whose callback later stores it in the account tables, and a newer login
	 * overwrites it.
	 */
	private static String nick_name;
	/**
	 * Receives the failure codes from the WebView client and is the listener passed to
	 * FaceBook_autoRegist.
	 */
	private DalleRio.IGaeaLoginCenterListener IfacebookLoginListener;

	public DalleRioGaeaFaceBookHttpAuthorizationObject(Activity context,
			DalleRio.IGaeaLoginCenterListener fb_LoginListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.activity = context;
		this.IfacebookLoginListener = fb_LoginListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before addContentView below, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContent = new FrameLayout(getContext());
		// Builds the WebView and adds it to mContent, so mContent already holds it when it is
		// attached below.
		setUpWebView();
         DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = "+ViewGroup.LayoutParams.MATCH_PARENT);	
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		Context myApp = getContext();
		LinearLayout webViewContainer = new LinearLayout(myApp);
			mWebView = new WebView(myApp);
		
            // The cache, cookie and history clearing below keeps an earlier session in this app's
            // WebView from carrying over into this login page.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.destroyDrawingCache();

            // CookieSyncManager must exist before CookieManager is used on older platform levels.
            CookieSyncManager.createInstance(activity
					.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearCache(true);            

			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			// TYWebViewClient spots the callback redirect and handles load errors, SSL errors and
			// showing the view.
			mWebView.setWebViewClient(new TYWebViewClient());

			mWebView.getSettings().setJavaScriptEnabled(true);

			mWebView.setLayoutParams(FILL);
			// Kept hidden until onPageFinished makes it visible, so a half-loaded page is not
			// shown.
			mWebView.setVisibility(View.INVISIBLE);
			mWebView.getSettings().setSavePassword(false);

			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

			// Authorize request parameters: app id, the redirect target that onPageStarted matches
			// against, and the requested scopes.
			Bundle parameters = new Bundle();
			parameters.putString("client_id", DalleRioAdstrack.AppId_fb);
			parameters
					.putString("redirect_uri", DalleRioAdstrack.callbackurl_fb);
			parameters.putString("scope", "email,read_stream,status_update");
			
		// The URL is fb_Token followed directly by the encoded parameters, so any separator must
		// come from those two values.
		mWebView.loadUrl(DalleRioHttpConstant.fb_Token
					+ DalleRioUtil.encodeUrl(parameters));
			mWebView.requestFocus();
			webViewContainer.addView(mWebView);
			mContent.addView(webViewContainer);
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation instead of closing at once; on cancel nothing happens and the
		// login page stays open.
		int icon = DalleRioRhelperUtil.getDrawableResIDByName(getContext(),
				"com_dallerio_float_default_zh_cn");
		new MaterialDialog.Builder(getContext())
				.iconRes(icon)
				.limitIconToDefaultSize()
				.title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(getContext()))
				.content(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogMsg1(getContext()))
				.positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnOk(getContext()))
				.negativeText(
						DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnCancel(getContext()))
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						dismiss();
						// Reports to the login center's static listener, not
						// IfacebookLoginListener, with code 1 and the marker text
						// "cmd_OnBackPressed".
						DalleRioGaeaLoginCenter.igaeaLoginCenterListener.onComplete("facebook", 1, "cmd_OnBackPressed", "");
						Message exception_msg=new Message();
						exception_msg.what = 4;
						DalleRio.DalleRioHandler.sendMessage(exception_msg);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
					}
				}).show();
	}

	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every URL itself, so each redirect, including
			// the callback one, passes through onPageStarted.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error closes the dialog and ends the login with code -1.
			dismiss();
			Message exception_msg=new Message();
			exception_msg.what = 4;
			DalleRio.DalleRioHandler.sendMessage(exception_msg);
			IfacebookLoginListener.onComplete("facebook", -1, "Network error.", "");
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url + "开始加载界面。。。。。");
			Message pd_msg = new Message();
			// Each page start sends message 3; onPageFinished and the outcome paths send message
			// 4.
			pd_msg.what = 3;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			// Intercept the OAuth redirect and exchange the code for an access token
			if (url.startsWith(DalleRioAdstrack.callbackurl_fb)) {
				// Stopping the load keeps the WebView from requesting the callback page; only its
				// query string is needed.
				view.cancelLongPress();
				view.stopLoading();
				Uri uri = Uri.parse(url);

				// The code is null when the redirect carries no code, for example when the user
				// declines; the worker thread then reports code 1 with the redirect's "error"
				// parameter.
				final String code = uri.getQueryParameter("code");
				Log.e(TAG, DalleRioHttpConstant.fb_ACCESS_TOKEN);
				
			// The dialog is closed before the network work, so later steps report only through the
			// listener and the handler.
			dismiss();
				// A separate thread is needed because HttpsPost blocks, and Android forbids
				// network calls on the main thread.
				new Thread() {
					@Override
					public void run() {
						if (code != null) {
							Bundle parameters = new Bundle();
							parameters.putString("client_id",
									DalleRioAdstrack.AppId_fb);
							parameters.putString("redirect_uri",
									DalleRioAdstrack.callbackurl_fb);
							parameters.putString("client_secret",
									DalleRioAdstrack.APPSecret_fb);
							// POST to fb_ACCESS_TOKEN plus the encoded id, redirect and secret,
							// followed by "&code=" and the code as decoded by getQueryParameter;
							// the body is empty.
							String result = DalleRioHttpsUtil
									.HttpsPost(
											DalleRioHttpConstant.fb_ACCESS_TOKEN
													+ DalleRioUtil.encodeUrl(parameters)
													+ "&code=" + code, "");
							
							Log.e("Https地址", DalleRioHttpConstant.fb_ACCESS_TOKEN);
							JSONObject resultJSON;
							String access_token = null;
							try {
								resultJSON = new JSONObject(result);
								// A missing or null access_token ends the login with code -1 and
								// the whole raw response as the message.
								if(!resultJSON.isNull("access_token")){
									access_token=resultJSON.getString("access_token");
								}else{									
									DalleRio.DalleRioHandler.sendEmptyMessage(4);
									IfacebookLoginListener.onComplete("facebook", -1, result, "");
									return;
								}
							
							} catch (JSONException e) {
								e.printStackTrace();
								DalleRio.DalleRioHandler.sendEmptyMessage(4);
								IfacebookLoginListener.onComplete("facebook", -1, e.getMessage(), "");
								return;
							}
							// Logs only whether a token exists, not the token.
							DalleRioLogUtil.i(TAG, "access_token received: " + (access_token != null));
							Bundle parameters2 = new Bundle();
							parameters2.putString("access_token", access_token);
							// Graph user lookup with the token; the error codes (-4 malformed URL,
							// -2 IO, -3 file not found) match those used in FaceBook_autoRegist.
							DalleRio.asyncRequest(DalleRioHttpConstant.fb_user, parameters2, "GET", new DalleRio.IRequestListener() {
								
								@Override
								public void onMalformedURLException(MalformedURLException ex) {
									DalleRio.DalleRioHandler.sendEmptyMessage(4);
									IfacebookLoginListener.onComplete("facebook", -4, ex.getMessage(), "");
								}
								
								@Override
								public void onIOException(IOException ex) {
									DalleRio.DalleRioHandler.sendEmptyMessage(4);
									IfacebookLoginListener.onComplete("facebook", -2, ex.getMessage(), "");
								}
								
								@Override
								public void onFileNotFoundException(FileNotFoundException ex) {
									DalleRio.DalleRioHandler.sendEmptyMessage(4);
									IfacebookLoginListener.onComplete("facebook", -3, ex.getMessage(), "");
								}
								
								@Override
								public void onComplete(String response) {
									DalleRioLogUtil.i(TAG, response);
									try {
										// getString throws when "id" or "name" is missing, and the
										// catch below reports -1; that catch also receives any
										// exception thrown by FaceBook_autoRegist.
										JSONObject json = new JSONObject(response);
										String id = json.getString("id");
										nick_name=json.getString("name");
										FaceBook_autoRegist(activity,
												id,
												parameters2.getString("access_token"),
												IfacebookLoginListener);
									} catch (Exception e) {
										DalleRioExceptionUtil.handle(e);
										DalleRio.DalleRioHandler.sendEmptyMessage(4);
										IfacebookLoginListener.onComplete("facebook", -1, e.getMessage(), "");
									}
								}
							});
						} else {
							// Path for a redirect without a code: code 1 and the redirect's error
							// text.
							DalleRio.DalleRioHandler.sendEmptyMessage(4);
							IfacebookLoginListener.onComplete("facebook", 1, uri.getQueryParameter("error"), "");
						}
					}
				}.start();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Message pd_msg = new Message();
			pd_msg.what = 4;
			// Balances the message 3 sent in onPageStarted, then shows the WebView over a
			// transparent background.
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			DalleRioLogUtil.i(TAG, "11111");
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every SSL error cancels the load instead of continuing.
			handler.cancel();
		}
	}

	/**
	 * Static, so it works without a dialog; it only needs the Facebook user id and token, and it
	 * reports the final result to facebook_listener.
	 */
	public static void FaceBook_autoRegist(final Context context,
			String user_id,
			String access_token, final DalleRio.IGaeaLoginCenterListener facebook_listener) {
		Bundle parameters = new Bundle();
		parameters.putString("mob_id", user_id);
		parameters.putString("access_token", access_token);
		parameters.putString("ip",DalleRioUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "facebook");
		parameters.putString("udid",
				DalleRioUtil.getLocalMacAddress(context));
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", "Android7.1.2.2238");
		// Signature is the MD5 of user_id, GAMECODE and KEY joined in that order with no
		// separator; changing the order or adding a field changes the hash.
		parameters.putString(
				"sign",
				DalleRioUtil.md5((user_id + DalleRio.GAMECODE
						+ DalleRio.KEY)));
		parameters.putString("googleAdid",DalleRio.googleAdid);
		parameters.putString("gameVersionCode",
				DalleRio.ClientVersion);
		// POST to the registration endpoint; transport failures map to -4, -2 and -3 as in the
		// user lookup.
		DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters,
				"POST", new DalleRio.IRequestListener() {

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						Message exception_msg = new Message();
						exception_msg.what = 4;
						DalleRio.DalleRioHandler.sendMessage(exception_msg);
						facebook_listener.onComplete("facebook", -4, ex.getMessage(), "");
					}

					@Override
					public void onIOException(IOException ex) {
						Message exception_msg = new Message();
						exception_msg.what = 4;
						DalleRio.DalleRioHandler.sendMessage(exception_msg);
						facebook_listener.onComplete("facebook", -2, ex.getMessage(), "");		
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException ex) {
						Message exception_msg = new Message();
						exception_msg.what = 4;
						DalleRio.DalleRioHandler.sendMessage(exception_msg);
						facebook_listener.onComplete("facebook", -3, ex.getMessage(), "");
					}

					@Override
					public void onComplete(String response) {
						// DalleRioResponse splits the server reply into a numeric code, a message
						// and a data string.
						DalleRioResponse gaeaResponse = new DalleRioResponse(
								response);
						int code = gaeaResponse.getCode();
						String message = gaeaResponse.getMessage();
						String data = gaeaResponse.getData();

						DalleRioLogUtil.i(TAG, "code:" + code);
						DalleRioLogUtil.i(TAG, "msg:" + message);
						DalleRioLogUtil.i(TAG, "data:" + data);
						Message pd_msg = new Message();
						pd_msg.what = 4;
						// Message 4 is sent for every server reply, before checking the code.
						DalleRio.DalleRioHandler.sendMessage(pd_msg);
						// Only code 0 updates local state and sends tracking events; any other
						// code goes straight to the final listener call.
						if (code == 0) {
							// With either login dialog present, message 2 carries
							// dialogLoginCenter when select_gaeaaccount returns no rows, and the
							// Twice dialog otherwise; the inner check runs a fresh query.
							if (DalleRioGaeaLoginCenter.dialogLoginCenter != null||DalleRioGaeaLoginCenterTwice.dialog!=null) {
								if(DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount())==0){
								DalleRioLogUtil.i(TAG, "让popup消失");
								Message msg = new Message();
								msg.what = 2;
								msg.obj = DalleRioGaeaLoginCenter.dialogLoginCenter;
								DalleRio.DalleRioHandler
										.sendMessage(msg);
								}
								else{
									if(DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount())!=0){
										DalleRioLogUtil.i(TAG, "让dialog消失");
										Message msg=new Message();
										msg.what=2;
										msg.obj=DalleRioGaeaLoginCenterTwice.dialog;
										DalleRio.DalleRioHandler.sendMessage(msg);
									}
								}
							}
							// userid stays null if the field is missing, and is_newuser stays
							// empty, so a parse failure counts as not a new user.
							String userid = null;
							String is_newuser = "";
							JSONObject jsonObjectLogin;
							try {
								jsonObjectLogin = DalleRioUtil.parseJson(data);
								if (!jsonObjectLogin.isNull("user_id")) {
									userid = jsonObjectLogin
											.getString("user_id");
								}
								if (!jsonObjectLogin.isNull("is_newuser")) {
									is_newuser = jsonObjectLogin
											.getString("is_newuser");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
							// Registration events fire only for is_newuser "1"; each tracker has
							// its own try, so one failing tracker doesn't stop the others or the
							// login.
							if ("1".equals(is_newuser)) {	
								try {
									Tune mobileAppTracker = Tune.getInstance();
									if (mobileAppTracker != null) {
										mobileAppTracker.setUserId(userid);
										mobileAppTracker.measureEvent("registration");
										DalleRioLogUtil.i(TAG, "mobileAppTracker statistics registration event");
									}
								} catch (Exception e) {
									DalleRioLogUtil.i(TAG, "MAT submit regist error");
									e.printStackTrace();
								}
								
								//facebook event统计
								try {
									AppEventsLogger logger = AppEventsLogger.newLogger(context);
									if(logger != null){
										  Bundle parameters = new Bundle();									  
										  parameters.putString("fb_registration_method","guest");
										  logger.logEvent("fb_mobile_complete_registration",parameters);
									}

								} catch (Exception e) {
									DalleRioLogUtil.i(TAG, "facebook event submit regist error");
									e.printStackTrace();
								}
								
								try {
									// AppsFlyer events are sent only when its dev key is set.
									if(DalleRioAdstrack.Appflyer_Dev_Key!=null){
										Map<String, Object> eventValue = new HashMap<String, Object>();
										eventValue
												.put("af_customer_user_id", userid);
										eventValue.put("af_content_type",
												"guest");
										AppsFlyerLib.trackEvent(context.getApplicationContext(),
												"af_complete_registration",
												eventValue);
									}
								} catch (Exception e) {
									DalleRioLogUtil.i(TAG, "appflyer submit regist error");
									e.printStackTrace();
								}
							}
							
							// Login events are sent on every successful reply, new user or not.
							try {
								Tune mobileAppTracker = Tune.getInstance();
								if (mobileAppTracker != null) {
									mobileAppTracker.setUserId(userid);
									mobileAppTracker.measureEvent("login");
									DalleRioLogUtil.i(TAG, "mobileAppTracker statistics login event");
								}
							} catch (Exception e) {
								DalleRioLogUtil.i(TAG, "MAT submit fastlogin error");
								e.printStackTrace();
							}

							try {
								if(DalleRioAdstrack.Appflyer_Dev_Key!=null){
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue
											.put("af_customer_user_id", userid);
									eventValue.put("af_content_type",
											"gaeaLogin");
									AppsFlyerLib.trackEvent(context.getApplicationContext(),
											"af_login",
											eventValue);
								}
							} catch (Exception e) {
								DalleRioLogUtil.i(TAG, "appflyer submit fastlogin error");
								e.printStackTrace();
							}

							// These lines only log row counts; each call runs a query and closes
							// its cursor.
							DalleRioLogUtil.i(TAG, "消失参数"
									+ DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount()));
							DalleRioLogUtil.i(TAG, "消失参数"
									+ DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount_Cursor()));
							DalleRioLogUtil.i(TAG, "消失参数"
									+ DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice_Cursor()));

							try {
								// "sign" is required: if it is missing, getString throws before
								// the LOGIN_AUTH fields change, and the catch skips all the table
								// writes.
								JSONObject json_data = new JSONObject(data);
								String token = json_data
										.getString("sign");

								DalleRio.LOGIN_AUTH_USERID = userid;
								DalleRio.LOGIN_AUTH_TOKEN = token;
								DalleRio.LOGIN_AUTH_DATA = data;

								// When isHaveGaeaColumn(userid) returns true a row is inserted,
								// otherwise the existing one is updated; both store the platform,
								// nick_name, Facebook id, token and server user id.
								if (DalleRio.db
										.isHaveGaeaColumn(userid)) {
									DalleRioLogUtil.i(TAG, userid);
									DalleRioLogUtil.i(TAG, "进行插入");
									DalleRio.db.insert_gaeaaccount_pwd(
											"facebook", nick_name,
											user_id, access_token, userid);
								} else if (
										!DalleRio.db
												.isHaveGaeaColumn(
														userid)) {
									DalleRioLogUtil.i(TAG, "进行修改");
									DalleRio.db.updateGaeaData(
											"facebook", nick_name,
											user_id, access_token, userid);
								}
								// Second account table: insert when it has no rows, otherwise
								// update.
								if(DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice())==0){
									DalleRio.db.insert_gaeaaccount_pwdTwice(
											"facebook", nick_name,
											user_id, access_token, userid);
								}else{
									DalleRio.db.updateGaeaDataTwice(
											"facebook", nick_name,
											user_id, access_token, userid);
								}
									

							} catch (Exception e) {
								// A storage or parse failure sends message 4 again, but the
								// listener below still gets the server's success code.
								Message exception_msg=new Message();
								exception_msg.what = 4;
								DalleRio.DalleRioHandler.sendMessage(exception_msg);
								DalleRioExceptionUtil.handle(e);
							}

						}
						// Called for every server reply, with the server's own code, message and
						// data, whether or not the local writes succeeded.
						facebook_listener.onComplete("facebook", code, message, data);

					}
				});
	}
}
