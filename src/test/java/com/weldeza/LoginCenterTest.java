/*
 * Drives the SDK's login centre end to end through the static DalleRio entry points under
 * Robolectric, against the HTTP server that SdkTestBase provides as server. Each test first calls
 * init, which clears the static dialogs kept from earlier tests and initialises the SDK. It may
 * then seed accounts on the server through post, or rows in the local account tables through
 * storeAccount, and only then opens the centre, because the stored rows decide which screen
 * appears. The tests then type and click inside the dialogs and wait until the shared listener has
 * appended a "tag code" entry to results. Assertions check results, the requests the server
 * recorded, the account tables and the static SDK fields.
 */
package com.weldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioHandlerManageUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.android.utils.GaeaPermissionsCheck;
import com.dallerio.server.PublisherServer.Reply;
import com.dallerio.test.SdkTestBase;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login centre, entered through DalleRio as the game calls it. */
public class LoginCenterTest extends SdkTestBase {

	private static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";
	/**
	 * Each listener call appends one "tag code" entry, so a successful password login leaves
	 * "[login 0]" as results.toString(). Entries pile up within a test, which is why tests that
	 * expect two reports wait for results.size() == 2.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * Only the tag and the code are kept; msg and data are dropped.
	 */
	private final DalleRio.IGaeaLoginCenterListener listener = (tag, code, msg, data) -> results.add(tag + " " + code);

	/**
	 * Must run before openCenter in every test, and must run again whenever a test wants a fresh
	 * SDK state.
	 */
	private void init(String language) throws Exception {
		dropHandlers();
		// The field is static, which is why set receives null as its target; clearing it keeps a
		// progress dialog left by an earlier test from being found here.
		Field progress = DalleRioHandlerManageUtil.class.getDeclaredField("materialDialog");
		progress.setAccessible(true);
		progress.set(null, null);
		// Clears the static dialogs so that assertions on them only ever see dialogs opened by
		// this test.
		DalleRioGaeaLoginCenter.exitDialog = null;
		DalleRioUserAgreementDialog.userAgreementDialog = null;
		final List<Integer> init = new ArrayList<Integer>();
		// The product id "100100" is the same value post sends as product_id, so accounts
		// registered through post belong to the product the SDK logs into.
		DalleRio.init(activity, language, "100100", "1", "10057", "0", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					public void onComplete(int code, String msg) {
						init.add(code);
					}

					public void onFailed(int code, String msg) {
						init.add(code);
					}
				});
		// Either callback ends the wait, and the code is never checked, so a failed init still
		// lets the test go on.
		waitUntil("init", () -> !init.isEmpty());
	}

	/**
	 * With no stored account this opens DalleRioGaeaLoginCenter's dialog; with a stored account it
	 * opens DalleRioGaeaLoginCenterTwice's returning screen, as the first test shows.
	 */
	private void openCenter() {
		DalleRio.gaeaLoginCenter(activity, listener);
		idle();
	}

	private void open(String language) throws Exception {
		init(language);
		openCenter();
	}

	/** Posts a form to the server stand-in and answers its data. */
	private JSONObject post(String path, String... params) throws Exception {
		// Builds a url-encoded form from name/value pairs that follow product_id, for example
		// post("api/regist", "username", "hero", "password", "secret") sends
		// product_id=100100&username=hero&password=secret. An odd number of params throws
		// ArrayIndexOutOfBoundsException at params[i + 1].
		StringBuilder form = new StringBuilder("product_id=100100");
		for (int i = 0; i < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		// Writing to the output stream turns the request into a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\A" delimiter makes next() return the whole body; a reply without a "data"
			// object throws JSONException.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data");
		}
	}

	private View view(Dialog dialog, String id) {
		// Ids are looked up by resource name at run time, so a name that is missing from the
		// dialog gives null, and type or click then throw NullPointerException.
		return dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, id));
	}

	private void type(Dialog dialog, String id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	private void click(Dialog dialog, String id) {
		view(dialog, id).performClick();
		// Idling runs the work the click posted before the caller asserts anything.
		idle();
	}

	/** Ticks both boxes of the agreement, agrees, and answers the screen that it opens. */
	private Dialog agree() {
		// Both boxes must be ticked, since btn_agree starts out disabled (see
		// registerAfterAgreementLogsTheNewAccountIn); the dialog returned is the register or bind
		// screen that agreeing opens.
		Dialog agreement = DalleRioUserAgreementDialog.userAgreementDialog;
		view(agreement, "cbx_registagreement").performClick();
		view(agreement, "cbx_userinfoagreement").performClick();
		click(agreement, "btn_agree");
		return ShadowDialog.getLatestDialog();
	}

	private void waitForResult() {
		// Returns at the first entry, so a test that expects a second report waits on
		// results.size() itself.
		waitUntil("login result", () -> !results.isEmpty());
	}

	/** The shown dialog whose text (or button) says this. */
	private Dialog dialogSaying(String text) {
		// getShownDialogs also lists dialogs that were later dismissed, hence the isShowing check;
		// the first dialog that matches wins, and null means none matched.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			ArrayList<View> found = new ArrayList<View>();
			d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (d.isShowing() && !found.isEmpty()) {
				return d;
			}
		}
		return null;
	}

	private static List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<String>();
		// Each row becomes "type nick_name user_id", for example "gaea hero 10001"; the cursor is
		// closed afterwards, so it cannot be read again.
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex("type")) + " " + c.getString(c.getColumnIndex("nick_name")) + " "
					+ c.getString(c.getColumnIndex("user_id")));
		}
		c.close();
		return rows;
	}

	private void storeAccount(String type, String nick, String name, String pwd, String userId) {
		// Argument order is type, nick, name, pwd, userId; for guest rows the sign goes in pwd,
		// and for social rows the token goes in pwd.
		DalleRio.db.insert_gaeaaccount_pwd(type, nick, name, pwd, userId);
	}

	private void grantPhoneState() {
		shadowOf(activity.getApplication()).grantPermissions(PHONE_STATE);
	}

	@Test
	public void opensFirstTimeScreenWithoutAccountsAndReturningScreenWithOne() throws Exception {
		open("ko-kr");
		assertTrue(DalleRioGaeaLoginCenter.dialogLoginCenter.isShowing());
		assertSame(listener, DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
		DalleRioGaeaLoginCenter.dialogLoginCenter.dismiss();

		// After one stored account, the same entry call opens the returning screen showing that
		// account's nick and type.
		storeAccount("gaea", "hero", "hero", "pw", "10001");
		DalleRio.gaeaLoginCenter(activity, listener);
		idle();
		assertTrue(DalleRioGaeaLoginCenterTwice.dialog.isShowing());
		assertEquals("hero", DalleRioGaeaLoginCenterTwice.gaeatextView.getText().toString());
		assertEquals("gaea", DalleRioGaeaLoginCenterTwice.person_type);
	}

	@Test
	public void passwordLoginReportsAccountAndStoresIt() throws Exception {
		String userId = post("api/regist", "username", "hero", "password", "secret").getString("user_id");
		open("ko-kr");
		// The pay channel and a lost order for this user are set before login, so the later wait
		// can see the order reported to /pay/callback after the login.
		DalleRio.PAYCHANNEL = 21;
		DalleRio.db.getWritableDatabase().execSQL("INSERT INTO TABLE_NAME_LOSTORDERS (uid, orderId, item, pay_load)"
				+ " VALUES (?, ?, ?, ?)", new Object[] { userId, "order-1", "heroes100.gem.60", userId });
		Dialog dialog = DalleRioGaeaLoginCenter.dialogLoginCenter;
		type(dialog, "userName", "hero");
		type(dialog, "userPwd", "secret");
		click(dialog, "gaealogin");
		waitForResult();
		assertEquals("[login 0]", results.toString());
		assertEquals(userId, DalleRio.LOGIN_AUTH_USERID);
		// Exactly one login request is allowed, and both the account table and its Twice table
		// must hold the new row.
		assertEquals(server.requests("/api/login").size(), 1);
		assertTrue(DalleRio.LOGIN_AUTH_DATA.contains(DalleRio.LOGIN_AUTH_TOKEN));
		assertEquals("[gaea hero " + userId + "]", rows(DalleRio.db.select_gaeaaccount()).toString());
		assertEquals("[gaea hero " + userId + "]", rows(DalleRio.db.select_gaeaaccountTwice()).toString());
		waitUntil("notices and lost-order recovery",
				() -> !server.requests("/api/notice").isEmpty() && !server.requests("/pay/callback").isEmpty());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wrongPasswordReportsServerCodeAndToastsItsMessage() throws Exception {
		post("api/regist", "username", "hero", "password", "secret");
		open("ko-kr");
		Dialog dialog = DalleRioGaeaLoginCenter.dialogLoginCenter;
		type(dialog, "userName", "hero");
		type(dialog, "userPwd", "nope");
		click(dialog, "gaealogin");
		waitForResult();
		// The extra idle lets the toast posted after the report appear before it is read.
		idle();
		// Code 3 and the toast text both come from the server's reply; the dialog stays open and
		// no account is stored.
		assertEquals("[login 3]", results.toString());
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(0, DalleRio.db.select_gaeaaccount().getCount());
	}

	@Test
	public void guestLoginWarnsThenReportsGuest() throws Exception {
		grantPhoneState();
		open("ko-kr");
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeafastlogin");
		// No report comes until the guest warning is confirmed with its positive button.
		waitUntil("guest warning", () -> dialogSaying("확인") != null);
		assertTrue(results.isEmpty());
		dialogSaying("확인").findViewById(android.R.id.button1).performClick();
		idle();
		assertEquals("[guest 0]", results.toString());
		String mobId = server.requests("/api/fregist").get(0).param("mob_id");
		// With no device id set, the mob_id sent to /api/fregist is the local MAC address, and the
		// stored nick is "Guest" followed by the user id.
		assertEquals(DalleRioUtil.getLocalMacAddress(activity), mobId);
		assertEquals("[guest Guest" + DalleRio.LOGIN_AUTH_USERID + " " + DalleRio.LOGIN_AUTH_USERID + "]",
				rows(DalleRio.db.select_gaeaaccount()).toString());
	}

	@Test
	public void returningBoundGuestLogsInAsGaea() throws Exception {
		grantPhoneState();
		String mac = DalleRioUtil.getLocalMacAddress(activity);
		// The device is registered and bound to hero on the server before the SDK starts, so the
		// stored guest row only holds its sign.
		String sign = post("api/fregist", "mob_id", mac).getString("sign");
		String userId = post("api/bind", "sign", sign, "mob_id", mac, "username", "hero", "password", "pw")
				.getString("user_id");
		init("ko-kr");
		storeAccount("guest", "Guest" + userId, "guest", sign, userId);
		openCenter();
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaealogin");
		waitForResult();
		// Logging in a bound guest reports the tag "gaea" and replaces the guest row with the
		// bound account.
		assertEquals("[gaea 0]", results.toString());
		assertEquals("[gaea hero " + userId + "]", rows(DalleRio.db.select_gaeaaccount()).toString());
		assertFalse(DalleRioGaeaLoginCenterTwice.dialog.isShowing());
	}

	@Test
	public void deniedPhoneStateShowsToastAndSendsNothing() throws Exception {
		init("ko-kr");
		storeAccount("guest", "Guest1", "guest", "sign", "1");
		openCenter();
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaealogin");
		// The denial is fed straight into the permission callback, because the permission request
		// in Robolectric gets no answer by itself.
		GaeaPermissionsCheck.onRequestPermissionsResult(7003, new String[] { PHONE_STATE },
				new int[] { PackageManager.PERMISSION_DENIED });
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\ud5c8\uc6a9"));
		// On denial nothing reaches the server and the listener is not called.
		assertTrue(server.requests("/api/fregist").isEmpty());
		assertTrue(results.isEmpty());
	}

	@Test
	public void blacklistedDeviceGetsAlertAndNoRequest() throws Exception {
		grantPhoneState();
		// With this device id, fast login shows the auto-register error alert and sends no
		// request.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("000000000000000");
		open("ko-kr");
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeafastlogin");
		assertNotNull(dialogSaying(
				DalleRioGaeaLanguageManage.DalleRioLanguageManageAutoregistError(activity)));
		assertTrue(server.requests("/api/fregist").isEmpty());
		assertTrue(results.isEmpty());
	}

	@Test
	public void registerAfterAgreementLogsTheNewAccountIn() throws Exception {
		open("ko-kr");
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaearegist");
		// The agree button stays disabled until both boxes are ticked.
		assertFalse(view(DalleRioUserAgreementDialog.userAgreementDialog, "btn_agree").isEnabled());
		Dialog regist = agree();
		type(regist, "gaearegistaccount", "newhero");
		type(regist, "gaearegistpassword", "pw");
		type(regist, "gaearegistrepassword", "pw");
		click(regist, "gaearegistsubmit");
		waitForResult();
		assertEquals("[login 0]", results.toString());
		assertEquals("newhero", server.requests("/api/regist").get(0).param("username"));
		// The new account is logged in directly and stored with the user id the login set.
		assertEquals("[gaea newhero " + DalleRio.LOGIN_AUTH_USERID + "]", rows(DalleRio.db.select_gaeaaccountTwice()).toString());
	}

	@Test
	public void registerWithoutAgreementStopsOnMismatchedPasswords() throws Exception {
		open("en");
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaearegist");
		// With "en" no agreement dialog comes first, so the latest dialog is already the register
		// screen.
		Dialog regist = ShadowDialog.getLatestDialog();
		type(regist, "gaearegistaccount", "newhero");
		type(regist, "gaearegistpassword", "pw");
		type(regist, "gaearegistrepassword", "other");
		click(regist, "gaearegistsubmit");
		// Mismatched passwords stop at a toast; the single /api/regist request asserted below
		// comes from the corrected second submit.
		assertEquals(DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountPwdIsNotSame(activity),
				ShadowToast.getTextOfLatestToast());
		type(regist, "gaearegistrepassword", "pw");
		click(regist, "gaearegistsubmit");
		waitForResult();
		assertEquals("[login 0]", results.toString());
		assertEquals(1, server.requests("/api/regist").size());
		assertFalse(regist.isShowing());
	}

	@Test
	public void forgottenPasswordShowsServerAnswer() throws Exception {
		post("api/regist", "username", "hero", "password", "pw");
		open("ko-kr");
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeaforgetpwd");
		Dialog findPwd = ShadowDialog.getLatestDialog();
		type(findPwd, "gaeafindpwdaccount", "nobody");
		click(findPwd, "gaeafindpwdsubmit");
		// Both toast texts come from the server's replies; the screen stays open for an unknown
		// account and closes on success.
		waitUntil("unknown account", () -> "no such account: nobody".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(findPwd.isShowing());
		type(findPwd, "gaeafindpwdaccount", "hero");
		click(findPwd, "gaeafindpwdsubmit");
		waitUntil("password found", () -> "success".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertFalse(findPwd.isShowing());
	}

	/** Clicks a view of the drop-down row at this index. */
	private void clickRow(int index, String id) {
		// The drop-down is opened through "parent" only while it is hidden, so a second call does
		// not click it while it is open.
		if (!DalleRioGaeaLoginCenterTwice.selectPopupWindow.isShowing()) {
			click(DalleRioGaeaLoginCenterTwice.dialog, "parent");
		}
		assertTrue(DalleRioGaeaLoginCenterTwice.selectPopupWindow.isShowing());
		// The row is built afresh from the adapter with no view to reuse; with one stored account
		// row 1 is the "other account" row, and with two accounts row 1 is the second account.
		View row = DalleRioGaeaLoginCenterTwice.UserAdapter.getView(index, null, DalleRioGaeaLoginCenterTwice.Listview);
		row.findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, id)).performClick();
		idle();
	}

	@Test
	public void otherAccountRowOpensFirstTimeScreen() throws Exception {
		post("api/regist", "username", "hero", "password", "pw");
		init("ko-kr");
		storeAccount("gaea", "old", "old", "pw", "1");
		openCenter();
		Dialog returning = DalleRioGaeaLoginCenterTwice.dialog;
		clickRow(1, "item_text");
		assertFalse(returning.isShowing());
		Dialog dialog = DalleRioGaeaLoginCenter.dialogLoginCenter;
		assertTrue(dialog.isShowing());
		type(dialog, "userName", "hero");
		type(dialog, "userPwd", "pw");
		click(dialog, "gaealogin");
		waitForResult();
		assertEquals("[login 0]", results.toString());
	}

	@Test
	public void chosenStoredAccountLogsIn() throws Exception {
		String userId = post("api/regist", "username", "second", "password", "pw2").getString("user_id");
		init("ko-kr");
		storeAccount("gaea", "first", "first", "pw1", "1");
		storeAccount("gaea", "second", "second", "pw2", userId);
		// The Twice table names "first" as the last account, so the returning screen starts on
		// first even though second was stored after it.
		DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", "first", "first", "pw1", "1");
		openCenter();
		assertEquals("first", DalleRioGaeaLoginCenterTwice.gaeatextView.getText().toString());
		clickRow(1, "item_text");
		assertEquals("second", DalleRioGaeaLoginCenterTwice.gaeatextView.getText().toString());
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaealogin");
		waitForResult();
		assertEquals("[login 0]", results.toString());
		assertEquals("second", server.requests("/api/login").get(0).param("username"));
		// After logging in as second, the Twice table holds only second.
		assertEquals("[gaea second " + userId + "]", rows(DalleRio.db.select_gaeaaccountTwice()).toString());
	}

	@Test
	public void storedSocialAccountSignsInAgainWithItsToken() throws Exception {
		init("ko-kr");
		// A social row keeps its token as the password; signing in again sends it to /api/fregist
		// as access_token and reports the row's type as the tag.
		storeAccount("facebook", "Fb Hero", "fb-77", "fb-token", "1");
		openCenter();
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaealogin");
		waitForResult();
		assertEquals("[facebook 0]", results.toString());
		assertEquals("fb-token", server.requests("/api/fregist").get(0).param("access_token"));
		assertEquals("[facebook Fb Hero " + DalleRio.LOGIN_AUTH_USERID + "]",
				rows(DalleRio.db.select_gaeaaccountTwice()).toString());
	}

	@Test
	public void deletingStoredAccountsAfterConfirmationFallsBackToFirstTimeScreen() throws Exception {
		init("ko-kr");
		storeAccount("gaea", "first", "first", "pw1", "1");
		storeAccount("gaea", "second", "second", "pw2", "2");
		openCenter();
		// Selects second, then deletes it; button1 is the positive button of the confirmation.
		clickRow(1, "item_text");
		clickRow(1, "delImage");
		dialogSaying(DalleRio.NOTICE_LANAGE_14).findViewById(android.R.id.button1).performClick();
		idle();
		assertEquals("[gaea first 1]", rows(DalleRio.db.select_gaeaaccount()).toString());
		assertEquals("first", DalleRioGaeaLoginCenterTwice.gaeatextView.getText().toString());
		// After the deletion the remaining account becomes the selection, password included.
		assertEquals("pw1", DalleRioGaeaLoginCenterTwice.person_pwd);
		clickRow(0, "delImage");
		// button2 cancels, so the count stays at one.
		dialogSaying(DalleRio.NOTICE_LANAGE_14).findViewById(android.R.id.button2).performClick();
		idle();
		assertEquals(1, DalleRio.db.select_gaeaaccount().getCount());
		clickRow(0, "delImage");
		dialogSaying(DalleRio.NOTICE_LANAGE_14).findViewById(android.R.id.button1).performClick();
		idle();
		assertEquals(0, DalleRio.db.select_gaeaaccount().getCount());
		// Deleting the last account drops the returning screen and falls back to the first-time
		// screen.
		assertNull(DalleRioGaeaLoginCenterTwice.dialog);
		assertTrue(DalleRioGaeaLoginCenter.dialogLoginCenter.isShowing());
	}

	/** A stored guest opens Bind from the returning-user screen and agrees; the bind screen. */
	private Dialog openBind(String sign) throws Exception {
		// Stores a guest with user id 10001 and the given sign, and opens Bind from the returning
		// screen.
		init("ko-kr");
		storeAccount("guest", "Guest1", "guest", sign, "10001");
		openCenter();
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaearegist");
		return agree();
	}

	@Test
	public void guestBindsToUsernameAndPassword() throws Exception {
		String sign = post("api/fregist", "mob_id", DalleRioUtil.getLocalMacAddress(activity)).getString("sign");
		Dialog bind = openBind(sign);
		type(bind, "gaearegistpassword", "pw");
		type(bind, "gaearegistrepassword", "pw");
		click(bind, "gaearegistsubmit");
		// An empty account name stops at a toast before any request is sent.
		assertEquals(DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountIsNull(activity),
				ShadowToast.getTextOfLatestToast());
		type(bind, "gaearegistaccount", "hero");
		type(bind, "gaearegistrepassword", "pw2");
		click(bind, "gaearegistsubmit");
		assertEquals(DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountPwdIsNotSame(activity),
				ShadowToast.getTextOfLatestToast());
		type(bind, "gaearegistrepassword", "pw");
		click(bind, "gaearegistsubmit");
		waitForResult();
		assertEquals("[login 0]", results.toString());
		assertEquals(1, server.requests("/api/bind").size());
		// Binding keeps the guest's user id, 10001, and turns its row into a gaea account.
		assertEquals("10001", DalleRio.LOGIN_AUTH_USERID);
		assertEquals("[gaea hero 10001]", rows(DalleRio.db.select_gaeaaccount()).toString());
	}

	@Test
	public void guestOnAPhoneWithADeviceIdBindsThatGuest() throws Exception {
		grantPhoneState();
		// With a device id set, the guest login and the later bind both use it as mob_id instead
		// of the MAC address.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		open("ko-kr");
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeafastlogin");
		waitUntil("guest warning", () -> dialogSaying("확인") != null);
		dialogSaying("확인").findViewById(android.R.id.button1).performClick();
		idle();
		String guest = DalleRio.LOGIN_AUTH_USERID;
		// Reopening after the guest login shows the returning screen, where Bind is offered.
		openCenter();
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaearegist");
		Dialog bind = agree();
		type(bind, "gaearegistaccount", "hero");
		type(bind, "gaearegistpassword", "pw");
		type(bind, "gaearegistrepassword", "pw");
		click(bind, "gaearegistsubmit");
		waitUntil("bind result", () -> results.size() == 2);
		assertEquals("[guest 0, login 0]", results.toString());
		assertEquals(guest, DalleRio.LOGIN_AUTH_USERID);
		assertEquals("356938035643809", server.requests("/api/bind").get(0).param("mob_id"));
	}

	@Test
	public void bindReportsAFailedOrUnreadableRegistrationReply() throws Exception {
		Dialog bind = openBind("sign");
		type(bind, "gaearegistaccount", "hero");
		type(bind, "gaearegistpassword", "pw");
		type(bind, "gaearegistrepassword", "pw");
		// Binding first calls /api/fregist; a 503 plain-text reply is reported as -2, and a reply
		// with code 1 as -1; /api/bind is never reached in either case.
		server.route("/api/fregist", r -> new Reply(503, "text/plain", "down"));
		click(bind, "gaearegistsubmit");
		waitForResult();
		server.route("/api/fregist", r -> Reply.json("{\"code\":1,\"message\":\"busy\"}"));
		click(bind, "gaearegistsubmit");
		waitUntil("second result", () -> results.size() == 2);
		assertEquals("[login -2, login -1]", results.toString());
		assertTrue(server.requests("/api/bind").isEmpty());
	}

	private static Context builtOn(Dialog dialog) {
		// A dialog's context can be a wrapper around the activity, so the base context is
		// compared.
		return ((ContextWrapper) dialog.getContext()).getBaseContext();
	}

	@Test
	public void agreementAndBindScreensAreBuiltAgainForANewActivity() throws Exception {
		// Opens and then leaves both screens on the first activity before it finishes, so the
		// reopened ones must be built for the second activity.
		click(openBind("sign"), "gaearegistback");
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaearegist");
		DalleRioUserAgreementDialog.userAgreementDialog.cancel();
		idle();
		activity.finish();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		DalleRio.gaeaLoginCenter(second, listener);
		idle();
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaearegist");
		assertSame(second, builtOn(DalleRioUserAgreementDialog.userAgreementDialog));
		assertSame(second, builtOn(agree()));
	}

	@Test
	public void backKeyAsksToExit() throws Exception {
		open("ko-kr");
		Dialog dialog = DalleRioGaeaLoginCenter.dialogLoginCenter;
		// The back key opens the exit confirmation while the login dialog stays open.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(DalleRioGaeaLoginCenter.exitDialog.isShowing());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void logoutReportsAndClearsLogin() throws Exception {
		post("api/regist", "username", "hero", "password", "pw");
		open("ko-kr");
		Dialog dialog = DalleRioGaeaLoginCenter.dialogLoginCenter;
		type(dialog, "userName", "hero");
		type(dialog, "userPwd", "pw");
		click(dialog, "gaealogin");
		waitForResult();
		assertTrue(DalleRio.isLogin());
		final List<String> logout = new ArrayList<String>();
		DalleRio.gaeaLoginCenterLogout(activity, (code, msg) -> logout.add(code + " " + msg));
		// The logout callback runs before gaeaLoginCenterLogout returns, since it is checked
		// without idling.
		assertEquals("[0 \u6ce8\u9500\u6210\u529f]", logout.toString());
		assertFalse(DalleRio.isLogin());
	}
}
