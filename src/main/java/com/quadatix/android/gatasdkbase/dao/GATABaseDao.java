/*
 * Queues analytics records as JSON text in one SQLite table until they are uploaded. newRecord
 * builds the fields every record shares, the subclasses add their own fields and call save, and an
 * uploader reads batches with query and removes them with delete using the row ids that query
 * collected. save, query and delete share one class lock, and the database helper is rebuilt
 * whenever the application context changes.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.util.GATASessionUtil;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 数据记录：在设备上排队，等待上传
 */
public class GATABaseDao {

	private static final String TABLE = "gata_record";

	private static DBHelper helper;

	/** 新记录：类型、时间、会话和当前角色 */
	public static JSONObject newRecord(int type) throws JSONException {
		GATAUserBean user = GATAUserUtil.getInstance().getUserBean();
		JSONObject record = new JSONObject();
		record.put("type", type);
		record.put("time", System.currentTimeMillis());
		record.put("session", GATASessionUtil.getInstance().getSessionId());
		record.put("accountId", user.getAccountId());
		record.put("serverId", user.getServerId());
		record.put("gaeaId", user.getGaeaId());
		record.put("level", user.getLevel());
		return record;
	}

	public static void save(Context context, JSONObject record) throws JSONException {
		save(context, record, -1);
	}

	/** 记录入队 */
	public static synchronized void save(Context context, JSONObject record, int action) throws JSONException {
		// -1 means no action: it stays out of the JSON but is still written to the action column
		// as -1.
		if (action != -1) {
			record.put("action", action);
		}
		ContentValues values = new ContentValues();
		// type and action are copied into their own columns so query can filter without parsing
		// data; a record without a type stores 0.
		values.put("type", record.optInt("type"));
		values.put("action", action);
		values.put("data", record.toString());
		db(context).insert(TABLE, null, values);
	}

	/** 取出排队的记录（type为-1时取全部，action为-1时不区分），ids收到它们的行号 */
	public static synchronized JSONArray query(Context context, int type, int action, List<Long> ids) throws JSONException {
		String where = null;
		String[] args = null;
		// Example: type 3 with action -1 filters on type only, while type -1 ignores action and
		// returns every row.
		if (type != -1 && action != -1) {
			where = "type=? AND action=?";
			args = new String[] { String.valueOf(type), String.valueOf(action) };
		} else if (type != -1) {
			where = "type=?";
			args = new String[] { String.valueOf(type) };
		}
		JSONArray records = new JSONArray();
		Cursor cursor = db(context).query(TABLE, new String[] { "_id", "data" }, where, args, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				// ids and records grow in step, so ids.get(i) is the row of records.get(i); ids is
				// appended to, never cleared here.
				ids.add(cursor.getLong(0));
				records.put(new JSONObject(cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	/** 上传成功后删除 */
	public static synchronized void delete(Context context, List<Long> ids) {
		SQLiteDatabase db = db(context);
		// One transaction, so either every listed row is deleted or, if an exception interrupts
		// the loop, none is.
		db.beginTransaction();
		try {
			for (Long id : ids) {
				db.delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext();
		if (helper == null || helper.context != app) {
			if (helper != null) {
				helper.close();
			}
			helper = new DBHelper(app);
		}
		return helper.getWritableDatabase();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		final Context context;

		DBHelper(Context context) {
			super(context, "gata_sdk.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, action INTEGER, data TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
