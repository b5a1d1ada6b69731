/*
 * Drives DalleRio.init against the test server and checks three outcomes. The first is a
 * configuration that fills DalleRioAdstrack fields and the local database. The second is a failure
 * reply and then no server at all. The third is the update activity that init starts. Each test
 * goes through the private init helper, which clears the shared results list and registers a
 * listener that writes one entry per callback. The helper returns only after an entry appears and
 * idle has been called. The fresh setup clears the static latest_version before each test so a
 * value from an earlier test does not carry over.
 */
package com.dallerio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.GaeaUpdateVersionActivity;
import com.galdeno.DalleRioDBHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** DalleRio.init: the configuration from the server, its failures and the update prompt. */
public class StartTest extends SdkTestBase {

	/**
	 * A copy-on-write list lets the listener add entries while the polling condition reads them
	 * without locking, whichever thread delivers the callback. Entries are "code message" from
	 * onComplete and "failed code" from onFailed.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();

	@Before
	public void fresh() {
		dropHandlers();
		DalleRioAdstrack.latest_version = null;
	}

	private void init(String gameId) {
		// Cleared first so each call sees only its own result. The assertions compare the whole
		// list, e.g. "[0 success]" or "[failed -1]".
		results.clear();
		DalleRio.init(activity, "ko-kr", gameId, "", "", "sub", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					@Override
					public void onComplete(int code, String message) {
						results.add(code + " " + message);
					}

					@Override
					public void onFailed(int code, String message) {
						results.add("failed " + code);
					}
				});
		// The wait ends as soon as either callback has added an entry. idle() is then called so
		// that work queued after the callback, such as a started activity, is done before the
		// caller asserts.
		waitUntil("the init result", () -> !results.isEmpty());
		idle();
	}

	@Test
	public void initFetchesTheConfiguration() {
		init("100100");
		assertEquals("[0 success]", results.toString());
		// The first recorded /api/config request carries the game id as product_id and
		// DalleRio.ActionNameOpen as action.
		assertEquals("100100", server.requests("/api/config").get(0).param("product_id"));
		assertEquals(DalleRio.ActionNameOpen, server.requests("/api/config").get(0).param("action"));
		assertEquals("heroes100-google-play-key", DalleRioAdstrack.google_play_key);
		assertEquals("heroes100-twitter-secret", DalleRioAdstrack.oauthConsumerSecret_twitter);
		assertEquals(58, DalleRioAdstrack.floatbtn_ext);
		assertTrue(DalleRioAdstrack.payPromptMap.get("heroes100.gem.60").startsWith("보석 60개"));
		assertTrue(DalleRioAdstrack.GAEASkuItems.contains("heroes100.gem.300"));
		assertEquals("0", DalleRioAdstrack.forced_update);
		// After this configuration the segment table has no column for the twitter channel, while
		// the chartboost channel's number2 value is stored in it.
		assertFalse(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel));
		assertEquals("heroes100-chartboost-signature", DalleRioDBHelper.select_defaultunionConfig_allvalue(
				DalleRioUnionConfig.segment, DalleRioUnionConfig.chartboost_channel).get("number2"));
	}

	@Test
	public void initReportsAServerErrorAndNoServer() {
		// With game id 999999 the listener gets onComplete with code 1 and message fail. After
		// server.stop() no reply comes, and onFailed is called with -1.
		init("999999");
		assertEquals("[1 fail]", results.toString());
		server.stop();
		init("100100");
		assertEquals("[failed -1]", results.toString());
	}

	@Test
	public void updatePromptOnlyForANewerVersion() {
		init("100100");
		// The update activity is built from the intent that init started. With game id 100100 it
		// finishes at once, because no newer version is offered.
		GaeaUpdateVersionActivity same = Robolectric
				.buildActivity(GaeaUpdateVersionActivity.class, shadowOf(activity).getNextStartedActivity()).setup()
				.get();
		assertTrue(same.isFinishing());

		// With 100200 a newer version is reported, so the activity shows a prompt that cannot be
		// cancelled and whose negative button is hidden.
		init("100200");
		GaeaUpdateVersionActivity update = Robolectric
				.buildActivity(GaeaUpdateVersionActivity.class, shadowOf(activity).getNextStartedActivity()).setup()
				.get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertTrue(shadowOf(prompt).getMessage().toString().contains("(2)"));
		assertFalse(shadowOf(prompt).isCancelable());
		assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// Confirming opens the game's market page through a view intent and finishes the update
		// activity.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dallerio.kr.heroes100", store.getDataString());
		assertTrue(update.isFinishing());

		// With forced_update set back to "0" by hand, backing out of the prompt also finishes the
		// activity.
		DalleRioAdstrack.forced_update = "0";
		GaeaUpdateVersionActivity declined = Robolectric
				.buildActivity(GaeaUpdateVersionActivity.class, new Intent(activity, GaeaUpdateVersionActivity.class))
				.setup().get();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		assertTrue(declined.isFinishing());
	}
}
