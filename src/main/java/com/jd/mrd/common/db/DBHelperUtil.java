/*
 * Shares one SQLite connection among callers by reference counting. openDatabase increments the
 * count and opens through OpenHelper only on the step from 0 to 1. closeDatabase decrements it and
 * closes only when it reaches 0. Both methods are synchronized, so the counter and db change
 * together.
 */
package com.jd.mrd.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jd.mrd.common.util.JDLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DBHelperUtil {
	private SQLiteDatabase db = null;
	private OpenHelper mOpenHelper;
	private static final String TAG = "DBHelperUtil";
	private int versionCode = 1;
	private String DB_NAME = "default.db";
	private Cursor c;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	private static DBHelperUtil instance;

	/**
	 * @param context
	 * @param dbOpers
	 *            接口函数 create然后初始化各个bean database中的bean
	 * @param dbName
	 *            数据库名称
	 * @param version
	 *            数据库版本号
	 */
	public DBHelperUtil(Context context,
			ArrayList<BaseDBOper> dbOpers, String dbName, int version) {
		this.versionCode = version;
		this.DB_NAME = dbName;
		this.mOpenHelper = new OpenHelper(context, dbName, null, version, dbOpers);
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void closeDatabase() {
		JDLog.v("dbhelp", "closeCount =" + mOpenCounter.get());
		if (mOpenCounter.decrementAndGet() == 0) {
			try {
				if (db != null && db.isOpen()) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// An extra close leaves -1. Resetting it to 0 lets the next open step to 1 and reopen
			// the database.
			if(mOpenCounter.get() < 0){
				mOpenCounter.set(0);
			}
		}

	}

	/**
	 * 打开数据库，关闭数据库可以不成对出现
	 * 
	 * @return
	 */
	public synchronized SQLiteDatabase openDatabase(Context applicationContext) {
		if (mOpenHelper == null) {
			// Fallback helper built with the database's name and version and no table operations, so
			// onCreate creates no tables.
			mOpenHelper = new OpenHelper(applicationContext, DB_NAME, 
					null, versionCode);
		}
		
		try {
			JDLog.v("dbhelp", "openCount =" + mOpenCounter.get());
			
			// Only the first opener fetches the connection; later callers get the same db object.
			if (mOpenCounter.incrementAndGet() == 1) {
				if (db == null || !db.isOpen()) {
					db = mOpenHelper.getWritableDatabase();
				}
			}
			JDLog.v("dbhelp", "db  =" + db);
			return db;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	
	public void delDataBase(Context context) {
		// Removes the file by name without closing db or resetting the counter.
		context.deleteDatabase(DB_NAME);
	}

}
