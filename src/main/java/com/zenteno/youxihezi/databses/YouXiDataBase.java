/*
 * Holds one lazily created helper, guarded by a synchronized getter, for the youxihezi_db.db
 * database of favourites, forum plates and history.
 */
package com.zenteno.youxihezi.databses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YouXiDataBase {
	private static YouXiDatabaseHelper mDatabase = null;

	public static synchronized YouXiDatabaseHelper getInstance(Context context) {
		if (null == mDatabase) {
			mDatabase = new YouXiDatabaseHelper(context);
		}
		return mDatabase;
	}

	public static class YouXiDatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "youxihezi_db.db";
		private static final int DB_VERSION = 3;

		public YouXiDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh database reuses the upgrade path to build its tables.
			onUpgrade(db, DB_VERSION, DB_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			upgrade(db, oldV, newV);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Ignores both versions: every upgrade drops and recreates all three tables, discarding
		 * any stored favourites, plates and history.
		 */
		private void upgrade(SQLiteDatabase db, int oldV, int newV) {
			String sql = null;

			// 个人中心收藏表
			sql = "DROP TABLE IF EXISTS " + EnshrineColumn.TABLE_NAME;
			db.execSQL(sql);
			// Plain CREATE TABLE works here only because the DROP just before has removed any old
			// table.
			sql = "CREATE TABLE " + EnshrineColumn.TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ EnshrineColumn.COLUMN_FAVID + " INTEGER," + EnshrineColumn.COLUMN_TOID + " INTEGER,"
					+ EnshrineColumn.COLUMN_TYPE + " INTEGER," + EnshrineColumn.COLUMN_USERID + " INTEGER);";
			db.execSQL(sql);

			// 论坛
			sql = "DROP TABLE IF EXISTS bbs_plate";
			db.execSQL(sql);
			sql = "CREATE TABLE bbs_plate(_id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER, name TEXT);";
			db.execSQL(sql);

			sql = "DROP TABLE IF EXISTS " + HistoryColumn.TABLE_NAME;
			db.execSQL(sql);
			sql = "CREATE TABLE " + HistoryColumn.TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ HistoryColumn.COLUMN_ID + " INTEGER," + HistoryColumn.COLUMN_NAME + " TEXT);";
			db.execSQL(sql);
		}

	}
}
