/*
 * Builds and shows a non-cancelable dialog where a user enters an account name and the password
 * twice, then binds that account through two chained POST requests. The first request sends device
 * identifiers with an MD5 sign to DalleRio.API_FREGIST_URL, and the "sign" it returns is sent with
 * the username and password to DalleRio.BIND_ACCOUNT. The views live in static fields that
 * initDalleRioGaeaBindAccount fills, so it must run before any of them is read; the click
 * listeners read them again when clicked. Every outcome reaches the IGaeaLoginCenterListener as
 * onComplete("login", ...): a negative code for local failures, the server code otherwise.
 * Progress, dismissal and toast requests go to DalleRio.DalleRioHandler as numbered messages.
 */
package com.weldeza.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRio.IGaeaLoginCenterListener;
import com.dallerio.android.DalleRio.IRequestListener;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.galdeno.DalleRioDBHelper;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.weldeza.DalleRioUserAgreementDialog;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnQQweibo;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnSinaWeibo;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/* 
 * 绑定账号界面
 */
public class DalleRioGaeaBindAccount {

    /**
     * Log tag for the Tune, AppsFlyer and JSON-error lines written from the bind callbacks.
     */
    private static final String TAG = "DalleRioGaeaLoginCenterBindaccount";
    /**
     * The view fields are static and reassigned on every init, so the listeners always see the
     * views of the most recently built dialog, not the one they were attached to.
     */
    static EditText edtRegistAccount;
    static EditText edtRegistPassword;
    static EditText edtRegistRePassword;
    static Button registsubmit;
    static Button gaearegistback;
    /**
     * These four buttons are looked up only when the language is neither zh-cn nor ja-jp, the case
     * where the full layout is inflated; otherwise they keep their previous values, which are null
     * if never set.
     */
    static Button btnForgetPwd, btnsinaweibofacebookLogin, btnqqweibogoogleLogin, btnTwitterLogin;
    static ImageView logo;
    /**
     * Shared dialog instance, reused across calls and passed as the obj of the what=2 messages
     * sent on back, success and bind completion.
     */
    static Dialog dialogBindAccount;

	/** 初始化界面资源 **/
    private static void initDalleRioGaeaBindAccount(Context context) {

        /**
         * 关闭用户协议界面
         */
        if (DalleRioUserAgreementDialog.userAgreementDialog != null) {
            // The agreement dialog is dismissed and its static reference cleared, so it does not
            // stay stacked over the bind dialog.
            DalleRioUserAgreementDialog.userAgreementDialog.dismiss();
            DalleRioUserAgreementDialog.userAgreementDialog = null;
        }

        // A new Dialog is built only when none exists or the existing one belongs to another
        // context. A themed Dialog wraps its context in a ContextThemeWrapper, so the base context
        // is the one originally passed in here.
        if (dialogBindAccount == null || ((ContextWrapper) dialogBindAccount.getContext()).getBaseContext() != context) {
            dialogBindAccount = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style",
                    context.getPackageName()));
        }
        // Not cancelable, so the back key does nothing; the user leaves only through the back
        // button or a successful bind.
        dialogBindAccount.setCancelable(false);

        // zh-cn and ja-jp get the reduced "_comm" layout. Every other language gets the layout
        // holding the forgot-password and third-party login buttons.
        if ("zh-cn".equals(DalleRio.LANG) || "ja-jp".equals(DalleRio.LANG)) {

            dialogBindAccount.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context,
                    "com_dallerio_skinlayout_regist_comm"));

        } else {
            dialogBindAccount.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context,
                    "com_dallerio_skinlayout_regist"));
        }
        // Resource ids are resolved by name at runtime. setContentView runs on every call, even
        // for a reused dialog, so these lookups return the freshly inflated views.
        edtRegistAccount = (EditText) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                "gaearegistaccount"));
        edtRegistPassword = (EditText) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                "gaearegistpassword"));
        edtRegistRePassword = (EditText) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                "gaearegistrepassword"));
        registsubmit = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                "gaearegistsubmit"));
        gaearegistback = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                "gaearegistback"));
        logo = (ImageView) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "root2_logo"));

        /**
         * 获取第三方登录与忘记密码按钮
         */
        if (!"zh-cn".equals(DalleRio.LANG) && !"ja-jp".endsWith(DalleRio.LANG)) {
            btnForgetPwd = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                    "gaeaforgetpwd"));
            btnsinaweibofacebookLogin = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(
                    context, "gaeasinaweibofacebooklogin"));
            btnqqweibogoogleLogin = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(
                    context, "gaeaqqweibogooglelogin"));
            btnTwitterLogin = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                    "gaeatwitterlogin"));
        }
        // The submit button text and the three input hints come from the language manager, so the
        // labels follow DalleRio.LANG and not the layout.
        DalleRioGaeaLanguageManage.DalleRioLanguageManageBindAccount(context, registsubmit);
        edtRegistAccount.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputName(context));
        edtRegistPassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputPwd(context));
        edtRegistRePassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputRePwd(context));
    }

    /**
     * 界面跳转
     * 
     * @param context
     * @param gaealoginCenterListener
     * @param token
     */
    public static void dalleRioGaeaBind(final Context context, final IGaeaLoginCenterListener gaealoginCenterListener,
            final String token) {
        // The bind dialog appears only after the agreement dialog's confirm click. That click also
        // dismisses DalleRioGaeaLoginCenterTwice.dialog, which must be non-null by then.
        DalleRioUserAgreementDialog.showAgreementDialog(context, new OnClickListener() {

            @Override
            public void onClick(View v) {
                DalleRioGaeaBindAccount(context, gaealoginCenterListener, token);
                DalleRioGaeaLoginCenterTwice.dialog.dismiss();
            }
        });

    }

    /**
     * Same flow as dalleRioGaeaBind without the agreement step;
     * DalleRioGaeaLoginCenterTwice.dialog must also be non-null here.
     */
    public static void dalleRioGaeaBindNoAgreement(final Context context, final IGaeaLoginCenterListener gaealoginCenterListener,
            final String token) {

        DalleRioGaeaBindAccount(context, gaealoginCenterListener, token);
        DalleRioGaeaLoginCenterTwice.dialog.dismiss();
    }

    /**
     * 绑定账号界面
     * 
     * @param context
     * @param gaealoginCenterListener
     * @param token
     */
    public static void DalleRioGaeaBindAccount(final Context context, final IGaeaLoginCenterListener gaealoginCenterListener,
            final String token) {

        // Init must come first, because every branch below dereferences the static views it
        // assigns.
        initDalleRioGaeaBindAccount(context);

        // Skins are chosen by language: zh-cn/ja-jp use "_comm" drawables, zh-tw and ko-kr have
        // their own logos, and all others use the southeast selector with the default logo.
        if (DalleRio.LANG.equals("zh-cn") || "ja-jp".equals(DalleRio.LANG)) {

            registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_login_selector_comm"));
            logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_dallerio_comm_logo"));
        } else if (DalleRio.LANG.equals("zh-tw")) {
            registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_tw_login_selector"));
            logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_logo"));
            // INVISIBLE rather than GONE, so the Twitter button still takes up its layout space
            // under zh-tw.
            btnTwitterLogin.setVisibility(View.INVISIBLE);
            btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_facebook_selector"));
            btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_googleplus_selector"));
        } else if (DalleRio.LANG.equals("ko-kr")) {
            registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_login_selector"));
            logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_logo"));
            btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_facebook_selector"));
            btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_googleplus_selector"));
            btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_twitter_selector"));
        } else {
            registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_southeast_login_selector"));
            // For "vi" the logo keeps whatever background the layout gives it.
            if (!DalleRio.LANG.equals("vi")) {
                logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                        "com_dallerio_gaea_logo"));
            }
            btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_facebook_selector"));
            btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_googleplus_selector"));
            btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,
                    "com_dallerio_twitter_selector"));
        }
        // The cast requires context to be an Activity, or a ClassCastException is thrown; showing
        // is skipped while the activity is finishing, but the listeners below are still attached.
        if (!((Activity) context).isFinishing()) {
            dialogBindAccount.show();
        }
        // The listeners are attached under the same language condition used for the lookup in
        // init, so the buttons are non-null here when they exist in the inflated layout.
        if (!"zh-cn".equals(DalleRio.LANG) && !"ja-jp".endsWith(DalleRio.LANG)) {
            btnForgetPwd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The forgot-password screen receives the same listener, so its result reaches
                    // the caller the same way a bind would.
                    new DalleRioGaeaMissPasswordObject((Activity) context, gaealoginCenterListener).show();
                }
            });

            btnsinaweibofacebookLogin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each third-party button posts what=3 to the handler before handing off to
                    // the provider-specific login class.
                    Message pd_msg = new Message();
                    pd_msg.what = 3;
                    DalleRio.DalleRioHandler.sendMessage(pd_msg);

                    if (DalleRio.LANG.equals("zh-cn")) {

                        DalleRioGaeaBtnSinaWeibo.dalleRioGaeabtnsinaweibo(context, gaealoginCenterListener);

                    } else {
                        DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(context, gaealoginCenterListener);
                    }
                }
            });

            btnqqweibogoogleLogin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Message pd_msg = new Message();
                    pd_msg.what = 3;
                    DalleRio.DalleRioHandler.sendMessage(pd_msg);
                    if (DalleRio.LANG.equals("zh-cn")) {

                        DalleRioGaeaBtnQQweibo.dalleRioGaeabtnqqweibo(context, gaealoginCenterListener);

                    } else {
                        DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(context, gaealoginCenterListener);
                    }
                }
            });

            btnTwitterLogin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message pd_msg = new Message();
                    pd_msg.what = 3;
                    DalleRio.DalleRioHandler.sendMessage(pd_msg);
                    DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(context, gaealoginCenterListener);

                }
            });
        }

        // Back sends what=2 with the bind dialog, then re-shows the previous login screen.
        gaearegistback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = dialogBindAccount;
                DalleRio.DalleRioHandler.sendMessage(msg);
                if (DalleRioGaeaLoginCenterTwice.dialog != null) {
                    DalleRioGaeaLoginCenterTwice.dialog.show();
                } else {
                    DalleRioGaeaLoginCenter.dialogLoginCenter.show();
                }

            }

        });

        /** 返回登录界面 */
        gaearegistback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = dialogBindAccount;
                DalleRio.DalleRioHandler.sendMessage(msg);
                // The "Twice" login dialog is preferred when it exists; otherwise
                // DalleRioGaeaLoginCenter.dialogLoginCenter is shown and must be non-null.
                if (DalleRioGaeaLoginCenterTwice.dialog != null) {
                    DalleRioGaeaLoginCenterTwice.dialog.show();
                } else {
                    DalleRioGaeaLoginCenter.dialogLoginCenter.show();
                }
            }
        });
        /**
         * 注册
         */
        registsubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // what=3 is posted first. Every exit path below posts what=4 before returning or
                // reporting, so the two stay paired.
                Message pd_msg = new Message();
                pd_msg.what = 3;
                DalleRio.DalleRioHandler.sendMessage(pd_msg);
                final String username = edtRegistAccount.getText().toString();
                final String userpwd = edtRegistPassword.getText().toString();
                final String reuserpwd = edtRegistRePassword.getText().toString();
                // Input is not trimmed, so "  " passes this check. When any field is empty, a
                // what=5 message carries a map with keys "context" and "msg" holding the localized
                // text, then what=4 is sent and no request is made.
                if (username.isEmpty() || userpwd.isEmpty() || reuserpwd.isEmpty()) {
                    Message msg = new Message();
                    msg.what = 5;
                    HashMap<String, Object> ToastMap = new HashMap<String, Object>();
                    ToastMap.put("context", context);
                    ToastMap.put("msg", DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountIsNull(context));
                    msg.obj = ToastMap;
                    DalleRio.DalleRioHandler.sendMessage(msg);
                    DalleRio.DalleRioHandler.sendEmptyMessage(4);
                    return;
                }
                // Exact string comparison, so "abc" and "abc " count as different passwords and
                // stop here the same way.
                if (!userpwd.equals(reuserpwd)) {
                    Message msg = new Message();
                    msg.what = 5;
                    HashMap<String, Object> ToastMap = new HashMap<String, Object>();
                    ToastMap.put("context", context);
                    ToastMap.put("msg", DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountPwdIsNotSame(context));
                    msg.obj = ToastMap;
                    DalleRio.DalleRioHandler.sendMessage(msg);
                    DalleRio.DalleRioHandler.sendEmptyMessage(4);
                    return;
                }

                // Parameters for the first request, which needs no username or password, only
                // device and game identifiers.
                Bundle parameters = new Bundle();
                String deviceID = DalleRioUtil.getLocalDeviceId(context);
                // mob_id falls back to the MAC address when no device id is available, and the
                // same value feeds the sign below.
                String mob_id = deviceID != null ? deviceID : DalleRioUtil.getLocalMacAddress(context);
                parameters.putString("mob_id", mob_id);
                parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
                parameters.putString("product_id", DalleRio.GAME_ID);

                parameters.putString("union_id", DalleRio.UNION_ID);
                parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
                parameters.putString("game_code", DalleRio.GAMECODE);
                parameters.putString("clientVersion", "Android6.1.2.2008");

                // The sign is the MD5 of the plain concatenation with no separators; for example,
                // mob_id "m1", game code "g2" and key "k3" give md5("m1g2k3"). The server must
                // rebuild it in the same order.
                parameters.putString("sign", DalleRioUtil.md5(mob_id + DalleRio.GAMECODE + DalleRio.KEY));
                parameters.putString("gameVersionCode", DalleRio.ClientVersion);
                // Failures of the first request report -4 for a malformed URL, -2 for IO and -3
                // for file not found, each after sending what=4.
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters, "POST", new IRequestListener() {

                    @Override
                    public void onMalformedURLException(MalformedURLException ex) {
                        DalleRio.DalleRioHandler.sendEmptyMessage(4);
                        gaealoginCenterListener.onComplete("login", -4, ex.getMessage(), "");
                    }

                    @Override
                    public void onIOException(IOException ex) {
                        DalleRio.DalleRioHandler.sendEmptyMessage(4);
                        gaealoginCenterListener.onComplete("login", -2, ex.getMessage(), "");
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException ex) {
                        DalleRio.DalleRioHandler.sendEmptyMessage(4);
                        gaealoginCenterListener.onComplete("login", -3, ex.getMessage(), "");
                    }

                    @Override
                    public void onComplete(String response) {

                            // The "sign" field in the first response's data becomes the sign of
                            // the second request; every exception in this block goes to the catch
                            // at the end, which reports -1.
                            try {
                                DalleRioResponse gaeaResponse = new DalleRioResponse(response);

                                String data = gaeaResponse.getData();
                                // getString throws JSONException when "sign" is missing, so a
                                // first response without it ends as a -1 report and never makes
                                // the bind request.
                                String token = DalleRioUtil.parseJson(data).getString("sign");
                                Bundle parameters = new Bundle();
                                parameters.putString("username", username);
                                parameters.putString("password", userpwd);
                                String deviceID = DalleRioUtil.getLocalDeviceId(context);
                                String mob_id = deviceID != null ? deviceID : DalleRioUtil.getLocalMacAddress(context);
                                parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
                                parameters.putString("mob_id", mob_id);
                                parameters.putString("sign", token);
                                parameters.putString("product_id", DalleRio.GAME_ID);

                                parameters.putString("union_id", DalleRio.UNION_ID);
                                parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
                                parameters.putString("game_code", DalleRio.GAMECODE);
                                // The second request sends the client version under key "v", where
                                // the first one used "clientVersion".
                                parameters.putString("v", "Android6.1.2.2008");

                                parameters.putString("gameVersionCode", DalleRio.ClientVersion);

                        // The bind request reports transport failures with the same -4, -2 and -3
                        // codes as the first request.
                        DalleRio.asyncRequest(DalleRio.BIND_ACCOUNT, parameters, "POST", new IRequestListener() {

                            @Override
                            public void onMalformedURLException(MalformedURLException ex) {
                                Message exception_msg = new Message();
                                exception_msg.what = 4;
                                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                                gaealoginCenterListener.onComplete("login", -4, ex.getMessage(), "");

                            }

                            @Override
                            public void onIOException(IOException ex) {
                                Message exception_msg = new Message();
                                exception_msg.what = 4;
                                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                                gaealoginCenterListener.onComplete("login", -2, ex.getMessage(), "");
                            }

                            @Override
                            public void onFileNotFoundException(FileNotFoundException ex) {
                                Message exception_msg = new Message();
                                exception_msg.what = 4;
                                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                                gaealoginCenterListener.onComplete("login", -3, ex.getMessage(), "");
                            }

                            @Override
                            public void onComplete(String response) {

                                // Code 0 means the bind succeeded; any other code shows the
                                // server's message text.
                                DalleRioResponse gaeaResponse = new DalleRioResponse(response);
                                int code = gaeaResponse.getCode();
                                String message = gaeaResponse.getMessage();

                                String data = gaeaResponse.getData();

                                // what=4 is sent as soon as the bind response arrives, before the
                                // code is checked.
                                Message pd_msg = new Message();
                                pd_msg.what = 4;
                                DalleRio.DalleRioHandler.sendMessage(pd_msg);
                                if (code == 0) {

                                    String userid = null;
                                    // On success, user_id and sign go into the DalleRio LOGIN_AUTH
                                    // globals. A parse failure is only printed and leaves userid
                                    // null for the Tune call.
                                    try {
                                        JSONObject jsonObject = DalleRioUtil.parseJson(data);
                                        userid = jsonObject.getString("user_id");
                                        String token = jsonObject.getString("sign");
                                        DalleRio.LOGIN_AUTH_USERID = userid;
                                        DalleRio.LOGIN_AUTH_TOKEN = token;
                                        DalleRio.LOGIN_AUTH_DATA = data;

                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }

                                    // what=2 with the dialog and then what=7 with the context are
                                    // posted, in that order, on success only.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = dialogBindAccount;
                                    DalleRio.DalleRioHandler.sendMessage(msg);

                                    Message noticeMsg = new Message();
                                    noticeMsg.what = 7;
                                    noticeMsg.obj = context;
                                    DalleRio.DalleRioHandler.sendMessage(noticeMsg);
                                    /**
                                     * mobileAppTracker统计sdk登陆事件
                                     */
                                    try {
                                        // Tune login tracking sits in its own try, so a tracking
                                        // failure is only logged and does not stop the code after
                                        // it.
                                        Tune mobileAppTracker = Tune
                                                .getInstance();
                                        if (mobileAppTracker != null) {
                                            mobileAppTracker.setUserId(userid);
                                            mobileAppTracker.measureEvent("login");
                                            DalleRioLogUtil
                                                    .i(TAG,
                                                            "mobileAppTracker statistics login event");
                                        }
                                    } catch (Exception e) {
                                        DalleRioLogUtil
                                                .i(TAG, "MAT submit login error");
                                        e.printStackTrace();
                                    }

                                    /**
                                     * AppsFlyer 登录统计
                                     */
                                    try {
                                        // The AppsFlyer login event is sent only when a dev key is
                                        // configured, and it takes its user id from
                                        // LOGIN_AUTH_USERID.
                                        if (DalleRioAdstrack.Appflyer_Dev_Key != null) {
                                            Map<String, Object> eventValue = new HashMap<String, Object>();
                                            eventValue.put(
                                                    "af_customer_user_id",
                                                    DalleRio.LOGIN_AUTH_USERID);

                                            eventValue.put(
                                                    "af_content_type",
                                                    "gaeaLogin");

                                            AppsFlyerLib.trackEvent(
                                                    context.getApplicationContext(),
                                                    "af_login",
                                                    eventValue);

                                        }

                                    } catch (Exception e) {
                                        DalleRioLogUtil
                                                .i(TAG,
                                                        "appflyer submit fastlogin error");
                                        e.printStackTrace();
                                    }

                            // Credentials are saved in two tables. The first branches on
                            // isHaveGaeaColumn(userid). The "Twice" table is inserted into when
                            // countAndClose of its select returns 0, and updated otherwise.
                            try {
                                if (DalleRio.db.isHaveGaeaColumn(DalleRio.LOGIN_AUTH_USERID)) {
                                    DalleRio.db.insert_gaeaaccount_pwd("gaea", username, username, userpwd,
                                            DalleRio.LOGIN_AUTH_USERID);

                                } else {
                                    if (!DalleRio.db
                                            .isHaveGaeaColumn(DalleRio.LOGIN_AUTH_USERID)) {
                                        DalleRio.db.updateGaeaData("gaea", username, username, userpwd,
                                                DalleRio.LOGIN_AUTH_USERID);
                                    }
                                }

                                        if (DalleRioDBHelper.countAndClose(DalleRio.db
                                                .select_gaeaaccountTwice()) == 0) {
                                            DalleRio.db.insert_gaeaaccount_pwdTwice(
                                                    "gaea", username, username,
                                                    userpwd,
                                                    DalleRio.LOGIN_AUTH_USERID);
                                        } else {
                                            DalleRio.db.updateGaeaDataTwice("gaea",
                                                    username, username, userpwd,
                                                    DalleRio.LOGIN_AUTH_USERID);
                                        }
                                    } catch (Exception e) {
                                        // A storage failure sends what=4 and is logged; the
                                        // listener is still called below.
                                        Message exception_msg = new Message();
                                        exception_msg.what = 4;
                                        DalleRio.DalleRioHandler.sendMessage(exception_msg);
                                    DalleRioUtil.logd(TAG,
                                                ":Parse Json error:" + e.getMessage());
                                    }

                                } else {
                                    // A non-zero code shows the server message through what=5 and
                                    // skips tracking and the success storage block.
                                    Message msg = new Message();
                                    msg.what = 5;
                                    HashMap<String, Object> ToastMap = new HashMap<String, Object>();
                                    ToastMap.put("context", context);
                                    ToastMap.put("msg", message);
                                    msg.obj = ToastMap;
                                    DalleRio.DalleRioHandler.sendMessage(msg);
                                }
                                // This block runs for every code, not just 0. It parses the data
                                // again, resets the globals and repeats the two-table save; if the
                                // data lacks user_id or sign, it sends what=4 and logs.
                                try {
                                    JSONObject jsonObject = DalleRioUtil.parseJson(data);
                                    String userid = jsonObject.getString("user_id");
                                    String token = jsonObject.getString("sign");
                                    DalleRio.LOGIN_AUTH_USERID = userid;
                                    DalleRio.LOGIN_AUTH_TOKEN = token;
                                    DalleRio.LOGIN_AUTH_DATA = data;
                                    if (DalleRio.db.isHaveGaeaColumn(userid)) {
                                        DalleRio.db.insert_gaeaaccount_pwd("gaea", username, username, userpwd,
                                                userid);

                                    } else {
                                        if (!DalleRio.db.isHaveGaeaColumn(userid)) {
                                            DalleRio.db.updateGaeaData("gaea", username, username, userpwd, userid);
                                        }
                                    }
                                    if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice()) == 0) {
                                        DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", username, username, userpwd,
                                                userid);
                                    } else {
                                        DalleRio.db.updateGaeaDataTwice("gaea", username, username, userpwd, userid);
                                    }
                                } catch (Exception e) {
                                    Message exception_msg = new Message();
                                    exception_msg.what = 4;
                                    DalleRio.DalleRioHandler.sendMessage(exception_msg);
                                    DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
                                }

                                // The listener always gets the server's own code, message and
                                // data, whatever happened with parsing or storage.
                                gaealoginCenterListener.onComplete("login", code, message, data);

                            }
                        });

                            } catch (Exception e1) {
                                // An exception while handling the first response is passed to
                                // DalleRioExceptionUtil, then what=4 is sent and -1 is reported
                                // with the exception message.
                                DalleRioExceptionUtil.handle(e1);
                                DalleRio.DalleRioHandler.sendEmptyMessage(4);
                                gaealoginCenterListener.onComplete("login", -1, e1.getMessage(), "");
                    }

                    }
                });
            }
        });

    }
}
