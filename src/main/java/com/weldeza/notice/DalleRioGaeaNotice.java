/*
 * Fetches the game's notices for the current user and language, joins them into one text and shows
 * that text in a single dialog on the main thread. The request is asynchronous, and onComplete
 * parses the reply data as a JSON object holding a notices array. Only a non-empty joined text
 * reaches show(). A nonzero reply code is logged and ends the flow. JSON errors and request
 * failures go to DalleRioExceptionUtil, and the caller gets no callback in either case.
 */
package com.weldeza.notice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks DalleRio.REQUEST_NOTICE_MSG for the game's notices ({"notices":[{title, content}]}) and shows
 * them in one dialog. No notices, an error reply or a failed request shows nothing.
 */
public class DalleRioGaeaNotice {

	private static final String TAG = "DalleRioGaeaNotice";

	public static void dalleRioNotice(final Context context) {
		Bundle parameters = new Bundle();
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("lang", DalleRio.LANG);
		DalleRio.asyncRequest(DalleRio.REQUEST_NOTICE_MSG, parameters, "POST", new DalleRio.IRequestListener() {
			@Override
			public void onComplete(String response) {
				DalleRioResponse reply = new DalleRioResponse(response);
				// Any nonzero code counts as failure, and the reply data is then not parsed.
				if (reply.getCode() != 0) {
					DalleRioLogUtil.i(TAG, "notice failed: " + reply.getMessage());
					return;
				}
				try {
					JSONArray notices = new JSONObject(reply.getData()).getJSONArray("notices");
					final StringBuilder text = new StringBuilder();
					for (int i = 0; i < notices.length(); i++) {
						JSONObject notice = notices.getJSONObject(i);
						// Puts each title above its content and separates notices with a blank
						// line. For example, notices A/a and B/b give A, newline, a, blank line,
						// B, newline, b. optString returns an empty string for a missing key, so a
						// notice with neither key still adds a newline and makes the text
						// non-empty.
						text.append(text.length() > 0 ? "\n\n" : "").append(notice.optString("title")).append('\n')
								.append(notice.optString("content"));
					}
					// An empty notices array leaves the text empty, so no dialog appears.
					if (text.length() > 0) {
						// Posting to the main looper keeps dialog creation on the UI thread,
						// whatever thread delivers the request callback.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								show(context, text.toString());
							}
						});
					}
				} catch (JSONException e) {
					DalleRioExceptionUtil.handle(e);
				}
			}

			@Override
			public void onIOException(IOException e) {
				DalleRioExceptionUtil.handle(e);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				DalleRioExceptionUtil.handle(e);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				DalleRioExceptionUtil.handle(e);
			}
		});
	}

	/**
	 * Uses the SDK's notice title and a single positive button, and looks up the icon by resource
	 * name at run time.
	 */
	private static void show(Context context, String text) {
		new MaterialDialog.Builder(context)
				.iconRes(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_default_zh_cn"))
				.limitIconToDefaultSize()
				.title(DalleRio.NOTICE_LANAGE_5)
				.content(text)
				.positiveText(DalleRio.NOTICE_LANAGE_2)
				.show();
	}
}
