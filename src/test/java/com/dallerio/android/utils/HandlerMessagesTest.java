/*
 * Robolectric tests that drive DalleRio's shared handler with raw message codes and check the
 * dialogs, toasts and ad-library state that result. Before each test, fresh() drops handlers and
 * resets the recording fields of the ad-library classes, so assertions see only that test's
 * effects. Messages go through send(), which idles the main looper so the handler has run before
 * anything is asserted. The configuration tests start the SDK through init() and wait on the state
 * the ad libraries record.
 */
package com.dallerio.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.server.PublisherServer;
import com.dallerio.test.SdkTestBase;
import com.facebook.appevents.AppEventsLogger;
import com.galdeno.DalleRioDBHelper;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tune.Tune;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** DalleRio's main handler: shared dialogs and toasts, and the ad bring-up after configuration. */
public class HandlerMessagesTest extends SdkTestBase {

	@Before
	public void fresh() {
		dropHandlers();
		// Clears the shared dialog field so a test never starts with a dialog left by an earlier
		// one.
		DalleRioHandlerManageUtil.materialDialog = null;
		Chartboost.calls.clear();
		Chartboost.appId = null;
		AppsFlyerLib.appsFlyerKey = null;
		AdWordsConversionReporter.conversions.clear();
		AppEventsLogger.events.clear();
		GoogleAnalytics.getInstance(activity).trackers.clear();
		Tune.init(activity, "", "");
	}

	private static void send(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		DalleRio.DalleRioHandler.sendMessage(msg);
		// idle() runs the queued message before send returns, so callers can assert right away.
		idle();
	}

	@Test
	public void dialogsProgressAndToasts() {
		DalleRioHandlerManageUtil.DalleRio_HandlerManage(activity);
		// As this test drives the handler: 3 shows a progress dialog, 4 hides it, 2 dismisses the
		// Dialog passed as obj, 5 toasts the msg entry of a map, and 9 toasts a plain string.
		send(3, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		send(4, null);
		assertFalse(progress.isShowing());

		Dialog dialog = new Dialog(activity);
		dialog.show();
		send(2, dialog);
		assertFalse(dialog.isShowing());

		HashMap<String, Object> toast = new HashMap<String, Object>();
		toast.put("context", activity);
		toast.put("msg", "wrong password");
		send(5, toast);
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		send(9, "see you");
		assertEquals("see you", ShadowToast.getTextOfLatestToast());

		// Once the first screen finishes, message 3 with the new activity as obj must build a new
		// dialog instead of reusing the one tied to the finished screen.
		activity.finish(); // the next screen gets a progress of its own
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		send(3, next);
		Dialog nextProgress = ShadowDialog.getLatestDialog();
		assertNotSame(progress, nextProgress);
		assertTrue(nextProgress.isShowing());
		send(4, next);
		assertFalse(nextProgress.isShowing());
	}

	/** Starts the SDK; the array holds 1 once init completes, -1 if it fails. */
	private int[] init() {
		// A one-element array lets the anonymous listener record the outcome; 0 means the outcome
		// is still pending.
		final int[] done = { 0 };
		DalleRio.init(activity, "ko-kr", "100100", "", "", "sub", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					@Override
					public void onComplete(int code, String message) {
						done[0] = 1;
					}

					@Override
					public void onFailed(int code, String message) {
						done[0] = -1;
					}
				});
		return done;
	}

	@Test
	public void configurationBringsUpTheAdServices() {
		int[] done = init();
		// Waits until Tune reports at least one session, then checks each service's settings.
		// Those settings derive from the game code or game id, for example the Chartboost id
		// heroes100-chartboost.
		waitUntil("the Tune session", () -> Tune.getInstance() != null && Tune.getInstance().sessions > 0);
		assertEquals(1, done[0]);
		assertEquals("heroes100-chartboost", Chartboost.appId);
		assertTrue(Chartboost.calls.contains("showInterstitial:Game Init"));
		assertEquals("heroes100-appsflyer-key", AppsFlyerLib.appsFlyerKey);
		assertEquals("100100", Tune.getInstance().advertiserId);
		assertTrue(AdWordsConversionReporter.conversions.contains("100100100/heroes100-install/1.00/false"));
		assertEquals("UA-100100-1", GoogleAnalytics.getInstance(activity).trackers.get(0).trackingId);
		assertTrue(AppEventsLogger.events.contains("fb_mobile_activate_app"));
	}

	@Test
	public void appsFlyerWithoutAKeyLeavesTheRestOfTheConfiguration() {
		// Replaces the configuration reply with one holding an empty appsFlyer object and a
		// chartboost entry.
		server.route("/api/config", request -> PublisherServer.Reply.json("{\"code\":0,\"info\":{\"appsFlyer\":{},"
				+ "\"chartboost\":{\"AppId\":\"only-chartboost\",\"AppSignature\":\"s\"}}}"));
		int[] done = init();
		waitUntil("the configuration", () -> done[0] != 0);
		assertEquals(1, done[0]);
		waitUntil("Chartboost", () -> "only-chartboost".equals(Chartboost.appId));
		// An appsFlyer entry without a key leaves AppsFlyer unconfigured but does not stop
		// Chartboost from being set up.
		assertEquals(null, AppsFlyerLib.appsFlyerKey);
	}

	@Test
	public void adBringUpFallsBackToTheStoredConfiguration() {
		// Sets up the handler and opens the database by hand, without init, so the ad bring-up can
		// read only the stored row.
		DalleRioHandlerManageUtil.DalleRio_HandlerManage(activity);
		DalleRio.db = DalleRioDBHelper.getInstance(activity);
		DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.chartboost_channel,
				"stored-app", "stored-signature", "");
		// With the in-memory ad map empty, message 102 must fall back to the stored chartboost
		// row, which gives the appId stored-app.
		DalleRio.AdHashMapOpen.clear();
		send(102, DalleRio.ActionNameOpen);
		assertEquals("stored-app", Chartboost.appId);
		send(104, DalleRio.ActionNameOpen); // no inmobi or Mobogenie entry at all
		send(107, DalleRio.ActionNameOpen);

		// Map entries whose ids are null cover the case where the key is present but holds no id.
		HashMap<String, String> noId = new HashMap<String, String>();
		noId.put("AppId", null);
		noId.put("MobogenieId", null);
		DalleRio.AdHashMapOpen.put("inmobi", noId);
		DalleRio.AdHashMapOpen.put("Mobogenie", noId);
		// with no stored row either, 104 and 107 skip the lookup
		send(104, DalleRio.ActionNameOpen);
		send(107, DalleRio.ActionNameOpen);
	}
}
