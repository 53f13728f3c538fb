package com.jd.mrd.common.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table's part in a database of DBHelperUtil: it creates its table and moves it to a new
 * version.
 */
public interface BaseDBOper {

	/**
	 * Builds this table's schema in a freshly created database.
	 */
	void createTable(SQLiteDatabase db);

	/**
	 * Moves this table's data between the two schema version numbers.
	 */
	void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
