/*
 * Keeps an Android SQLite database of five tables whose column lists sit in one static map, so
 * onCreate and tableIsExist build every table from the same schema. Callers reach it through a
 * singleton tied to the application context. Each operation opens the writable database and runs
 * one query, insert, update or delete with bound arguments. Account rows use a fixed five-column
 * layout shared by the stored-accounts and last-used tables. Channel settings are keyed by segment
 * and channel, and undelivered orders are written from a Bundle and found or removed by pay_load.
 * Methods that return a Cursor hand it to the caller, who must close it.
 */
package com.galdeno;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.dallerio.android.utils.DalleRioLogUtil;

/**
 * The SDK's SQLite store: the legacy account table, the stored login accounts, the one last-used
 * account ("Twice"), the server's channel configuration and the orders not yet delivered.
 * isHaveColumn, isHaveGaeaColumn and isHaveGaeaColumnName answer true when the row is absent, as
 * their callers read them.
 */
public class DalleRioDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DalleRioDBHelper";
	private static final String DB_NAME = "dallerio_sdk.db";
	private static final String ACCOUNT = "TABLE_NAME_ACCOUNT";
	private static final String GAEA_ACCOUNT = "TABLE_NAME_GAEA_ACCOUNT";
	private static final String GAEA_ACCOUNTTWICE = "TABLE_NAME_GAEA_ACCOUNTTWICE";
	private static final String UNIONCONFIG = "TABLE_NAME_UNIONCONFIG";
	private static final String LOSTORDERS = "TABLE_NAME_LOSTORDERS";
	/**
	 * Column order of the two account tables; person pairs these names with its arguments by
	 * index, so both must keep the same order.
	 */
	private static final String[] PERSON = { "type", "nick_name", "name", "pwd", "user_id" };
	/**
	 * A LinkedHashMap keeps insertion order, so onCreate creates the tables in the order listed
	 * here; each value is the column list that follows the _id key.
	 */
	private static final Map<String, String> TABLES = new LinkedHashMap<String, String>();

	static {
		TABLES.put(ACCOUNT, "type TEXT, account TEXT, pwd TEXT");
		TABLES.put(GAEA_ACCOUNT, "type TEXT, nick_name TEXT, name TEXT, pwd TEXT, user_id TEXT");
		TABLES.put(GAEA_ACCOUNTTWICE, "type TEXT, nick_name TEXT, name TEXT, pwd TEXT, user_id TEXT");
		TABLES.put(UNIONCONFIG, "segment TEXT, channel TEXT, number1 TEXT, number2 TEXT, number3 TEXT");
		TABLES.put(LOSTORDERS, "uid TEXT, product_id TEXT, union_id TEXT, child_union_id TEXT, game_code TEXT,"
				+ " v TEXT, sign TEXT, pay_ext TEXT, cid TEXT, server_id TEXT, orderId TEXT, item TEXT,"
				+ " package_name TEXT, pay_load TEXT, pay_currency TEXT, signdata TEXT, token TEXT, nonce TEXT");
	}

	/**
	 * Replaced rather than reused when getInstance sees a different application context;
	 * select_defaultunionConfig_allvalue reads it directly, so getInstance must have run first.
	 */
	private static DalleRioDBHelper instance;
	private final Context appContext;

	private DalleRioDBHelper(Context appContext) {
		// Version 1 with an empty onUpgrade: column changes to a table that already exists are not
		// applied, while a missing table can still be added through tableIsExist.
		super(appContext, DB_NAME, null, 1);
		this.appContext = appContext;
	}

	public static synchronized DalleRioDBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compares by identity against the application context, so calls made from different
		// activities of one app share the same helper.
		if (instance == null || instance.appContext != app) {
			instance = new DalleRioDBHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES.keySet()) {
			createTable(db, table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void createTable(SQLiteDatabase db, String table) {
		// IF NOT EXISTS makes repeated calls harmless; the table name is concatenated rather than
		// bound, and only keys of TABLES reach this method.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TABLES.get(table) + ")");
	}

	/** Creates the table when it is missing; true when it exists afterwards. */
	public boolean tableIsExist(String tableName) {
		// A name that is not in TABLES is never created; for such a name the result only says
		// whether the table is already listed in sqlite_master.
		if (!tableIsExistNotCreateTable(tableName) && TABLES.containsKey(tableName)) {
			DalleRioLogUtil.i(TAG, "create table " + tableName);
			createTable(getWritableDatabase(), tableName);
		}
		return tableIsExistNotCreateTable(tableName);
	}

	public boolean tableIsExistNotCreateTable(String tableName) {
		// Reads sqlite_master directly, so a table created outside TABLES also counts.
		return count("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", tableName) > 0;
	}

	private int count(String sql, String... args) {
		Cursor cursor = getWritableDatabase().rawQuery(sql, args);
		try {
			// An empty result gives 0 rather than an error.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The cursor's row count; the cursor is closed. */
	public static int countAndClose(Cursor cursor) {
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	private static ContentValues person(String type, String nick_name, String name, String pwd, String user_id) {
		// Example: person("1", "nick", "name", "pwd", "42") yields type=1, nick_name=nick,
		// name=name, pwd=pwd, user_id=42.
		String[] values = { type, nick_name, name, pwd, user_id };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < PERSON.length; i++) {
			cv.put(PERSON[i], values[i]);
		}
		return cv;
	}

	public void delete_account() {
		getWritableDatabase().delete(ACCOUNT, null, null);
	}

	/**
	 * The caller owns the returned cursor and must close it, for instance through countAndClose.
	 */
	public Cursor select_account_Cursor() {
		return getWritableDatabase().query(ACCOUNT, new String[] { "type", "account", "pwd" }, null, null, null, null, null);
	}

	public boolean isHaveGaeaColumn(String user_id) {
		// Matches on user_id, the same key that updateGaeaData and delete_gaeaaccount use.
		return count("SELECT count(*) FROM " + GAEA_ACCOUNT + " WHERE user_id=?", user_id) == 0;
	}

	public boolean isHaveGaeaColumnName(String name) {
		// Matches on name, a column that updateGaeaData rewrites but does not use as its key.
		return count("SELECT count(*) FROM " + GAEA_ACCOUNT + " WHERE name=?", name) == 0;
	}

	public void insert_gaeaaccount_pwd(String type, String nick_name, String name, String pwd, String user_id) {
		// Nothing makes user_id unique, so inserting the same account twice stores two rows.
		getWritableDatabase().insert(GAEA_ACCOUNT, null, person(type, nick_name, name, pwd, user_id));
	}

	public void updateGaeaData(String type, String nick_name, String name, String pwd, String user_id) {
		// Rewrites every column, user_id included, of each row with that user_id; if no row
		// matches, nothing changes.
		getWritableDatabase().update(GAEA_ACCOUNT, person(type, nick_name, name, pwd, user_id), "user_id=?",
				new String[] { user_id });
	}

	public Cursor select_gaeaaccount() {
		// Ordered by _id, so accounts come back in the order they were inserted.
		return getWritableDatabase().query(GAEA_ACCOUNT, PERSON, null, null, null, null, "_id");
	}

	public Cursor select_gaeaaccount_Cursor() {
		return select_gaeaaccount();
	}

	public void delete_gaeaaccount(String user_id) {
		getWritableDatabase().delete(GAEA_ACCOUNT, "user_id=?", new String[] { user_id });
	}

	public Cursor select_gaeaaccountTwice() {
		// No ordering is given here, unlike select_gaeaaccount.
		return getWritableDatabase().query(GAEA_ACCOUNTTWICE, PERSON, null, null, null, null, null);
	}

	public Cursor select_gaeaaccountTwice_Cursor() {
		return select_gaeaaccountTwice();
	}

	public void insert_gaeaaccount_pwdTwice(String type, String nick_name, String name, String pwd, String user_id) {
		// An insert is needed for the first last-used account, because updateGaeaDataTwice only
		// changes rows that exist and does nothing on an empty table.
		getWritableDatabase().insert(GAEA_ACCOUNTTWICE, null, person(type, nick_name, name, pwd, user_id));
	}

	/** The table holds the one last-used account: its row is overwritten whoever it was. */
	public void updateGaeaDataTwice(String type, String nick_name, String name, String pwd, String user_id) {
		getWritableDatabase().update(GAEA_ACCOUNTTWICE, person(type, nick_name, name, pwd, user_id), null, null);
	}

	public void delete_gaeaaccountTwice(String user_id) {
		// Removes the last-used row only when it belongs to the given user_id.
		getWritableDatabase().delete(GAEA_ACCOUNTTWICE, "user_id=?", new String[] { user_id });
	}

	public boolean isHaveColumn(String segment, String channel) {
		// Keyed by the segment and channel pair, the same pair that updateData matches on.
		return count("SELECT count(*) FROM " + UNIONCONFIG + " WHERE segment=? AND channel=?", segment, channel) == 0;
	}

	private static ContentValues unionConfig(String segment, String channel, String number1, String number2,
			String number3) {
		ContentValues cv = new ContentValues();
		cv.put("segment", segment);
		cv.put("channel", channel);
		cv.put("number1", number1);
		cv.put("number2", number2);
		cv.put("number3", number3);
		return cv;
	}

	public void insert_account_unionConfig(String segment, String channel, String number1, String number2,
			String number3) {
		getWritableDatabase().insert(UNIONCONFIG, null, unionConfig(segment, channel, number1, number2, number3));
	}

	public void updateData(String segment, String channel, String number1, String number2, String number3) {
		// Both key columns are written back with the values they were matched on, so only number1
		// to number3 actually change.
		getWritableDatabase().update(UNIONCONFIG, unionConfig(segment, channel, number1, number2, number3),
				"segment=? AND channel=?", new String[] { segment, channel });
	}

	/** The channel's row as number1..number3 (empty when there is none). */
	public static HashMap<String, String> select_defaultunionConfig_allvalue(String segment, String channel) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the first matching row is read; the map keys are the column names number1, number2
		// and number3, taken from the cursor in the order requested.
		Cursor cursor = instance.getWritableDatabase().query(UNIONCONFIG,
				new String[] { "number1", "number2", "number3" }, "segment=? AND channel=?",
				new String[] { segment, channel }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				for (int i = 0; i < 3; i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	public void insert_lostOrder_data(Bundle bundle) {
		ContentValues cv = new ContentValues();
		// Each Bundle key becomes a column name and is read with getString, so keys must name
		// LOSTORDERS columns; a non-string value is stored as null, and an unknown column makes
		// insert return -1 rather than throw.
		for (String key : bundle.keySet()) {
			cv.put(key, bundle.getString(key));
		}
		getWritableDatabase().insert(LOSTORDERS, null, cv);
	}

	public Cursor select_lostOrdersbyPayload_data(String pay_load) {
		// Returns every column of each order with that pay_load; the caller closes the cursor.
		return getWritableDatabase().query(LOSTORDERS, null, "pay_load=?", new String[] { pay_load }, null, null, null);
	}

	public void delete_lostOrderbypayload_data(String pay_load) {
		// Removes every order that shares the pay_load, not just one.
		getWritableDatabase().delete(LOSTORDERS, "pay_load=?", new String[] { pay_load });
	}
}
