/*
 * Plain stand-in for the Naver Cafe UI library's main screen (outside UI, not rebuilt): an empty
 * screen that keeps the tab it was told to select. show() shows the one on the back stack, else puts
 * a new one in R.id.glink on the main back stack, found by its class name.
 */
package com.naver.glink.android.sdk.ui;

import android.app.Fragment;
import android.app.FragmentManager;

import com.naver.glink.android.sdk.R;

public class MainFragment extends Fragment {

	public static class Tab {
		public enum Type {
			HOME, MENUS, PROFILE
		}
	}

	public Tab.Type selectedTab = Tab.Type.HOME;

	public static void show(FragmentManager fragmentManager) {
		Fragment main = fragmentManager.findFragmentByTag(MainFragment.class.getName());
		if (main != null) {
			fragmentManager.beginTransaction().show(main).commit();
			return;
		}
		fragmentManager.beginTransaction().add(R.id.glink, new MainFragment(), MainFragment.class.getName())
				.addToBackStack("glink.back_stack").commit();
	}

	public void selectTab(Tab.Type type) {
		selectedTab = type;
	}
}
