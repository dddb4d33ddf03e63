/*
 * Keeps a recent-history list of plates (game id and name) in YOUXIEHZI_HISTORY through the shared
 * YouXiDataBase helper.
 */
package com.zenteno.youxihezi.databses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.util.Globals;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
	/**
	 * Static and shared; the first constructor call sets it.
	 */
	private static YouXiDataBase.YouXiDatabaseHelper mDBHelper = null;

	public HistoryManager(Context context) {
		if (mDBHelper == null) {
			mDBHelper = YouXiDataBase.getInstance(context);
		}
	}

	public long insertHistory(Plate info) {
		// Removing any earlier row with the same id and name before inserting moves a revisited
		// plate to the newest _id, so the list has no repeats. Example: visits A, B, C, A leave
		// rows B, C, A, which read back as A, C, B.
		String where = " " + HistoryColumn.COLUMN_ID + "=? and " + HistoryColumn.COLUMN_NAME + "=?";
		String args[] = { info.getGameID() + "", info.getName() };
		int rows = mDBHelper.getWritableDatabase().delete(HistoryColumn.TABLE_NAME, where, args);

		if (rows > 0) {
			Globals.log("delete = " + rows);
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put(HistoryColumn.COLUMN_ID, info.getGameID());
		initialValues.put(HistoryColumn.COLUMN_NAME, info.getName());
		long id = mDBHelper.getWritableDatabase().insert(HistoryColumn.TABLE_NAME, null, initialValues);
		return id;
	}

	public List<Plate> getHistoryList() {
		List<Plate> list = new ArrayList<Plate>();

		// Newest three by the auto-increment _id; older rows stay stored but are not read here.
		String sql = "select * from " + HistoryColumn.TABLE_NAME + " order by _id desc limit 0,3";
		Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			Plate info = null;
			while (cursor.moveToNext()) {
				info = new Plate();
				info.setGameID(cursor.getInt(cursor.getColumnIndexOrThrow(HistoryColumn.COLUMN_ID)));
				info.setName(cursor.getString(cursor.getColumnIndexOrThrow(HistoryColumn.COLUMN_NAME)));
				list.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
}
