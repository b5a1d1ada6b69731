/*
 * Loads the URL from the "personcenter_url" extra into a full-screen WebView that stays hidden
 * until a page finishes loading. The page script, the back confirmation and a load error all end
 * through close, which finishes the activity and then reports a code and a message to
 * DalleRio.web_Person_CenterListener. Each page start and page finish is also posted to
 * DalleRio.DalleRioHandler, as messages 3 and 4, with this activity as obj.
 */
package com.dallerio.android.webview.webpersoncenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

/**
 * The person-centre page (extra "personcenter_url") in a full-screen WebView. Page script closes it
 * through "_script_2_java_": doClose reports 1 "cmd_close", doFinish 0 "cmd_finish", both to
 * DalleRio.web_Person_CenterListener; back asks first and reports 1 "cmd_OnBackPressed"; a load
 * error reports 1 "onReceivedError". The WebView and the page's callback name and uploaded image
 * stay in the statics that handler message 12 reads.
 */
public class DalleRioWebviewPersonCenter extends Activity {

	private static final String TAG = "DalleRioWebviewPersonCenter";

	/**
	 * Reassigned on every onCreate, so it refers to the WebView of the most recently created
	 * instance.
	 */
	public static WebView mWebView;
	public static String funcJs;
	public static String imageLink;
	public static String Image_name;

	private FrameLayout mContent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is null when the intent has no such extra.
		String url = getIntent().getStringExtra("personcenter_url");
		DalleRioLogUtil.i(TAG, "url:" + url);
		mContent = new FrameLayout(this);
		mWebView = new WebView(this);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script calls _script_2_java_.doClose() or _script_2_java_.doFinish(). WebView runs
		// these methods on one of its own background threads, not on the main thread.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		// Kept invisible so that nothing of the page shows until onPageFinished reveals it.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.loadUrl(url);
		mContent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mContent);
	}

	@Override
	public void onBackPressed() {
		new MaterialDialog.Builder(this)
				.iconRes(DalleRioRhelperUtil.getDrawableResIDByName(this, "com_dallerio_float_default_zh_cn"))
				.limitIconToDefaultSize()
				.title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(this))
				.content(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogMsg2(this))
				.positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnOk(this))
				.negativeText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnCancel(this))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// Only the positive button closes the page; cancel just dismisses the
						// dialog. super.onBackPressed is never called, so back alone never
						// finishes the activity.
						close(1, "cmd_OnBackPressed");
					}
				}).show();
	}

	private void close(int code, String message) {
		// finish runs first, so the listener is called while the activity is already finishing.
		finish();
		DalleRio.web_Person_CenterListener.oncomplete(code, message);
	}

	final class JavaScriptInterface {
		@JavascriptInterface
		public void doClose() {
			close(1, "cmd_close");
		}

		@JavascriptInterface
		public void doFinish() {
			// This is the only path that reports code 0; every other close reports 1.
			close(0, "cmd_finish");
		}
	}

	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets this WebView load each link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error closes the page with code 1, the same code doClose reports, told apart
			// only by the message.
			close(1, "onReceivedError");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Sent to the main handler without waiting; the handler gets this activity as obj.
			Message message = new Message();
			message.what = 3;
			message.obj = DalleRioWebviewPersonCenter.this;
			DalleRio.DalleRioHandler.sendMessage(message);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Message message = new Message();
			message.what = 4;
			message.obj = DalleRioWebviewPersonCenter.this;
			DalleRio.DalleRioHandler.sendMessage(message);
			// This runs after every page that finishes, so later navigations keep the WebView
			// visible over a transparent background.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling refuses any page that has a certificate error instead of loading it.
			handler.cancel();
		}
	}
}
