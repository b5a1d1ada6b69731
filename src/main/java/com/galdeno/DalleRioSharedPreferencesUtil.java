/*
 * Keeps login tokens, a floating view's saved position, a per-version agreement flag and per-user
 * monthly payment records in one private SharedPreferences file. Every getter and setter goes
 * through getSharedPreferences, which opens that file once and caches it in a static field, so all
 * calls share one instance. Setters write a single key and commit it synchronously, and getters
 * return a fixed default when the key was never written. The payment record is stored as JSON text
 * built from the current year and month.
 */
package com.galdeno;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dallerio.android.DalleRio;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences 键值对存储工具类
 */
public class DalleRioSharedPreferencesUtil {
	private static final String TAG = "DalleRioSharedPreferencesUtil";
	private static final String READER_PREFERENCE = "accesstoken_preference";
	/**
	 * Null until the first getSharedPreferences call; after that it holds the file opened with
	 * whichever Context came first.
	 */
	private static SharedPreferences spInstance = null;

	private static final String KEY_SINA_ACCESS_TOKEN = "key_sina_access_token";
	private static final String KEY_TECENT_CREATE_TIME = "key_tecent_create_time";
	private static final String KEY_TECENT_EXPIRES_IN = "key_tecent_expires_in";
	private static final String KEY_TECENT_ACCESS_TOKEN = "key_tecent_access_token";
	private static final String KEY_FLOAT_VIEW_POSITION_X = "key_float_view_position_x";
	private static final String KEY_FLOAT_VIEW_POSITION_Y = "key_float_view_position_y";
	private static final String KEY_TECENT_REFRESH_TOKEN = "key_tecent_refresh_token";
	private static final String KEY_TECENT_OPEN_ID = "key_tecent_open_id";

	private static final String MONTHLY_PAYMENT_AMOUNT = "monthly_payment_amount";
	
	/**
	 * Field names inside the JSON record that setPayamountMonthly writes, so readers of
	 * getPayamountMonthly's text can parse it by these names.
	 */
	public static String DATE = "date";
	public static String PAYAMOUNT = "payamount";

	public static SharedPreferences getSharedPreferences(Context context) {
		// Only the first caller's Context opens the file; once the instance is cached, later
		// Context arguments are ignored.
		if(spInstance == null){
			spInstance = context.getSharedPreferences(READER_PREFERENCE,
					Context.MODE_PRIVATE);
		}
		return spInstance;
	}

	/**
	 * Sina
	 * @param context
	 * @return
	 */
	public static String getSinaAccessToken(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(KEY_SINA_ACCESS_TOKEN, null);
	}

	public static void setSinaAccessToken(Context context,
			String sinaAccessToken) {
		Log.i(TAG, "SharedPreferences setSinaAccessToken");
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(KEY_SINA_ACCESS_TOKEN, sinaAccessToken);
		// commit writes to disk before returning; its boolean result is not checked here.
		editor.commit();
	}

	/**
	 * 腾讯
	 * @param context
	 * @return
	 */
	public static String getTecentAccessToken(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(KEY_TECENT_ACCESS_TOKEN, null);
	}

	public static void setTecentAccessToken(Context context,
			String tecentAccessToken) {

		Log.i(TAG, "SharedPreferences setTecentAccessToken");
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(KEY_TECENT_ACCESS_TOKEN, tecentAccessToken);
		editor.commit();
	}
	
	public static String getTecentOpenId(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(KEY_TECENT_OPEN_ID, null);
	}

	public static void setTecentOpenId(Context context,
			String tecentOpenId) {
		Log.i(TAG, "SharedPreferences setTecentRefreshToken:"
				+ tecentOpenId);
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(KEY_TECENT_OPEN_ID, tecentOpenId);
		editor.commit();
	}
	
	public static long getTecentCreateTime(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// 0 means no create time stored; getTecentExpiresIn uses the same 0 default, so callers
		// cannot tell an unsaved value from a stored 0.
		return sp.getLong(KEY_TECENT_CREATE_TIME, 0l);
	}

	public static void setTecentCreateTime(Context context,
			long tecentCreateTime) {
		Log.i(TAG, "SharedPreferences setTecentCreateTime:"
				+ tecentCreateTime);
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(KEY_TECENT_CREATE_TIME, tecentCreateTime);
		editor.commit();
	}

	public static long getTecentExpiresIn(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getLong(KEY_TECENT_EXPIRES_IN, 0l);
	}

	public static void setTecentExpiresIn(Context context,
			long tecentExpiresIn) {
		Log.i(TAG, "SharedPreferences setTecentExpiresIn:"
				+ tecentExpiresIn);
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(KEY_TECENT_EXPIRES_IN, tecentExpiresIn);
		editor.commit();
	}

	public static String getTecentRefreshToken(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(KEY_TECENT_REFRESH_TOKEN, null);
	}

	public static void setTecentRefreshToken(Context context,
			String tecentRefreshToken) {
		Log.i(TAG, "SharedPreferences setTecentRefreshToken");
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(KEY_TECENT_REFRESH_TOKEN, tecentRefreshToken);
		editor.commit();
	}

	/**
	 * 浮点X
	 * @param context
	 * @return
	 */
	public static int getFloatPoisitionX(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// Defaults to 0 when no X position has been saved.
		int getFloatPoisitionX = sp.getInt(KEY_FLOAT_VIEW_POSITION_X, 0);
		Log.i(TAG, "SharedPreferences getFloatPoisitionX:" + getFloatPoisitionX);

		return getFloatPoisitionX;
	}

	public static void setFloatPositonX(Context context, int floatPositonX) {
		Log.i(TAG, "SharedPreferences setFloatPositonX:" + floatPositonX);
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(KEY_FLOAT_VIEW_POSITION_X, floatPositonX);
		editor.commit();
	}
	
	/**
	 * 浮点Y
	 * @param context
	 * @return
	 */
	public static int getFloatPoisitionY(Context context) {
		// The default Y is the screen height in pixels, so on a 1920-pixel-tall display an unsaved
		// position reads as 1920.
		int defaultPositonY = context.getResources().getDisplayMetrics().heightPixels;
		SharedPreferences sp = getSharedPreferences(context);
		
		int getFloatPoisitionY = sp.getInt(KEY_FLOAT_VIEW_POSITION_Y, defaultPositonY);
		Log.i(TAG, "SharedPreferences getFloatPoisitionY:" + getFloatPoisitionY);

		return getFloatPoisitionY;
	}

	public static void setFloatPositonY(Context context, int floatPositonY) {
		Log.i(TAG, "SharedPreferences setFloatPositonY:" + floatPositonY);
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(KEY_FLOAT_VIEW_POSITION_Y, floatPositonY);
		editor.commit();
	}
	
	public static int getIfFirstOpen(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// The key ends with DalleRio.User_Agreement_version, so each version value reads its own
		// flag; a version never marked returns 0 even if a flag was set under another version.
		int getIfFirstOpen = sp.getInt("USER_AGREEMENT_VERSION_"+DalleRio.User_Agreement_version,0);
		Log.i(TAG, "ifFirstOpen "+getIfFirstOpen);

		return getIfFirstOpen;
	}

	public static void setIfFirstOpen(Context context, int ifFirstOpen) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		// Writes under the key for the current version only, leaving flags stored under other
		// versions in place.
		editor.putInt("USER_AGREEMENT_VERSION_"+DalleRio.User_Agreement_version, ifFirstOpen);
		editor.commit();
	}
	
	public static String getPayamountMonthly(Context context,String userid) {
		SharedPreferences sp = getSharedPreferences(context);
		// The key is the user id followed directly by the suffix, with no separator; returns the
		// stored JSON text, or an empty string when this user has none.
		String payMomthlyamount = sp.getString(userid+MONTHLY_PAYMENT_AMOUNT,"");
		Log.i(TAG,"SharedPreferences "+userid+MONTHLY_PAYMENT_AMOUNT+payMomthlyamount);
		return payMomthlyamount;
	}
	
	public static void setPayamountMonthly(Context context, String userid,String monthPayamount) {
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR)); 
		// Calendar.MONTH counts from 0, hence the + 1, so March (2) is stored as 3.
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);  
		Log.i(TAG,"year: "+year);
		Log.i(TAG,"month: "+month);
		
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		
		JSONObject json_PayamountMonthly = new JSONObject();
		try {
			// Year and month are joined without zero padding: month 3 appends "3" and month 11
			// appends "11", so the length of the DATE value depends on the month.
			json_PayamountMonthly.put(DATE, (year+month).trim());
			json_PayamountMonthly.put(PAYAMOUNT, monthPayamount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each call replaces the user's previous record, so only the latest month's amount is
		// kept.
		editor.putString(userid+MONTHLY_PAYMENT_AMOUNT, json_PayamountMonthly.toString());
		editor.commit();
		
		Log.i(TAG, userid+MONTHLY_PAYMENT_AMOUNT+"="+json_PayamountMonthly.toString());
	}

}
