/*
 * Receives the server reply for an account login made from the second login screen. Both outcomes
 * are signalled by numbered messages sent to the shared `DalleRio.DalleRioHandler`. On code 0 it
 * parses the user id and sign, stores them in `DalleRio`'s static auth fields, reports a login
 * event to Tune and AppsFlyer, and saves the account in both account tables. After `onComplete`'s
 * branches, the caller's listener always receives ("login", code, message, data). Transport
 * failures report codes -2, -3 and -4 with empty data.
 */
package com.weldeza;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WeldeZaRequestListener implements DalleRio.IRequestListener {

    private final Context context;
    private final DalleRio.IGaeaLoginCenterListener listener;

    final DalleRioGaeaLoginCenterTwice.LoginClickListener owner;


    WeldeZaRequestListener(
            DalleRioGaeaLoginCenterTwice.LoginClickListener owner,
            Context context,
            DalleRio.IGaeaLoginCenterListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onComplete(String response) {
        DalleRioResponse tyr = new DalleRioResponse(response);
        int code = tyr.getCode();
        String message = tyr.getMessage();
        String data = tyr.getData();
        Message pd_msg = new Message();
        // Code 4 is sent on every reply before branching; the failure paths below send the same
        // code.
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);
        // A non-zero server code queues code 5 with the context and the server's message in a map
        // under the keys "context" and "msg".
        if (code != 0) {
            Message msg = new Message();
            msg.what = 5;
            HashMap<String, Object> ToastMap = new HashMap<String, Object>();
            ToastMap.put("context", context);
            ToastMap.put("msg", message);
            msg.obj = ToastMap;
            DalleRio.DalleRioHandler.sendMessage(msg);
        }

        // Success queues code 2 carrying the current `DalleRioGaeaLoginCenterTwice.dialog`, then
        // code 7 carrying the context.
        if (code == 0) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = DalleRioGaeaLoginCenterTwice.dialog;
            DalleRio.DalleRioHandler.sendMessage(msg);

            Message noticeMsg = new Message();
            noticeMsg.what = 7;
            noticeMsg.obj = context;
            DalleRio.DalleRioHandler.sendMessage(noticeMsg);
            try {
                // A missing "user_id" or "sign" key makes `getString` throw. The outer catch then
                // sends another code 4 and skips the auth fields and database writes, but the
                // listener is still called.
                JSONObject jsonObject = DalleRioUtil.parseJson(data);
                final String userid = jsonObject.getString("user_id");
                String token = jsonObject.getString("sign");

                // The raw data string is kept alongside the parsed id and token.
                DalleRio.LOGIN_AUTH_USERID = userid;
                DalleRio.LOGIN_AUTH_TOKEN = token;
                DalleRio.LOGIN_AUTH_DATA = data;
                //mobileAppTracker login event
                try {
                    // Tune errors are caught in their own try, so they cannot skip the AppsFlyer
                    // report or the database writes.
                    Tune MobileAppTracker = Tune.getInstance();
                    if (MobileAppTracker != null) {
                        MobileAppTracker.setUserId(userid);
                        MobileAppTracker.measureEvent("login");
                        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
                    }
                } catch (Exception e) {
                    DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
                    e.printStackTrace();
                }
                //AppsFlyer login event
                try {
                    // The AppsFlyer event is sent only when a dev key is configured, and it is
                    // keyed to the same user id.
                    if (DalleRioAdstrack.Appflyer_Dev_Key != null) {
                        Map<String, Object> eventValue = new HashMap<>();
                        eventValue.put("af_customer_user_id", userid);
                        eventValue.put("af_content_type", "gaeaLogin");
                        AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", eventValue);
                    }
                } catch (Exception e) {
                    DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "appflyer submit fastlogin error");
                    e.printStackTrace();
                }

                DalleRio.DalleRioHandler.sendEmptyMessage(18);

                // 将gaea登陆账号按照用户名写入数据库

                if (DalleRio.db.isHaveGaeaColumn(userid)) {
                    // If a row for this user id exists, an unknown name updates it, while a known
                    // name inserts a new row. If no row exists, the inner check always passes and
                    // `updateGaeaData` is called.
                    if (!(DalleRio.db.isHaveGaeaColumnName(DalleRioGaeaLoginCenterTwice.person_name))) {
                        DalleRio.db.updateGaeaData("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userid); //已经有了这个Id的userid列
                    } else {
                        DalleRio.db.insert_gaeaaccount_pwd("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userid);
                    }
                } else {
                    if (!(DalleRio.db.isHaveGaeaColumn(userid))) {
                        DalleRio.db.updateGaeaData("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userid);
                    }
                }

                //目录2
                Cursor cursorTwice = DalleRio.db.select_gaeaaccountTwice();
                // The second table gets an insert only when its cursor has no rows; otherwise the
                // existing entry is updated with this login.
                if (DalleRioDBHelper.countAndClose(cursorTwice) == 0) {
                    DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userid);
                } else {
                    DalleRio.db.updateGaeaDataTwice("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userid);
                }

            } catch (Exception e) {
                Message msg_dialog_dissmiss = new Message();
                msg_dialog_dissmiss.what = 4;
                DalleRio.DalleRioHandler.sendMessage(msg_dialog_dissmiss);
                DalleRioUtil.logd("DalleRioGaeaLoginCenterTwice", ":Parse Json error:" + e.getMessage());
            }
        }
        //没有消息提示的方法，只返回数据
        listener.onComplete("login", code, message, data);
    }

    @Override
    public void onIOException(IOException e) {
        // Each failure callback sends code 4 and passes its own code: -2 for I/O errors, -3 for
        // file not found, -4 for a malformed URL.
        Message msg_dialog_dissmiss = new Message();
        msg_dialog_dissmiss.what = 4;
        DalleRio.DalleRioHandler.sendMessage(msg_dialog_dissmiss);
        // The exception message becomes the listener's message, and data is an empty string.
        listener.onComplete("login", -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        Message msg_dialog_dissmiss = new Message();
        msg_dialog_dissmiss.what = 4;
        DalleRio.DalleRioHandler.sendMessage(msg_dialog_dissmiss);
        listener.onComplete("login", -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        Message msg_dialog_dissmiss = new Message();
        msg_dialog_dissmiss.what = 4;
        DalleRio.DalleRioHandler.sendMessage(msg_dialog_dissmiss);
        listener.onComplete("login", -4, e.getMessage(), "");
    }

}
