/*
 * Plain stand-in for the Facebook SDK's deferred app links (analytics service, not rebuilt): there
 * is never a deferred link here, so the handler is told null.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
		handler.onDeferredAppLinkDataFetched(null);
	}

	public Uri getTargetUri() {
		return null;
	}
}
