/*
 * Sends queued records to GATAConstant.HOST as one JSON POST. It deletes them from the local store
 * only after the server replies with code 0, so refused or failed uploads stay queued for the next
 * pass. Every upload, one-off or periodic, is queued on the single WORKER thread, so uploads run
 * one at a time. The periodic loop is controlled by startUploadServer, pause and resume, which
 * share the paused flag and the loop future under the instance lock. run reschedules itself after
 * each pass while loop is set.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.provider.Settings;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.dao.GATABaseDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 上传排队的记录到 GATAConstant.HOST：立即上传、定时上传和全部上传；失败时保留，成功后删除
 */
public class GATAUploadUtil implements Runnable {

	/** GATA 的网络工作都在这一个线程上依次进行 */
	static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "GATA");
			// A daemon thread, so a pending upload does not keep the process's JVM alive on its
			// own.
			thread.setDaemon(true);
			return thread;
		}
	});

	private static final GATAUploadUtil instance = new GATAUploadUtil();

	private Context context;
	/**
	 * While true, startUploadServer schedules nothing. resume only clears the flag and does not
	 * restart the loop; a later startUploadServer call does that.
	 */
	private boolean paused;
	/**
	 * Holds the next scheduled pass. null means the loop is stopped, and run checks this to decide
	 * whether to queue another pass.
	 */
	private Future<?> loop;

	public static GATAUploadUtil getInstance() {
		return instance;
	}

	public void uploadImmediately(Context context, int type) {
		// Passes -1 as the action, the same value uploadAll passes for both type and action.
		uploadImmediately(context, type, -1);
	}

	public void uploadImmediately(final Context context, final int type, final int action) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				upload(context, type, action);
			}
		});
	}

	public synchronized void resume() {
		paused = false;
	}

	/** 开始定时上传（先上传一次） */
	public synchronized void startUploadServer(Context context) {
		this.context = context;
		// At most one loop exists: calling this again while the loop runs only replaces the stored
		// context used by later passes.
		if (loop == null && !paused) {
			loop = WORKER.schedule(this, 0, TimeUnit.SECONDS);
		}
	}

	public synchronized void pause() {
		paused = true;
		if (loop != null) {
			// cancel(false) lets a pass that is already uploading finish. Clearing loop is what
			// stops that pass from rescheduling itself in run.
			loop.cancel(false);
			loop = null;
		}
	}

	public void uploadAll() {
		uploadImmediately(GATAAgent.getCurrentContext(), -1, -1);
	}

	@Override
	public void run() {
		// Config is loaded lazily on the worker thread, so uploadInterval is set before the
		// reschedule below reads it.
		if (!GATAConfigUtil.isLoaded()) {
			GATAConfigUtil.load(context);
		}
		upload(context, -1, -1);
		synchronized (this) {
			// If pause ran during the upload, loop is null and the chain ends here. Otherwise the
			// next pass is queued uploadInterval seconds later; for example, 60 gives one pass per
			// minute.
			if (loop != null) {
				loop = WORKER.schedule(this, GATAConfigUtil.uploadInterval, TimeUnit.SECONDS);
			}
		}
	}

	/** 上传该类型（-1为全部）排队的记录 */
	private void upload(Context context, int type, int action) {
		try {
			// query fills ids alongside the returned records, and the same list is passed to
			// delete on success.
			List<Long> ids = new ArrayList<Long>();
			JSONArray records = GATABaseDao.query(context, type, action, ids);
			// With nothing queued, no request is made at all.
			if (records.length() == 0) {
				return;
			}
			JSONObject body = new JSONObject();
			body.put("sdkVersion", GATAAgent.getVersionCode());
			body.put("package", context.getPackageName());
			body.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			body.put("data", records);
			// A reply that is not JSON throws here and is caught below, so the records stay
			// queued.
			JSONObject reply = new JSONObject(request(GATAConstant.HOST, body.toString()));
			// A missing code reads as -1, so only an explicit 0 counts as accepted. Any other code
			// leaves the records queued and logs the server's msg.
			if (reply.optInt("code", -1) == 0) {
				GATABaseDao.delete(context, ids);
			} else {
				GATALogUtil.d("GATASDK", "upload refused: " + reply.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** GET（body为null）或以JSON POST，返回应答 */
	static String request(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both limits are 15 seconds, so a stalled server holds the single worker thread for
			// about that long per phase.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, for example 204 or 500, throws, so upload treats it like
			// a network failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the body 4 KB at a time until read reports end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// disconnect runs even when writing the body or reading the reply throws.
			connection.disconnect();
		}
	}
}
