/*
 * Tests FragmentNavigator on a plain activity whose content is a glink frame holding tab_contents
 * and glink_contents containers. The first test pushes a main screen, an article, search and write
 * screens, pops them by several routes and checks the named back-stack entries. The second test
 * checks when Glink.stopCount is raised. That counter is static and survives between tests, so
 * each test compares it with a value read just before the step.
 */
package com.naver.glink.android.sdk.ui.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.model.Menu;
import com.naver.glink.android.sdk.ui.MainFragment;
import com.naver.glink.android.sdk.ui.write.WriteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

	private Activity activity;
	private FragmentManager fm;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout glink = new FrameLayout(activity);
		glink.setId(R.id.glink);
		for (int id : new int[] { R.id.tab_contents, R.id.glink_contents }) {
			FrameLayout child = new FrameLayout(activity);
			child.setId(id);
			glink.addView(child);
		}
		activity.setContentView(glink);
		fm = activity.getFragmentManager();
	}

	/**
	 * Fragment transactions commit asynchronously, so the main looper is run to apply them before
	 * the assertions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The content argument decides isWriteInProgress: "draft" counts as work in progress, an empty
	 * string does not.
	 */
	private static WriteFragment write(String content) {
		WriteFragment write = new WriteFragment();
		Bundle args = new Bundle();
		args.putString("content", content);
		write.setArguments(args);
		return write;
	}

	@Test
	public void screensArePushedAndPoppedAboveTheMainScreen() {
		FragmentNavigator.showFragment(activity, new MainFragment());
		idle();
		assertFalse(FragmentNavigator.isMainFragmentAbsent(activity));
		FragmentNavigator.selectTab(activity, MainFragment.Tab.Type.PROFILE);
		assertEquals(MainFragment.Tab.Type.PROFILE, FragmentNavigator.findMainFragment(activity).selectedTab);

		// Article and search are both pushed before idling. popSearch then removes only the search
		// entry and leaves glink.article.back_stack.
		FragmentNavigator.showArticle(activity, 7);
		FragmentNavigator.showSearch(activity, new Menu());
		idle();
		assertTrue(FragmentNavigator.hasBackStackEntry(activity, "glink.search.back_stack"));
		FragmentNavigator.popSearch(activity);
		idle();
		assertFalse(FragmentNavigator.hasBackStackEntry(activity, "glink.search.back_stack"));
		assertTrue(FragmentNavigator.hasBackStackEntry(activity, "glink.article.back_stack"));

		FragmentNavigator.showWrite(activity, write("draft"));
		idle();
		assertTrue(FragmentNavigator.isWriteInProgress(activity));
		// With text in the write screen and a main screen below it, popWriteOrStop pops the write
		// screen, so findWriteFragment returns null.
		FragmentNavigator.popWriteOrStop(activity);
		idle();
		assertNull(FragmentNavigator.findWriteFragment(activity));
		assertFalse(FragmentNavigator.isWriteInProgress(activity));

		FragmentNavigator.showSearch(activity, new Menu());
		idle();
		// popTopEntry removes only the topmost entry, which here is the second search screen.
		FragmentNavigator.popTopEntry(activity);
		idle();
		assertFalse(FragmentNavigator.hasBackStackEntry(activity, "glink.search.back_stack"));
		assertTrue(FragmentNavigator.hasBackStackEntry(activity, "glink.article.back_stack"));

		int stops = Glink.stopCount;
		FragmentNavigator.popToMain(activity);
		idle();
		assertFalse(FragmentNavigator.hasBackStackEntry(activity, "glink.article.back_stack"));
		assertFalse(FragmentNavigator.isMainFragmentAbsent(activity));
		// The single entry left is the main screen itself.
		assertEquals(1, fm.getBackStackEntryCount());
		assertEquals(stops, Glink.stopCount); // back on the main screen, Glink still open

		FragmentNavigator.popTopEntry(activity); // the main screen on top: Glink is left, not popped
		idle();
		assertEquals(stops + 1, Glink.stopCount);
		assertEquals(1, fm.getBackStackEntryCount());
	}

	@Test
	public void glinkStopsWhenNoMainScreenIsLeft() {
		// No main screen is shown before the write screen in this test.
		FragmentNavigator.showWrite(activity, write(""));
		idle();
		assertFalse(FragmentNavigator.isWriteInProgress(activity)); // empty text is no write in progress
		int stops = Glink.stopCount;
		FragmentNavigator.popWriteOrStop(activity); // a write screen alone closes Glink
		assertEquals(stops + 1, Glink.stopCount);

		FragmentNavigator.showFragment(activity, new MainFragment());
		idle();
		assertEquals(stops + 1, Glink.stopCount);
		// Popping glink.back_stack inclusively removes the main screen and stops Glink once.
		fm.popBackStackImmediate("glink.back_stack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		assertEquals(stops + 2, Glink.stopCount);
		fm.popBackStackImmediate();
		assertEquals(stops + 2, Glink.stopCount); // the listener is gone with the main screen
	}
}
