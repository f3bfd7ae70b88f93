/*
 * Keeps one process-wide SQLite connection to vsma_data.db and gives the tag and page handlers
 * thin helpers for tables and rows, reached through getInstance. The first getInstance call builds
 * the helper and opens the writable database. It stores that handle in a static field that every
 * later method reads. Each helper sends a non-null handle through the instrumentation wrapper
 * instead of calling it directly.
 */
package com.jalsalia.vsma.data.DBHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class CommonDBhelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "vsma_data.db";
	private static final int version = 1;

	/**
	 * Set once and never reset, so later getInstance calls ignore their Context and return the
	 * first helper.
	 */
	private static CommonDBhelper instance;
	private static SQLiteDatabase db;

	public CommonDBhelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static CommonDBhelper getInstance(Context ctx) {

		if (null == instance) {
			instance = new CommonDBhelper(ctx);
			// Opening here runs onCreate on a fresh file and leaves db holding the live handle the
			// other methods depend on.
			db = instance.getWritableDatabase();
		}

		return instance;
	}

	/**
	 * Runs createSql only when the table is absent, so handlers can call their init methods
	 * repeatedly.
	 */
	public void createTable(String table_name, String createSql) {
		if (!isTableExists(table_name)) {
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(createSql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, createSql);
			}
		}
	}

	public Cursor rawQuery(String sql,String[] selectionArgs){
		if (!(db instanceof SQLiteDatabase)) {
			return db.rawQuery(sql,selectionArgs);
		} else {
			return NBSSQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
		}

	}

	public void execSql(String sql) {
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
	}

	public void insertData(String table_name, ContentValues values) {
		if (!(db instanceof SQLiteDatabase)) {
			db.insert(table_name, null, values);
		} else {
			NBSSQLiteInstrumentation.insert(db, table_name, null, values);
		}
	}

	public void updateData(String table_name, ContentValues values, String where, String[] arg) {
		if (!(db instanceof SQLiteDatabase)) {
			db.update(table_name, values, where, arg);
		} else {
			NBSSQLiteInstrumentation.update(db, table_name, values, where, arg);
		}
	}

	/**
	 * Looks the name up in sqlite_master and returns true when at least one row comes back; the
	 * cursor is closed on both paths.
	 */
	public boolean isTableExists(String table_name) {

		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + table_name
			+ "'";
		Cursor cursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery(sql, null);
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
		}

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Checking first keeps a missing table from raising an SQLite error.
	 */
	public void dropTable(String table_name) {
		if (isTableExists(table_name)) {
			String sql = "drop table " + table_name;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
		}

	}

    /**
     * Closes the handle every caller shares; instance stays set, so getInstance does not reopen
     * it.
     */
    public void closeDb(){
        db.close();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		CommonDBhelper.db = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
