package com.dallerio.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dallerio.server.PublisherServer;
import com.dallerio.test.SdkTestBase;
import com.weldeza.DalleRioGaeaLoginCenter;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

	/** Taps the positive button of a dialog that pops up, as the player would. */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View ok = dialog.findViewById(android.R.id.button1);
		if (dialog.isShowing() && ok != null && dialog != DalleRioGaeaLoginCenter.dialogLoginCenter) {
			ok.performClick();
		}
		idle();
	}

	@Test
	public void run() throws Exception {
		dropHandlers();
		ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/exrun.log"));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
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

		game.pay.performClick();
		idle();
		confirm();
		Intent store = shadowOf(game).getNextStartedActivity();
		if (store != null) {
			Robolectric.buildActivity(Class.forName(store.getComponent().getClassName()).asSubclass(android.app.Activity.class), store).setup();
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
