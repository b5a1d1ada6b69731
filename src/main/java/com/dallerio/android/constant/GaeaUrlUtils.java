/*
 * Builds the web page urls that the in-game menu opens, from a menu key plus a server id and a
 * role id ("rid"). Two overloads share the KEY_ constants. The first starts from the url carried
 * by menu data and appends a plain query for forum, facebook and home. The second takes fixed urls
 * from DalleRioAdstrack for those keys. Both build the user-center and ask-question urls the same
 * way: a Bundle filled from static DalleRio login fields is encoded onto a base url by
 * DalleRioUtil.encodeUrl, so the query holds whatever login state is set at the time of the call.
 */
package com.dallerio.android.constant;

import android.os.Bundle;
import android.util.Log;

import com.floatview.DalleRioMenuData;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;

/**
 * GaeaUrlUtils is a util class for url construction.
 */
public class GaeaUrlUtils {

    /** usercenter **/
    public final static int KEY_USER_CENTER = 0;
    /** game forum **/
    public final static int KEY_FORUM = 1;
    /** ask question **/
    public final static int KEY_QUESTION_ASK = 2;
    /** facebook **/
    public final static int KEY_FACEBOOK = 3;
    /** home **/
    public final static int KEY_HOME = 4;
    private static String TAG = "GaeaUrlUtils";

    /**
     * Neither switch matches this key, so both overloads treat it like any unknown key: the
     * menu-data variant returns the menu url unchanged and the int variant returns an empty
     * string.
     */
    public static final int KEY_FLOATBTN5 = 5;

    /**
     * Any key that is not in the switch returns menuData's own url untouched. For user center and
     * ask-question the menu url is thrown away and replaced by a DalleRio base url plus an encoded
     * query.
     */
    public static String getWebviewUrl(DalleRioMenuData menuData, String server_id, String rid) {
        int key = menuData.getKey();
        String url = menuData.getUrl();
        switch (key) {
        case KEY_USER_CENTER:
            // pid and product_id both carry GAME_ID. "token" holds the login token. "jumpto" is
            // fixed to the same path on every call.
            Bundle parameters = new Bundle();
            parameters.putString("pid", DalleRio.GAME_ID);
            parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
            parameters.putString("serverId", server_id);
            parameters.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
            parameters.putString("clientVersion", DalleRio.ClientVersion);
            parameters.putString("SDKVersion", "Android6.1.2.2008");
            parameters.putString("product_id", DalleRio.GAME_ID);
            parameters.putString("rid", rid);
            parameters.putString("jumpto", "/user/email");
            url = DalleRio.WEB_USERCENTER_URL + "?" + DalleRioUtil.encodeUrl(parameters);
            // the query carries the login token, so only the base url is logged
            Log.i(TAG, "usercenter url=" + DalleRio.WEB_USERCENTER_URL);
            break;
        case KEY_FORUM:
            // These values are joined raw, without the encoding the Bundle cases get. For example,
            // url "B" with GAME_ID "7" and rid "r1" becomes
            // "B?product_id=7&rid=r1&SDKVersion=Android6.1.2.2008".
            url += "?product_id=" + DalleRio.GAME_ID + "&rid=" + rid + "&SDKVersion=" + "Android6.1.2.2008";
            Log.i(TAG, "usercenter forum url=" + url);
            break;
        case KEY_QUESTION_ASK:
            Bundle parameterAsk = new Bundle();
            parameterAsk.putString("pid", DalleRio.GAME_ID);
            parameterAsk.putString("uid", DalleRio.LOGIN_AUTH_USERID);
            parameterAsk.putString("rid", rid);
            parameterAsk.putString("serverId", server_id);
            parameterAsk.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
            parameterAsk.putString("clientVersion", DalleRio.ClientVersion);
            parameterAsk.putString("SDKVersion", "Android6.1.2.2008");
            parameterAsk.putString("product_id", DalleRio.GAME_ID);
            url = DalleRio.WEB_QUESTION_ASK_URL + "?" + DalleRioUtil.encodeUrl(parameterAsk);
            // As with user center, only the base url is logged, because the encoded query carries
            // the login token.
            Log.i(TAG, "usercenter ask question url=" + DalleRio.WEB_QUESTION_ASK_URL);
            break;
        case KEY_FACEBOOK:
            url += "?product_id=" + DalleRio.GAME_ID + "&rid=" + rid + "&SDKVersion=" + "Android6.1.2.2008";
            Log.i(TAG, "user facebook url=" + url);
            break;
        case KEY_HOME:
            // Builds the same query as the forum and facebook cases, on top of the menu url.
            url += "?product_id=" + DalleRio.GAME_ID + "&rid=" + rid + "&SDKVersion=" + "Android6.1.2.2008";
            Log.i(TAG, "user facebook url=" + url);
            break;
        default:
            break;
        }
        return url;
    }

    /**
     * Variant keyed by an int instead of menu data. Forum, facebook and home return the fixed urls
     * from DalleRioAdstrack with no query added. An unknown key returns an empty string, not null.
     */
    public static String getWebviewUrl(int key, String server_id, String rid) {
        String url = "";
        switch (key) {
        case KEY_USER_CENTER:
            Bundle parameters = new Bundle();
            parameters.putString("pid", DalleRio.GAME_ID);
            parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
            parameters.putString("rid", rid);
            parameters.putString("serverId", server_id);
            parameters.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
            parameters.putString("clientVersion", DalleRio.ClientVersion);
            parameters.putString("SDKVersion", "Android6.1.2.2008");
            parameters.putString("product_id", DalleRio.GAME_ID);
            parameters.putString("jumpto", "/user/email");
            // The query keys match the menu-data variant's user-center case, so both overloads
            // send the same fields.
            url = DalleRio.WEB_USERCENTER_URL + "?" + DalleRioUtil.encodeUrl(parameters);
            // the query carries the login token, so only the base url is logged
            Log.i(TAG, "usercenter url=" + DalleRio.WEB_USERCENTER_URL);
            break;
        case KEY_FORUM:
            Log.i(TAG, "usercenter forum url=" + DalleRioAdstrack.game_forum_url);
            // The url here is taken as is from DalleRioAdstrack. Unlike the menu-data variant, no
            // product_id, rid or SDKVersion is appended.
            url = DalleRioAdstrack.game_forum_url;
            break;
        case KEY_QUESTION_ASK:
            Bundle parameterAsk = new Bundle();
            parameterAsk.putString("pid", DalleRio.GAME_ID);
            parameterAsk.putString("uid", DalleRio.LOGIN_AUTH_USERID);
            parameterAsk.putString("serverId", server_id);
            parameterAsk.putString("rid", rid);
            parameterAsk.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
            parameterAsk.putString("clientVersion", DalleRio.ClientVersion);
            parameterAsk.putString("SDKVersion", "Android6.1.2.2008");
            parameterAsk.putString("product_id", DalleRio.GAME_ID);
            url = DalleRio.WEB_QUESTION_ASK_URL + "?" + DalleRioUtil.encodeUrl(parameterAsk);
            Log.i(TAG, "usercenter ask question url=" + DalleRio.WEB_QUESTION_ASK_URL);
            break;
        case KEY_FACEBOOK:
            // Returned as is, with no product_id, rid or SDKVersion added, just like the forum
            // case.
            url = DalleRioAdstrack.game_facebook_url;
            Log.i(TAG, "user facebook url=" + url);
            break;
        case KEY_HOME:
            url = DalleRioAdstrack.game_home_url;
            Log.i(TAG, "user facebook url=" + url);
            break;
        default:
            break;
        }
        return url;
    }
}
