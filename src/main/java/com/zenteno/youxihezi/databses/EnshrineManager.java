/*
 * Reads and writes per-user favourites in YOUXIEHZI_ENSHRINES and a forum plate list in bbs_plate,
 * both in the database held by YouXiDataBase. A favourite is found by its target id, type and user
 * id; every lookup uses that triple except the string delete, which matches favourite ids. The
 * bulk inserts replace existing rows inside one transaction, so a failure partway leaves the
 * previous contents in place.
 */
package com.zenteno.youxihezi.databses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenteno.youxihezi.model.MyFavIDToID;
import com.zenteno.youxihezi.model.Plate;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 个人中心收藏
 */
public class EnshrineManager {
	/**
	 * Static and shared by every instance; the first constructor call fills it and later Context
	 * arguments are ignored.
	 */
	private static YouXiDataBase.YouXiDatabaseHelper mDBHelper = null;

	public EnshrineManager(Context context) {
		if (mDBHelper == null) {
			mDBHelper = YouXiDataBase.getInstance(context);
		}
	}

	/**
	 * 插入收藏数据(先清空原有数据)
	 * @param list
	 * @return 返回受影响的行数
	 */
	public int insertEnshrine(List<MyFavIDToID> list,int userid) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		String whereClause = EnshrineColumn.COLUMN_USERID + "=?";
		String[] whereArgs = { userid + "" };
		// Only this user's rows are removed. This runs inside the transaction below,
		// so it is undone if an insert throws.
		String sql = "insert into " + EnshrineColumn.TABLE_NAME + "(" + EnshrineColumn.COLUMN_FAVID + ", "
				+ EnshrineColumn.COLUMN_TOID + ", " + EnshrineColumn.COLUMN_TYPE + ", " + EnshrineColumn.COLUMN_USERID
				+ ") values(?,?,?,?)";
		db.beginTransaction();
		int rows = 0;
		int size = list.size();
		// Compiled once and rebound for each row; clearBindings resets all four slots before the
		// next item.
		SQLiteStatement stmt = db.compileStatement(sql);
		try {
			db.delete(EnshrineColumn.TABLE_NAME, whereClause, whereArgs);
			for (int i = 0; i < size; i++) {
				MyFavIDToID myfav = list.get(i);
				stmt.bindLong(1, myfav.getID());
				stmt.bindLong(2, myfav.getToID());
				stmt.bindLong(3, myfav.getType());
				stmt.bindLong(4, userid);
				stmt.execute();
				stmt.clearBindings();
				rows++;
			}

			db.setTransactionSuccessful();
		} finally {
			stmt.close();
			db.endTransaction();
		}
		// Equals the list size. An empty list still clears this user's rows and returns 0.
		return rows;
	}

	/**
	 * @description 插入收藏数据
	 * @param myfav
	 * @return 返回插入行的id
	 */
	public long insertEnshrine(MyFavIDToID myfav,int userid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EnshrineColumn.COLUMN_FAVID, myfav.getID());
		initialValues.put(EnshrineColumn.COLUMN_TOID, myfav.getToID());
		initialValues.put(EnshrineColumn.COLUMN_TYPE, myfav.getType());
		initialValues.put(EnshrineColumn.COLUMN_USERID, userid);
		long id = mDBHelper.getWritableDatabase().insert(EnshrineColumn.TABLE_NAME, null, initialValues);
		return id;
	}

	/**
	 * @description 删除收藏数据
	 * @return 删除的条数
	 */
	public int deleteEnshrine(String favID,int userid) {
		// favID goes into the SQL as written, so it must be a comma-separated id list such as 3,7,
		// giving FAVID in(3,7); rows match on FAVID alone.
		String where = EnshrineColumn.COLUMN_FAVID + " in(" + favID + ")";
		int rows = mDBHelper.getWritableDatabase().delete(EnshrineColumn.TABLE_NAME, where, null);
		return rows;
	}

	public int deleteEnshrine(int toID, int type,int userid) {
		String where = EnshrineColumn.COLUMN_TOID + "=? and " + EnshrineColumn.COLUMN_TYPE + "=? and "
				+ EnshrineColumn.COLUMN_USERID + "=?";
		// Numbers are passed as strings; the INTEGER columns give them numeric affinity, so "5"
		// matches a stored 5.
		String args[] = { toID + "", type + "" ,userid+""};
		int rows = mDBHelper.getWritableDatabase().delete(EnshrineColumn.TABLE_NAME, where, args);
		return rows;
	}

	/**
	 * 根据条件更新收藏id
	 */
	public int updateEnshrine(int myfavID, int toID, int type,int userid) {
		// Changes only FAVID on rows matching the triple; returns 0 and inserts nothing when no
		// such favourite exists.
		ContentValues values = new ContentValues();
		values.put(EnshrineColumn.COLUMN_FAVID, myfavID);
		String str = EnshrineColumn.COLUMN_TOID + "=? and " + EnshrineColumn.COLUMN_TYPE + "=? and "
				+ EnshrineColumn.COLUMN_USERID + "=?";
		int rows = mDBHelper.getWritableDatabase().update(EnshrineColumn.TABLE_NAME, values, str,
				new String[] { toID + "", type + ""  ,userid+""});
		return rows;
	}

	/**
	 * 判断是否是收藏资源
	 */
	public boolean isFav(int toID, int type,int userid) {
		String str = EnshrineColumn.COLUMN_TOID + "=? and " + EnshrineColumn.COLUMN_TYPE + "=? and "
				+ EnshrineColumn.COLUMN_USERID + "=?";
		Cursor cursor = mDBHelper.getReadableDatabase().query(EnshrineColumn.TABLE_NAME, null, str,
				new String[] { toID + "", type + ""  ,userid+""}, null, null, null);

		boolean isDownLoaded = false;
		// One or more matching rows count as a favourite.
		if (cursor != null && cursor.getCount() > 0) {
			isDownLoaded = true;
		}
		cursor.close();
		cursor = null;
		return isDownLoaded;
	}

	/**
	 * 获取单个收藏对象
	 */
	public MyFavIDToID getMyFavID(int toID, int type,int userid) {
		MyFavIDToID fav = null;
		String str = EnshrineColumn.COLUMN_TOID + "=? and " + EnshrineColumn.COLUMN_TYPE + "=? and "
				+ EnshrineColumn.COLUMN_USERID + "=?";
		Cursor cursor = mDBHelper.getReadableDatabase().query(EnshrineColumn.TABLE_NAME, null, str,
				new String[] { toID + "", type + ""  ,userid+""}, null, null, null);
		// Only the first row is read if duplicates exist, and null is returned when none match;
		// the user id is not copied into the result.
		if (cursor != null && cursor.getCount() > 0) {
			fav = new MyFavIDToID();
			cursor.moveToFirst();
			fav.setID(cursor.getInt(cursor.getColumnIndexOrThrow(EnshrineColumn.COLUMN_FAVID)));
			fav.setToID(cursor.getInt(cursor.getColumnIndexOrThrow(EnshrineColumn.COLUMN_TOID)));
			fav.setType(cursor.getInt(cursor.getColumnIndexOrThrow(EnshrineColumn.COLUMN_TYPE)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return fav;
	}
	
	// 论坛

	/**
	 * 插入版块数进数据库
	 */
	public int insertPlate(List<Plate> list) {
		// Replaces the whole bbs_plate contents with the list; an empty list clears the table and
		// returns 0.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		String sql = "insert into bbs_plate (pid, name) values(?,?)";
		int size = list.size();
		int rows = 0;
		db.beginTransaction();
		SQLiteStatement ss = db.compileStatement(sql);
		try {
			db.delete("bbs_plate", null, null);
			for (int i = 0; i < size; i++) {
				Plate p = list.get(i);
				ss.bindLong(1, p.getGameID());
				// bindString rejects a null name with IllegalArgumentException; the finally block
				// then ends the transaction without success and the earlier delete is rolled back.
				ss.bindString(2, p.getName());
				ss.execute();
				ss.clearBindings();

				rows++;
			}

			db.setTransactionSuccessful();
		} finally {
			ss.close();
			db.endTransaction();
		}
		return rows;
	}

	/**
	 * 根据版块id取到对应的版块数据
	 */
	public Plate getPlate(String pid) {
		Plate p = null;
		// pid arrives as a string and is compared against the INTEGER column; the first match is
		// returned, or null.
		Cursor cursor = mDBHelper.getReadableDatabase().query("bbs_plate", null, "pid=?", new String[] { pid }, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0) {
			p = new Plate();
			cursor.moveToFirst();
			p.setGameID(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
			p.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return p;
	}

	/**
	 * 获取所有版块数据
	 */
	public List<Plate> getPlateList() {
		List<Plate> list = new ArrayList<Plate>();
		// No ORDER BY, so the list follows SQLite's row order; an empty table yields an empty
		// list, never null.
		Cursor cursor = mDBHelper.getReadableDatabase().query("bbs_plate", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			Plate p = null;
			while (cursor.moveToNext()) {
				p = new Plate();
				p.setGameID(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
				p.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				list.add(p);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
}
