/*
 * Loads a web page into a full-screen dialog, keeping it hidden until loading finishes, and
 * signals DalleRio.DalleRioHandler with message 3 at page start and 4 at page finish. Page script
 * can close the dialog through the "_script_2_java_" bridge, and the back key asks for
 * confirmation first. A load error dismisses the dialog without calling the listener, and any
 * certificate error cancels the load.
 */
package com.dallerio.android.webview.webpersoncenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

/**
 * This is a full-screen dialog showing a web page. It reports its outcome through
 * DalleRio.web_Person_CenterListener, which must be set before the page or back button closes it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DalleRioForgetPwdObject extends Dialog {
	private static final String TAG = "DalleRioForgetPwdObject";
	/**
	 * One shared params object making a view fill its parent in both directions.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	private FrameLayout mContent;// 外部框架
	private WebView mWebView;// 全屏的WebView
	private String mUrl;// 全屏的连接
	
	private Activity activity;

	public DalleRioForgetPwdObject(Activity context, String urlString) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mUrl = urlString;
		activity = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContent = new FrameLayout(getContext());// 代替window.content
		// Must run after mContent is created, because setUpWebView adds its container into it.
		setUpWebView();
		
		//将设定加在窗口上面
		DalleRioUtil.logd("DalleRioForgetPwdObject", "LayoutParams.MATCH_PARENT = "+ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mContent, params);
	}

	// 加载网页
	private void setUpWebView() {
		Context context = getContext();
		LinearLayout webViewContainer = new LinearLayout(context);
		mWebView = new WebView(context);
		mWebView.loadUrl(mUrl);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);

		// Page script reaches doClose and doFinish as window._script_2_java_ methods; only
		// @JavascriptInterface methods are callable from it.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		mWebView.setLayoutParams(FILL);
        // Stays hidden until onPageFinished shows it, so a partly loaded page is never visible.
        mWebView.setVisibility(View.INVISIBLE);

		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
		
	}

	// 重写了webViewClient方法
	private class TYWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Returning false keeps every link inside this WebView instead of handing it to another
          // app.
          return false;
      }

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Closes without notifying web_Person_CenterListener, so callers get no callback on a
			// load failure.
			DalleRioForgetPwdObject.this.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Codes 3 and 4 are sent as a start and finish pair for every page load, including
			// redirects.
			Message pd_msg = new Message();
			pd_msg.what = 3;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Message pd_msg = new Message();
			pd_msg.what = 4;
			DalleRio.DalleRioHandler.sendMessage(pd_msg);
			
			// The frame background is cleared at the moment the page is revealed.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
			
		}

		/**
		 * Any certificate error cancels the load instead of proceeding.
		 */
		@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 认证失败处理
            handler.cancel();
        }
	}
	/**
	 * The back key alone never closes the dialog: OK dismisses it and reports 1 with
	 * "cmd_OnBackPressed", while Cancel leaves it open.
	 */
	public void onBackPressed () {
		int icon = DalleRioRhelperUtil.getDrawableResIDByName(getContext(), "com_dallerio_float_default_zh_cn");
        
		new MaterialDialog.Builder(getContext())
				.iconRes(icon)
				.limitIconToDefaultSize()
				.title(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogTitle1(getContext()))
				.content(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogMsg2(getContext()))
				.positiveText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnOk(getContext()))
				.negativeText(DalleRioGaeaLanguageManage.DalleRioLanguageManageDialogbtnCancel(getContext()))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dismiss();
						DalleRio.web_Person_CenterListener.oncomplete(1, "cmd_OnBackPressed");
					}
					@Override
					public void onNegative(MaterialDialog dialog) {
					}
				}).show();
	}
	
	
	/**
	 * Both methods dismiss before notifying the listener; close reports code 1 and finish reports
	 * 0, the same code 1 the back confirmation uses.
	 */
	final class JavaScriptInterface {
		@JavascriptInterface
		public void doClose() {
			DalleRioForgetPwdObject.this.dismiss();
			DalleRio.web_Person_CenterListener.oncomplete(1, "cmd_close");
		}
		
		@JavascriptInterface
		public void doFinish() {
			DalleRioForgetPwdObject.this.dismiss();
			DalleRio.web_Person_CenterListener.oncomplete(0, "cmd_finish");
		}
		
	}
	
	
}
