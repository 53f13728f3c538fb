/*
 * init() must run before saveCurrentUserId, and MessageClient.getInstance calls it. It builds the
 * DBHelperUtil over one table. saveCurrentUserId then replaces the single row and
 * queryCurrentUserId reads it back. Each call opens the database and closes it in a finally block.
 * All three methods are synchronized on the class, so a save and a read never interleave.
 */
package com.jd.mrd.common.msg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jd.mrd.common.db.BaseDBOper;
import com.jd.mrd.common.db.DBHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the user the message client is registered for (user_id, device_id, package_id), so that
 * the heartbeat alarm finds it again, in the database message_common.db.
 */
public class MessageCommonDatabaseHelper {

	private static final String DB_NAME = "message_common.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "current_user";

	private static Context appContext;
	private static DBHelperUtil dbHelperUtil;

	private static final BaseDBOper currentUserTable = new BaseDBOper() {
		@Override
		public void createTable(SQLiteDatabase db) {
			// IF NOT EXISTS keeps createTable harmless when the table is already there.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (user_id TEXT, device_id TEXT, package_id TEXT)");
		}

		@Override
		public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	};

	static synchronized void init(Context context) {
		// Only the first call builds the helper; later calls, even with another context, keep the
		// first application context.
		if (dbHelperUtil == null) {
			appContext = context.getApplicationContext();
			ArrayList<BaseDBOper> opers = new ArrayList<BaseDBOper>();
			opers.add(currentUserTable);
			dbHelperUtil = new DBHelperUtil(appContext, opers, DB_NAME, DB_VERSION);
		}
	}

	static synchronized void saveCurrentUserId(String userId, String deviceId, String packageId) {
		// Needs init() first, since with dbHelperUtil still null this call throws a
		// NullPointerException.
		SQLiteDatabase db = dbHelperUtil.openDatabase(appContext);
		try {
			// Deleting every row first keeps at most one user, so a new registration replaces the
			// old one.
			db.delete(TABLE, null, null);
			ContentValues values = new ContentValues();
			values.put("user_id", userId);
			values.put("device_id", deviceId);
			values.put("package_id", packageId);
			db.insert(TABLE, null, values);
		} finally {
			dbHelperUtil.closeDatabase();
		}
	}

	/**
	 * The registered user; the map is empty before any registration.
	 */
	public static synchronized Map<String, String> queryCurrentUserId() {
		Map<String, String> map = new HashMap<String, String>();
		// Before init() there is no database, so the caller gets an empty map instead of a
		// failure.
		if (dbHelperUtil == null) {
			return map;
		}
		SQLiteDatabase db = dbHelperUtil.openDatabase(appContext);
		try {
			Cursor cursor = db.query(TABLE, new String[] { "user_id", "device_id", "package_id" }, null, null, null, null, null);
			try {
				// Only the first row is read; with an empty table the map stays empty.
				if (cursor.moveToFirst()) {
					map.put("user_id", cursor.getString(0));
					map.put("device_id", cursor.getString(1));
					map.put("package_id", cursor.getString(2));
				}
			} finally {
				cursor.close();
			}
		} finally {
			dbHelperUtil.closeDatabase();
		}
		return map;
	}
}
