/*
 * Opens the youxihezi.db schema at version 3: a fresh install runs all four CREATE TABLE IF NOT
 * EXISTS statements from DBInfos, and upgrades add only the tables the old version lacked.
 */
package com.zenteno.youxihezi.databses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, DBInfos.DBNAME, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBInfos.createTableDownloads());
		db.execSQL(DBInfos.createTableCategorys());
		db.execSQL(DBInfos.createTableDatapackages());
		db.execSQL(DBInfos.createTableTitlenames());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only 2 to 3 and 1 to 3 are handled; any other version pair leaves the schema untouched.
		if (oldVersion < newVersion) {
			if (oldVersion == 2 && newVersion == 3) {
				db.execSQL(DBInfos.createTableTitlenames());
			}
		}
		if (oldVersion < newVersion) {
			if (oldVersion == 1 && newVersion == 3) {
				db.execSQL(DBInfos.createTableDatapackages());
				db.execSQL(DBInfos.createTableTitlenames());
			}
		}
	}

}
