/*
 * Installs itself as the default uncaught-exception handler and remembers whichever handler was
 * set before. On a crash it builds an error record with the thread name and stack trace, queues it
 * and asks for an immediate upload. It then passes the crash on to the earlier handler.
 */
package com.quadatix.android.gatasdkbase;

import android.content.Context;
import android.util.Log;

import com.quadatix.android.gatasdkbase.dao.GATABaseDao;
import com.quadatix.android.gatasdkbase.util.GATAUploadUtil;

import org.json.JSONObject;

/**
 * 未捕获的异常：记录为错误数据，再交给原来的处理者
 */
public class GATACrashHandler implements Thread.UncaughtExceptionHandler {

	private static final GATACrashHandler instance = new GATACrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static GATACrashHandler getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed stops previous from pointing at this handler, which
		// would make uncaughtException call itself.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			JSONObject record = GATABaseDao.newRecord(GATAConstant.ERR_TYPE);
			record.put("thread", thread.getName());
			record.put("error", Log.getStackTraceString(ex));
			GATABaseDao.save(context, record);
			GATAUploadUtil.getInstance().uploadImmediately(context, GATAConstant.ERR_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
