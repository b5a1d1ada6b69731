package com.apilogin.sinahttp;

import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking POST for the sign-in services; runs on a worker thread.
 */
public class DalleRioHttpsUtil {

	private static final String TAG = "DalleRioHttpsUtil";

	/**
	 * Posts body (a urlencoded form) to url and returns the reply, also when the service answers
	 * with an error status; "" when it can't be reached.
	 */
	public static String HttpsPost(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			conn.disconnect();
			DalleRioLogUtil.i(TAG, "POST " + url + " -> " + status);
			return out.toString("UTF-8");
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
			return "";
		}
	}
}
