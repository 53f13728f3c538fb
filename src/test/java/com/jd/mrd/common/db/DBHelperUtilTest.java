/*
 * Checks the database helper on Robolectric: creating tables, upgrading them while keeping rows,
 * reference-counted open and close, and deleting database files, plus writing and copying a file
 * on external storage. Each table operation is an anonymous BaseDBOper that logs its callbacks
 * into a shared list, so the tests can assert both the resulting schema and the order in which the
 * helper invoked the callbacks.
 */
package com.jd.mrd.common.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jd.mrd.common.file.FileIOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperUtilTest {

	/**
	 * Log of BaseDBOper callbacks in call order; all helpers built from parcels() in one test
	 * append to this same list.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Builds a fresh operation list whose createTable makes the parcel table and whose upgrade
	 * adds a shelf column, so a read of shelf succeeds only after an upgrade has run.
	 */
	private ArrayList<BaseDBOper> parcels() {
		ArrayList<BaseDBOper> opers = new ArrayList<BaseDBOper>();
		opers.add(new BaseDBOper() {
			public void createTable(SQLiteDatabase db) {
				calls.add("create");
				// IF NOT EXISTS lets createTable run again on an existing table without failing.
				db.execSQL("CREATE TABLE IF NOT EXISTS parcel (code TEXT)");
			}

			public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				calls.add("upgrade " + oldVersion + "->" + newVersion);
				db.execSQL("ALTER TABLE parcel ADD COLUMN shelf TEXT");
			}
		});
		return opers;
	}

	@Test
	public void tablesAreCreatedThenUpgradedKeepingTheRows() {
		Context context = RuntimeEnvironment.getApplication();
		DBHelperUtil v1 = new DBHelperUtil(context, parcels(), "station.db", 1);
		v1.openDatabase(context).execSQL("INSERT INTO parcel (code) VALUES ('JD001')");
		v1.closeDatabase();

		// Same file at version 2, so opening it runs upgrade from 1 to 2 on the stored table.
		DBHelperUtil v2 = new DBHelperUtil(context, parcels(), "station.db", 2);
		Cursor cursor = v2.openDatabase(context).rawQuery("SELECT code, shelf FROM parcel", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("JD001", cursor.getString(0));
		cursor.close();
		v2.closeDatabase();
		// Expected sequence: create on the first open, then on the second open upgrade 1->2
		// followed by create again.
		assertEquals(List.of("create", "upgrade 1->2", "create"), calls);
	}

	@Test
	public void databaseStaysOpenUntilTheLastClose() {
		Context context = RuntimeEnvironment.getApplication();
		DBHelperUtil helper = new DBHelperUtil(context, parcels(), "count.db", 1);
		SQLiteDatabase db = helper.openDatabase(context);
		helper.openDatabase(context);
		helper.closeDatabase();
		assertTrue(db.isOpen());
		helper.closeDatabase();
		assertFalse(db.isOpen());
	}

	@Test
	public void theHelpersDatabaseAndTheOthersBesideItAreDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		DBHelperUtil station = new DBHelperUtil(context, parcels(), "station.db", 1);
		DBHelperUtil old = new DBHelperUtil(context, parcels(), "old.db", 1);
		for (DBHelperUtil helper : new DBHelperUtil[] {station, old}) {
			helper.openDatabase(context);
			helper.closeDatabase();
		}
		// Deletes the database files other than the one named, so old.db goes while station.db
		// stays until delDataBase removes it.
		DBFileUtils.delAllDBFile(context, "station.db");
		assertFalse(context.getDatabasePath("old.db").exists());
		assertTrue(context.getDatabasePath("station.db").exists());
		station.delDataBase(context);
		assertFalse(context.getDatabasePath("station.db").exists());
	}

	@Test
	public void filesAreWrittenAndCopied() throws Exception {
		// Marks external storage as mounted so the writes under the storage directory are allowed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(Environment.getExternalStorageDirectory(), "JDCoo/cache");
		byte[] data = "签收单".getBytes("UTF-8");
		FileIOUtils.writeToFile(new File(cache, "a.txt").getPath(), data);
		File copy = new File(cache, "b.txt");
		FileIOUtils.copyFile(new File(cache, "a.txt"), copy);
		assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
	}
}
