/*
 * Column names for the favourites table that YouXiDataBase creates; BaseColumns supplies _id,
 * matching that table's primary key.
 */
package com.zenteno.youxihezi.databses;

import android.provider.BaseColumns;

/**
 *@description  收藏表
 */
public class EnshrineColumn implements BaseColumns{
	public static final String TABLE_NAME = "YOUXIEHZI_ENSHRINES";
	public static final String COLUMN_FAVID = "FAVID";
	public static final String COLUMN_TOID = "TOID";
	public static final String COLUMN_TYPE = "FAVTYPE";
	public static final String COLUMN_USERID = "USERID";
}
