/*
 * Column names for the history table that YouXiDataBase creates and HistoryManager reads and
 * writes.
 */
package com.zenteno.youxihezi.databses;

import android.provider.BaseColumns;

public class HistoryColumn implements BaseColumns{
	
	public static final String TABLE_NAME = "YOUXIEHZI_HISTORY";
	
	public static final String COLUMN_ID = "GAME_ID";
	
	public static final String COLUMN_NAME = "GAME_NAME";
	
	public static final String COLUMN_USERID = "USERID";
	
}
