/*
 * Exercises the floating button that createFlowView adds to the activity. A click opens its menu.
 * Each menu entry hides the menu and opens its page in a dialog, reporting a code and the page URL
 * to the listener. A drag stores the button position in shared preferences. Pause detaches the
 * view, resume puts it back on the decor view at the stored position, and removeFlowView clears
 * DalleRio.floatView.
 */
package com.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.test.PageTestBase;
import com.galdeno.DalleRioSharedPreferencesUtil;

import org.junit.Test;

/** The floating menu with the entries the configuration turns on (floatbtn_ext 58). */
public class FloatMenuTest extends PageTestBase {

	/**
	 * Sends one touch event whose down time and event time are both now, with no meta state. x and
	 * y are in the button's own coordinates.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void menuEntriesOpenTheirPagesAndTheButtonFollowsTheGame() {
		DalleRio.createFlowView(activity, "s1", "r1", (code, message) -> results.add(code + " " + message));
		idle();
		DalleRioMyfloatView view = DalleRio.floatView;
		// A non-null grandparent shows the menu's container is attached to a view tree.
		assertNotNull(view.menu.getParent().getParent());
		assertEquals(View.GONE, view.menu.getVisibility());
		view.floatButton.performClick();
		assertEquals(View.VISIBLE, view.menu.getVisibility());
		// 58 = forum 2 + home 8 + customer service 16 + facebook 32, after the user centre
		assertEquals(5, view.menu.getChildCount());
		assertEquals("Forum", ((TextView) view.menu.getChildAt(1)).getText().toString());
		for (int i = 0; i < 5; i++) {
			view.menu.getChildAt(i).performClick();
			idle();
			assertEquals(View.GONE, view.menu.getVisibility());
			// Each result is "code url". Its URL part must equal what the dialog's WebView loaded,
			// so the listener reports the page actually shown.
			String url = results.get(i).split(" ", 2)[1];
			assertEquals(url, shadowOf(webViewOf(latestDialog())).getLastLoadedUrl());
		}
		// Codes by entry: 0 user centre, 1 forum, 4 home, 2 question page, 3 the game_facebook_url
		// page.
		assertEquals("0", results.get(0).split(" ")[0]);
		assertTrue(results.get(0).startsWith("0 " + DalleRio.WEB_USERCENTER_URL + "?"));
		// The forum address is the configured URL with product_id, rid and SDKVersion appended in
		// that order.
		assertEquals("1 " + DalleRioAdstrack.game_forum_url + "?product_id=100100&rid=r1&SDKVersion=Android6.1.2.2008",
				results.get(1));
		assertTrue(results.get(2).startsWith("4 " + DalleRioAdstrack.game_home_url + "?"));
		assertTrue(results.get(3).startsWith("2 " + DalleRio.WEB_QUESTION_ASK_URL + "?"));
		assertTrue(results.get(4).startsWith("3 " + DalleRioAdstrack.game_facebook_url + "?"));

		// a drag moves the button and its place is kept
		touch(view.floatButton, MotionEvent.ACTION_DOWN, 10, 10);
		// The drag moves 100 right and 50 up and ends as a drag, not a click, so the menu stays
		// hidden.
		touch(view.floatButton, MotionEvent.ACTION_MOVE, 110, -40);
		touch(view.floatButton, MotionEvent.ACTION_UP, 110, -40);
		assertEquals(View.GONE, view.menu.getVisibility());
		// The saved position is read after the drag and compared below with the container's x and
		// y once resume has re-attached the button.
		int x = DalleRioSharedPreferencesUtil.getFloatPoisitionX(activity);
		int y = DalleRioSharedPreferencesUtil.getFloatPoisitionY(activity);

		DalleRio.gaeaSDKonPause(activity);
		idle();
		assertNull(view.menu.getParent().getParent());
		DalleRio.gaeaSDKonResume(activity);
		idle();
		DalleRioMyfloatView again = DalleRio.floatView;
		View button = again.floatButton;
		assertSame(activity.getWindow().getDecorView(), button.getParent().getParent());
		assertEquals(x, (int) ((View) button.getParent()).getX());
		assertEquals(y, (int) ((View) button.getParent()).getY());

		DalleRio.removeFlowView(activity);
		assertNull(DalleRio.floatView);
		assertNull(button.getParent().getParent());
	}
}
