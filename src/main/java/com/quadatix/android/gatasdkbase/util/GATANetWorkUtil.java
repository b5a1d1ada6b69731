/*
 * Runs a self-rescheduling probe on GATAUploadUtil.WORKER. Each round fetches the address list,
 * tries a TCP connect to each entry and queues a PING_TYPE record with the elapsed time and
 * outcome, then waits pingInterval seconds. The ping field marks the loop as running, and
 * PausePingServer clears it so the current round does not reschedule.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.dao.GATABaseDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 网络探测：从 GATAConstant.GETIPLIST 取得服务器地址（host:port），逐个连接并记录耗时
 */
public class GATANetWorkUtil implements Runnable {

	private static final GATANetWorkUtil instance = new GATANetWorkUtil();

	private Context context;
	private Future<?> ping;

	public static GATANetWorkUtil getInstance() {
		return instance;
	}

	public synchronized void startPingServer(Context context) {
		this.context = context;
		if (ping == null) {
			ping = GATAUploadUtil.WORKER.schedule(this, 0, TimeUnit.SECONDS);
		}
	}

	public synchronized void PausePingServer() {
		if (ping != null) {
			ping.cancel(false);
			ping = null;
		}
	}

	@Override
	public void run() {
		try {
			JSONArray ips = new JSONObject(GATAUploadUtil.request(GATAConstant.GETIPLIST, null)).getJSONArray("data");
			for (int i = 0; i < ips.length(); i++) {
				String ip = ips.getString(i);
				int colon = ip.lastIndexOf(':');
				long start = System.currentTimeMillis();
				int result = 0;
				Socket socket = new Socket();
				try {
					// Times out after 5000 ms; a port string that does not parse also throws here
					// and is recorded as result 1.
					socket.connect(new InetSocketAddress(colon < 0 ? ip : ip.substring(0, colon), colon < 0 ? 80 : Integer.parseInt(ip.substring(colon + 1))), 5000);
				} catch (Exception e) {
					result = 1;
				} finally {
					socket.close();
				}
				JSONObject record = GATABaseDao.newRecord(GATAConstant.PING_TYPE);
				record.put("ip", ip);
				record.put("delay", System.currentTimeMillis() - start);
				record.put("result", result);
				GATABaseDao.save(context, record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when fetching the list failed, so the loop keeps running after an error.
		synchronized (this) {
			if (ping != null) {
				ping = GATAUploadUtil.WORKER.schedule(this, GATAConfigUtil.pingInterval, TimeUnit.SECONDS);
			}
		}
	}
}
