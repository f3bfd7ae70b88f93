/*
 * Wraps the SQLite database "jalsaliaDB", whose table jalsaliaTbl holds an id, a warehouse and an
 * area id. Callers must call open() before any insert, query or update, because db stays null
 * until then, and must call close() afterwards. Each statement is chosen by testing db against
 * SQLiteDatabase: any non-null handle passes through NBSSQLiteInstrumentation. The helper also
 * creates DateDataManager's table in the same database.
 */
package com.jalsalia.vsma.manage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.jalsalia.vsma.common.AppPref;

/**
 * JalsaLia Database 抽象
 * 
 */
public class VSDatabase {
	private static final String TAG = VSDatabase.class.getSimpleName();
	public static final String KEY_ROWID = "_id";
	public static final String KEY_WAREHOUSE = "warehouse";
	public static final String AREA_ID = "area_id";

	private final Context context;
	private DatabaseHelper DBHelper;
	SQLiteDatabase db;

	private static final String DATABASE_NAME = "jalsaliaDB";
	private static final String DATABASE_TABLE = "jalsaliaTbl";
	private static final int DATABASE_VERSION =4;
	/**
	 * The warehouse column is NOT NULL, so inserting a null warehouse fails. IF NOT EXISTS lets
	 * onCreate run again after an upgrade without error.
	 */
	private static final String DATABASE_CREATE = "create table IF NOT EXISTS jalsaliaTbl ("
			+ "_id"
			+ " integer primary key autoincrement, "
			+ KEY_WAREHOUSE
			+ " text not null, "
			+ AREA_ID + " text);";

	/**
	 * The database is opened at version 4. The schema hooks below drop or recreate jalsaliaTbl on
	 * version changes.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		private Context context;
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The parameter is always a SQLiteDatabase here, so the instrumented branch is the one
			// that runs.
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(DATABASE_CREATE);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, DATABASE_CREATE);
			}
			// DateDataManager's table is created in this same file, right after jalsaliaTbl.
			db.execSQL(DateDataManager.DATE_TAB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only an upgrade from version 1 drops the table and the "LODING_2.4" preference.
			// Upgrades from 2 or 3 keep their rows, because the create statement uses IF NOT
			// EXISTS.
			if (oldVersion < 2) {
				AppPref.remove(context, "LODING_2.4");
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				} else {
					NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + DATABASE_TABLE);
				}
			}
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppPref.remove(context, "LODING_2.4");
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			} else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + DATABASE_TABLE);
			}
			onCreate(db);
		}
	}

	public VSDatabase(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public SQLiteOpenHelper getSQLHelper() {
		return DBHelper;
	}

	/**
	 * getWritableDatabase creates or upgrades the file on first use through the helper hooks
	 * above.
	 */
	public synchronized VSDatabase open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * The helper is closed and nulled, so a closed instance cannot be reopened. Build a new
	 * VSDatabase instead. Calling close twice does nothing the second time.
	 */
	public synchronized void close() {
		try {
			if (DBHelper != null) {
				DBHelper.close();
				DBHelper = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the row id the insert produced.
	 */
	public long insert(String WareHouse,String  area_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_WAREHOUSE, WareHouse);
		initialValues.put(AREA_ID, area_id);
		return !(db instanceof SQLiteDatabase) ? db.insert(DATABASE_TABLE, null, initialValues) : NBSSQLiteInstrumentation.insert(db, DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns true when at least one row with that _id was removed.
	 */
	public boolean delete(long rowId) {
		return (!(db instanceof SQLiteDatabase) ? db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) : NBSSQLiteInstrumentation.delete(db, DATABASE_TABLE, KEY_ROWID + "=" + rowId, null)) > 0;
	}

	public Cursor getAll() {
		return !(db instanceof SQLiteDatabase) ? db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_WAREHOUSE, AREA_ID }, null, null, null, null, null) : NBSSQLiteInstrumentation.query(db, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_WAREHOUSE,
				AREA_ID }, null, null, null, null, null);
	}

	/**
	 * The distinct query is moved to its first row before it returns. The caller must close the
	 * cursor.
	 */
	public Cursor get(long rowId) throws SQLException {
		Cursor mCursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			mCursor = db.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_WAREHOUSE, AREA_ID },
					KEY_ROWID + "=" + rowId, null, null, null, null, null);
		} else {
			mCursor = NBSSQLiteInstrumentation.query(db, true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_WAREHOUSE, AREA_ID },
					KEY_ROWID + "=" + rowId, null, null, null, null, null);
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * With no where clause, every row in the table is rewritten. The result is true when at least
	 * one row changed.
	 */
	public boolean update(String WareHouse,String area_id) {
		ContentValues args = new ContentValues();
		args.put(KEY_WAREHOUSE, WareHouse);
		args.put(AREA_ID, area_id);
		return (!(db instanceof SQLiteDatabase) ? db.update(DATABASE_TABLE, args, null, null) : NBSSQLiteInstrumentation.update(db, DATABASE_TABLE, args, null, null)) > 0;
	}
	/**
	 * Sets only the warehouse column on every row and leaves area_id unchanged.
	 */
	public boolean update(String WareHouse) {
		ContentValues args = new ContentValues();
		args.put(KEY_WAREHOUSE, WareHouse);
		return (!(db instanceof SQLiteDatabase) ? db.update(DATABASE_TABLE, args, null, null) : NBSSQLiteInstrumentation.update(db, DATABASE_TABLE, args, null, null)) > 0;
	}
}
