/*
 * Robolectric tests of the Kakao sign-in flow and of the Kakao calls DalleRio exposes: the
 * agreement and login dialogs, stored-token sign-in, logout, unregister, friends, messages and
 * GameShop payment. freshKakao resets the static dialog and manager fields, clears the stored
 * tokens and sets the first-open flag to 1 before each test. With flag 1 and no token, login shows
 * the Kakao login dialog directly; flag 0 shows the agreement first. Login results collect in
 * logins and other callbacks in results. Most tests build on returningPlayer, which seeds valid
 * tokens, signs in and waits for configuration.
 */
package com.dallerio.kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.CheckBox;

import com.dallerio.android.DalleRio;
import com.dallerio.android.IxraRen.RSAUtils;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.server.PublisherServer;
import com.dallerio.test.StoresTestBase;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.kakao.api.GameShopActivity;
import com.kakao.api.Kakao;
import com.weldeza.DalleRioUserAgreementDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Kakao sign-in, its social calls and the GameShop. */
public class KakaoTest extends StoresTestBase {

	/**
	 * Each entry is tag, code and data joined by spaces, for example "kakao 0" followed by a JSON
	 * object. Tests check the prefix and parse the rest.
	 */
	private final List<String> logins = new ArrayList<String>();
	private final List<String> results = new ArrayList<String>();

	/**
	 * The preferences file that holds the tokens. Tests write it to act as a returning player, and
	 * read it to see what login or logout left behind.
	 */
	private SharedPreferences tokens() {
		return activity.getSharedPreferences("kakao_token_pref_key", Context.MODE_PRIVATE);
	}

	@Before
	public void freshKakao() {
		GaeaKakaoManager.gaeaKakaoManager = null;
		DalleRioKakaoLoginDialog.dialogKakaoLogin = null;
		DalleRioUserAgreementDialog.userAgreementDialog = null;
		RSAUtils.public_key = null;
		tokens().edit().clear().commit();
		// Flag 1 skips the agreement dialog; tests that need the agreement set it back to 0.
		DalleRioSharedPreferencesUtil.setIfFirstOpen(activity, 1);
	}

	private void kakaoLogin() {
		DalleRio.gaeaKakaoLogin(activity, (tag, code, msg, data) -> logins.add(tag + " " + code + " " + data));
		idle();
	}

	/** Signs the local user in with the stored tokens, as a returning player. */
	private void returningPlayer() {
		// Kakao.ACCESS_TOKEN and REFRESH_TOKEN are the values the Kakao class accepts. Any other
		// token fails, as staleTokenFailsAndIsDropped shows.
		tokens().edit().putString("access_token", Kakao.ACCESS_TOKEN).putString("refresh_token", Kakao.REFRESH_TOKEN).commit();
		kakaoLogin();
		waitUntil("login", () -> !logins.isEmpty());
		// Code 0 after the kakao tag means success, and the entry itself is the assertion message
		// if the check fails.
		assertTrue(logins.get(0), logins.get(0).startsWith("kakao 0 "));
		// Waits for the configuration that follows login before the test goes on.
		awaitConfiguration();
	}

	@Test
	public void firstLoginAgreesSignsInAndRegistersEncryptedIds() throws Exception {
		// A fresh key pair lets the test decrypt what the SDK encrypted with the public key it was
		// given.
		KeyPair publisher = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		RSAUtils.public_key = Base64.encodeToString(publisher.getPublic().getEncoded(), Base64.NO_WRAP);
		// Flag 0 marks a first open, so login begins with the user agreement dialog.
		DalleRioSharedPreferencesUtil.setIfFirstOpen(activity, 0);
		kakaoLogin();
		Dialog agreement = DalleRioUserAgreementDialog.userAgreementDialog;
		assertTrue(agreement.isShowing());
		// Both agreement boxes are ticked before btn_agree is pressed.
		for (String box : new String[] { "cbx_registagreement", "cbx_userinfoagreement" }) {
			((CheckBox) agreement.findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, box))).setChecked(true);
		}
		agreement.findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, "btn_agree")).performClick();
		idle();
		assertTrue(DalleRioKakaoLoginDialog.dialogKakaoLogin.isShowing());
		DalleRioKakaoLoginDialog.btnKakaoLogin.performClick();
		waitUntil("login", () -> !logins.isEmpty());
		assertTrue(logins.get(0), logins.get(0).startsWith("kakao 0 "));
		// The data after the "kakao 0 " prefix is JSON holding the Kakao id, the nickname and the
		// DalleRio user id.
		JSONObject data = new JSONObject(logins.get(0).substring("kakao 0 ".length()));
		assertEquals(Kakao.LOCAL_USER_ID, data.getString("kakao_user_id"));
		assertEquals(Kakao.LOCAL_NICKNAME, data.getString("kakao_nick_name"));
		assertEquals(DalleRio.LOGIN_AUTH_USERID, data.getString("user_id"));
		// The mob_id sent to /api/fregist must be the Kakao user id, RSA-encrypted with PKCS1
		// padding and Base64-encoded; decrypting it with the private key checks this.
		String mobId = server.requests("/api/fregist").get(0).params.get("mob_id");
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, publisher.getPrivate());
		assertEquals(Kakao.LOCAL_USER_ID, new String(rsa.doFinal(Base64.decode(mobId, Base64.DEFAULT)), "UTF-8"));
		// The access token obtained at login is kept for the next start.
		assertEquals(Kakao.ACCESS_TOKEN, tokens().getString("access_token", null));
	}

	@Test
	public void loginDialogIsBuiltForTheScreenThatShowsIt() {
		kakaoLogin();
		Dialog first = DalleRioKakaoLoginDialog.dialogKakaoLogin;
		assertTrue(first.isShowing());
		// Once the first activity finishes, a login from a new activity must build a new dialog
		// bound to it rather than show the old one.
		activity.finish();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		DalleRio.gaeaKakaoLogin(next, (tag, code, msg, data) -> logins.add(tag + " " + code));
		idle();
		assertNotSame(first, DalleRioKakaoLoginDialog.dialogKakaoLogin);
		assertTrue(DalleRioKakaoLoginDialog.dialogKakaoLogin.isShowing());
	}

	@Test
	public void leftAccountIsToldOnceTheNoticeIsConfirmed() {
		// Registration answers with code 10083 here, and the login listener must hear of it only
		// after the notice is confirmed.
		server.route("/api/fregist", request -> PublisherServer.Reply.json("{\"code\":10083,\"message\":\"left\"}"));
		tokens().edit().putString("access_token", Kakao.ACCESS_TOKEN).putString("refresh_token", Kakao.REFRESH_TOKEN).commit();
		kakaoLogin();
		waitUntil("the notice", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.onBackPressed(); // back does not pass the notice by
		idle();
		assertTrue(notice.isShowing());
		notice.findViewById(android.R.id.button1).performClick();
		idle();
		// The listener gets code 10083 exactly once, after OK, with empty data.
		assertEquals("[kakao 10083 ]", logins.toString());
	}

	@Test
	public void storedTokenSkipsTheDialogs() {
		// Even with flag 0, stored valid tokens sign in without the agreement or the login dialog.
		DalleRioSharedPreferencesUtil.setIfFirstOpen(activity, 0);
		returningPlayer();
		assertNull(DalleRioKakaoLoginDialog.dialogKakaoLogin);
		assertNull(DalleRioUserAgreementDialog.userAgreementDialog);
		// Registration marks the login as a Kakao one through expand_mark.
		assertEquals("kakao", server.requests("/api/fregist").get(0).params.get("expand_mark"));
	}

	@Test
	public void staleTokenFailsAndIsDropped() {
		// Tokens the Kakao class rejects make sign-in report -1. The token is then removed and no
		// registration request is made.
		tokens().edit().putString("access_token", "old").putString("refresh_token", "old").commit();
		kakaoLogin();
		waitUntil("login", () -> !logins.isEmpty());
		assertTrue(logins.get(0), logins.get(0).startsWith("kakao -1 "));
		assertNull(tokens().getString("access_token", null));
		assertTrue(server.requests("/api/fregist").isEmpty());
	}

	@Test
	public void logoutResetsTheAgreement() {
		returningPlayer();
		// Logout reports code 0 with this message, resets first-open to 0 so the next login shows
		// the agreement again, and removes the stored token.
		DalleRio.gaeaKakaoLogout(activity, (code, msg) -> results.add(code + " " + msg));
		waitUntil("logout", () -> !results.isEmpty());
		assertEquals("0 kakao logout success !", results.get(0));
		assertEquals(0, DalleRioSharedPreferencesUtil.getIfFirstOpen(activity));
		assertNull(tokens().getString("access_token", null));
	}

	@Test
	public void unregisterAnswersTheListener() {
		returningPlayer();
		// The listener receives the HTTP status and Kakao's own code: 200 and 0 on success.
		DalleRio.gaeaKakaoUnregister(activity, (http, kakao, json) -> results.add(http + " " + kakao));
		waitUntil("unregister", () -> !results.isEmpty());
		assertEquals("200 0", results.get(0));
		// Unregistering resets the first-open flag just as logout does.
		assertEquals(0, DalleRioSharedPreferencesUtil.getIfFirstOpen(activity));
	}

	@Test
	public void eachFriendsCallGetsItsOwnResult() {
		returningPlayer();
		final List<String> second = new ArrayList<String>();
		DalleRio.gaeaKakaoFriends(activity, (code, msg, json) -> results.add(code + " " + msg));
		waitUntil("friends", () -> !results.isEmpty());
		// A second friends call with its own listener must reach only that listener, so results
		// keeps exactly one entry.
		DalleRio.gaeaKakaoFriends(activity, (code, msg, json) -> second.add(code + " " + msg + " " + json.has("friends_info")));
		waitUntil("friends again", () -> !second.isEmpty());
		assertEquals("0 success.", results.get(0));
		assertEquals(1, results.size());
		// The second call's JSON carries friends_info.
		assertEquals("0 success. true", second.get(0));
	}

	@Test
	public void templateMessageIsSent() {
		returningPlayer();
		Kakao.sentMessages.clear();
		// The fifth argument reaches Kakao as sender and the seventh as executeurl, as the
		// assertions below check.
		DalleRio.sendKakaoMessage(activity, "friend-7", "invite", "sender", "hero", null, "heroes://open",
				(http, kakao, json) -> results.add(http + " " + kakao));
		waitUntil("message", () -> !results.isEmpty());
		assertEquals("200 0", results.get(0));
		assertEquals("hero", Kakao.sentMessages.get(0).get("sender"));
		assertEquals("heroes://open", Kakao.sentMessages.get(0).get("executeurl"));
	}

	@Test
	public void messageBlockDialogShows() {
		returningPlayer();
		DalleRio.kakaoMessageBlockDialog(activity);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Block messages from this game?", shadowOf(dialog).getMessage().toString());
	}

	/** Pays on channel 23: the GameShop is started and its answer comes back through the host. */
	private Intent gameShop() {
		returningPlayer();
		// Setting PAYCHANNEL to the GameShop channel id routes the purchase to GameShopActivity.
		DalleRio.PAYCHANNEL = GaeaKakaoManager.CHANNEL_GAMESHOP_ID;
		buy("heroes100.gem.60", "1100");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The shop is started for a result, with the access token and a payload that contains the
		// user id.
		assertEquals(GameShopActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Kakao.ACCESS_TOKEN, started.intent.getStringExtra(GameShopActivity.EXTRA_ACCESS_TOKEN));
		assertTrue(started.intent.getStringExtra(GameShopActivity.EXTRA_PAYLOAD).contains(DalleRio.LOGIN_AUTH_USERID));
		// Builds the shop from the same intent and hands its result back through
		// gaeaOnActivityResult, as the host activity would.
		Activity shop = Robolectric.buildActivity(GameShopActivity.class, started.intent).setup().get();
		DalleRio.gaeaOnActivityResult(activity, started.requestCode, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		idle();
		return started.intent;
	}

	@Test
	public void unpaidGameShopPurchaseFailsOnce() {
		// With GameShopActivity.paid left unset, the shop reports failure, and exactly one result
		// reaches the pay listener.
		gameShop();
		assertEquals(1, payResults.size());
		assertEquals("-1 GameShop purchase failed or cancelled", payResults.get(0));
	}

	@Test
	public void paidGameShopPurchaseSucceeds() {
		// paid makes the shop report success; the item code in the started intent must match the
		// one bought.
		GameShopActivity.paid = true;
		assertEquals("heroes100.gem.60", gameShop().getStringExtra(GameShopActivity.EXTRA_ITEM_CODE));
		assertEquals(1, payResults.size());
		assertEquals("0 GameShop purchase successful", payResults.get(0));
	}
}
