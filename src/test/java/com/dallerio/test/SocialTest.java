/*
 * Exercises OAuth sign-in for Twitter, Google, Facebook, Sina Weibo and Tencent Weibo, plus
 * Twitter sharing, against the test server, with the test acting as the browser. Each test runs
 * init with a language and game id, which stores configuration rows that the login centre's
 * buttons read. A call or a button then opens a dialog holding a WebView. signIn fetches that page
 * from the server with allow=yes and passes its return link to the dialog's WebViewClient, and
 * waitUntil pumps the main looper until a listener records a result. dropState clears static
 * handlers, the progress dialog and provider keys before each test so earlier tests leave nothing
 * behind.
 */
package com.dallerio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.DalleRioHandlerManageUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.server.PublisherServer.Reply;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Twitter, Google+, Facebook, Sina and Tencent Weibo sign-in and Twitter sharing. */
public class SocialTest extends SdkTestBase {

	/**
	 * A copy-on-write list, so the main thread can read it while callbacks add entries.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();
	/**
	 * Records only the tag and code, such as "facebook -2", which is what the assertions compare.
	 */
	private final DalleRio.IGaeaLoginCenterListener centre = (tag, code, msg, data) -> results.add(tag + " " + code);

	@Before
	public void dropState() throws Exception {
		dropHandlers();
		// materialDialog is a private static field; reflection sets it to null so a progress
		// dialog from an earlier test is not reused.
		Field progress = DalleRioHandlerManageUtil.class.getDeclaredField("materialDialog");
		progress.setAccessible(true);
		progress.set(null, null);
		fresh();
	}

	/**
	 * Nulls the provider keys held in static fields, so the values must be obtained again rather
	 * than carried over.
	 */
	private static void fresh() {
		DalleRioAdstrack.oauthConsumerKey_twitter = null;
		DalleRioAdstrack.googleClientId = null;
		DalleRioAdstrack.AppId_fb = null;
		DalleRioAdstrack.qqweibo_key = null;
	}

	private void init(String language, String gameId) {
		List<Integer> done = new CopyOnWriteArrayList<Integer>();
		// The listener records the code on success and on failure alike, so the wait ends in both
		// cases without checking which.
		DalleRio.init(activity, language, gameId, "1", "10057", "0", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					public void onComplete(int code, String msg) {
						done.add(code);
					}

					public void onFailed(int code, String msg) {
						done.add(code);
					}
				});
		waitUntil("init", () -> !done.isEmpty());
	}

	/** The shown WebView of a sign-in dialog, or null. */
	private static WebView webView() {
		// Only dialogs still showing count, so a dismissed sign-in dialog is skipped and null
		// means no sign-in page is open.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			WebView found = d.isShowing() ? find(d.getWindow().getDecorView()) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The ViewGroup test sits in the loop condition, so a leaf view ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Plays the browser: the local user allows the app on the page that the dialog shows, then the
	 * page's link back to the app is followed (shouldOverrideUrlLoading, else the load of that page starts).
	 */
	private void signIn() throws Exception {
		waitUntil("the sign-in page", () -> webView() != null);
		WebView web = webView();
		String page;
		// Appends &allow=yes to the last loaded URL, which therefore must already carry a query;
		// the \A delimiter reads the whole body in one token.
		try (Scanner in = new Scanner(new URL(shadowOf(web).getLastLoadedUrl() + "&allow=yes").openStream(), "UTF-8")) {
			page = in.useDelimiter("\\A").next();
		}
		// The first href on the page is taken as the link back to the app.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// If the client does not take the link in shouldOverrideUrlLoading, onPageStarted is
		// called instead, covering clients that watch page starts.
		if (!client.shouldOverrideUrlLoading(web, link.group(1))) {
			client.onPageStarted(web, link.group(1), null);
		}
	}

	private void click(Dialog dialog, String id) {
		dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, id)).performClick();
		idle();
	}

	/**
	 * Each row becomes "type nick_name user_id", for example "facebook LocalUser 10001"; the
	 * cursor is closed after reading.
	 */
	private static List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex("type")) + " " + c.getString(c.getColumnIndex("nick_name")) + " "
					+ c.getString(c.getColumnIndex("user_id")));
		}
		c.close();
		return rows;
	}

	private final DalleRio.ITwitterShareListener shared = (code, msg) -> results.add(code + " " + msg);

	@Test
	public void twitterLoginReportsTheUserWhoSignedIn() throws Exception {
		init("ko-kr", "100100");
		DalleRio.twitterHttpLogin(activity, (code, msg, userId, token) -> results.add(code + " " + userId + " " + token));
		signIn();
		waitUntil("login result", () -> !results.isEmpty());
		String token = server.requests("/twitter/oauth/access_token").get(0).param("oauth_token");
		// The token reported to the game must differ from the oauth_token sent to the access-token
		// endpoint.
		assertFalse(results.get(0).endsWith(" " + token));
		assertTrue(results.get(0), results.get(0).matches("0 7000001 \\w+"));
		assertEquals("heroes100-twitter-key", server.requests("/twitter/oauth/request_token").get(0)
				.param("oauth_consumer_key"));
	}

	@Test
	public void twitterLoginWithAWrongSecretReportsTheRefusal() {
		init("ko-kr", "100100");
		// A wrong consumer secret makes the SDK report -2, and no sign-in page is left open.
		DalleRioAdstrack.oauthConsumerSecret_twitter = "not-the-secret";
		DalleRio.twitterHttpLogin(activity, (code, msg, userId, token) -> results.add(code + " " + msg));
		waitUntil("login result", () -> !results.isEmpty());
		assertTrue(results.get(0), results.get(0).startsWith("-2 "));
		assertNull(webView());
	}

	@Test
	public void eachTextSharePostsItsOwnText() throws Exception {
		init("ko-kr", "100100");
		DalleRio.twitterHttpShareText(activity, "first words", shared);
		signIn();
		waitUntil("first share", () -> results.size() == 1);
		// Each share needs its own sign-in, and each post must carry its own text.
		DalleRio.twitterHttpShareText(activity, "second words", shared);
		signIn();
		waitUntil("second share", () -> results.size() == 2);
		assertEquals("[0 " + DalleRio.NOTICE_LANAGE_7 + ", 0 " + DalleRio.NOTICE_LANAGE_7 + "]", results.toString());
		List<com.dallerio.server.PublisherServer.Request> posts = server.requests("/twitter/1.1/statuses/update.json");
		assertEquals("first words", posts.get(0).param("status"));
		assertEquals("second words", posts.get(1).param("status"));
	}

	@Test
	public void pictureSharePostsThePictureWithTheText() throws Exception {
		init("ko-kr", "100100");
		// A 4x4 red bitmap; compressing it here as PNG and encoding it with Base64.NO_WRAP must
		// give the same media_data the SDK uploaded.
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		DalleRio.twitterHttpSharePic(activity, "look", picture, shared);
		signIn();
		waitUntil("share result", () -> !results.isEmpty());
		assertEquals("0 " + DalleRio.NOTICE_LANAGE_7, results.get(0));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		assertEquals(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP),
				server.requests("/twitter/1.1/media/upload.json").get(0).param("media_data"));
		com.dallerio.server.PublisherServer.Request post = server.requests("/twitter/1.1/statuses/update.json").get(0);
		assertEquals("look", post.param("status"));
		// The status post carries media_ids 710000 together with the text.
		assertEquals("710000", post.param("media_ids"));
	}

	@Test
	public void googlePlusLoginReportsTheUserWhoSignedIn() throws Exception {
		init("ko-kr", "100100");
		DalleRio.googlePlusHttpLogin(activity, (code, msg, userId, token) -> results.add(code + " " + userId));
		signIn();
		waitUntil("login result", () -> !results.isEmpty());
		assertEquals("[0 7000001]", results.toString());
		assertEquals("heroes100-google-client", server.requests("/google/o/oauth2/token").get(0).param("client_id"));
	}

	/** Opens the first-time login centre; its buttons read the configuration rows that init stored. */
	private void openCentre(String language) {
		init(language, "100100");
		// Clears the keys init just loaded, so the centre's buttons have to read the stored
		// configuration rows.
		fresh();
		DalleRio.gaeaLoginCenter(activity, centre);
		idle();
	}

	/** Signs in through a login-centre button and checks the report, the rows and the closed dialog. */
	private void centreButton(String language, String button, String tag, String word) throws Exception {
		openCentre(language);
		Dialog dialog = DalleRioGaeaLoginCenter.dialogLoginCenter;
		// The same button id shows a different service per language, e.g.
		// gaeasinaweibofacebooklogin reads Facebook for ko-kr.
		assertEquals(word, ((TextView) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, button))).getText().toString());
		click(dialog, button);
		signIn();
		waitUntil("login result", () -> !results.isEmpty());
		idle();
		assertEquals("[" + tag + " 0]", results.toString());
		// The account registration request carries the provider tag as expand_mark and the
		// provider user 7000001 as mob_id.
		assertEquals(tag, server.requests("/api/fregist").get(0).param("expand_mark"));
		assertEquals("7000001", server.requests("/api/fregist").get(0).param("mob_id"));
		// Both account tables must hold exactly one row: the tag, nick LocalUser, and the user id
		// the SDK now holds.
		String row = "[" + tag + " LocalUser " + DalleRio.LOGIN_AUTH_USERID + "]";
		assertEquals(row, rows(DalleRio.db.select_gaeaaccount()).toString());
		assertEquals(row, rows(DalleRio.db.select_gaeaaccountTwice()).toString());
		assertFalse(dialog.isShowing());
		assertNull(webView());
	}

	@Test
	public void facebookButtonMakesAPlatformAccount() throws Exception {
		centreButton("ko-kr", "gaeasinaweibofacebooklogin", "facebook", "Facebook");
	}

	@Test
	public void googlePlusButtonMakesAPlatformAccount() throws Exception {
		centreButton("ko-kr", "gaeaqqweibogooglelogin", "googleplus", "Google");
	}

	@Test
	public void sinaWeiboButtonMakesAPlatformAccount() throws Exception {
		centreButton("zh-cn", "gaeasinaweibofacebooklogin", "sinaweibo", "\u65b0\u6d6a\u5fae\u535a");
	}

	@Test
	public void tencentWeiboButtonMakesAPlatformAccount() throws Exception {
		centreButton("zh-cn", "gaeaqqweibogooglelogin", "qqweibo", "\u817e\u8baf\u5fae\u535a");
	}

	@Test
	public void twitterButtonMakesAPlatformAccountThatLogsInAgain() throws Exception {
		centreButton("ko-kr", "gaeatwitterlogin", "twitter", "Twitter");
		String userId = DalleRio.LOGIN_AUTH_USERID;
		results.clear();
		// Clearing the user id makes the second login set it again; getting the old id back shows
		// the stored account was reused.
		DalleRio.LOGIN_AUTH_USERID = null;
		DalleRio.gaeaLoginCenter(activity, centre);
		idle();
		// With an account stored, the centre opens the Twice dialog, whose gaealogin button logs
		// in with no sign-in page.
		click(DalleRioGaeaLoginCenterTwice.dialog, "gaealogin");
		waitUntil("second login", () -> !results.isEmpty());
		idle();
		assertEquals("[twitter 0]", results.toString());
		assertEquals(userId, DalleRio.LOGIN_AUTH_USERID);
		assertEquals("7000001", server.requests("/api/fregist").get(1).param("mob_id"));
		assertFalse(DalleRioGaeaLoginCenterTwice.dialog.isShowing());
	}

	@Test
	public void signInFromTheOtherAccountScreenClosesIt() throws Exception {
		init("ko-kr", "100100");
		fresh();
		// A stored gaea account makes the centre open the Twice dialog rather than the first-time
		// one.
		DalleRio.db.insert_gaeaaccount_pwd("gaea", "old", "old", "pw", "1");
		DalleRio.gaeaLoginCenter(activity, centre);
		idle();
		click(DalleRioGaeaLoginCenterTwice.dialog, "parent");
		// The parent button opens a popup list; getView(1) builds row 1 so its item_text can be
		// clicked, which opens the other-account screen.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, "Listview"));
		rows.getAdapter().getView(1, null, rows).findViewById(DalleRioRhelperUtil.getIdResIDByName(activity, "item_text"))
				.performClick();
		Dialog other = DalleRioGaeaLoginCenter.dialogLoginCenter;
		click(other, "gaeaqqweibogooglelogin");
		signIn();
		waitUntil("login result", () -> !results.isEmpty());
		idle();
		assertEquals("[googleplus 0]", results.toString());
		assertFalse(other.isShowing());
	}

	@Test
	public void buttonsWithoutConfigurationSendNothing() throws Exception {
		// Game 100200 still gets a facebook_channel column, so this covers configuration that is
		// present but empty.
		init("ko-kr", "100200");
		assertTrue(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel));
		DalleRio.gaeaLoginCenter(activity, centre);
		idle();
		Field progress = DalleRioHandlerManageUtil.class.getDeclaredField("materialDialog");
		progress.setAccessible(true);
		for (String button : new String[] { "gaeasinaweibofacebooklogin", "gaeaqqweibogooglelogin", "gaeatwitterlogin" }) {
			click(DalleRioGaeaLoginCenter.dialogLoginCenter, button);
			idle();
			// After each button the progress dialog is not left showing.
			assertFalse(button, ((android.app.Dialog) progress.get(null)).isShowing());
		}
		assertNull(webView());
		// Every request went to /api/, so no provider endpoint was contacted.
		for (com.dallerio.server.PublisherServer.Request r : server.received) {
			assertTrue(r.path, r.path.startsWith("/api/"));
		}
		assertTrue(results.isEmpty());
	}

	@Test
	public void facebookTokenOrProfileFailuresAndDeclineReachTheListener() throws Exception {
		openCentre("ko-kr");
		// Three rounds: profile answer 503, profile 200 with only an id, and a 400 token refusal;
		// the listener gets -2, -1 and -1 in that order.
		String[][] replies = { { "/facebook/me", "503", "down" }, { "/facebook/me", "200", "{\"id\":\"7000001\"}" },
				{ "/facebook/oauth/access_token", "400", "{\"error\":\"invalid_grant\"}" } };
		for (int i = 0; i < replies.length; i++) {
			String[] reply = replies[i];
			// Copies i + 1 into a final local so the lambda can use it as the count to wait for.
			int done = i + 1;
			server.route(reply[0], r -> new Reply(Integer.parseInt(reply[1]), "application/json", reply[2]));
			click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeasinaweibofacebooklogin");
			signIn();
			waitUntil(reply[0] + " " + reply[1], () -> results.size() == done);
		}
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeasinaweibofacebooklogin");
		waitUntil("the sign-in page", () -> webView() != null);
		WebView web = webView();
		// Simulates the provider sending the user back to the callback URL with
		// error=access_denied; this decline is reported as code 1.
		shadowOf(web).getWebViewClient().onPageStarted(web, DalleRioAdstrack.callbackurl_fb + "?error=access_denied", null);
		waitUntil("declined", () -> results.size() == 4);
		assertEquals("[facebook -2, facebook -1, facebook -1, facebook 1]", results.toString());
		// No failure or decline registers an account.
		assertTrue(server.requests("/api/fregist").isEmpty());
	}

	@Test
	public void refusedCodeAndBackingOutReachTheListener() throws Exception {
		openCentre("zh-cn");
		// Puts a wrong value into the Sina channel row, after which the Sina sign-in ends with -2.
		DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel, "100100200", "wrong",
				server.baseUrl() + "oauth/weibo/callback");
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeasinaweibofacebooklogin");
		signIn();
		waitUntil("sina result", () -> !results.isEmpty());
		assertEquals("[sinaweibo -2]", results.toString());
		click(DalleRioGaeaLoginCenter.dialogLoginCenter, "gaeaqqweibogooglelogin");
		waitUntil("the sign-in page", () -> webView() != null);
		// Presses back on the showing dialog that holds the sign-in WebView, which cancels the
		// Tencent sign-in with code 1 while the centre stays open.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && find(d.getWindow().getDecorView()) != null) {
				d.onBackPressed();
			}
		}
		idle();
		assertEquals("[sinaweibo -2, qqweibo 1]", results.toString());
		assertTrue(server.requests("/api/fregist").isEmpty());
		assertTrue(DalleRioGaeaLoginCenter.dialogLoginCenter.isShowing());
	}
}
