/*
 * Connects SQLiteOpenHelper's lifecycle to a DBOpFactory. A new database gets every operation's
 * createTable, and a version increase runs every operation's upgrade and then createTable again.
 */
package com.jd.mrd.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jd.mrd.common.util.JDLog;

import java.util.ArrayList;

class OpenHelper extends SQLiteOpenHelper {
	private DBOpFactory dbOpFactory = new DBOpFactory();

	public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// With no operations set, onCreate and onUpgrade walk an empty list and touch no tables.
		super(context, name, factory, version);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            数据库名称
	 * @param factory
	 *            游标工厂
	 * @param version
	 *            数据库版本号
	 * @param dbOpers
	 *            数据库实例
	 */
	public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, ArrayList<BaseDBOper> dbOpers) {
		super(context, name, factory, version);
		dbOpFactory.setArrDBOper(dbOpers);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		dbOpFactory.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			JDLog.v("onUpgrade", "++++++++++oldVersion:" + oldVersion
					+ "newVersion:" + newVersion);
			dbOpFactory.upgrade(db, oldVersion, newVersion);
			// Creation runs after the upgrade so that tables missing at the old version get made;
			// e.g. going from 1 to 2 calls upgrade(db, 1, 2) and then createTable.
			onCreate(db);
		}
	}
}
