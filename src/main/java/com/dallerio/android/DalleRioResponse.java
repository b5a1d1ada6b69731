package com.dallerio.android;

import org.json.JSONException;
import org.json.JSONObject;

import com.dallerio.android.utils.DalleRioExceptionUtil;

/**
 * The server's reply envelope {"code", "message", "data"}. A reply that is not such JSON gives
 * code -1 with the raw text as the message.
 */
public class DalleRioResponse {

	private int code = -1;
	private String message;
	private String data;

	public DalleRioResponse(String response) {
		message = response;
		try {
			JSONObject json = new JSONObject(response);
			code = json.getInt("code");
			message = json.optString("message");
			data = json.optString("data");
		} catch (JSONException e) {
			DalleRioExceptionUtil.handle(e);
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
