/*
 * Shows one URL in a full-screen, translucent dialog through a WebView with JavaScript turned on.
 * The WebView stays hidden until a page finishes loading. Page start and page finish are posted to
 * DalleRio.DalleRioHandler as messages 3 and 4. Page script can reach the bridge object registered
 * as _script_2_java_: each of its methods closes the dialog, and one of them also clears the
 * stored login token and user id.
 */
package com.dallerio.android.utils;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;

@SuppressLint({ "SetJavaScriptEnabled" })
public class DalleRioWebViewUtil extends Dialog
{
  private static final String TAG = "DalleRioWebViewUtil";
  private String mUrl;
  private FrameLayout mContent;
  private WebView mWebView;
  private Activity activity;
  // These shared match-parent params make the WebView fill its container.
  static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
 
  // The URL is only stored here. Loading starts in onCreate, which runs when the dialog is first
  // shown.
  public DalleRioWebViewUtil(Activity context, String url)
  {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    this.mUrl = url;
    this.activity = context;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A window feature must be requested before any content is added, so this call comes before
    // addContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.mContent = new FrameLayout(getContext());
    setUpWebView();
    DalleRioUtil.logd("DalleRioWebViewUtil", "LayoutParams.MATCH_PARENT = -1");
    addContentView(this.mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  private void setUpWebView()
  {
    Context context = getContext();
    LinearLayout webViewContainer = new LinearLayout(context);
    this.mWebView = new WebView(context);
    this.mWebView.setVerticalScrollBarEnabled(false);
    this.mWebView.setHorizontalScrollBarEnabled(false);
    this.mWebView.setWebViewClient(new TYWebViewClient());
    this.mWebView.getSettings().setJavaScriptEnabled(true);
    this.mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
    this.mWebView.setLayoutParams(FILL);
    // Kept invisible during loading, and onPageFinished makes it visible.
    this.mWebView.setVisibility(View.INVISIBLE);
    this.mWebView.loadUrl(this.mUrl);
    this.mWebView.requestFocus();
    webViewContainer.addView(this.mWebView);
    this.mContent.addView(webViewContainer);
    DalleRioLogUtil.i(TAG, "DalleRioWebViewUtil：" + this.mUrl);
  }

  public void onBackPressed()
  {
    dismiss();
  }

  private class TYWebViewClient extends WebViewClient
  {
    private TYWebViewClient()
    {
    }

    /**
     * Returning false lets the WebView load every link itself instead of handing it to another
     * app.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      // DalleRio.DalleRioHandler receives what=3 at page start and what=4 at page finish, so it
      // must be non-null before loading.
      Message pd_msg = new Message();
      pd_msg.what = 3;
      DalleRio.DalleRioHandler.sendMessage(pd_msg);

      super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      Message pd_msg = new Message();
      pd_msg.what = 4;
      DalleRio.DalleRioHandler.sendMessage(pd_msg);

      // Runs after every finished load, including later navigations inside the page, and each time
      // makes the view visible again.
      DalleRioWebViewUtil.this.mContent.setBackgroundColor(Color.TRANSPARENT);
      DalleRioWebViewUtil.this.mWebView.setVisibility(View.VISIBLE);
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Cancelling stops the load, so a page with a certificate error never shows and no finish
      // message is sent for it.
      handler.cancel();
    }
  }

  final class JavaScriptInterface
  {
    JavaScriptInterface()
    {
    }

    @JavascriptInterface
    public void doClose()
    {
      DalleRioWebViewUtil.this.dismiss();
    }

    @JavascriptInterface
    public void doFinish()
    {
      // Behaves the same as doClose: both only dismiss the dialog.
      DalleRioWebViewUtil.this.dismiss();
    }

    @JavascriptInterface
    public void GAEA_Logout()
    {
        DalleRioLogUtil.i(TAG, "logout执行");
        DalleRioWebViewUtil.this.dismiss();
        // Clears the static login fields in DalleRio after the dialog is dismissed.
        DalleRio.LOGIN_AUTH_TOKEN = null;
        DalleRio.LOGIN_AUTH_USERID = null;
        if (DalleRio.LOGIN_AUTH_TOKEN == null || DalleRio.LOGIN_AUTH_USERID == null) {
        }

    }
  }
}
