/*
 * Drives the SDK's notice, event, registration-code, age-group, rating and logo entry points
 * against the test server after PageTestBase has run init. Each test then checks the dialogs,
 * toasts, requests and started Activities these calls produce. Every test calls a static DalleRio
 * method, then pumps the main looper with waitUntil or idle so that answers and posted UI work
 * run, and reads the newest dialog through Robolectric's ShadowDialog. Static DalleRio fields such
 * as GAME_ID and LOGIN_AUTH_USERID are set before the calls whose requests are checked for them.
 */
package com.dallerio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioAgeCollectDialog;
import com.dallerio.android.video.DalleRioVideoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices, event log, registration code, age group, rating prompt and the publisher's logo. */
public class NoticeAndDialogsTest extends PageTestBase {

	/**
	 * getIdentifier returns 0 for an unknown name, so a misspelt id gives findViewById(0), null,
	 * and a failure at the click.
	 */
	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/**
	 * Reads from whatever dialog was shown last, so it must run before any later dialog appears;
	 * the cast fails if the view is not a TextView.
	 */
	private static String text(int id) {
		return ((TextView) latestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void noticesAreShownAndNoNoticesShowNothing() {
		// Dialogs init already showed are counted first, so the waits below can tell a new dialog
		// from old ones.
		int shown = ShadowDialog.getShownDialogs().size();
		DalleRio.GAME_ID = "100200"; // a game without notices
		DalleRio.gaeaNotice(activity);
		// The wait is on the request, not on a dialog, because a game without notices shows
		// nothing to wait for.
		waitUntil("the first request", () -> server.requests("/api/notice").size() == 1);
		DalleRio.GAME_ID = "100100";
		DalleRio.gaeaNotice(activity);
		waitUntil("the notice", () -> ShadowDialog.getShownDialogs().size() > shown);
		assertEquals(DalleRio.NOTICE_LANAGE_5, text(android.R.id.title));
		assertTrue(text(android.R.id.message).startsWith("Welcome\nHeroes 100 is open."));
		click(android.R.id.button1);
		assertFalse(latestDialog().isShowing());
		// Exactly one dialog was added, proving the game-100200 call showed none.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void eventLogReportsTheServersAnswer() {
		DalleRio.LOGIN_AUTH_USERID = "10001";
		// Event code 7 travels as event_code and the stored user id as uid; the listener records
		// "code message".
		DalleRio.gaeaAddEvent(activity, 7, (code, message) -> results.add(code + " " + message));
		waitUntil("the answer", () -> !results.isEmpty());
		// remove(0) empties the list, so the next wait ends only on the second answer.
		assertEquals("0 success", results.remove(0));
		assertEquals("7", server.requests("/api/event").get(0).param("event_code"));
		assertEquals("10001", server.requests("/api/event").get(0).param("uid"));
		// With the server stopped the second request cannot be answered, and the SDK reports a
		// code of -2.
		server.stop();
		DalleRio.gaeaAddEvent(activity, 7, (code, message) -> results.add(code + " " + message));
		waitUntil("the failure", () -> !results.isEmpty());
		assertTrue(results.get(0).startsWith("-2 "));
	}

	@Test
	public void registrationCodeStaysUntilARightCode() {
		DalleRio.LOGIN_AUTH_USERID = "10001";
		// Message 13 on the SDK handler opens the registration-code prompt, and idle runs it.
		DalleRio.DalleRioHandler.sendEmptyMessage(13);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt's custom view is the EditText itself.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("HEROES-9999");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("invalid or used registration code", ShadowToast.getTextOfLatestToast());
		// A refused code leaves the prompt open for another try.
		assertTrue(dialog.isShowing());
		input.setText("HEROES-0001");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the acceptance", () -> !dialog.isShowing());
		// get(1) is the second request; the first carried HEROES-9999.
		assertEquals("HEROES-0001", server.requests("/api/regcode").get(1).param("reg_code"));
	}

	@Test
	public void ageGroupWithConsentForTheYoungerTwo() {
		// Clearing the static picker makes the first check build a new one rather than reuse a
		// dialog from an earlier test.
		DalleRioAgeCollectDialog.ageGroupCollectDialog = null;
		DalleRio.gaeaAgeGroupCheck(activity, (code, message) -> results.add(code + " " + message));
		// The over-20 choice reports at once, with no consent step.
		DalleRioAgeCollectDialog.ageGroupCollectDialog.findViewById(id("btn_agecollect_upage20")).performClick();
		DalleRio.gaeaAgeGroupCheck(activity, (code, message) -> results.add(code + " " + message));
		DalleRioAgeCollectDialog.ageGroupCollectDialog.findViewById(id("btn_agecollect_underage16")).performClick();
		assertTrue(text(android.R.id.message).contains("5,000"));
		click(android.R.id.button1); // the parent agrees
		DalleRio.gaeaAgeGroupCheck(activity, (code, message) -> results.add(code + " " + message));
		DalleRioAgeCollectDialog.ageGroupCollectDialog.findViewById(id("btn_agecollect_underage20")).performClick();
		// Declining consent brings the picker back and reports nothing, so results gains only
		// three entries.
		click(android.R.id.button2); // no consent: back to the age picker
		assertTrue(DalleRioAgeCollectDialog.ageGroupCollectDialog.isShowing());
		DalleRioAgeCollectDialog.ageGroupCollectDialog.findViewById(id("btn_agecollect_underage20")).performClick();
		assertTrue(text(android.R.id.message).contains("20,000"));
		click(android.R.id.button1);
		// Order of reports: 3 for over 20, then 1 after consent for under 16, then 2 after consent
		// for 16 to 19.
		assertEquals("[3 More than 20 years old, 1 Under 16 years old, 2 16 to 19 years old]", results.toString());

		Dialog first = DalleRioAgeCollectDialog.ageGroupCollectDialog;
		// With the first activity finished, the check on a new activity must show a new picker.
		activity.finish(); // the picker is built again for the next screen
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		DalleRio.gaeaAgeGroupCheck(next, (code, message) -> results.add(code + " " + message));
		assertNotSame(first, DalleRioAgeCollectDialog.ageGroupCollectDialog);
		assertTrue(DalleRioAgeCollectDialog.ageGroupCollectDialog.isShowing());
	}

	@Test
	public void ratingPromptOpensTheStoreOrCloses() {
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "store.Main";
		// Registers a handler for the market intent in Robolectric's package manager, so the
		// intent resolves during the test.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
		// Without this, the Activity started by init's update prompt would be returned instead of
		// the store intent.
		shadowOf(activity).clearNextStartedActivities(); // the update prompt that init started
		DalleRio.gaeaEvaluateGame(activity);
		// Not cancelable, so only its buttons close it.
		assertFalse(shadowOf(latestDialog()).isCancelable());
		click(id("btn_goto_evaluateapp"));
		assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());

		DalleRio.gaeaEvaluateGame(activity);
		click(id("btn_reject"));
		assertFalse(latestDialog().isShowing());
		// Rejecting closes the prompt and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		DalleRio.gaeaEvaluateGame(activity);
		click(id("btn_nexttime_evaluate"));
		assertFalse(latestDialog().isShowing());
		assertEquals("下次评价", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoPlaysThenGoesBackToTheGame() {
		DalleRio.playGaeaLogo(activity, true);
		DalleRioVideoViewActivity logo = Robolectric
				.buildActivity(DalleRioVideoViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, logo.getRequestedOrientation());
		// The content frame's first child is the layout whose first child is the VideoView.
		ViewGroup frame = (ViewGroup) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
		VideoView video = (VideoView) frame.getChildAt(0);
		int clip = logo.getResources().getIdentifier("com_dallerio_logo", "raw", logo.getPackageName());
		// The video URI ends with the raw resource id of com_dallerio_logo.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + clip));
		assertFalse(logo.isFinishing());
		// Firing the completion listener finishes the logo Activity, which hands control back to
		// the game.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(logo.isFinishing());
	}
}
