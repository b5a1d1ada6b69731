/*
 * Holds the Kakao auth preference key and mutable client id and secret strings.
 */
package com.dallerio.kakao;

public class KakaoConstant {
	
	public final static String PREF_KEY = "test.kakao.auth.pref.key";

	public static String CLIENT_ID = "YOUR_KAKAO_CLIENT_ID";
	
	public static String CLIENT_SECRET = "YOUR_KAKAO_CLIENT_SECRET";
}
