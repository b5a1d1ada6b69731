/*
 * Starts Twitter sign-in from a login button. When DalleRioAdstrack holds no consumer key yet, it
 * loads the consumer key, secret and callback from the local union config table into those static
 * fields, so later calls skip that lookup. In both paths it first sets up Twitter parameters
 * through DalleRio.gaeaHandleTwitterHandler and then requests a token with
 * DalleRioGaeaTwitterHttpRequest.twitterRequestForToken.
 */
package com.weldeza.authorization.DalleRioGaeaBtn;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.authorization.twitter.DalleRioGaeaTwitterHttpRequest;
import com.galdeno.DalleRioDBHelper;

import java.util.HashMap;

public class DalleRioGaeaBtnTwitter {
    private final static String TAG = "DalleRioGaeaBtnTwitter";

    public static void dalleRioGaeabtntwitter(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
        // Only the consumer key is tested, since the secret and callback are set in the same
        // branch below.
        if (DalleRioAdstrack.oauthConsumerKey_twitter == null) {
            if (!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel)) {
                DalleRioLogUtil.i(TAG, "sqlite中有twitter对应的数据");
                // Keys number1, number2 and number3 are read as key, secret and callback in that
                // order, and all three must be present for toString to succeed.
                HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel);
                //拿到twitter相关信息并重新赋值
                DalleRioAdstrack.oauthConsumerKey_twitter = map.get("number1").toString();
                DalleRioAdstrack.oauthConsumerSecret_twitter = map.get("number2").toString();
                DalleRioAdstrack.oauthCallback_twitter = map.get("number3").toString();
                DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number1").toString());
                DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number3").toString());

                //参数初始化
                DalleRio.gaeaHandleTwitterHandler(context, "", null);
                //发起请求
                DalleRioGaeaTwitterHttpRequest.twitterRequestForToken(context, 1, gaealoginCenterListener);
            } else {
                // no Twitter configuration: hide the progress that the button showed
                DalleRio.DalleRioHandler.sendEmptyMessage(4);
            }
        } else {
            //参数初始化
            DalleRio.gaeaHandleTwitterHandler(context, "", null);
            //发起请求
            DalleRioGaeaTwitterHttpRequest.twitterRequestForToken(context, 1, gaealoginCenterListener);
        }
    }

}
