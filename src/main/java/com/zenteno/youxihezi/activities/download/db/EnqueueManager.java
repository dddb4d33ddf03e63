/*
 * Wraps the ContentResolver calls against DownLoadProvider, so download code can insert, update,
 * look up, count and delete rows without building URIs. Row ids come from the URI returned by
 * insert and are used to build single-row URIs for update, query and delete. Most methods, reads
 * included, first call notifyChange on the table URI, which wakes every observer registered on the
 * download table. Lookups that need a condition beyond the id use the table URI with a selection,
 * because the provider drops the selection on a single-row URI.
 */
package com.zenteno.youxihezi.activities.download.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenteno.youxihezi.activities.download.DownLoadItem;

/**
 * <p>Title: EnqueueManager</p>
 * Description：<p>下载服务类</p>
 */

public class EnqueueManager {


    private ContentResolver mResolver;


	/**
	 * The resolver is kept for the object's lifetime, and every call goes through it.
	 */
	public EnqueueManager(ContentResolver resolver) {

        mResolver = resolver;
    }

    //插入正在下载的记录
    public Long insertDownLoad(DownLoadItem downLoadItem) {

        ContentValues values = new ContentValues();
        values.put(DownLoad.COLUMN_GAME_ID, downLoadItem.getGameID());
        values.put(DownLoad.COLUMN_NAME, downLoadItem.getName());
        values.put(DownLoad.COLUMN_SIZE, downLoadItem.getSize());
        values.put(DownLoad.COLUMN_ICON_URL, downLoadItem.getIconUrl());
        values.put(DownLoad.COLUMN_PKG_NAME, downLoadItem.getPkgName());
        values.put(DownLoad.COLUMN_URI, downLoadItem.getUri());
        values.put(DownLoad.COLUMN_VERSION, downLoadItem.getVersion());
        values.put(DownLoad.COLUMN_TYPE, downLoadItem.getType());
        // New rows start as RUNNING. The path and byte counts are left unset for later updates.
        values.put(DownLoad.COLUMN_STATUS, DownLoad.Status.STATUS_RUNNING);

        Uri uri = mResolver.insert(DownLoadProvider.CONTENT_URI, values);
        notifyChange();
        // The provider appends the new id to the URI, so ".../download_info/7" gives 7; a failed
        // insert gives -1.
        return Long.valueOf(uri.getLastPathSegment());
    }


    /**
     * 查询所以下载信息
     *
     * @return Cursor
     */
    public Cursor query() {
        // No selection, so every row and every column come back. The caller must close the cursor.
        Cursor cursor = mResolver.query(DownLoadProvider.CONTENT_URI, null, null, null, null);
        return cursor;
    }


    public int update(ContentValues values, int downloadID) {
        // Only the row with this id is changed. The result is 0 when that row no longer exists.
        Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, downloadID);
        int resultID = mResolver.update(uri, values, null, null);
        notifyChange();
        return resultID;
    }


    /**
     * @param pkgName 包名
     * @param type    下载类型
     */
    public boolean isDownLoaded(String pkgName, int type) {

        String selection = DownLoad.COLUMN_PKG_NAME + "=? and " + DownLoad.COLUMN_TYPE + "=?";
        String[] selectionArgs = new String[]{pkgName,type + ""};
        Cursor cursor =mResolver.query(DownLoadProvider.CONTENT_URI, null, selection, selectionArgs, null);
        // True if any row has this package and type, whatever its status.
        boolean isDownLoaded = cursor != null && cursor.getCount() > 0;
        cursor.close();
        return isDownLoaded;
    }

    /**
     * 获取下载信息
     *
     * @param pkgName 包名
     * @param type    下载类型
     * @return DownLoadItem
     */
    public DownLoadItem getDownLoadItem(String pkgName, int type) {
        notifyChange();
        String selection = DownLoad.COLUMN_PKG_NAME + "=? and " + DownLoad.COLUMN_TYPE + "=?";
        String[] selectionArgs = new String[]{pkgName, type + ""};

        // The provider returns all columns regardless of this projection. When several rows match,
        // only the first is read.
        Cursor cursor = mResolver.query(DownLoadProvider.CONTENT_URI,
                new String[]{DownLoad._ID, DownLoad.COLUMN_NAME, DownLoad.COLUMN_PATH, DownLoad.COLUMN_STATUS},
                selection, selectionArgs, null);

        DownLoadItem downLoadItem = null;

        // Stays null when nothing matches.
        if (cursor != null && cursor.getCount() > 0) {
            downLoadItem = new DownLoadItem();
            cursor.moveToFirst();
            downLoadItem.setID(cursor.getInt(cursor.getColumnIndex(DownLoad._ID)));
            downLoadItem.setName(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_NAME)));
            downLoadItem.setPath(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_PATH)));
            downLoadItem.setStatus(cursor.getInt(cursor.getColumnIndex(DownLoad.COLUMN_STATUS)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return downLoadItem;
    }


    /**
     * 获取下载信息
     *
     * @param id id
     * @return DownLoadItem
     */
    public DownLoadItem getDownLoadItem(int id) {

        Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, id);
        notifyChange();
        String selection = DownLoad._ID + "=?";

        // On the single-row URI the provider matches _ID itself and drops this selection. Because
        // it returns every column, TYPE is present even though it is not in the projection.
        Cursor cursor = mResolver.query(uri, new String[]{DownLoad._ID, DownLoad.COLUMN_NAME, DownLoad.COLUMN_PATH, DownLoad.COLUMN_STATUS, DownLoad.COLUMN_PKG_NAME},
                selection, new String[]{id + ""}, null);

        DownLoadItem downLoadItem = null;

        if (cursor != null && cursor.getCount() > 0) {
            downLoadItem = new DownLoadItem();
            cursor.moveToFirst();
            downLoadItem.setID(cursor.getInt(cursor.getColumnIndex(DownLoad._ID)));
            downLoadItem.setName(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_NAME)));
            downLoadItem.setPath(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_PATH)));
            downLoadItem.setStatus(cursor.getInt(cursor.getColumnIndex(DownLoad.COLUMN_STATUS)));
            downLoadItem.setPkgName(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_PKG_NAME)));
            // getColumnIndexOrThrow throws if TYPE is absent, whereas the getColumnIndex calls
            // above return -1.
            downLoadItem.setType(cursor.getInt(cursor.getColumnIndexOrThrow(DownLoad.COLUMN_TYPE)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return downLoadItem;
    }


    /**
     * 检测游戏下载状态
     *
     * @param id     游戏ID
     * @param status 下载状态
     * @return boolean
     */
    public boolean checkDownLoadStatus(int id, int status) {
        notifyChange();
        // Matches on GAME_ID, not the row _ID: game id 42 with status 1 gives true if any row for
        // game 42 is running.
        Cursor cursor = mResolver.query(DownLoadProvider.CONTENT_URI,
                new String[]{DownLoad._ID}, DownLoad.COLUMN_STATUS + "=? and " + DownLoad.COLUMN_GAME_ID + "=?", new String[]{status + "", id + ""}, null);
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }


    /**
     * 检测游戏下载状态
     *
     * @param downloadID 下载ID
     * @param status     状态
     * @return boolean
     */
    public boolean checkStatus(int downloadID, int status) {
        Cursor cursor = null;
        try {
            // The provider ignores the selection of an id URI, so the id goes into the selection.
            notifyChange();
            cursor = mResolver.query(DownLoadProvider.CONTENT_URI, new String[]{DownLoad._ID, DownLoad.COLUMN_STATUS}, DownLoad._ID + "=? AND " + DownLoad.COLUMN_STATUS + "=?", new String[]{downloadID + "", status + ""}, null);
            // True only when the row exists and currently has the given status. Any exception from
            // the query gives false.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 查询
     *
     * @param id 下载ID
     * @return Cursor
     */
    public Cursor query(int id) {

        Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, id);
        notifyChange();
        // Returns a single-row cursor with all columns, or an empty one if the id is gone. The
        // caller must close it.
        return mResolver.query(uri, null, null, null, null);
    }

    /**
     * 删除下载
     *
     * @param downLoadID 下载ID
     * @return 删除成功结果
     */
    public int deleteDownLoad(int downLoadID) {
        Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, downLoadID);
        notifyChange();
        // Returns the number of rows deleted: 1 for an existing id, 0 otherwise. Observers are
        // notified before the delete runs.
        return mResolver.delete(uri, null, null);
    }


    /**
     * 获取下载数量
     *
     * @return 非等待状态的下载数量
     */
    public int queryDownLoadCount() {
        Cursor cursor = null;
        int count = 0;
		// Counts every row whose status is not PENDING (3), so running, paused, successful, failed
		// and deleted rows all count.
		cursor = mResolver.query(DownLoadProvider.CONTENT_URI, null, DownLoad.COLUMN_STATUS + "<>?", new String[]{DownLoad.Status.STATUS_PENDING + ""},null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }


    /**
     * 通知数据改变
     */
    private void notifyChange() {
        // A null observer means no registered observer is skipped; all observers of the table URI
        // are notified.
        mResolver.notifyChange(DownLoadProvider.CONTENT_URI, null);
    }
}
