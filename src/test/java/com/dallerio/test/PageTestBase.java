package com.dallerio.test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dallerio.android.DalleRio;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The game started with DalleRio.init for game 100100, and what a page does under Robolectric. */
public abstract class PageTestBase extends SdkTestBase {

	protected final List<String> results = new CopyOnWriteArrayList<String>();

	@Before
	public void initGame() {
		dropHandlers();
		DalleRio.init(activity, "ko-kr", "100100", "", "", "sub", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					@Override
					public void onComplete(int code, String message) {
						results.add("init " + code);
					}

					@Override
					public void onFailed(int code, String message) {
						results.add("init failed");
					}
				});
		waitUntil("init", () -> !results.isEmpty());
		idle();
		results.clear();
	}

	/** The first WebView under the view. */
	protected static WebView webViewIn(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static WebView webViewOf(Dialog dialog) {
		return webViewIn(dialog.getWindow().getDecorView());
	}

	/** What page script does: calls a method of the "_script_2_java_" bridge that is open to it. */
	protected static void page(WebView webView, String method, String... args) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface("_script_2_java_");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		assertNotNull(method + " is open to the page", m.getAnnotation(JavascriptInterface.class));
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the latest dialog's view with this id (android.R.id.button1 is a MaterialDialog's OK). */
	protected static void click(int id) {
		latestDialog().findViewById(id).performClick();
		idle();
	}
}
