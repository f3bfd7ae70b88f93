/*
 * Gives the whole process one SQLiteOpenHelper for "ZAKER_DB.db", version 11, along with a shared
 * writable handle. Its onCreate and onUpgrade do nothing, so tables are made at runtime through
 * execSQL or creatTable. creatTable also logs each table name in a ZakerTable registry. The
 * generic save, update, delete, find and execSQL calls print any exception and return false or
 * null instead of throwing.
 */
package com.jalsalia.vsma.manage.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.Vector;

/**
 * JalsaLia Database 抽象
 * 
 */
public class VSMABaseDB extends SQLiteOpenHelper {

	/**
	 * One handle is shared by every caller. closeDatabase nulls it, and the next get() then builds
	 * a fresh helper.
	 */
	private static SQLiteDatabase db = null;
	private static String sDBNAME = "ZAKER_DB.db";
	private static int sDBVERSION = 11;
	private static VSMABaseDB sBaseDb = null;

	public synchronized static VSMABaseDB get(Context context) {
		// Rebuilds when the handle is missing or closed. For example, after closeDatabase the
		// handle is null, so a new helper is built and its constructor opens a new handle.
		if (sBaseDb == null || db == null || !db.isOpen()) {
			sBaseDb = new VSMABaseDB(context);
			if (db != null) {
				// Turns off SQLiteDatabase's own locking on the handle just opened. The handle is
				// null here only if the constructor failed to open it.
				db.setLockingEnabled(false);
			}
		}
		return sBaseDb;
	}

	/**
	 * If opening fails, the error is printed and db keeps its earlier value.
	 */
	private VSMABaseDB(Context context) {
		super(context, sDBNAME, null, sDBVERSION);
		try {
			db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Only an exception gives false. An insert that the database rejects without throwing still
	 * returns true.
	 */
	public boolean save(String tablename, ContentValues cv) {
		try {
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(tablename, null, cv);
			} else {
				NBSSQLiteInstrumentation.insert(db, tablename, null, cv);
			}
			return true;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return false;
		}
	}

	@SuppressLint("NewApi")
	public boolean update(String tablename, ContentValues cv, String where, String[] ags) {
		try {
			int result = 0;
			if (!(db instanceof SQLiteDatabase)) {
				result = db.update(tablename, cv, where, ags);
			} else {
				result = NBSSQLiteInstrumentation.update(db, tablename, cv, where, ags);
			}
			return result > 0;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				return false;
			}
			return false;
		}
	}

	/**
	 * Returns true whenever no exception occurs, even when no rows matched.
	 */
	public boolean delete(String tablename, String sql, String[] args) {
		try {
			if (!(db instanceof SQLiteDatabase)) {
				db.delete(tablename, sql, args);
			} else {
				NBSSQLiteInstrumentation.delete(db, tablename, sql, args);
			}

			return true;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				return false;
			}
			return false;
		}
	}

	/**
	 * The caller owns the returned cursor and must close it. The result is null on error.
	 */
	public Cursor find(String sql, String[] args) {
		try {
			Cursor cursor = null;
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sql, args);
			} else {
				cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, args);
			}
			return cursor;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				return null;
			}
			return null;
		}
	}

	public boolean execSQL(String sql) {
		try {
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
			return true;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				return false;
			}
			return false;
		}
	}
	/**
	 * Runs the caller's statement first, so if it fails nothing is registered. Next it probes
	 * ZakerTable with a count query. A probe that throws means the table is absent, so it is
	 * created. Finally one registry row is added per call, including for a name already listed.
	 */
	public boolean creatTable(String sql, String tableNmae) {
		try {
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, sql);
			}
			boolean tabletureEx = true;
			try {
				String table = "select count(*) xcount  from  " + "ZakerTable";
				Cursor cursor = null;
				if (!(db instanceof SQLiteDatabase)) {
					cursor = db.rawQuery(table, null);
				} else {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, table, null);
				}
				// The probe cursor is opened only to test whether the table exists, so it is
				// closed at once.
				cursor.close();
			} catch (Exception ex) {
				tabletureEx = false;
			}
			if (tabletureEx == false) {
				StringBuffer table = new StringBuffer();
				table.append("CREATE TABLE IF NOT EXISTS   " + "ZakerTable" + " (");
				table.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
				table.append(" tablename  VARCHAR  ) ");
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(table.toString());
				} else {
					NBSSQLiteInstrumentation.execSQL(db, table.toString());
				}
			}
			ContentValues cv = new ContentValues();
			cv.put("tablename", tableNmae);
			if (!(db instanceof SQLiteDatabase)) {
				db.insert("ZakerTable", null, cv);
			} else {
				NBSSQLiteInstrumentation.insert(db, "ZakerTable", null, cv);
			}
			return true;
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
			} catch (Exception ex2) {
				return false;
			}
			return false;
		}
	}

	public boolean deleteTable(String tableName) {
		try {
			// IF EXISTS makes dropping a table that is absent return true. The table's ZakerTable
			// row is left in place.
			String xsql = "DROP TABLE IF EXISTS  " + tableName;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(xsql);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, xsql);
			}
			return true;
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
			} catch (Exception ex2) {
				return false;
			}
			return false;
		}
	}

	public boolean isTableExits(String tablename) {
		Cursor cursorT = null;
		try {
			// count(*) always yields one row when the table exists, so moveToFirst succeeds. A
			// missing table makes the query throw, which returns false.
			String table = "select count(*) xcount  from  " + tablename;
			if (!(db instanceof SQLiteDatabase)) {
				cursorT = db.rawQuery(table, null);
			} else {
				cursorT = NBSSQLiteInstrumentation.rawQuery(db, table, null);
			}
			if (cursorT != null) {
				if (cursorT.moveToFirst()) {
					return true;
				}
			}
			return false;
		} catch (Exception ex) {

			return false;
		} finally {
			if (cursorT != null) {
				cursorT.close();
			}
		}
	}

	/**
	 * Gathers the tablename column from every row of EtionTable. It returns null if the query or
	 * any read fails.
	 */
	public String[] getTableNameDB(SQLiteDatabase db) {
		try {
			String[] tables = null;
			Vector<String> xtables = new Vector<String>();
			Cursor tableCursor = find("select *  from   " + "EtionTable" + " ", null);
			while (tableCursor.moveToNext()) {
				String tableName = tableCursor.getString(tableCursor.getColumnIndex("tablename"));
				xtables.add(tableName);
			}
			tableCursor.close();
			tables = xtables.toArray(new String[0]);
			return tables;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Only an open handle is closed and nulled, so the next get() builds a new helper.
	 */
	public void closeDatabase() {
		try {
			if (db != null) {
				if (db.isOpen()) {
					db.close();
					db = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
