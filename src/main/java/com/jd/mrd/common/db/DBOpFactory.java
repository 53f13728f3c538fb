/*
 * Holds the table operations and passes each schema event to all of them in list order.
 * createTable calls each operation's createTable, and upgrade passes the old and new versions to
 * each operation's upgrade.
 */
package com.jd.mrd.common.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBOpFactory {
	private ArrayList<BaseDBOper> arrDBOper = new ArrayList<BaseDBOper>();

	public void addDBOper(BaseDBOper oper) {
		if (oper != null) {
			arrDBOper.add(oper);
		}
	}

	public void createTable(SQLiteDatabase db) {
		for (int index = 0; index < arrDBOper.size(); index++) {
			arrDBOper.get(index).createTable(db);
		}
	}

	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int index = 0; index < arrDBOper.size(); index++) {
			arrDBOper.get(index).upgrade(db, oldVersion, newVersion);
		}
	}

	public void setArrDBOper(ArrayList<BaseDBOper> arrDBOper) {
		// Replaces the list outright, so operations added earlier are dropped.
		this.arrDBOper = arrDBOper;
	}
	
	
}
