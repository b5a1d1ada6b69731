/*
 * Handles the server reply to a Twitter login request in the same way as the Google+ listener. It
 * parses the reply, posts messages to DalleRio.DalleRioHandler and, on code 0, saves the user id,
 * sign and raw data in DalleRio static fields. It then sends a login event to Tune and writes the
 * account into two local tables using the person fields of DalleRioGaeaLoginCenterTwice. Whatever
 * the outcome, each callback finishes by calling the login-center listener with "twitter" as the
 * source.
 */
package com.weldeza;

import android.content.Context;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

class TwitterLoginRequestListener implements DalleRio.IRequestListener {
    
    /**
     * Shares the log tag of the Google+ listener.
     */
    private static final String TAG = "DalleRioGaeaLoginCenterTwice";

    private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;
    private final Context context;
    
    TwitterLoginRequestListener(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
        this.context = context;
        this.gaealoginCenterListener = gaealoginCenterListener;
    }

    @Override
    public void onComplete(String response) {
        // The code, message and data read from DalleRioResponse decide which branch runs and are
        // passed unchanged to the listener at the end.
        DalleRioResponse dalleRioResponse = new DalleRioResponse(response);

        int code = dalleRioResponse.getCode();
        String msg = dalleRioResponse.getMessage();
        String data = dalleRioResponse.getData();

        DalleRioLogUtil.i(TAG, "code:" + code);
        DalleRioLogUtil.i(TAG, "msg:" + msg);
        DalleRioLogUtil.i(TAG, "data:" + data);

        // Posted whatever the code is, before either branch.
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);

        // Failure codes send a what-5 message whose obj map holds the Context and server message
        // under "context" and "msg".
        if (code != 0) {
            Message toastMsg = new Message();
            toastMsg.what = 5;
            HashMap<String, Object> ToastMap = new HashMap<String, Object>();
            ToastMap.put("context", context);
            ToastMap.put("msg", msg);
            toastMsg.obj = ToastMap;
            DalleRio.DalleRioHandler.sendMessage(toastMsg);
        }

        // The what-2 and what-7 messages go out before the JSON is parsed, so a parse error does
        // not hold them back.
        if (code == 0) {
            Message dismissMsg = new Message();
            dismissMsg.what = 2;
            dismissMsg.obj = DalleRioGaeaLoginCenterTwice.dialog;
            DalleRio.DalleRioHandler.sendMessage(dismissMsg);

            Message noticeMsg = new Message();
            noticeMsg.what = 7;
            noticeMsg.obj = context;
            DalleRio.DalleRioHandler.sendMessage(noticeMsg);

            try {
                JSONObject json_data = new JSONObject(data);

                // Missing "user_id" or "sign" throws here and skips every write that follows.
                String user_id = json_data.getString("user_id");
                String sign = json_data.getString("sign");
                
                // The three static fields are set together, so they describe one login.
                DalleRio.LOGIN_AUTH_USERID = user_id;
                DalleRio.LOGIN_AUTH_TOKEN = sign;
                DalleRio.LOGIN_AUTH_DATA = data;
                
                
                // A Tune failure is logged and swallowed here, leaving the table writes to run.
                try {
                    Tune tracker = Tune.getInstance();
                    if (tracker != null) {
                        tracker.setUserId(user_id);
                        tracker.measureEvent("login");
                        DalleRioLogUtil.i(TAG ,"mobileAppTracker statistics login event");
                    }
                } catch (Exception e) {
                    DalleRioLogUtil.i(TAG ,"MAT submit login error");
                    e.printStackTrace();
                }
                
                
                // When isHaveGaeaColumn returns true the row is inserted, and when it returns
                // false the row is updated; the else-if calls it once more.
                if (DalleRio.db.isHaveGaeaColumn(user_id)) {
                    DalleRio.db.insert_gaeaaccount_pwd("twitter", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                } else if (!DalleRio.db.isHaveGaeaColumn(user_id)) {
                    DalleRio.db.updateGaeaData("twitter", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                }
                // The second table is inserted into only when countAndClose finds zero rows in the
                // cursor from select_gaeaaccountTwice; the cursor is closed either way.
                if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice()) == 0) {
                    DalleRio.db.insert_gaeaaccount_pwdTwice("twitter", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                } else {
                    DalleRio.db.updateGaeaDataTwice("twitter", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                }
            } catch (Exception e) {
                // Errors from parsing or table writes post a what-4 message and go to
                // DalleRioExceptionUtil; the listener is still called afterwards.
                Message exception_msg = new Message();
                exception_msg.what = 4;
                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                DalleRioExceptionUtil.handle(e);
            }
        }
        // Called for every code, so the caller always learns the result even if saving failed.
        gaealoginCenterListener.onComplete("twitter", code, msg, data);
    }


    @Override
    public void onIOException(IOException e) {
        // Connection failures send the what-4 message and report -2 with the exception text and
        // empty data.
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);

        gaealoginCenterListener.onComplete("twitter", -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);

        // File-not-found maps to -3.
        gaealoginCenterListener.onComplete("twitter", -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);

        // A malformed URL maps to -4.
        gaealoginCenterListener.onComplete("twitter", -4, e.getMessage(), "");
    }

}
