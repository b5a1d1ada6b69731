/*
 * Shows a dialog with two agreement checkboxes, two WebViews that load local asset pages, and an
 * agree button. showAgreementDialog builds or reuses the static dialog and stores every view in a
 * static field. It then wires the listeners, shows the dialog and sizes its window from the screen
 * size. The checkbox listeners enable the agree button only when both boxes are checked and
 * disable it as soon as either is unchecked. Cancelling the dialog reopens the login center unless
 * the union id is one of two listed values.
 */
package com.weldeza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

/**
 * 登录界面同意用户协议的界面
 */
public class DalleRioUserAgreementDialog {

    private static final String TAG = "DalleRioUserAgreementDialog";

    /**
     * Public and static, so it lives between calls and keeps a reference to the context it was
     * built with.
     */
    public static Dialog userAgreementDialog;
    private static CheckBox userRegAgreementBox;// registagreement
    private static CheckBox userInfoAgreementBox;// userinfoagreement
    private static Button agreeBtn;
    private static TextView tv_detail_useragreement;
    private static TextView tv_detail_userinfoagreement;

    private static void initAgreementDialog(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The dialog is built again when the context differs from the one it was built for, so it
        // never shows on a finished Activity. Other calls reuse it with a new content view.
        if (null == userAgreementDialog
                || ((ContextWrapper) userAgreementDialog.getContext()).getBaseContext() != context) {
            // The theme is looked up by name. If "Translucent_NoTitle" is missing, getIdentifier
            // returns 0 and the dialog gets the default theme.
            userAgreementDialog = new Dialog(
                    context,
                    context.getResources().getIdentifier("Translucent_NoTitle",
                            "style", context.getPackageName()));
        }
        // Being cancelable means back or an outside touch cancels the dialog, which runs the
        // cancel listener set below.
        userAgreementDialog.setCancelable(true);

        // The content view is set again even on a reused dialog. Every static view field below
        // then points at fresh views, and listeners from an earlier show are not carried over.
        userAgreementDialog.setContentView(DalleRioRhelperUtil
                .getLayoutResIDByName(context, "com_dallerio_registagreement_dialog"));

        userRegAgreementBox = (CheckBox) userAgreementDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "cbx_registagreement"));
        userInfoAgreementBox = (CheckBox) userAgreementDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "cbx_userinfoagreement"));
        agreeBtn = (Button) userAgreementDialog.findViewById(DalleRioRhelperUtil
                .getIdResIDByName(context, "btn_agree"));
        tv_detail_useragreement = (TextView) userAgreementDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "tv_detail_useragreement"));
        tv_detail_userinfoagreement = (TextView) userAgreementDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                                "tv_detail_userinfoagreement"));

        WebView wv_registagreement = (WebView) userAgreementDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                                "wv_registagreement"));
        // JavaScript is enabled for both local pages. TYWebViewClient returns false for URL
        // loading, so links open inside the WebView.
        wv_registagreement.getSettings().setJavaScriptEnabled(true);
        wv_registagreement.loadUrl("file:///android_asset/userAgree.html");
        wv_registagreement.setWebViewClient(new TYWebViewClient());

        WebView wv_userinfoagreement = (WebView) userAgreementDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                                "wv_userinfoagreement"));
        wv_userinfoagreement.getSettings().setJavaScriptEnabled(true);
        wv_userinfoagreement
                .loadUrl("file:///android_asset/personalInfor.html");
        wv_userinfoagreement.setWebViewClient(new TYWebViewClient());

        userAgreementDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DalleRioLogUtil
                        .i(TAG,
                                "userAgreementDialog.setOnCancelListener--> DalleRio.UNION_ID="
                                        + DalleRio.UNION_ID);
                // Union ids "10083" and "10084" skip reopening the login center. Every other id,
                // including null, sends the user back to it on cancel.
                if (!"10083".equals(DalleRio.UNION_ID)
                        && !"10084".equals(DalleRio.UNION_ID)) {
                    DalleRio.gaeaLoginCenter(context,
                            DalleRio.iGaeaLoginCenterListener);
                }
            }
        });
    }

    /**
     * Keeps navigation inside the WebView and cancels any page load that hits an SSL error. The
     * page start and finish overrides only call the defaults.
     */
    private static class TYWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();
        }
    }

    /**
     * 展示用户条款勾选界面
     */
    public static void showAgreementDialog(final Context context, View.OnClickListener listener) {
        initAgreementDialog(context);
        // Must run after initAgreementDialog, because that method replaces the content view and
        // every static view field this one uses.
        setListener(context, listener);
        userAgreementDialog.show();
        // Sizing happens after show. The cast requires the context to be an Activity; any other
        // context throws ClassCastException here.
        WindowManager manager = ((Activity) context).getWindowManager();
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        //----************(定义一个WINDOW)*************************-----
        Window window = userAgreementDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The margins are raw pixels: 80 in total across the width and 100 down the height. On a
        // 1080x1920 screen this gives a 1000x1820 window.
        lp.width = screenWidth - 80;
        lp.height = screenHeight - 100;
        window.setAttributes(lp);
    }

    private static void setListener(final Context context, View.OnClickListener listener) {

        // Checking this box enables agree only if the other box is already checked; unchecking it
        // always disables agree. The button's state before any change comes from the layout.
        userRegAgreementBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    if (userInfoAgreementBox.isChecked()) {
                        agreeBtn.setEnabled(true);
                    }
                } else {
                    agreeBtn.setEnabled(false);
                }
            }
        });
        // Same rule as the listener above, with the roles of the two boxes swapped.
        userInfoAgreementBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    if (userRegAgreementBox.isChecked()) {
                        agreeBtn.setEnabled(true);
                    }
                } else {
                    agreeBtn.setEnabled(false);
                }
            }
        });

        // The caller's listener handles the agree click; nothing in this class dismisses the
        // dialog when agree is pressed.
        agreeBtn.setOnClickListener(listener);

        tv_detail_useragreement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        tv_detail_userinfoagreement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }
}
