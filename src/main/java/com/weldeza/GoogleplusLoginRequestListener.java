/*
 * Handles the server reply to a Google+ login request. It parses the reply into code, message and
 * data, posts messages to the shared DalleRio.DalleRioHandler, and on code 0 does three things: it
 * stores the user id and sign in DalleRio static fields, reports a login event to Tune, and writes
 * the account into two local tables through DalleRio.db. The nick, name and password it saves come
 * from static fields of DalleRioGaeaLoginCenterTwice, so those must be set before the reply
 * arrives. Each of the four callbacks ends by passing a result to the login-center listener with
 * "googleplus" as the source.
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

class GoogleplusLoginRequestListener implements DalleRio.IRequestListener {
    
    /**
     * Same tag as TwitterLoginRequestListener, so both logins log under one name.
     */
    private static final String TAG = "DalleRioGaeaLoginCenterTwice";

    private final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener;
    private final Context context;

    GoogleplusLoginRequestListener(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
        this.context = context;
        this.gaealoginCenterListener = gaealoginCenterListener;
    }

    @Override
    public void onComplete(String response) {
        // DalleRioResponse splits the raw reply; the code, message and data read here drive every
        // branch below.
        DalleRioResponse dalleRioResponse = new DalleRioResponse(response);

        int code = dalleRioResponse.getCode();
        String msg = dalleRioResponse.getMessage();
        String data = dalleRioResponse.getData();

        DalleRioLogUtil.i(TAG, "code:" + code);
        DalleRioLogUtil.i(TAG, "msg:" + msg);
        DalleRioLogUtil.i(TAG, "data:" + data);

        // Sent before any branch, so the handler gets a what-4 message whatever the code is.
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);

        // On a nonzero code the what-5 message carries a map that the handler reads by the keys
        // "context" and "msg".
        if (code != 0) {
            Message toastMsg = new Message();
            toastMsg.what = 5;
            HashMap<String, Object> ToastMap = new HashMap<String, Object>();
            ToastMap.put("context", context);
            ToastMap.put("msg", msg);
            toastMsg.obj = ToastMap;
            DalleRio.DalleRioHandler.sendMessage(toastMsg);
        }

        // Both messages are posted before the data is parsed, so they are queued even if parsing
        // fails below.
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

                // getString throws when a key is missing, which jumps to the catch before any
                // static field or table is written.
                String user_id = json_data.getString("user_id");
                String sign = json_data.getString("sign");
                
                // These static fields hold the session for the rest of the SDK; LOGIN_AUTH_DATA
                // keeps the whole data string, not only the two parsed values.
                DalleRio.LOGIN_AUTH_USERID = user_id;
                DalleRio.LOGIN_AUTH_TOKEN = sign;
                DalleRio.LOGIN_AUTH_DATA = data;
                 
                // Tracking errors are caught separately so they cannot stop the account from being
                // saved.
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
                 
                // A true result from isHaveGaeaColumn leads to insert_gaeaaccount_pwd and a false
                // one to updateGaeaData; the else-if asks the table a second time.
                if (DalleRio.db.isHaveGaeaColumn(user_id)) {
                    DalleRio.db.insert_gaeaaccount_pwd("googleplus", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                } else if (!DalleRio.db.isHaveGaeaColumn(user_id)) {
                    DalleRio.db.updateGaeaData("googleplus", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                }
                
                // countAndClose counts the rows of the cursor from select_gaeaaccountTwice and
                // closes it; zero rows means insert, any other count means update.
                if (DalleRioDBHelper.countAndClose(DalleRio.db.select_gaeaaccountTwice()) == 0) {
                    DalleRio.db.insert_gaeaaccount_pwdTwice("googleplus", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                } else {
                    DalleRio.db.updateGaeaDataTwice("googleplus", DalleRioGaeaLoginCenterTwice.person_nick,
                            DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, user_id);
                }
            } catch (Exception e) {
                // A parse or table-write failure sends another what-4 message and hands the
                // exception to DalleRioExceptionUtil, but the listener call below still runs.
                Message exception_msg = new Message();
                exception_msg.what = 4;
                DalleRio.DalleRioHandler.sendMessage(exception_msg);
                DalleRioExceptionUtil.handle(e);
            }
        }
        
        // Reached for every code, so the caller gets the server's code, message and data even when
        // local saving failed.
        gaealoginCenterListener.onComplete("googleplus", code, msg, data);
        
    }

    @Override
    public void onIOException(IOException e) {
        // Transport failures post the same what-4 message and report code -2 with the exception
        // text and empty data.
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);
        
        gaealoginCenterListener.onComplete("googleplus", -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);
        
        // File-not-found is reported as -3.
        gaealoginCenterListener.onComplete("googleplus", -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        Message pd_msg = new Message();
        pd_msg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(pd_msg);
        
        // A malformed URL is reported as -4.
        gaealoginCenterListener.onComplete("googleplus", -4, e.getMessage(), "");
    }
}
