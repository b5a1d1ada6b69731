package com.dallerio.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.android.vending.billing.PlayBillingService;
import com.dallerio.android.utils.GaeaUpdateVersionActivity;
import com.dallerio.server.PublisherServer;
import com.dallerio.test.SdkTestBase;
import com.weldeza.DalleRioGaeaLoginCenter;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): runs the example game with the server stand-in as a player would (start,
 * guest login, a purchase, back and exit) and prints each callback the game gets and each request
 * the server got. Named so that only -Dtest=ExampleRun runs it.
 */
public class ExampleRun extends SdkTestBase {

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(text));
	}

	/** Runs the main thread until the condition holds or ten seconds pass. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean()
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Taps OK on each dialog that is up, as the player would. */
	private static void confirm() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View ok = dialog.findViewById(android.R.id.button1);
			if (dialog.isShowing() && ok != null && dialog != DalleRioGaeaLoginCenter.dialogLoginCenter) {
				ok.performClick();
			}
		}
		idle();
	}

	@Test
	public void run() throws Exception {
		dropHandlers();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, PlayBillingService.class),
				Robolectric.setupService(PlayBillingService.class).onBind(null));
		ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class)
				.setup();
		ExampleGameActivity game = controller.get();
		await(() -> logged("GaeasdkImpl", "init"));

		game.login.performClick();
		idle();
		DalleRioGaeaLoginCenter.dialogLoginCenter.findViewById(
				game.getResources().getIdentifier("gaeafastlogin", "id", game.getPackageName())).performClick();
		await(() -> {
			confirm();
			return logged("ExampleGame", "login");
		});
		awaitConfiguration();

		game.pay.performClick();
		idle();
		confirm();
		// the store's screens open as Android would open them, and the buy screen's answer goes back
		Intent next = shadowOf(game).getNextStartedActivity();
		while (next != null && next.getComponent().getClassName().equals(GaeaUpdateVersionActivity.class.getName())) {
			next = shadowOf(game).getNextStartedActivity();
		}
		if (next != null) {
			Activity payScreen = open(next);
			await(() -> shadowOf(payScreen).peekNextStartedActivityForResult() != null);
			IntentForResult buy = shadowOf(payScreen).getNextStartedActivityForResult();
			if (buy != null) {
				Activity store = open(buy.intent);
				shadowOf(payScreen).receiveResult(buy.intent, shadowOf(store).getResultCode(),
						shadowOf(store).getResultIntent());
			}
		}
		await(() -> logged("ExampleGame", "pay"));

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		confirm();
		controller.pause().stop().destroy();

		System.out.println("== callbacks the game got");
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			if (log.tag.equals("GaeasdkImpl") || log.tag.equals("ExampleGame")) {
				System.out.println(log.tag + ": " + log.msg);
			}
		}
		System.out.println("== requests the server stand-in got");
		for (PublisherServer.Request request : server.received) {
			System.out.println(request.method + " " + request.path);
		}
	}
}
