/*
 * Checks the web pages that DalleRio opens. The opened helper calls an entry point with the test
 * activity, idles, and returns the last URL loaded into the WebView of the newest dialog. Dialog
 * pages are checked by address. The shop and person centre activities are built from the intents
 * DalleRio starts. The inherited page helper sends commands such as doClose and doFinish as the
 * page would. Each listener appends "code message" to the inherited results list, so the tests
 * read the outcome of each closing path in order.
 */
package com.dallerio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.webview.webpersoncenter.DalleRioForgetPwdObject;
import com.dallerio.android.webview.webpersoncenter.DalleRioWebviewPersonCenter;
import com.dallerio.android.webview.webpurchase.DalleRioWebviewPurchase;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The publisher's pages: in a dialog, the web shop, the person centre and forgotten password. */
public class WebPagesTest extends PageTestBase {

	/**
	 * Only usable for entry points that show a dialog, because latestDialog must be the one the
	 * call just opened.
	 */
	private String opened(Consumer<Activity> call) {
		call.accept(activity);
		idle();
		return shadowOf(webViewOf(latestDialog())).getLastLoadedUrl();
	}

	@Test
	public void eachPageOpensAtItsAddress() throws Exception {
		// The login user id and token are set directly so that the user centre address can carry
		// them as uid and token.
		DalleRio.LOGIN_AUTH_USERID = "10001";
		DalleRio.LOGIN_AUTH_TOKEN = "t0k";
		String legal = "http://www.game-publisher.example/service/";
		assertEquals(legal + "privacy", opened(DalleRio::gaeaLegalDocumentPrivacy));
		assertEquals(legal + "terms", opened(DalleRio::gaeaLegalDocumentTerms));
		assertEquals(legal + "rule", opened(DalleRio::gaeaLegalDocumenTrule));
		assertEquals(legal + "purchase", opened(DalleRio::gaeaLegalDocumentPurchase));
		// The user centre and question pages are checked by prefix and single parameters. Here
		// jumpto is percent-encoded (/user/email), unlike the shop address below, where
		// jumpto=/pay/mpay appears as is.
		String user = opened(a -> DalleRio.gaeaUsercenter("s1", "r1", a));
		assertTrue(user, user.startsWith(DalleRio.WEB_USERCENTER_URL + "?") && user.contains("uid=10001")
				&& user.contains("token=t0k") && user.contains("serverId=s1") && user.contains("jumpto=%2Fuser%2Femail"));
		String ask = opened(a -> DalleRio.gaeaAskAndAnswer("s1", "r1", a));
		assertTrue(ask, ask.startsWith(DalleRio.WEB_QUESTION_ASK_URL + "?") && ask.contains("rid=r1"));
		assertEquals(DalleRioAdstrack.game_home_url, opened(a -> DalleRio.gaeaHome("s1", "r1", a)));
		assertEquals(DalleRioAdstrack.game_forum_url, opened(a -> DalleRio.gaeaForum("s1", "r1", a)));

		Dialog forum = latestDialog();
		page(webViewOf(forum), "GAEA_Logout"); // the page logs the player out and closes
		assertFalse(forum.isShowing());
		assertNull(DalleRio.LOGIN_AUTH_TOKEN);
		// A fresh dialog is opened because the forum one is already closed. doClose then closes it
		// without logging out.
		opened(DalleRio::gaeaLegalDocumentTerms);
		page(webViewOf(latestDialog()), "doClose");
		assertFalse(latestDialog().isShowing());
	}

	/**
	 * getNextStartedActivity consumes the intent, so every shop needs its own webPurchase call
	 * before the activity can be built.
	 */
	private DalleRioWebviewPurchase shop() {
		DalleRio.webPurchase(activity, "ext1", "gem60", "s1", (code, message) -> results.add(code + " " + message));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getStringExtra("purchase_url").contains("jumpto=/pay/mpay&"));
		return Robolectric.buildActivity(DalleRioWebviewPurchase.class, intent).setup().get();
	}

	@Test
	public void webShopReportsWhatThePageDoes() throws Exception {
		DalleRioWebviewPurchase shop = shop();
		page(webViewIn(shop.getWindow().getDecorView()), "doClose");
		assertTrue(shop.isFinishing());
		// remove(0) checks and consumes one entry, so the next scenario starts with an empty list.
		// That is why the last check can compare the whole list.
		assertEquals("1 cmd_close", results.remove(0));

		shop = shop();
		// The listener gets code 0 and a JSON message built from the page's order. oid becomes
		// transactionId, itemId becomes productCode, and amount stays the string "3.30".
		page(webViewIn(shop.getWindow().getDecorView()), "doFinish",
				"{\"oid\":\"o1\",\"amount\":\"3.30\",\"currency\":\"TWD\",\"itemId\":\"gem60\"}");
		assertTrue(shop.isFinishing());
		String[] done = results.remove(0).split(" ", 2);
		assertEquals("0", done[0]);
		JSONObject order = new JSONObject(done[1]);
		assertEquals("o1", order.getString("transactionId"));
		assertEquals("3.30", order.getString("amount"));
		assertEquals("gem60", order.getString("productCode"));

		shop = shop();
		shop.onBackPressed(); // asks first
		assertFalse(shop.isFinishing());
		// Confirming the question finishes the shop and reports code 1 with onBackPressed.
		click(android.R.id.button1);
		assertTrue(shop.isFinishing());
		assertEquals("1 onBackPressed", results.remove(0));

		shop = shop();
		WebView web = webViewIn(shop.getWindow().getDecorView());
		// A load error reported to the WebViewClient closes the shop with code 1. The whole list
		// is compared, so a second result would fail the test.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", "x");
		assertTrue(shop.isFinishing());
		assertEquals("[1 onReceivedError]", results.toString());
	}

	@Test
	public void personCentreAndForgottenPasswordReportTheirEnd() throws Exception {
		// Each end is run on both the person centre activity and a forgotten-password dialog
		// opened over it. Every page adds one result, so six entries build up over the three
		// rounds.
		for (String end : new String[] { "doClose", "doFinish", "back" }) {
			DalleRio.webPersonCenter(activity, "s1", "r1", (code, message) -> results.add(code + " " + message));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertTrue(intent.getStringExtra("personcenter_url").startsWith(DalleRio.WEB_USERCENTER_URL + "?"));
			DalleRioWebviewPersonCenter centre = Robolectric.buildActivity(DalleRioWebviewPersonCenter.class, intent)
					.setup().get();
			assertEquals(intent.getStringExtra("personcenter_url"),
					shadowOf(DalleRioWebviewPersonCenter.mWebView).getLastLoadedUrl());
			// The dialog is built directly with the user centre address and shown by the test, not
			// started through DalleRio.
			DalleRioForgetPwdObject forgot = new DalleRioForgetPwdObject(activity, DalleRio.WEB_USERCENTER_URL);
			forgot.show();
			if (end.equals("back")) {
				// Back asks for confirmation on both pages, so each press is followed by a click
				// on the positive button.
				centre.onBackPressed();
				click(android.R.id.button1);
				forgot.onBackPressed();
				click(android.R.id.button1);
			} else {
				page(DalleRioWebviewPersonCenter.mWebView, end);
				page(webViewOf(forgot), end);
			}
			assertTrue(centre.isFinishing());
			assertFalse(forgot.isShowing());
		}
		// doClose gives 1 cmd_close, doFinish gives 0 cmd_finish, and back gives 1
		// cmd_OnBackPressed. The back message is spelt differently from the shop's onBackPressed.
		assertEquals("[1 cmd_close, 1 cmd_close, 0 cmd_finish, 0 cmd_finish, 1 cmd_OnBackPressed, 1 cmd_OnBackPressed]",
				results.toString());
	}
}
