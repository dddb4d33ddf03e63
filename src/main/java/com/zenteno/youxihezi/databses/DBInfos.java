/*
 * Builds CREATE TABLE statements for the download, data package, category and title tables by
 * joining shared SQL fragments with column-name constants. Every table gets the same
 * auto-increment _ID key first, and every statement uses IF NOT EXISTS, so running one against a
 * database that already has the table changes nothing. DBHelper calls the four builders when
 * creating or upgrading the database.
 */
package com.zenteno.youxihezi.databses;

public class DBInfos {

	/**
	 * Database file opened by DBHelper; it is a different file from the one YouXiDataBase opens.
	 */
	public static final String DBNAME = "youxihezi.db";
	
	public static final String DOWNLOADS_TABLE = "downloads";
	public static final String CATEGORYS_TABLE = "categorys";
	public static final String DATAPACKAGES_TABLE = "datapackages";
	public static final String TITLENAMES_TABLE = "titlenames";

	public static final String CATEGORYS_ID = "id";
	public static final String CATEGORYS_NAME = "name";
	public static final String CATEGORYS_IMAGEURL = "imageurl";
	
	public static final String TITLE = "title";


	/**
	 * Fragments add no spacing where they meet, so each one carries the spaces it needs; they are
	 * not final, so reassigning one alters every statement built afterwards.
	 */
	public static String autoIncrease = "_ID INTEGER PRIMARY KEY AUTOINCREMENT";
	public static String notExistsTable = "CREATE TABLE IF NOT EXISTS ";
	public static String columnInt = " INTEGER";
	public static String columnText = " TEXT";
	/**
	 * Appended only after the allsize and downsize columns, so those two start at 0 while other
	 * columns default to NULL.
	 */
	public static String defaultInt = " default 0";
	public static String left = "(";
	public static String right = ")";
	public static String douhao = ",";

	public static String DOWNLOADS_DOWNLOADURL = "downloadurl";
	public static String DOWNLOADS_ALLSIZE = "allsize";
	public static String DOWNLOADS_DOWNSIZE = "downsize";
	public static String DOWNLOADS_DOWNDIR = "downdir";
	/**
	 * Ordinary INTEGER column, separate from the auto-increment _ID key, so it holds only what an
	 * insert supplies.
	 */
	public static String DOWNLOADS_ID = "id";
	public static String DOWNLOADS_CATEGORYID = "categoryid";
	public static String DOWNLOADS_LOWERSCREENTYPEID = "lowerscreentypeid";
	public static String DOWNLOADS_LOWEROSVERSIONID = "lowerosversionid";
	public static String DOWNLOADS_NAME = "name";
	public static String DOWNLOADS_INMARKETAPPNAME = "inmarketappname";
	public static String DOWNLOADS_INMARKETISMONEY = "inmarketismoney";
	public static String DOWNLOADS_TAGS = "tags";
	public static String DOWNLOADS_STAR = "star";
	public static String DOWNLOADS_FILESIZE = "filesize";
	public static String DOWNLOADS_UPDATEDATE = "updatedate";
	public static String DOWNLOADS_AUTHOR = "author";
	public static String DOWNLOADS_AUTHORURL = "authorurl";
	public static String DOWNLOADS_SHAREPEOPLE = "sharepeople";
	public static String DOWNLOADS_EDITORSAY = "editorsay";
	public static String DOWNLOADS_DESCRIPTION = "description";
	public static String DOWNLOADS_VIEWNUMS = "viewnums";
	public static String DOWNLOADS_DOWNLOADNUMS = "downloadnums";
	public static String DOWNLOADS_VERSION = "version";
	public static String DOWNLOADS_PRODUCTID = "productid";
	public static String DOWNLOADS_NAMEPINYIN = "namepinyin";
	public static String DOWNLOADS_LANGUAGE = "language";
	public static String DOWNLOADS_CREATEDATE = "createdate";
	public static String DOWNLOADS_XINGZHI = "xingzhi";
	/**
	 * The column is orderid; a bare order is an SQL keyword and would fail in these unquoted
	 * statements.
	 */
	public static String DOWNLOADS_ORDER = "orderid";
	public static String DOWNLOADS_STATUS = "status";

	/**
	 * Same leading columns as the downloads table (url, sizes, directory, name) plus pinyin name,
	 * version, product id, status and id.
	 */
	public static String createTableDatapackages() {
		String sql = notExistsTable + DATAPACKAGES_TABLE + left + autoIncrease + douhao + DOWNLOADS_DOWNLOADURL
				+ columnText + douhao + DOWNLOADS_ALLSIZE + columnInt + defaultInt + douhao + DOWNLOADS_DOWNSIZE
				+ columnInt + defaultInt + douhao + DOWNLOADS_DOWNDIR + columnText + douhao + DOWNLOADS_NAME
				+ columnText + douhao + DOWNLOADS_NAMEPINYIN + columnText + douhao + DOWNLOADS_VERSION + columnText
				+ douhao + DOWNLOADS_PRODUCTID + columnText + douhao + DOWNLOADS_STATUS + columnInt + douhao
				+ DOWNLOADS_ID + columnInt + right;
		return sql;
	}

	public static String createTableDownloads() {
		String sql = notExistsTable + DOWNLOADS_TABLE + left + autoIncrease + douhao + DOWNLOADS_DOWNLOADURL
				+ columnText + douhao + DOWNLOADS_ALLSIZE + columnInt + defaultInt + douhao + DOWNLOADS_DOWNSIZE
				+ columnInt + defaultInt + douhao + DOWNLOADS_DOWNDIR + columnText + douhao + DOWNLOADS_NAME
				+ columnText + douhao + DOWNLOADS_CATEGORYID + columnText + douhao + DOWNLOADS_LOWERSCREENTYPEID
				+ columnInt + douhao + DOWNLOADS_LOWEROSVERSIONID + columnInt + douhao + DOWNLOADS_INMARKETAPPNAME
				+ columnText + douhao + DOWNLOADS_INMARKETISMONEY + columnText + douhao + DOWNLOADS_STAR + columnInt
				+ douhao + DOWNLOADS_FILESIZE + columnInt + douhao + DOWNLOADS_UPDATEDATE + columnText + douhao
				+ DOWNLOADS_AUTHOR + columnText + douhao + DOWNLOADS_AUTHORURL + columnText + douhao
				+ DOWNLOADS_SHAREPEOPLE + columnText + douhao + DOWNLOADS_EDITORSAY + columnText + douhao
				+ DOWNLOADS_DESCRIPTION + columnText + douhao + DOWNLOADS_VIEWNUMS + columnInt + douhao
				+ DOWNLOADS_DOWNLOADNUMS + columnInt + douhao + DOWNLOADS_VERSION + columnText + douhao
				+ DOWNLOADS_PRODUCTID + columnText + douhao + DOWNLOADS_NAMEPINYIN + columnText + douhao
				+ DOWNLOADS_LANGUAGE + columnText + douhao + DOWNLOADS_CREATEDATE + columnText + douhao
				+ DOWNLOADS_XINGZHI + columnInt + douhao + DOWNLOADS_ORDER + columnInt + douhao + DOWNLOADS_STATUS
				+ columnInt + douhao + DOWNLOADS_ID + columnInt + right;
		return sql;
	}

	/**
	 * Produces categorys(_ID key, id INTEGER, name TEXT, imageurl TEXT); id and _ID are two
	 * different columns.
	 */
	public static String createTableCategorys() {
		String sql = notExistsTable + CATEGORYS_TABLE + left + autoIncrease + douhao + CATEGORYS_ID + columnInt + douhao
				+ CATEGORYS_NAME + columnText + douhao + CATEGORYS_IMAGEURL + columnText + right;
		return sql;
	}

	/**
	 * Worked example: the pieces join to CREATE TABLE IF NOT EXISTS titlenames(_ID INTEGER PRIMARY
	 * KEY AUTOINCREMENT,title TEXT).
	 */
	public static String createTableTitlenames() {
		String sql = notExistsTable + TITLENAMES_TABLE + left + autoIncrease + douhao + TITLE + columnText + right;
		return sql;
	}
}
