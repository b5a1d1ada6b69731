/*
 * Starts Google sign-in from a login button. When DalleRioAdstrack holds no client id yet, it
 * loads the Google client id and API key from the local union config table into static fields of
 * DalleRioAdstrack, so later calls skip that lookup. It then builds an authorization URL with
 * DalleRioGaeaGoogleHttpRequest.requestForCode and shows a DalleRioGaeaGoogleHttpAuthoOjbect for
 * that URL with the caller's listener.
 */
package com.weldeza.authorization.DalleRioGaeaBtn;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpRequest;
import com.galdeno.DalleRioDBHelper;

import java.util.HashMap;

public class DalleRioGaeaBtnGooglePlus {
    private final static String TAG = "DalleRioGaeaBtnGooglePlus";

    public static void DalleRioGaeabtngoogleplus(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
        // A non-null client id means the config is already loaded, so the else branch sends the
        // request straight away.
        if (DalleRioAdstrack.googleClientId == null) {
            if (!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel)) {
                // The map must hold the keys number1 and number2, because toString is called on
                // each value it returns.
                HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel);
                //拿到googleplus相关信息并重新赋值
                DalleRioAdstrack.googleClientId = map.get("number1").toString();
                DalleRioAdstrack.googleApiKey = map.get("number2").toString();
                DalleRioLogUtil.i(TAG, "从数据库取googleplus数据：" + map.get("number1").toString());
                DalleRioLogUtil.i(TAG, "从数据库取googleplus数据：" + map.get("number2").toString());
                //开始请求
                String url = DalleRioGaeaGoogleHttpRequest.requestForCode(context, gaealoginCenterListener);
                // context is cast to Activity, so the caller must pass an Activity; any other
                // Context throws ClassCastException.
                new DalleRioGaeaGoogleHttpAuthoOjbect((Activity) context, url, gaealoginCenterListener).show();
            } else {
                // In this branch no request is made and the listener is not called; message 4 hides
                // the progress that the button showed.
                DalleRioLogUtil.i(TAG, "没有从数据库中查询到数据！不支持google登录");
                Message pd_msg = new Message();
                pd_msg.what = 4;
                DalleRio.DalleRioHandler.sendMessage(pd_msg);
            }
        } else {
            String url = DalleRioGaeaGoogleHttpRequest.requestForCode(context, gaealoginCenterListener);
            new DalleRioGaeaGoogleHttpAuthoOjbect((Activity) context, url, gaealoginCenterListener).show();
        }

    }
}
