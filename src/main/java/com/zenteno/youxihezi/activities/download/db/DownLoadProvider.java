/*
 * Exposes the download_info SQLite table through two URI forms: the table URI for many rows and
 * the table URI plus a numeric id for one row. query, update and delete match the URI first and
 * then run the SQLite call on the helper from DownLoadDataBase. A URI matching neither form gets a
 * null cursor, a null type, or -1. insert does not match the URI and writes to the table directly.
 */
package com.zenteno.youxihezi.activities.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * <p>Title: DownLoadProvider</p>
 * Description：<p>下载管理数据库ContentProvider</p>
 */

public class DownLoadProvider extends ContentProvider {
    private static final String AUTHORITY = "com.zenteno.youxihezi.activities.download";
    /**
     * Callers append a row id to this URI to address one download, as in CONTENT_URI + "/7".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DownLoad.TABLE_NAME);

    private static final int CODE_DOWNLOAD = 0x01;
    private static final int CODE_DOWNLOADS = 0X02;

    private static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + DownLoad.TABLE_NAME;
    private static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DownLoad.TABLE_NAME;

    private DownLoadDataBase.DatabaseHelper mDBHelper;
    private Context mContext;
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // # matches only a numeric segment, so a non-numeric id falls through to NO_MATCH.
        mUriMatcher.addURI(AUTHORITY, DownLoad.TABLE_NAME, CODE_DOWNLOADS);
        mUriMatcher.addURI(AUTHORITY, DownLoad.TABLE_NAME + "/#", CODE_DOWNLOAD);
    }


    @Override
    public boolean onCreate() {
        mContext = getContext();
        mDBHelper = DownLoadDataBase.getInstance(mContext);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        int flag = mUriMatcher.match(uri);
        if (flag == CODE_DOWNLOAD) {
            long id = ContentUris.parseId(uri);
            // For a single-row URI the caller's selection and arguments are dropped and only _ID
            // is matched. Both branches pass a null projection, so every column comes back
            // whatever the caller requested.
            cursor = mDBHelper.getReadableDatabase().query(DownLoad.TABLE_NAME, null, DownLoad._ID + "=?", new String[]{id + ""}, null, null, sortOrder);
        } else if (flag == CODE_DOWNLOADS) {
            cursor = mDBHelper.getReadableDatabase().query(DownLoad.TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        int code = mUriMatcher.match(uri);
        switch (code) {
            case CODE_DOWNLOAD:
                type = CONTENT_TYPE_ITEM;
                break;
            case CODE_DOWNLOADS:
                type = CONTENT_TYPE;
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUri;
        // The URI is not checked; the row always goes into download_info. SQLiteDatabase.insert
        // returns -1 on failure, and that value becomes the last path segment.
        long id = mDBHelper.getWritableDatabase().insert(DownLoad.TABLE_NAME, null, values);
        // The new id is appended to the URI given, so passing CONTENT_URI returns
        // CONTENT_URI/<id>, which EnqueueManager parses back.
        insertUri = ContentUris.withAppendedId(uri, id);
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 marks an unmatched URI, distinct from 0 rows deleted.
        int resultID = -1;
        int flag = mUriMatcher.match(uri);
        if (flag == CODE_DOWNLOAD) {
            long id = ContentUris.parseId(uri);
            String[] selectionArgs1 = new String[]{id + ""};
            resultID = mDBHelper.getWritableDatabase().delete(DownLoad.TABLE_NAME, DownLoad._ID + "=?", selectionArgs1);
        } else if (flag == CODE_DOWNLOADS) {
            // The table URI deletes every row; any selection passed with it is ignored.
            resultID = mDBHelper.getWritableDatabase().delete(DownLoad.TABLE_NAME, null, null);
        }
        return resultID;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int resultID = -1;
        int flag = mUriMatcher.match(uri);
        if (flag == CODE_DOWNLOAD) {
            long id = ContentUris.parseId(uri);
            String[] selectionArgs1 = new String[]{id + ""};
            resultID = mDBHelper.getWritableDatabase().update(DownLoad.TABLE_NAME, values, DownLoad._ID + "=?", selectionArgs1);
        } else if (flag == CODE_DOWNLOADS) {
            // Unlike delete, the table URI honours the caller's selection; a null selection
            // updates every row.
            resultID = mDBHelper.getWritableDatabase().update(DownLoad.TABLE_NAME, values, selection, selectionArgs);
        }
        return resultID;
    }

}
