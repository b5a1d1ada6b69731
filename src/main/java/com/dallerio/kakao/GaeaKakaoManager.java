/*
 * Connects the app to the Kakao SDK for login, profile lookup, friends, link messages, logout,
 * unregister and GameShop payment, and reports most results through listener callbacks. One
 * instance is shared through getInstance, which also replaces the static context that every later
 * call uses. initKakao must run before the SDK-backed methods because it creates the client; only
 * gaeaKakaoFriends creates it on demand. Login runs kakaoLogin, then the agreement and login
 * dialogs, then kakao.login, then localUser, which caches the profile, encrypts the id and
 * nickname, registers them with the platform and hands the merged JSON to the login listener.
 * Tokens, the cached profile and friends share one private preferences file, and the hosting
 * Activity must forward its activity results to kakaoOnActivityResult.
 */
package com.dallerio.kakao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.IxraRen.Base64;
import com.dallerio.android.IxraRen.RSAUtils;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.tstore.TstoreMain;
import com.weldeza.DalleRioUserAgreementDialog;
import com.weldeza.authorization.GaeaPlatformAutoRegist;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.kakao.api.GameShopActivity;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.galdeno.DalleRioSharedPreferencesUtil;

import java.security.PublicKey;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaeaKakaoManager {
	private static final String TAG = "GaeaKakaoManager";

	/**
	 * The shared instance is created on the first getInstance call and never replaced, while
	 * context is overwritten by every getInstance call. SDK calls, dialogs and preference reads
	 * therefore use the most recently passed Context, which the login and activity-result paths
	 * cast to Activity.
	 */
	static GaeaKakaoManager gaeaKakaoManager = null;
	static Context context = null;

	public static final int CHANNEL_GAMESHOP_ID = 23;
	/**
	 * Request code 2001 links startGameShopPayment to the payment branches of
	 * kakaoOnActivityResult, where result codes 86 and 87 are treated as success and failure.
	 */
	private static final int PAYMENT_REQUEST_CODE = 2001;
	private static final int PAYMENT_FAIL_CODE = 87;
	private static final int PAYMENT_SUCCESS_CODE = 86;

	/**
	 * The same handler is passed to kakao.login and to kakao.onActivityResult, so a login result
	 * reaches it whichever path the SDK uses to return it.
	 */
	private KakaoResponseHandler loginResponseHandler = null;
	private KakaoResponseHandler friendsResponseHandler = null;

	/**
	 * One private preferences file holds access_token, refresh_token, local_user_key and
	 * friends_key, so clear removes all of them at once.
	 */
	private static String prefKey = "kakao_token_pref_key";
	Kakao kakao = null;
	Dialog gaeaKakaoTransparentDialog = null;
	/**
	 * Set only after the client, token listener, saved tokens and login handler are all in place.
	 */
	public boolean isInit = false;

	/**
	 * These profile fields are filled by localUser on success and merged into the login result
	 * under kakao_ keys.
	 */
	String profile_image_url;
	boolean message_blocked;
	String nick_name = null;

	String hashed_talk_user_id;
    public String kakao_user_id = null;
	/**
	 * These are the values sent to platform registration: RSA-encrypted and Base64-encoded when a
	 * public key is set, otherwise the plain id and nickname.
	 */
	String encrypt_user_id = null;
	String encrypt_nick_name = null;

	private GaeaKakaoManager() {
	}

	/**
	 * Creates the SDK client once, and a second call only logs. It registers a listener that
	 * mirrors every token change into preferences, then restores the saved pair, so hasTokens in
	 * kakaoLogin can skip the login dialog on a later launch.
	 */
	public void initKakao() {
		if (kakao != null) {
			DalleRioLogUtil.i(TAG, "initKakao : kakao != null");
		} else {
			// getInstance must have set context before this runs, since the client, preferences
			// and handler are all built from it.
			kakao = new Kakao(context, KakaoConstant.CLIENT_ID,
					KakaoConstant.CLIENT_SECRET,
					"kakaoYOUR_KAKAO_APP_ID://exec");
			kakao.setLogLevel(Kakao.LogLevel.Release);
			// The Debug SDK log level needs three things: a non-empty pluginMode_versionCode, a
			// match with ClientVersion, and pluginMode "development". A matching version in any
			// other mode switches DalleRioLogUtil output off instead.
			if (!TextUtils.isEmpty(TstoreMain.pluginMode_versionCode)) {
				if (DalleRio.ClientVersion
						.equals(TstoreMain.pluginMode_versionCode)) {
					if ("development".equals(TstoreMain.pluginMode)) {
						kakao.setLogLevel(Kakao.LogLevel.Debug);
					} else {
						DalleRioLogUtil.isoutLog = false;
					}
				}
			}

			final SharedPreferences pref = context.getSharedPreferences(
					prefKey, Context.MODE_PRIVATE);
			Kakao.KakaoTokenListener tokenListener = new Kakao.KakaoTokenListener() {
				@Override
				public void onSetTokens(final String accessToken,
										final String refreshToken) {
					// If either token is empty, both keys are removed, so a half pair is never
					// stored or restored.
					if (TextUtils.isEmpty(accessToken)
							|| TextUtils.isEmpty(refreshToken)) {
						DalleRioLogUtil
								.i(TAG,
										"tokenListener : TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken) ");
						pref.edit().remove("access_token")
								.remove("refresh_token").commit();
					} else {
						DalleRioLogUtil.i(TAG, "tokenListener : else");
						pref.edit()
								.putString("access_token", accessToken)
								.putString("refresh_token", refreshToken)
								.commit();
					}
				}
			};
			kakao.setTokenListener(tokenListener);
			// On a first run both values are null, so the client starts without tokens.
			String accessToken = pref.getString("access_token", null);
			String refreshToken = pref.getString("refresh_token", null);
			kakao.setTokens(accessToken, refreshToken);

			// On failure, code -1 goes to the login listener with the error JSON as data. On
			// success the flow continues in localUser, which alone completes the login.
			loginResponseHandler = new KakaoResponseHandler(context) {
				@Override
				protected void onError(final int httpStatus,
									   final int kakaoStatus, final JSONObject result) {
					DalleRioLogUtil.i(TAG,
							"Login API : Error - " + result.toString());
					DalleRio.iGaeaLoginCenterListener.onComplete("kakao", -1,
							"kakao login failed !", result.toString());
				}

				@Override
				protected void onComplete(final int httpStatus,
										  final int kakaoStatus, final JSONObject result) {
					DalleRioLogUtil.i(TAG, "Login API : Complete. " + result);

                        localUser();
				}
			};
			isInit = true;
		}
	}

	/**
	 * Even when the instance already exists, the static context is replaced, so callers should
	 * pass the Activity currently in front.
	 */
	public static GaeaKakaoManager getInstance(Context ctx) {
		context = ctx;
		if (gaeaKakaoManager == null) {
			DalleRioLogUtil.i(TAG, "getInstance : gaeaKakaoManager == null");
			gaeaKakaoManager = new GaeaKakaoManager();
		}
		return gaeaKakaoManager;
	}

	/**
	 * Wipes every key in the shared file (tokens, cached profile and friends), not just one entry.
	 */
	public void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}

	/**
	 * The profile is stored as JSON text under local_user_key, overwriting any earlier login's
	 * profile.
	 */
	public void setLocalUser(Context context, JSONObject localuser) {
		SharedPreferences pref = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		pref.edit().putString("local_user_key", localuser.toString()).commit();
		DalleRioLogUtil.i(TAG, "localuser = " + localuser);
	}

	/**
	 * Returns null both when nothing is cached and when the stored text fails to parse as JSON.
	 */
	public JSONObject getLocalUser(Context context) {
		SharedPreferences pref = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		String cachedLocalUser = pref.getString("local_user_key", null);
		JSONObject localuser = null;
		// nothing cached yet
		if (cachedLocalUser == null) {
			return null;
		}
		try {
			localuser = new JSONObject(cachedLocalUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localuser;
	}

	/**
	 * The transparent dialog covers the screen only while the first-open flag is 0. With tokens
	 * present, it is dismissed and localUser runs directly. Without tokens, the agreement dialog
	 * comes first when the flag is 0; otherwise the login dialog is shown at once.
	 */
	public void kakaoLogin() {

		if (gaeaKakaoTransparentDialog == null) {
			gaeaKakaoTransparentDialog = GaeaKakaoTransparentDialog
					.getInstance(context);
		}

		if (DalleRioSharedPreferencesUtil.getIfFirstOpen(context) == 0) {
			if (!gaeaKakaoTransparentDialog.isShowing()) {
				if (!((Activity)context).isFinishing()) {
					// A BadTokenException means the cached dialog's window can no longer be shown,
					// so a fresh dialog is fetched for the current context and shown once more.
					try {
						gaeaKakaoTransparentDialog.show();
					} catch (WindowManager.BadTokenException e) {
						e.printStackTrace();
						gaeaKakaoTransparentDialog = GaeaKakaoTransparentDialog
								.getInstance(context);
						gaeaKakaoTransparentDialog.show();
					}
				}

			}

		}


			// kakao must already exist from initKakao; hasTokens reflects the tokens restored from
			// preferences or set later.
			if (kakao.hasTokens()){
				if (gaeaKakaoTransparentDialog != null
						&& gaeaKakaoTransparentDialog.isShowing()) {
					gaeaKakaoTransparentDialog.dismiss();
					gaeaKakaoTransparentDialog = null;
				}

				localUser();

			} else {
			if (DalleRioSharedPreferencesUtil.getIfFirstOpen(context) == 0) {
				DalleRioUserAgreementDialog.showAgreementDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Accepting the agreement sets the flag to 1, so later logins skip both
						// the agreement and the transparent dialog until logout or unregister
						// reset it to 0.
						DalleRioSharedPreferencesUtil.setIfFirstOpen(context, 1);


					    if (DalleRioUserAgreementDialog.userAgreementDialog.isShowing()) {
							DalleRioLogUtil.i(TAG, "userAgreementDialog.isShowing()");
							DalleRioUserAgreementDialog.userAgreementDialog.dismiss();
							DalleRioUserAgreementDialog.userAgreementDialog = null;
						}


						// The transparent dialog is dismissed before the login dialog opens, so
						// the two never stack.
						if (gaeaKakaoTransparentDialog != null
								&& gaeaKakaoTransparentDialog.isShowing()) {
							gaeaKakaoTransparentDialog.dismiss();
							gaeaKakaoTransparentDialog = null;
						}
						showKakaoLoginDialog();
					}
				});

			}else {
				showKakaoLoginDialog();
			}
		}
}

	/**
	 * The click closes the login dialog and starts kakao.login with loginResponseHandler. If the
	 * handler is null, it is rebuilt with the same behaviour as in initKakao.
	 */
	private void showKakaoLoginDialog(){
		DalleRioKakaoLoginDialog
				.gaeaShowKakaoLoginDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (DalleRioKakaoLoginDialog.dialogKakaoLogin.isShowing()) {
							DalleRioKakaoLoginDialog.dialogKakaoLogin.dismiss();
							DalleRioKakaoLoginDialog.dialogKakaoLogin = null;
						}

						DalleRioLogUtil.i(TAG, "gaeaShowKakaoLoginDialog");
						if (loginResponseHandler == null) {
							DalleRioLogUtil.i(TAG, "gaeaShowKakaoLoginDialog : loginResponseHandler == null");
							loginResponseHandler = new KakaoResponseHandler(context) {
								@Override
								protected void onError(final int httpStatus,
													   final int kakaoStatus, final JSONObject result) {
									DalleRioLogUtil.i(TAG,
											"Login API : Error - " + result.toString());
									DalleRio.iGaeaLoginCenterListener
											.onComplete("kakao", -1,
													"kakao login failed !",
													result.toString());
								}

								@Override
								protected void onComplete(final int httpStatus,
														  final int kakaoStatus, final JSONObject result) {
									DalleRioLogUtil
											.i(TAG, "Login API : Complete. " + result);
										localUser();
								}
							};
						} else {
							DalleRioLogUtil.i(TAG, "gaeaShowKakaoLoginDialog : loginResponseHandler != null");
						}
						// The context is cast to Activity, and the outcome may return through
						// kakaoOnActivityResult, which passes non-payment codes to the SDK with
						// this same handler.
						kakao.login((Activity) context, loginResponseHandler);
					}
				});
	}


	/**
	 * Handler message 3 is sent before the request. Message 4 is sent on any error, or after a
	 * result other than 10083 is delivered. On success, the raw result is cached, the profile
	 * fields are parsed, the id and nickname are encrypted and registered with the platform, and
	 * the platform's answer decides what reaches the login listener.
	 */
	public void localUser() {

		DalleRio.DalleRioHandler.sendEmptyMessage(3);
		kakao.localUser(new KakaoResponseHandler(context) {


			@Override
			protected void onError(final int httpStatus, final int kakaoStatus,
								   final JSONObject result) {
				DalleRioLogUtil.i(TAG, "LocalUser API : Error - "
						+ result.toString());
				DalleRio.DalleRioHandler.sendEmptyMessage(4);
				// kakaoStatus -400 clears the client's tokens and reports failure right away. Any
				// other error opens a dialog where Retry calls localUser again and cancel reports
				// failure with the error JSON.
				if (kakaoStatus == -400) {
					kakao.setTokens(null, null);
					DalleRio.iGaeaLoginCenterListener.onComplete("kakao", -1,
							"kakao login failed !", result.toString());
				} else {


					int icon = DalleRioRhelperUtil.getDrawableResIDByName(getContext(), "com_dallerio_float_default_zh_cn");
					new MaterialDialog.Builder(getContext()).iconRes(icon)
							.limitIconToDefaultSize()
							.title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(getContext()))
							.content("Couldn't load user information. Try again?")
							.positiveText("Retry").negativeText("cancel")
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									localUser();
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									DalleRio.iGaeaLoginCenterListener.onComplete("kakao", -1, "kakao login failed !", result.toString());
								}
							}).show();
				}
			}

			@Override
			protected void onComplete(final int httpStatus,
									  final int kakaoStatus, final JSONObject result) {
				DalleRioLogUtil.i(TAG, "LocalUser API : Complete.");

				GaeaKakaoManager.getInstance(context).setLocalUser(context,
						result);
				// Fields that are absent or null stay empty, so nothing of an earlier login on
				// this singleton carries over.
				nick_name = kakao_user_id = profile_image_url = hashed_talk_user_id = null;
				message_blocked = false;
				try {
					// isNull is true for both a missing key and a JSON null, so either case leaves
					// the field at its reset value.
					if(!result.isNull("nickname"))
						nick_name = result.getString("nickname");
					if(!result.isNull("user_id"))
						kakao_user_id = result.getString("user_id");
					if(!result.isNull("message_blocked"))
						message_blocked = result.getBoolean("message_blocked");
					if(!result.isNull("profile_image_url"))
						profile_image_url = result.getString("profile_image_url");
					if(!result.isNull("hashed_talk_user_id"))
						hashed_talk_user_id = result.getString("hashed_talk_user_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}


				// The plain values are the default. They stay in place when no public key is set,
				// and also when loading the key or encrypting throws, because the catch keeps
				// whatever was assigned before.
				encrypt_user_id = kakao_user_id;
				encrypt_nick_name = nick_name;

				if(RSAUtils.public_key !=null){
					PublicKey publicKey =null;
					try {
						publicKey = RSAUtils.loadPublicKey(RSAUtils.public_key);
						byte[] encrypt_user_id_Byte = RSAUtils.encryptData(kakao_user_id.getBytes(), publicKey);
						byte[] encrypt_nick_name_Byte = RSAUtils.encryptData(nick_name.getBytes(), publicKey);
						// The RSA output is raw bytes, so it is Base64-encoded to pass as text.
						encrypt_user_id = Base64.encode(encrypt_user_id_Byte);
						encrypt_nick_name = Base64.encode(encrypt_nick_name_Byte);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				DalleRioLogUtil.i(TAG, "encrypt_user_id  :  =========== " +encrypt_user_id);
				DalleRioLogUtil.i(TAG, "encrypt_nick_name  :  =========== " +encrypt_nick_name);

				// The encrypted id fills both the second and the fourth argument. The callback
				// then either runs the 10083 dialog path or merges the profile into the platform's
				// data.
				GaeaPlatformAutoRegist.gaeaPlatform_autoRegist(context,encrypt_user_id,encrypt_nick_name,encrypt_user_id,
						"kakao", new DalleRio.IGaeaLoginCenterListener() {

							@Override
							public void onComplete(final String type, final int code,
												   final String message, final String data) {
								// For 10083 the result goes to the login listener when the user
								// presses OK, which the dialog waits for. The Kakao account is
								// unregistered at the same time, and the preferences are cleared
								// whether the unregister succeeds or fails, since both SDK
								// callbacks reach that listener.
								if (code == 10083) {
									((Activity) DalleRio.CONTEXT).runOnUiThread(new Runnable() {
										@Override
										public void run() {

											int icon = DalleRioRhelperUtil.getDrawableResIDByName(DalleRio.CONTEXT, "com_dallerio_float_default_zh_cn");
											new MaterialDialog.Builder(DalleRio.CONTEXT)
													.iconRes(icon)
													.limitIconToDefaultSize()
													.title("도탑전기 for Kakao")
													.content("탈퇴 후 7일 동안은 재가입이 불가능합니다.")
													.cancelable(false)
													.positiveText(android.R.string.ok)
													.callback(
															new MaterialDialog.ButtonCallback() {
																@Override
																public void onPositive(MaterialDialog dialog) {
																	DalleRio.iGaeaLoginCenterListener.onComplete(
																			type, code, message, data);
																}
															}).show();
											kakaoUnregister(new DalleRio.IUnregisterListener() {
												@Override
												public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
													clear(DalleRio.CONTEXT);
												}
											});

										}
									});

								} else {
									// Merges the Kakao profile into the platform's JSON. For
									// example, data {"uid":"a1"} with nickname nick1 becomes
									// {"uid":"a1","kakao_nick_name":"nick1",...}; org.json drops a
									// key whose value is null. If data does not parse,
									// userInfoJson stays null and the raw data is passed on
									// unchanged.
									JSONObject userInfoJson = null;
									try {
										userInfoJson = new JSONObject(data);
										userInfoJson.put("kakao_nick_name",nick_name);
										userInfoJson.put("kakao_user_id",kakao_user_id);
										userInfoJson.put("kakao_message_blocked",message_blocked);
										userInfoJson.put("kakao_profile_image_url",profile_image_url);
										userInfoJson.put("kakao_hashed_talk_user_id",hashed_talk_user_id);

									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (userInfoJson != null) {
										DalleRio.iGaeaLoginCenterListener
												.onComplete(
														type,
														code,
														message,
														userInfoJson
																.toString());
										DalleRioLogUtil.i(
												TAG,
												"userInfoJson  : Complete. =========== "
														+ userInfoJson
														.toString());
									} else {
										DalleRio.iGaeaLoginCenterListener
												.onComplete(
														type,
														code,
														message,
														data);
										DalleRioLogUtil
												.i(TAG,
														"userInfoJson  : Complete. =========== "
																+ data);
									}
									// Message 4 is sent only on this branch; the 10083 branch does
									// not send it.
									DalleRio.DalleRioHandler
											.sendEmptyMessage(4);
								}
							}

						});
			}

		});
	}

	/**
	 * Request code 2001 is the GameShop payment: its result code 86 or 87 goes to the pay listener.
	 * Every other code goes to the Kakao SDK together with the login handler.
	 */
	public void kakaoOnActivityResult(int requestCode, int resultCode, Intent data) {
		DalleRioLogUtil.i(TAG, "kakaoOnActivityResult ==> requestCode: " + requestCode);
		// Payment checks come first, so request code 2001 never reaches the SDK. For example,
		// (2001, 86) gives code 0 with success, (2001, 87) gives -1 with failure, and (2001, 0)
		// gives code 0 with the "has finished" notice.
		if (requestCode == PAYMENT_REQUEST_CODE && resultCode != PAYMENT_SUCCESS_CODE
				&& resultCode != PAYMENT_FAIL_CODE) {
			DalleRio.gaeaPayListener.onComplete(
					0,
					"GameShop purchase process has finished. Please wait..");

		} else if (requestCode == PAYMENT_REQUEST_CODE && resultCode == PAYMENT_SUCCESS_CODE) {
			if (DalleRio.gaeaPayListener != null) {
				DalleRio.gaeaPayListener.onComplete(
						0,
						"GameShop purchase successful");
			}

		} else if (requestCode == PAYMENT_REQUEST_CODE && resultCode == PAYMENT_FAIL_CODE) {
			if (DalleRio.gaeaPayListener != null) {
				DalleRio.gaeaPayListener.onComplete(
						-1,
						"GameShop purchase failed or cancelled");
			}

		} else {
			// All other request codes, including the SDK's own login codes, go to the SDK with
			// loginResponseHandler.
			kakao.onActivityResult(requestCode, resultCode, data,
					(Activity) context, loginResponseHandler);
		}

	}

	/**
	 * A new handler is built on each call, so each call's listener gets its own result.
	 */
	public void gaeaKakaoFriends(final DalleRio.IGaeaKakaoFriendsListener gaeaKakaoFriendsListener) {
		friendsResponseHandler = null;
		if (friendsResponseHandler == null) {
			friendsResponseHandler = new KakaoResponseHandler(context) {

				protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
					DalleRioLogUtil.i(TAG, "Friends API : Error - "
							+ result.toString());

					gaeaKakaoFriendsListener.onComplete(-1, result.toString(), result);
				}

				protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
					// A result with neither list counts as no friends and reports -1 with the raw
					// result. Otherwise, each user_id in either list is turned into a string (for
					// example 12345 becomes "12345"), code 0 is reported, and then the result is
					// saved by setFriends.
					if (!result.has("app_friends_info")
							&& !result.has("friends_info")) {
						DalleRioLogUtil.i("kakao-friends", "You don's have any friends.");
						gaeaKakaoFriendsListener.onComplete(-1, "You don's have any friends.", result);
					} else {
						try {
							if (result.has("friends_info")) {
								JSONArray friends_info = result
										.getJSONArray("friends_info");
								JSONArray friends_info_dealed = new JSONArray();
								for (int i = 0; i < friends_info.length(); i++) {
									JSONObject friend = friends_info.getJSONObject(i);
									String userId = String.valueOf(friend.get("user_id"));
									friend.put("user_id", userId);
									friends_info_dealed.put(i, friend);
								}
								result.put("friends_info", friends_info_dealed);

							}
							if (result.has("app_friends_info")) {
								JSONArray app_friends_info = result.getJSONArray("app_friends_info");
								JSONArray app_friends_info_dealed = new JSONArray();
								for (int i = 0; i < app_friends_info.length(); i++) {
									JSONObject friend = app_friends_info.getJSONObject(i);
									String userId = String.valueOf(friend.get("user_id"));
									friend.put("user_id", userId);
									app_friends_info_dealed.put(i, friend);
								}
								result.put("app_friends_info", app_friends_info_dealed);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						gaeaKakaoFriendsListener.onComplete(0, "success.", result);
						setFriends(GaeaKakaoManager.context, result);
					}
				}
			};

		}
		// This is the only SDK call here that creates the client itself when initKakao has not run
		// yet.
		if (kakao == null) {
			initKakao();
		}
		kakao.friends(friendsResponseHandler);
	}

	/**
	 * Overwrites friends_key on each successful fetch; getFriends below always requests a fresh
	 * list instead of reading it.
	 */
	public void setFriends(Context context, JSONObject friends) {
		DalleRioLogUtil.i(TAG, "setFriends ===========================" + friends.toString());
		SharedPreferences pref = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		pref.edit().putString("friends_key", friends.toString()).commit();
	}

	public void getFriends(Context context, DalleRio.IGaeaKakaoFriendsListener gaeaKakaoFriendsListener) {
		gaeaKakaoFriends(gaeaKakaoFriendsListener);
	}

	/**
	 * The meta map always holds tag mapped to tagValue, and holds image and executeurl only when
	 * they are non-null. Success and error both reach the same listener, so callers tell them
	 * apart by httpStatus and kakaoStatus.
	 */
	public void sendTemplateMessage(String userId, String templateId, String tag,
									String tagValue, Bitmap image, String excuteurl, final DalleRio.IGaeaKakaoMessageResultListener iGaeaKakaoMessageResultListener) {
		HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
		linkMessageMetaInfo.put(tag, tagValue);
		if (image != null) {
			linkMessageMetaInfo.put("image", image);
		}
		if (excuteurl != null) {
			linkMessageMetaInfo.put("executeurl", excuteurl);
		}
		kakao.sendLinkMessage(context, new KakaoResponseHandler(context) {

			@Override
			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				DalleRioLogUtil.i(TAG,
						"kakao.sendLinkMessage ==>onCompletehttpStatus: "
								+ httpStatus + ", kakaoStatus: "
								+ kakaoStatus + ", result: " + result);
				iGaeaKakaoMessageResultListener.onComplete(httpStatus, kakaoStatus, result);

			}


			@Override
			public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
				DalleRioLogUtil.i(TAG,
						"kakao.sendLinkMessage ==>onError httpStatus: "
								+ httpStatus + ", kakaoStatus: "
								+ kakaoStatus + ", result: " + result);
				iGaeaKakaoMessageResultListener.onComplete(httpStatus, kakaoStatus, result);

			}
		}, userId, templateId, linkMessageMetaInfo);

	}


	/**
	 * Success resets the first-open flag to 0, so the next kakaoLogin shows the transparent and
	 * agreement dialogs again. Failure reports -1 without touching the flag.
	 */
	public void kakaoLogout(final DalleRio.ILogoutListener gaeaLogoutListener) {
		KakaoResponseHandler logoutResponseHandler = new KakaoResponseHandler(context) {
			@Override
			protected void onError(final int httpStatus, final int kakaoStatus, final JSONObject result) {
				gaeaLogoutListener.onComplete(-1, "kakao logout failed!");
			}

			@Override
			protected void onComplete(final int httpStatus, final int kakaoStatus, final JSONObject result) {
				DalleRioSharedPreferencesUtil.setIfFirstOpen(GaeaKakaoManager.context, 0);

				gaeaLogoutListener.onComplete(0, "kakao logout success !");
			}
		};
		kakao.logout(logoutResponseHandler);
	}

	/**
	 * As with logout, success resets the first-open flag to 0. Success and error both pass the
	 * SDK's status and result to the listener unchanged; the 10083 path in localUser relies on
	 * this to clear preferences either way.
	 */
	public void kakaoUnregister( final DalleRio.IUnregisterListener unregisterListener) {
		KakaoResponseHandler unregisterResponseHandler = new KakaoResponseHandler(context) {
			@Override
			protected void onError(final int httpStatus, final int kakaoStatus, final JSONObject result) {

				unregisterListener.onComplete(httpStatus, kakaoStatus, result);
			}

			@Override
			protected void onComplete(final int httpStatus, final int kakaoStatus, final JSONObject result) {
				DalleRioSharedPreferencesUtil.setIfFirstOpen(GaeaKakaoManager.context, 0);

				unregisterListener.onComplete(httpStatus, kakaoStatus, result);
			}
		};
		kakao.unregister(unregisterResponseHandler);
	}

	/**
	 * Uses its own _context argument instead of the shared context, and the handler ignores every
	 * callback, so the outcome is not reported anywhere.
	 */
	public void messageBlockDialog(Context _context){
		kakao.showMessageBlockDialog((Activity)_context,new KakaoResponseHandler(_context) {
			@Override
			protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
			}

			@Override
			protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {

			}

			@Override
			protected void onStart() {

			}

		});
	}

	/**
	 * Reads the access token saved by the token listener, which is null if none was saved, and
	 * starts the shop with request code 2001. Its result reaches the pay listener only if the
	 * Activity forwards it to kakaoOnActivityResult.
	 */
	public void startGameShopPayment(Activity activity, String itemCode, String developerPayload) {
		SharedPreferences pref = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		final String access_token = pref.getString("access_token", null);
		DalleRioLogUtil.i(TAG, "startGameShopPayment ==> developerPayload: " + developerPayload);
		Intent intent = new Intent(activity, GameShopActivity.class);
		intent.putExtra(GameShopActivity.EXTRA_ITEM_CODE, itemCode);
		intent.putExtra(GameShopActivity.EXTRA_PAYLOAD, developerPayload);
		intent.putExtra(GameShopActivity.EXTRA_ACCESS_TOKEN, access_token);
		activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
	}
}
