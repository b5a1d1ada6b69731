/*
 * Plain stand-in for the Naver Cafe UI library's write screen (outside UI, not rebuilt): an empty
 * screen whose text is the "content" argument it was given.
 */
package com.naver.glink.android.sdk.ui.write;

import android.app.Fragment;

public class WriteFragment extends Fragment {

	public String getContent() {
		return getArguments() == null ? "" : getArguments().getString("content", "");
	}
}
