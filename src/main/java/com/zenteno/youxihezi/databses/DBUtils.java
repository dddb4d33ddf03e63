/*
 * Keeps download bookkeeping in a database reached through the shared DBEntry handle: game
 * downloads go in the "downloads" table and data packages in "datapackages", and both use the same
 * DBInfos column constants. Rows are keyed by the product-id column, which every downPath argument
 * is matched against. The add methods insert a row. The update methods only filter on product id,
 * so they change a row an add method already created. Progress, completion and pending counts are
 * all computed from the stored downsize and allsize values. Categories and title names sit in two
 * more tables with literal column names.
 */
package com.zenteno.youxihezi.databses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.GameCategory;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
	/**
	 * Created on the first getInstance call. Later calls return this same object and ignore the
	 * Context they pass.
	 */
	private static DBUtils mInstance = null;
	/**
	 * Database handle obtained once in the constructor and used by every query, insert, update and
	 * delete here.
	 */
	DBEntry mSqliteDB = null;
	/**
	 * Lock held by the update methods. The synchronized methods lock this DBUtils instance
	 * instead, so a reader and a writer can run at the same time.
	 */
	Object mSync = new Object();
	Context mContext;

	public DBUtils(Context aContext) {

		mContext = aContext;
		mSqliteDB = DBEntry.getInstance(aContext);
	}

	/**
	 * Lazy singleton: the first caller's Context is kept in mContext and used to open DBEntry.
	 */
	public static DBUtils getInstance(Context aContext) {
		if (null == mInstance) {
			mInstance = new DBUtils(aContext);
		}
		return mInstance;
	}

	/**
	 * Returns the downsize of the game row whose product id equals downPath, or 0 when no row
	 * matches. If several rows match, the loop overwrites the value each time, so the last row's
	 * value is returned.
	 */
	public long getDownSize(String downPath) {
		long downlenth = 0;
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);

		if (c.moveToFirst()) {
			int index_downlenth = c.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);
			do {
				downlenth = c.getLong(index_downlenth);
			} while (c.moveToNext());

		}
		c.close();
		return downlenth;
	}

	/**
	 * 获取数据包下载大小
	 * @param downPath
	 * @return
	 */
	public long getPkgDownSize(String downPath) {
		long downlenth = 0;
		// Same as getDownSize, but reads the "datapackages" table.
		Cursor c = mSqliteDB.query("datapackages", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);

		if (c.moveToFirst()) {
			int index_downlenth = c.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);
			do {
				downlenth = c.getLong(index_downlenth);
			} while (c.moveToNext());

		}
		c.close();
		return downlenth;
	}

	/**
	 * Same lookup as getDownSize, but returns the allsize column instead.
	 */
	public long getAllSize(String downPath) {
		long downlenth = 0;
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);

		if (c.moveToFirst()) {
			int index_downlenth = c.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);
			do {
				downlenth = c.getLong(index_downlenth);
			} while (c.moveToNext());

		}
		c.close();
		return downlenth;
	}

	/**
	 * Integer percentage, computed as downsize times 100 divided by allsize. Example: downsize 512
	 * and allsize 2048 give 51200 / 2048 = 25.
	 */
	public int getProgress(String downPath) {
		int progress = 0;
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		if (c.moveToFirst()) {
			int index_downlenth = c.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);
			int index_totallenth = c.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);

			do {
				long downlenth = c.getLong(index_downlenth);

				long totallenth = c.getLong(index_totallenth);
				// A zero allsize is skipped to avoid division by zero, so a row whose total is not
				// yet known reports 0 rather than throwing.
				if (totallenth != 0)
					progress = (int) (downlenth * 100 / totallenth);

			} while (c.moveToNext());

		}
		c.close();
		return progress;
	}

	/**
	 * 获取data包进度
	 * @param downPath
	 * @return
	 */
	public int getPkgProgress(String downPath) {
		int progress = 0;
		// Same percentage rule as getProgress, applied to the "datapackages" row.
		Cursor c = mSqliteDB.query("datapackages", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		if (c.moveToFirst()) {
			int index_downlenth = c.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);
			int index_totallenth = c.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);

			do {
				long downlenth = c.getLong(index_downlenth);

				long totallenth = c.getLong(index_totallenth);
				if (totallenth != 0)
					progress = (int) (downlenth * 100 / totallenth);

			} while (c.moveToNext());

		}
		c.close();
		return progress;
	}

	/*  生成游戏的下载列表对象 */
	public void addDownloadInfo(Game mTuijian) {
		// Copies the game's metadata into a new row. Downsize and allsize are not set here;
		// updateDownloadDownsize and updateDownloadAllsize fill them in later.
		ContentValues aValues = new ContentValues();

		aValues.put(DBInfos.DOWNLOADS_DOWNLOADURL, mTuijian.getDownloadUrl());
		aValues.put(DBInfos.DOWNLOADS_DOWNDIR, mTuijian.getDowndir());
		aValues.put(DBInfos.DOWNLOADS_ID, mTuijian.getID());
		aValues.put(DBInfos.DOWNLOADS_NAME, mTuijian.getName());
		aValues.put(DBInfos.DOWNLOADS_PRODUCTID, mTuijian.getProductID());
		aValues.put(DBInfos.DOWNLOADS_VERSION, mTuijian.getVersion());
		aValues.put(DBInfos.DOWNLOADS_FILESIZE, mTuijian.getFileSize());
		aValues.put(DBInfos.DOWNLOADS_NAMEPINYIN, mTuijian.getNamePinYin());
		aValues.put(DBInfos.DOWNLOADS_STATUS, mTuijian.getStatus());
		aValues.put(DBInfos.DOWNLOADS_STAR, mTuijian.getStar());
		aValues.put(DBInfos.DOWNLOADS_XINGZHI, mTuijian.getXingZhi());
		aValues.put(DBInfos.DOWNLOADS_CATEGORYID, mTuijian.getCategoryID());
		aValues.put(DBInfos.DOWNLOADS_LOWERSCREENTYPEID, mTuijian.getLowerScreenTypeID());
		aValues.put(DBInfos.DOWNLOADS_LOWEROSVERSIONID, mTuijian.getLowerOSVersionID());
		aValues.put(DBInfos.DOWNLOADS_INMARKETAPPNAME, mTuijian.getInMarketAppName());
		aValues.put(DBInfos.DOWNLOADS_INMARKETISMONEY, mTuijian.getInMarketIsMoney());
		aValues.put(DBInfos.DOWNLOADS_UPDATEDATE, mTuijian.getUpdateDate());
		aValues.put(DBInfos.DOWNLOADS_AUTHOR, mTuijian.getAuthor());
		aValues.put(DBInfos.DOWNLOADS_DESCRIPTION, mTuijian.getDescription());
		aValues.put(DBInfos.DOWNLOADS_CREATEDATE, mTuijian.getCreateDate());

		mSqliteDB.insert("downloads", null, aValues);

	}

	/**
	 * 新增data包下载列表对象
	 * @param mTuijian
	 */
	public void addPkgDownloadInfo(DataPackage mTuijian) {
		// Stores a smaller column set than addDownloadInfo, so data-package rows carry no size
		// text, star, category or market fields.
		ContentValues aValues = new ContentValues();

		aValues.put(DBInfos.DOWNLOADS_DOWNLOADURL, mTuijian.getDownloadUrl());
		aValues.put(DBInfos.DOWNLOADS_DOWNDIR, mTuijian.getDowndir());
		aValues.put(DBInfos.DOWNLOADS_ID, mTuijian.getID());
		aValues.put(DBInfos.DOWNLOADS_NAME, mTuijian.getName());
		aValues.put(DBInfos.DOWNLOADS_PRODUCTID, mTuijian.getProductID());
		aValues.put(DBInfos.DOWNLOADS_VERSION, mTuijian.getVersion());
		aValues.put(DBInfos.DOWNLOADS_NAMEPINYIN, mTuijian.getNamePinYin());
		aValues.put(DBInfos.DOWNLOADS_STATUS, mTuijian.getStatus());

		mSqliteDB.insert("datapackages", null, aValues);

	}

	/**
	 * Uses the literal column names "id", "imageurl" and "name", which getAllCategorys reads back.
	 */
	public void addCategorys(GameCategory category) {

		ContentValues aValues = new ContentValues();

		aValues.put("id", category.getID());
		aValues.put("imageurl", category.getImageUrl());
		aValues.put("name", category.getName());

		mSqliteDB.insert("categorys", null, aValues);

	}

	/* 删除所有分类数据 */
	public void deletCategorys() {
		// A null where clause with null arguments removes every row from "categorys", for example
		// before a fresh list is added.
		mSqliteDB.delete("categorys", null, null);
	}

	/* 获取所有的分类信息 */
	public List<GameCategory> getAllCategorys() {
		// Builds one GameCategory per row. An empty table returns an empty list, never null.
		List<GameCategory> downloadInfos = new ArrayList<GameCategory>();

		Cursor cursor = mSqliteDB.query("categorys", null, null, null);

		if (cursor.moveToFirst()) {
			do {
				GameCategory tuijian = new GameCategory();

				tuijian.setID(cursor.getInt(cursor.getColumnIndex("id")));
				tuijian.setName(cursor.getString(cursor.getColumnIndex("name")));

				tuijian.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));

				downloadInfos.add(tuijian);

			} while (cursor.moveToNext());

		}
		cursor.close();
		return downloadInfos;

	}

	//更新当前大小
	public void updateDownloadDownsize(String downPath, long downLength) {
		// Writes the bytes received so far for one game. It holds mSync, so concurrent size and
		// status writes from this class run one at a time.
		synchronized (mSync) {

			ContentValues localContentValues = new ContentValues();
			localContentValues.put(DBInfos.DOWNLOADS_DOWNSIZE, downLength);

			mSqliteDB.update("downloads", localContentValues, DBInfos.DOWNLOADS_PRODUCTID + "= ? ",
					new String[] {
				downPath
					});
		}

	}

	/**
	 * 数据包下载当前大小更新
	 * @param downPath
	 * @param downLength
	 */
	public void updatePkgDownloadDownsize(String downPath, long downLength) {
		// Data-package counterpart of updateDownloadDownsize, under the same mSync lock.
		synchronized (mSync) {

			ContentValues localContentValues = new ContentValues();
			localContentValues.put(DBInfos.DOWNLOADS_DOWNSIZE, downLength);

			mSqliteDB.update("datapackages", localContentValues, DBInfos.DOWNLOADS_PRODUCTID + "= ? ",
					new String[] {
				downPath
					});
		}

	}

	public void updateDownloadAllsize(String downPath, long total_size) {
		// Records the total size once it is known. The progress and completion checks treat a zero
		// here as unknown.
		synchronized (mSync) {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(DBInfos.DOWNLOADS_ALLSIZE, total_size);

			mSqliteDB.update("downloads", localContentValues, DBInfos.DOWNLOADS_PRODUCTID + " = ? ",
					new String[] {
				downPath
					});
		}
	}

	/**
	 * 更新Data包全部下载大小
	 * @param downPath
	 * @param total_size
	 */
	public void updatePkgDownloadAllsize(String downPath, long total_size) {
		// Stores the total size for the data-package row. getPkgProgress and isPkgComplete divide
		// by or compare against this value.
		synchronized (mSync) {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(DBInfos.DOWNLOADS_ALLSIZE, total_size);

			mSqliteDB.update("datapackages", localContentValues, DBInfos.DOWNLOADS_PRODUCTID + " = ? ",
					new String[] {
				downPath
					});
		}
	}

	/**
	 * Returns the same value as getAllSize. It just looks up the column index inside the loop.
	 */
	public long getDownloadAllsize(String downPath) {
		long totallenth = 0;
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);

		if (c.moveToFirst()) {
			do {
				int index_totallenth = c.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);
				totallenth = c.getLong(index_totallenth);
			} while (c.moveToNext());

		}
		c.close();
		return totallenth;
	}

	public String getDownloadDir(String downPath) {
		String downdir = null;
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);

		// Produces a usable directory in every case. A null column and an empty string both fall
		// back to FileUtil.getDefaultDownDir(). Example: a row with downdir NULL becomes "" and
		// then the default directory.
		if (c.moveToFirst()) {
			do {
				int index_downdir = c.getColumnIndex(DBInfos.DOWNLOADS_DOWNDIR);
				if (c.isNull(index_downdir))
					downdir = "";
				else
					downdir = c.getString(index_downdir);

				if ("".equals(downdir))
					downdir = FileUtil.getDefaultDownDir();

			} while (c.moveToNext());

		}
		// Also covers the case where no row matches, so the method returns the default directory
		// and never null.
		if (downdir == null)
			downdir = FileUtil.getDefaultDownDir();
		c.close();
		return downdir;
	}

	//删除不需要下载的游戏
	public void deleteDownloadInfo(String downPath) {
		mSqliteDB.delete("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?", new String[] {
			downPath
				});

	}

	/**
	 * 删除不需要下载的data包
	 * @param downPath
	 */
	public void deletePkgDownloadInfo(String downPath) {
		mSqliteDB.delete("datapackages", DBInfos.DOWNLOADS_PRODUCTID + "= ?", new String[] {
			downPath
				});

	}

	public synchronized boolean isExist(String downPath) {
		boolean isExist = false;
		// True as soon as any row matches. Only moveToFirst is checked, so no columns are read.
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);

		if (c.moveToFirst()) {
			isExist = true;
		}
		c.close();
		return isExist;

	}

	public synchronized boolean isExist(String downPath, String downUrl) {
		// A URL ending in "&url=" returns true without touching the database. downUrl must be
		// non-null because endsWith is called on it directly.
		if (downUrl.endsWith("&url=")) {
			return true;
		}
		else {
			boolean isExist = false;
			Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
					new String[] {
						downPath
					}
					, null);

			if (c.moveToFirst()) {
				isExist = true;
			}
			c.close();
			return isExist;
		}
	}

	public synchronized boolean isPkgExist(String downPath) {
		boolean isExist = false;
		// Existence check against "datapackages", under the instance lock like isExist.
		Cursor c = mSqliteDB.query("datapackages", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		if (c.moveToFirst()) {
			isExist = true;
		}

		c.close();
		return isExist;

	}

	/**
	 * Returns true only when the stored version equals newVersion exactly, and only the first
	 * matching row is compared. When a row exists, its version column must be non-null because
	 * equals is called on it.
	 */
	public synchronized boolean isUpdateExist(String downPath, String newVersion) {
		boolean isUpdate = false;
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		if (c.moveToFirst()) {
			String version = c.getString(c.getColumnIndex(DBInfos.DOWNLOADS_VERSION));
			if (version.equals(newVersion))
				isUpdate = true;
		}

		c.close();
		return isUpdate;
	}

	/**
	 * 是否有data包更新
	 * @param downPath
	 * @param newVersion
	 * @return
	 */
	public synchronized boolean isPkgUpdateExist(String downPath, String newVersion) {
		boolean isUpdate = false;
		Cursor c = mSqliteDB.query("datapackages", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		if (c.moveToFirst()) {
			// Same exact-match comparison against the data-package row's version string.
			String version = c.getString(c.getColumnIndex(DBInfos.DOWNLOADS_VERSION));
			if (version.equals(newVersion))
				isUpdate = true;
		}

		c.close();
		return isUpdate;
	}

	/* 检测游戏是否已经下载完成 */
	public synchronized boolean isComplete(String downPath) {
		boolean isComplete = false;
		Cursor c = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		if (c.moveToFirst()) {
			int index_downlenth = c.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);
			int index_totallenth = c.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);
			do {
				long downlenth = c.getLong(index_downlenth);
				long totallenth = c.getLong(index_totallenth);
				// Complete means a known, non-zero total equals the bytes downloaded. Example:
				// 2048 of 2048 gives true, while 0 of 0 stays false. Any one matching row that
				// passes is enough.
				if (totallenth != 0 && downlenth == totallenth)
					isComplete = true;
			} while (c.moveToNext());

		}

		c.close();
		return isComplete;
	}

	/**
	 * 检测data包是否已经下载完成
	 * @param downPath
	 * @return
	 */
	public synchronized boolean isPkgComplete(String downPath) {
		boolean isComplete = false;
		Cursor c = mSqliteDB.query("datapackages", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		if (c.moveToFirst()) {
			int index_downlenth = c.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);
			int index_totallenth = c.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);
			do {
				long downlenth = c.getLong(index_downlenth);
				long totallenth = c.getLong(index_totallenth);
				// Same completion rule as isComplete, applied to "datapackages" rows.
				if (totallenth != 0 && downlenth == totallenth)
					isComplete = true;
			} while (c.moveToNext());

		}

		c.close();
		return isComplete;
	}

	public int getGameStatus(String downPath) {
		Cursor cursor = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		// Returns -1 when no row matches, so callers can tell "never added" apart from any stored
		// status.
		int status = -1;// 初值表示没有下载状态
		if (cursor.moveToFirst()) {
			int indexDownloadStatus = cursor.getColumnIndex(DBInfos.DOWNLOADS_STATUS);
			status = cursor.getInt(indexDownloadStatus);
		}
		cursor.close();
		return status;
	}

	/**
	 * 获取Data包状态
	 * @param downPath
	 * @return
	 */
	public int getPkgStatus(String downPath) {
		Cursor cursor = mSqliteDB.query("datapackages", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					downPath
				}
				, null);
		// The same -1 default applies when the data package has no row.
		int status = -1;// 初值表示没有下载状态
		if (cursor.moveToFirst()) {
			int indexDownloadStatus = cursor.getColumnIndex(DBInfos.DOWNLOADS_STATUS);
			status = cursor.getInt(indexDownloadStatus);
		}
		cursor.close();
		return status;
	}

	public void updateGameStatus(String downPath, int status) {
		// Changes only the status column. Sizes and metadata are left as they are.
		synchronized (mSync) {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(DBInfos.DOWNLOADS_STATUS, status);

			mSqliteDB.update("downloads", localContentValues, DBInfos.DOWNLOADS_PRODUCTID + " = ? ",
					new String[] {
				downPath
					});

		}
	}

	/**
	 * 更新Data包下载状态
	 * @param downPath
	 * @param status
	 */
	public void updatePkgStatus(String downPath, int status) {
		// Data-package status write, serialized with the other writers through mSync.
		synchronized (mSync) {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(DBInfos.DOWNLOADS_STATUS, status);

			mSqliteDB.update("datapackages", localContentValues, DBInfos.DOWNLOADS_PRODUCTID + " = ? ",
					new String[] {
				downPath
					});

		}
	}

	/* 获取未下载完成的游戏个数 */
	public int getCount() {

		// Counts unfinished games as all rows minus rows with allsize > 0 and downsize equal to
		// allsize. Example: 5 rows, two at 100 of 100 and one at 0 of 0, give 5 - 2 = 3.
		Cursor cursor = mSqliteDB.query("downloads", null, null, null);
		int i = 0;
		if (cursor.moveToFirst()) {
			do {
				int index_totalsize = cursor.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);
				int index_download_size = cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);

				long total_size = cursor.getLong(index_totalsize);
				long download_size = cursor.getLong(index_download_size);
				if (total_size > 0 && download_size == total_size) {
					i++;
				}

			} while (cursor.moveToNext());
		}
		// cursor.getCount() is read before close because the cursor cannot be used afterwards.
		int j = cursor.getCount() - i;
		cursor.close();
		return j;

	}

	/**
	 * 获取未下载完成的data包个数
	 * @return
	 */
	public int getPkgCount() {

		// Unfinished data-package count, using the same subtraction rule as getCount.
		Cursor cursor = mSqliteDB.query("datapackages", null, null, null);
		int i = 0;
		if (cursor.moveToFirst()) {
			do {
				int index_totalsize = cursor.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE);
				int index_download_size = cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE);

				long total_size = cursor.getLong(index_totalsize);
				long download_size = cursor.getLong(index_download_size);
				if (total_size > 0 && download_size == total_size) {
					i++;
				}

			} while (cursor.moveToNext());
		}
		int j = cursor.getCount() - i;
		cursor.close();
		return j;

	}

	public List<Game> getAllDownloadInfos() {

		List<Game> downloadInfos = new ArrayList<Game>();

		// Rebuilds a full Game from each row, including the market, author and date fields stored
		// by addDownloadInfo.
		Cursor cursor = mSqliteDB.query("downloads", null, null, DBInfos.DOWNLOADS_STATUS);
		if (cursor.moveToFirst()) {
			do {
				long total_size = cursor.getLong(cursor.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE));
				long download_size = cursor.getLong(cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE));
				Game tuijian = new Game();

				tuijian.setDownloadUrl(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNLOADURL)));
				tuijian.setAllSize(total_size);
				tuijian.setID((cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_ID))));
				tuijian.setDownSize(download_size);
				tuijian.setName(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_NAME)));
				tuijian.setVersion(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_VERSION)));
				tuijian.setFileSize(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_FILESIZE)));
				tuijian.setProductID((cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_PRODUCTID))));
				tuijian.setNamePinYin(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_NAMEPINYIN)));
				tuijian.setStar(cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_STAR)));

				// setComplete is called only for finished rows, so other rows keep whatever
				// default Game gives.
				if (total_size > 0 && download_size == total_size)
					tuijian.setComplete(true);

				tuijian.setXingZhi((cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_XINGZHI))));
				tuijian.setCategoryID((cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_CATEGORYID))));
				tuijian.setLowerScreenTypeID((cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_LOWERSCREENTYPEID))));
				tuijian.setLowerOSVersionID((cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_LOWEROSVERSIONID))));
				tuijian.setInMarketAppName(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_INMARKETAPPNAME)));
				tuijian.setInMarketIsMoney((cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_INMARKETISMONEY))));
				tuijian.setUpdateDate((cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_UPDATEDATE))));
				tuijian.setAuthor(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_AUTHOR)));
				tuijian.setDescription((cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_DESCRIPTION))));
				tuijian.setCreateDate((cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_CREATEDATE))));

				downloadInfos.add(tuijian);

			} while (cursor.moveToNext());

		}
		cursor.close();

		return downloadInfos;

	}

	/**
	 * 获取所有data包下载列表
	 * @return
	 */
	public List<DataPackage> getAllPkgDownloadInfos() {

		List<DataPackage> downloadInfos = new ArrayList<DataPackage>();

		// Data-package list. Each row fills only the fields addPkgDownloadInfo stores plus the two
		// sizes.
		Cursor cursor = mSqliteDB.query("datapackages", null, null, DBInfos.DOWNLOADS_STATUS);
		if (cursor.moveToFirst()) {
			do {
				long total_size = cursor.getLong(cursor.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE));
				long download_size = cursor.getLong(cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE));
				DataPackage tuijian = new DataPackage();

				tuijian.setDownloadUrl(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNLOADURL)));
				tuijian.setAllSize(total_size);
				tuijian.setID((cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_ID))));
				tuijian.setDownSize(download_size);
				tuijian.setName(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_NAME)));
				tuijian.setVersion(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_VERSION)));

				tuijian.setProductID((cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_PRODUCTID))));
				tuijian.setNamePinYin(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_NAMEPINYIN)));

				if (total_size > 0 && download_size == total_size)
					tuijian.setComplete(true);

				downloadInfos.add(tuijian);

			} while (cursor.moveToNext());

		}
		cursor.close();

		return downloadInfos;

	}

	/* 根据产品id获取download_info对象 */
	public Game getOneDownloadInfo(String pidString) {
		// Returns null when nothing matches the product id. Only the core fields and sizes are
		// filled, unlike getAllDownloadInfos, so star, category, market and date fields are not
		// set from the row.
		Game tuijian = null;
		Cursor cursor = mSqliteDB.query("downloads", DBInfos.DOWNLOADS_PRODUCTID + "= ?",
				new String[] {
					pidString
				}
				, null);

		if (cursor.moveToFirst()) {
			long total_size = cursor.getLong(cursor.getColumnIndex(DBInfos.DOWNLOADS_ALLSIZE));
			long download_size = cursor.getLong(cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNSIZE));
			tuijian = new Game();

			tuijian.setDownloadUrl(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_DOWNLOADURL)));
			tuijian.setAllSize(total_size);
			tuijian.setID((cursor.getInt(cursor.getColumnIndex(DBInfos.DOWNLOADS_ID))));
			tuijian.setDownSize(download_size);
			tuijian.setName(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_NAME)));
			tuijian.setVersion(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_VERSION)));
			tuijian.setProductID((cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_PRODUCTID))));
			tuijian.setNamePinYin(cursor.getString(cursor.getColumnIndex(DBInfos.DOWNLOADS_NAMEPINYIN)));

			// Same completion rule as the list methods, so a single lookup and the full list agree
			// on isComplete.
			if (total_size > 0 && download_size == total_size)
				tuijian.setComplete(true);

		}
		cursor.close();
		return tuijian;

	}

	//保存新的抬头
	public void addTitle(String title) {
		ContentValues values = new ContentValues();

		values.put("title", title);

		// Inserts without checking for duplicates. Call getTitle first if each title should appear
		// only once.
		mSqliteDB.insert("titlenames", null, values);
	}

	//检测抬头是否存在
	public boolean getTitle(String newTitle) {
		// Despite the name, this returns whether a row with exactly this title exists in
		// "titlenames", not the title itself.
		boolean exists = false;

		Cursor cursor = mSqliteDB.query("titlenames", "title = ?", new String[] {
			newTitle
		}, null);

		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		return exists;
	}
}
