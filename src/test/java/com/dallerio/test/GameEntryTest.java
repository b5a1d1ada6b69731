/*
 * Builds ExampleGameActivity and checks that SdkWrapper forwards its lifecycle, activity results
 * and back key to the SDK and to the ad and analytics libraries. It also checks that another
 * channel name selects UnisdkImpl. Each test first clears SdkWrapper's private static impl by
 * reflection, along with the recorded Chartboost calls and Tune's ids, so nothing from an earlier
 * test is reused. startGame waits for two signals, the GaeasdkImpl init log and Tune's first
 * session, before a test acts. The last two tests send an install-referrer broadcast to its
 * receivers and walk a permission request from the rationale dialog to the host's result callback.
 */
package com.dallerio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.GaeaPermissionsCheck;
import com.dallerio.example.ExampleGameActivity;
import com.dallerio.kakao.GaeaKakaoManager;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tune.Tune;
import com.tune.TuneTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.SdkWrapper;
import org.cocos2dx.cpp.UnisdkImpl;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The game's entry: SdkWrapper, the host Activity's lifecycle and exit, its receiver and permissions. */
public class GameEntryTest extends SdkTestBase {

	/**
	 * SdkWrapper's private static impl, opened by reflection so tests can reset and inspect it.
	 */
	private Field impl;

	@Before
	public void fresh() throws Exception {
		dropHandlers();
		impl = SdkWrapper.class.getDeclaredField("impl");
		impl.setAccessible(true);
		impl.set(null, null);
		Chartboost.calls.clear();
		// Tune starts every test with empty ids, so startGame's wait for advertiserId 100100 sees
		// the game's own init and not an earlier one.
		Tune.init(activity, "", "");
	}

	private ActivityController<ExampleGameActivity> startGame() {
		ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		// Init success shows only as a log line under tag GaeasdkImpl, so Robolectric's captured
		// log is polled for kInitSuccess.
		waitUntil("init through SdkWrapper", () -> ShadowLog.getLogsForTag("GaeasdkImpl").stream()
				.anyMatch(log -> log.msg.contains("kInitSuccess")));
		waitUntil("Tune's first session", () -> "100100".equals(Tune.getInstance().advertiserId)
				&& Tune.getInstance().sessions > 0);
		return game;
	}

	@Test
	public void gaeaChannelForwardsLifecycleAndExitsThroughTheConfirmDialog() {
		ActivityController<ExampleGameActivity> game = startGame();
		assertEquals("100100", server.requests("/api/config").get(0).param("product_id"));
		// Calls recorded during start-up are cleared so the list holds only the lifecycle steps
		// driven next.
		Chartboost.calls.clear();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(game.get());
		analytics.activityReports.clear();
		int sessions = Tune.getInstance().sessions;

		// restart() runs onRestart then onStart, yet only onStart is expected among the forwarded
		// calls; the single return to the foreground adds exactly one Tune session.
		game.pause().stop().restart().resume();
		idle();
		assertEquals(Arrays.asList("onPause", "onStop", "onStart", "onResume"), Chartboost.calls);
		String name = ExampleGameActivity.class.getName();
		assertEquals(Arrays.asList("stop " + name, "start " + name), analytics.activityReports);
		assertEquals(sessions + 1, Tune.getInstance().sessions);

		// After Kakao's init, the activity result passed through SdkWrapper is expected to reach
		// DalleRio.gaeaPayListener as one success message.
		GaeaKakaoManager.getInstance(game.get()).initKakao();
		List<String> pays = new ArrayList<String>();
		DalleRio.gaeaPayListener = (code, message) -> pays.add(message);
		SdkWrapper.getInstance().onActivityResult(2001, 86, null);
		assertEquals(Arrays.asList("GameShop purchase successful"), pays);

		// The back key enters through onKeyDown; it is expected to reach Chartboost and open an
		// exit dialog whose title and button use the current language's texts.
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(Chartboost.calls.contains("onBackPressed"));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(DalleRio.NOTICE_LANAGE_8, shadowOf(exit).getTitle().toString());
		assertEquals(DalleRio.NOTICE_LANAGE_10, exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Confirming finishes the game; destroying it afterwards forwards onDestroy and leaves
		// DalleRio.db null.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.get().isFinishing());
		game.destroy();
		assertTrue(Chartboost.calls.contains("onDestroy"));
		assertNull(DalleRio.db);
	}

	@Test
	public void otherChannelsReachUnisdkImpl() throws Exception {
		// A class name other than the Gaea channel makes SdkWrapper create UnisdkImpl; the empty
		// server log shows init and resume through it send nothing to the publisher server.
		SdkWrapper.getInstance().setClassName("netease_kr");
		assertTrue(impl.get(null) instanceof UnisdkImpl);
		SdkWrapper.getInstance().init(activity, "netease_kr", "");
		SdkWrapper.getInstance().onResume();
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void installReferrerReachesTheFourReceivers() {
		// setPackage limits the broadcast to the app's own receivers; each of the four should keep
		// the referrer extra unchanged.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName())
				.putExtra("referrer", "utm_source=heroes"));
		idle();
		assertEquals("utm_source=heroes", CampaignTrackingReceiver.referrer);
		assertEquals("utm_source=heroes", AppsFlyerLib.referrer);
		assertEquals("utm_source=heroes", TuneTracker.referrer);
		assertEquals("utm_source=heroes", InstallReceiver.referrer);
	}

	@Test
	public void permissionRationaleRequestAndResultThroughTheHost() {
		ExampleGameActivity game = startGame().get();
		String phone = Manifest.permission.READ_PHONE_STATE;
		// With the rationale flag set, the check first shows a dialog carrying the given message
		// instead of requesting at once.
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
		List<String> results = new ArrayList<String>();
		GaeaPermissionsCheck.gaeaPermissionCheck(game, phone, GaeaPermissionsCheck.READ_PHONE_STATE_CODE,
				"to keep your guest account", (code, permission, result) -> results.add(code + " " + result));
		Dialog rationale = ShadowDialog.getLatestDialog();
		assertEquals("to keep your guest account",
				((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
		// button1 is the dialog's positive button; clicking it leads to the permission request
		// read below.
		rationale.findViewById(android.R.id.button1).performClick();
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertEquals(GaeaPermissionsCheck.READ_PHONE_STATE_CODE, request.requestCode);
		// The grant is fed into the host activity's callback; the listener seeing 0
		// (PERMISSION_GRANTED) shows the host hands results on.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Arrays.asList("7003 0"), results);
	}
}
