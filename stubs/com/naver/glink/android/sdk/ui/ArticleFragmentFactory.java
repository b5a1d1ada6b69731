/*
 * Plain stand-in for the Naver Cafe UI library's article screen (outside UI, not rebuilt): an empty
 * screen that keeps its article id in its arguments.
 */
package com.naver.glink.android.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;

public class ArticleFragmentFactory {

	public static Fragment newInstance(int articleId) {
		Fragment fragment = new Fragment();
		Bundle args = new Bundle();
		args.putInt("articleId", articleId);
		fragment.setArguments(args);
		return fragment;
	}
}
