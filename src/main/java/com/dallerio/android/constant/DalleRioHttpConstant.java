package com.dallerio.android.constant;

/**
 * Addresses of the sign-in services: Twitter (OAuth 1.0a, status update and picture upload),
 * Google, Facebook, Sina Weibo and Tencent Weibo (OAuth 2.0 code flow and the signed-in user's
 * profile). setServer puts every one of them under one base address.
 */
public class DalleRioHttpConstant {

	public static String twitterRequestForTokenUrl;
	public static String twitterAuthorizeUrl;
	public static String twitterAccessTokenUrl;
	public static String twitterStatusUpdateUrl;
	public static String twitterMediaUploadUrl;

	/** Where the Google sign-in page sends its code; the configuration's callbackurl replaces it. */
	public static String googleRedirectUri = "http://localhost/oauth2callback";
	public static String googleAuthUrl;
	public static String googleTokenUrl;
	public static String googleUserInfoUrl;

	/** fb_Token and fb_ACCESS_TOKEN end in "?": their callers append the query. */
	public static String fb_Token;
	public static String fb_ACCESS_TOKEN;
	public static String fb_user;

	public static String sinaAuthorizeUrl;
	public static String sinaAccessTokenUrl;
	public static String sinaUserUrl;

	public static String qqweiboAuthorizeUrl;
	public static String qqweiboAccessTokenUrl;
	public static String qqweiboUserUrl;

	/** Points every sign-in address under base, such as "http://127.0.0.1:8080/". */
	public static void setServer(String base) {
		twitterRequestForTokenUrl = base + "twitter/oauth/request_token";
		twitterAuthorizeUrl = base + "twitter/oauth/authorize";
		twitterAccessTokenUrl = base + "twitter/oauth/access_token";
		twitterStatusUpdateUrl = base + "twitter/1.1/statuses/update.json";
		twitterMediaUploadUrl = base + "twitter/1.1/media/upload.json";
		googleAuthUrl = base + "google/o/oauth2/auth";
		googleTokenUrl = base + "google/o/oauth2/token";
		googleUserInfoUrl = base + "google/oauth2/v1/userinfo";
		fb_Token = base + "facebook/dialog/oauth?";
		fb_ACCESS_TOKEN = base + "facebook/oauth/access_token?";
		fb_user = base + "facebook/me";
		sinaAuthorizeUrl = base + "weibo/oauth2/authorize";
		sinaAccessTokenUrl = base + "weibo/oauth2/access_token";
		sinaUserUrl = base + "weibo/2/users/show.json";
		qqweiboAuthorizeUrl = base + "tqq/cgi-bin/oauth2/authorize";
		qqweiboAccessTokenUrl = base + "tqq/cgi-bin/oauth2/access_token";
		qqweiboUserUrl = base + "tqq/api/user/info";
	}
}
