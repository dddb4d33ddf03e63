/*
 * Owns the single SQLiteOpenHelper for the download database. getInstance builds it lazily under
 * the class lock, and later calls reuse it. Creating and upgrading the database both go through
 * one path that drops and recreates the download table.
 */
package com.zenteno.youxihezi.activities.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownLoadDataBase {
	private static DatabaseHelper mDatabase = null;

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (null == mDatabase) {
			// Only the first caller's context is used; contexts passed in later calls are ignored.
			mDatabase = new DatabaseHelper(context);
		}
		return mDatabase;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "youxihezi_download.db";
		/**
		 * Raising this makes the next open call onUpgrade, which drops the table, so every stored
		 * download row is lost.
		 */
		private static final int DB_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh database runs the same drop-and-create as an upgrade, so the schema lives in
			// one place.
			onUpgrade(db, DB_VERSION, DB_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			String sql = "DROP TABLE IF EXISTS " + DownLoad.TABLE_NAME;
			db.execSQL(sql);
			// 下载管理表
			sql = "CREATE TABLE " + DownLoad.TABLE_NAME + "(" + DownLoad._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DownLoad.COLUMN_GAME_ID + " INTEGER," + DownLoad.COLUMN_NAME + " TEXT,"
					+ DownLoad.COLUMN_VERSION + " TEXT," + DownLoad.COLUMN_URI + " TEXT,"
					+ DownLoad.COLUMN_PATH + " TEXT," + DownLoad.COLUMN_TOTAL_BYTE + " INTEGER,"
					+ DownLoad.COLUMN_CURRENT_BYTE + " INTEGER," + DownLoad.COLUMN_STATUS + " INTEGER,"
					+ DownLoad.COLUMN_SIZE + " TEXT," + DownLoad.COLUMN_ICON_URL + " TEXT,"
					+ DownLoad.COLUMN_PKG_NAME + " TEXT," + DownLoad.COLUMN_TYPE + " INTEGER);";
			db.execSQL(sql);
		}
	}
}
