/*
 * Registers a third-party account login with the platform server and records the result.
 * gaeaPlatform_autoRegist posts the account id, token, device data and an md5 sign asynchronously.
 * When the response code is 0, the callback stores the returned user id and sign in DalleRio's
 * static login fields and writes the account into two local tables. It also closes the open login
 * dialog through DalleRio.DalleRioHandler and reports events to Facebook and Tune. Every outcome
 * ends in the caller's listener, with the server code on a response and -2, -3 or -4 for IO,
 * file-not-found or malformed-URL failures.
 */
package com.weldeza.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class GaeaPlatformAutoRegist {
    protected static final String TAG = "GaeaPlatformAutoRegist";

    /**
     * GAEA平台自动注册
     */
    public static void gaeaPlatform_autoRegist(final Context context, final String user_id, final String nick_name, final String access_token, final String expand_mark, final DalleRio.IGaeaLoginCenterListener gaeaPlatformAutoRegist_listener) {

        // user_id is sent as mob_id, and the same value starts the sign string built below.
        Bundle parameters = new Bundle();
        parameters.putString("mob_id", user_id);
        parameters.putString("access_token", access_token);

        parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
        parameters.putString("expand_mark", expand_mark);

        parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));

        parameters.putString("product_id", DalleRio.GAME_ID);
        parameters.putString("union_id", DalleRio.UNION_ID);
        parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
        parameters.putString("game_code", DalleRio.GAMECODE);// 游戏标示
        parameters.putString("v", "Android6.1.2.2008");
        // sign = md5(mob_id + game_code + key)
        String tempSign = user_id + DalleRio.GAMECODE + DalleRio.KEY;
        String sign = DalleRioUtil.md5(tempSign);
        parameters.putString("sign", sign);
        parameters.putString("googleAdid", DalleRio.googleAdid);
        // 游戏版本号
        parameters.putString("gameVersionCode", DalleRio.ClientVersion);

        // The request runs asynchronously, so this method returns before any callback and all
        // results reach the caller only through the listener.
        DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters, "POST", new DalleRio.IRequestListener() {

            @Override
            public void onComplete(String response) {
                DalleRioResponse gaeaResponse = new DalleRioResponse(response);
                int code = gaeaResponse.getCode();
                String message = gaeaResponse.getMessage();
                String data = gaeaResponse.getData();// json格式数据
                DalleRioLogUtil.i(TAG, "code:" + code);
                DalleRioLogUtil.i(TAG, "msg:" + message);
                DalleRioLogUtil.i(TAG, "data:" + data);

                Message pd_msg = new Message();
                pd_msg.what = 4;
                // Message 4 is sent before the code is checked, so the progress is hidden on every
                // server response, whether it succeeded or not.
                DalleRio.DalleRioHandler.sendMessage(pd_msg);

                if (code == 0) {

                    // The ads-track init result is only logged, so a failure there does not stop
                    // the rest of the success path.
                    DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID, DalleRio.UNION_ID,DalleRio.ActionNameAutoRegist, new DalleRio.IInitCallbackListener() {

                        @Override
                        public void onComplete(int code, String msg) {
                            DalleRioLogUtil.i(TAG, "google注册unionconfig：code=" + code + ";msg:" + msg);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                        }
                    });

                    Message noticeMsg = new Message();
                    noticeMsg.what = 7;
                    noticeMsg.obj = context;
                    DalleRio.DalleRioHandler.sendMessage(noticeMsg);

                    // These three lines only log row counts and change no state.
                    DalleRioLogUtil.i(TAG, "消失参数" + DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount()));
                    DalleRioLogUtil.i(TAG, "消失参数" + DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount_Cursor()));
                    DalleRioLogUtil.i(TAG, "消失参数" + DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice_Cursor()));

                    // This runs only when at least one login dialog is open. An empty account
                    // table picks dialogLoginCenter, otherwise DalleRioGaeaLoginCenterTwice.dialog
                    // is picked; the chosen field may itself be null when only the other dialog is
                    // open.
                    if (DalleRioGaeaLoginCenter.dialogLoginCenter != null || DalleRioGaeaLoginCenterTwice.dialog != null) {
                        if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount()) == 0) {
                            DalleRioLogUtil.i(TAG, "让popup消失");
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = DalleRioGaeaLoginCenter.dialogLoginCenter;
                            DalleRio.DalleRioHandler.sendMessage(msg);
                        }
                        else if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccount()) != 0) {
                            DalleRioLogUtil.i(TAG, "让dialog消失");
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = DalleRioGaeaLoginCenterTwice.dialog;
                            DalleRio.DalleRioHandler.sendMessage(msg);
                        }

                    }

                    try {

                        // data must be a JSON object with string fields user_id and sign; if
                        // either is missing, the JSONException goes to the catch below, the login
                        // fields keep their earlier values and no account row is written.
                        JSONObject json_data = new JSONObject(data);
                        String userid = json_data.getString("user_id");
                        String token = json_data.getString("sign");

                        // The server's sign becomes LOGIN_AUTH_TOKEN, and the raw data string is
                        // kept whole as LOGIN_AUTH_DATA.
                        DalleRio.LOGIN_AUTH_USERID = userid;
                        DalleRio.LOGIN_AUTH_TOKEN = token;
                        DalleRio.LOGIN_AUTH_DATA = data;

                        // A true result from isHaveGaeaColumn leads to an insert and a false one
                        // to an update; the else-if repeats the query with the opposite test.
                        if (DalleRio.db.isHaveGaeaColumn(userid)) {// 查询指定数据是否存在
                            DalleRioLogUtil.i(TAG, userid);
                            DalleRioLogUtil.i(TAG, "进行插入");
                            DalleRio.db.insert_gaeaaccount_pwd(expand_mark, nick_name, user_id, access_token, userid);
                        } else if (!DalleRio.db.isHaveGaeaColumn(userid)) {
                            DalleRioLogUtil.i(TAG, "进行修改");
                            DalleRio.db.updateGaeaData(expand_mark, nick_name, user_id, access_token, userid);
                        }

                        // The second table gets an insert only while it is empty; once it holds
                        // any row, updateGaeaDataTwice is used instead.
                        if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice()) == 0) {
                            DalleRio.db.insert_gaeaaccount_pwdTwice(expand_mark, nick_name, user_id, access_token, userid);
                        } else {
                            DalleRio.db.updateGaeaDataTwice(expand_mark, nick_name, user_id, access_token, userid);
                        }

                    } catch (Exception e) {
                        // A parse or database failure sends message 4 again and goes to
                        // DalleRioExceptionUtil, but the Facebook and Tune reporting and the
                        // listener call below still run.
                        Message exception_msg = new Message();
                        exception_msg.what = 4;
                        DalleRio.DalleRioHandler.sendMessage(exception_msg);
                        DalleRioExceptionUtil.handle(e);
                    }

                    AppEventsLogger logger = null;
                    // An exception while creating the logger is caught and leaves logger null, so
                    // the registration event is skipped.
                    try {
                        logger = AppEventsLogger.newLogger(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (logger != null) {

                        Bundle parameters = new Bundle();
                        // expand_mark is reported to Facebook as the registration method.
                        parameters.putString("fb_registration_method", expand_mark);

                        logger.logEvent("fb_mobile_complete_registration", parameters);

                    }

                    // mobileAppTracker
                    try {
                        Tune mobileAppTracker = Tune.getInstance();

                        if (mobileAppTracker != null) {
                            // LOGIN_AUTH_USERID was set by the JSON step above; if that step
                            // threw, the field still holds its earlier value.
                            mobileAppTracker.setUserId(DalleRio.LOGIN_AUTH_USERID);
                            mobileAppTracker.measureEvent("login");// 上报登录事件信息
                            DalleRioLogUtil.i(TAG, "mobileAppTracker statistics login event");
                        }
                    } catch (Exception e) {
                        DalleRioLogUtil.i(TAG, "MAT submit login error");
                        e.printStackTrace();
                    }

                }

                // Runs for every server response whatever the code, after all success-side work
                // above, and passes data on unparsed.
                gaeaPlatformAutoRegist_listener.onComplete(expand_mark, code, message, data);
            }

            @Override
            public void onIOException(IOException ex) {
                // Each failure callback hides the progress with message 4 and then reports a
                // negative code with the exception message and an empty data string: -2 for IO, -3
                // for file not found, -4 for a malformed URL.
                Message exception_msg = new Message();
                exception_msg.what = 4;
                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                gaeaPlatformAutoRegist_listener.onComplete(expand_mark, -2, ex.getMessage(), "");
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException ex) {
                Message exception_msg = new Message();
                exception_msg.what = 4;
                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                gaeaPlatformAutoRegist_listener.onComplete(expand_mark, -3, ex.getMessage(), "");
            }

            @Override
            public void onMalformedURLException(MalformedURLException ex) {
                Message exception_msg = new Message();
                exception_msg.what = 4;
                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                gaeaPlatformAutoRegist_listener.onComplete(expand_mark, -4, ex.getMessage(), "");
            }

        });
    }
}
