/*
 * Plain stand-in for the Naver Cafe UI library's search screen (outside UI, not rebuilt): an empty
 * screen that keeps its menu in its arguments.
 */
package com.naver.glink.android.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.naver.glink.android.sdk.model.Menu;

public class SearchFragmentFactory {

	public static Fragment newInstance(Menu menu) {
		Fragment fragment = new Fragment();
		Bundle args = new Bundle();
		args.putSerializable("menu", menu);
		fragment.setArguments(args);
		return fragment;
	}
}
