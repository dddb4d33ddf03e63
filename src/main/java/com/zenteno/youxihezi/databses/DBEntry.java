/*
 * Wraps one writable database from DBHelper behind a lazily created shared instance and forwards
 * table, row and transaction calls to it. Each method checks the database reference first and, if
 * it is null, logs and returns a failure value. Transactions run beginTransaction, then commit,
 * then endTransaction; ending without commit rolls the work back.
 */
package com.zenteno.youxihezi.databses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBEntry {

	static DBEntry mInstance = null;

	private DBHelper mDbHelper = null;
	private SQLiteDatabase mSQLiteDatabase = null;

	private String TAG = "DBEntry";

	public DBEntry(Context aContext) {
		mDbHelper = new DBHelper(aContext);
		// Opening here makes DBHelper's onCreate or onUpgrade run during construction.
		mSQLiteDatabase = mDbHelper.getWritableDatabase();
	}

	public static DBEntry getInstance(Context aContext) {
		if (mInstance == null) {
			mInstance = new DBEntry(aContext);
		}
		return mInstance;
	}

	public void ClearTable(String aTableName) {
		if (mSQLiteDatabase != null) {
			// Drops the table itself, schema and all, not just its rows; it must be created again
			// before use.
			String sql = "DROP TABLE IF EXISTS " + aTableName;
			mSQLiteDatabase.execSQL(sql);
		}
	}

	public boolean CreateTable(String aSql) {
		boolean ret = false;

		// Null or empty SQL returns false with a log; a null database also returns false, but
		// without logging.
		if (aSql != null && aSql.length() > 0) {
			if (mSQLiteDatabase != null) {

				try {
					mSQLiteDatabase.execSQL(aSql);
					ret = true;
				} catch (Exception e) {
					ret = false;
					Log.e(TAG, "createDB failed: " + e.getMessage());
				}
			}
		} else {
			ret = false;
			Log.e(TAG, "createDB failed: sql == null");
		}

		return ret;
	}

	public Cursor query(String aTable, String aSelection, String[] aSelectionArgs, String aOrderBy) {
		Cursor cursor = null;

		if (mSQLiteDatabase != null) {
			// A null column list selects every column. Returns null when there is no database; the
			// caller owns the cursor and must close it.
			cursor = mSQLiteDatabase.query(aTable, null, aSelection, aSelectionArgs, null, null, aOrderBy);
		} else {
			Log.e(TAG, "query failed:  [" + aTable + "] mSQLiteDatabase == null");
		}

		return cursor;
	}

	public int delete(String aTable, String aWhereClause, String[] aWhereArgs) {
		int count = 0;

		if (mSQLiteDatabase != null) {
			count = mSQLiteDatabase.delete(aTable, aWhereClause, aWhereArgs);
		} else {
			count = -1;
			Log.e(TAG, "delete failed: [" + aTable + "] mSQLiteDatabase == null");
		}

		return count;
	}

	public long insert(String aTable, String aNullColumnHack, ContentValues aValues) {
		long id = 0;

		if (mSQLiteDatabase != null) {
			// SQLiteDatabase.insert itself returns -1 on failure, so -1 here can mean either case.
			id = mSQLiteDatabase.insert(aTable, aNullColumnHack, aValues);
		} else {
			id = -1;
			Log.e(TAG, "insert failed: [" + aTable + "] mSQLiteDatabase == null");
		}

		return id;
	}

	public void beginTransaction() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.beginTransaction();
		}
	}

	public void endTransaction() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.endTransaction();
		}
	}

	public void commit() {
		if (mSQLiteDatabase != null) {
			// Only marks success; the commit happens in endTransaction, which must still be
			// called.
			mSQLiteDatabase.setTransactionSuccessful();
		}
	}

	public int update(String aTable, ContentValues aValues, String aWhereClause, String[] aWhereArgs) {
		int ret = 0;

		if (mSQLiteDatabase != null) {
			ret = mSQLiteDatabase.update(aTable, aValues, aWhereClause, aWhereArgs);
		} else {
			ret = -1;
			Log.e(TAG, "update failed: [" + aTable + "] mSQLiteDatabase == null");
		}

		return ret;
	}

	@Override
	protected final void finalize() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
	}

}
