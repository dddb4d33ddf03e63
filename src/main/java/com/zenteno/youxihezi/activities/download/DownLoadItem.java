/*
 * Plain holder for one download row, with a getter and setter per field. Progress has no matching
 * column in the table that DownLoadDataBase creates, so it is not persisted there.
 */
package com.zenteno.youxihezi.activities.download;

/**
 * 下载队列中的一项(download_info 表的一行)。Type 1 = APK, 2 = 数据包。
 */
public class DownLoadItem {

	/**
	 * Row id, 0 until a caller sets it; the table assigns ids through INTEGER PRIMARY KEY
	 * AUTOINCREMENT.
	 */
	private int ID;
	private int GameID;
	private int Type;
	private int Status;
	/**
	 * Nothing here derives this from CurrentByte and TotalByte, so callers that change the byte
	 * counts must update it themselves.
	 */
	private int Progress;
	/**
	 * Byte counts are long so that files over 2 GB fit; the INTEGER columns for them hold 64-bit
	 * values in SQLite.
	 */
	private long CurrentByte;
	private long TotalByte;
	private String Name;
	private String PkgName;
	private String IconUrl;
	/**
	 * Display text for the size, kept separately from TotalByte and stored as TEXT.
	 */
	private String Size;
	private String Uri;
	private String Version;
	private String Path;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public int getGameID() {
		return GameID;
	}

	public void setGameID(int gameID) {
		this.GameID = gameID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		this.Status = status;
	}

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		this.Progress = progress;
	}

	public long getCurrentByte() {
		return CurrentByte;
	}

	public void setCurrentByte(long currentByte) {
		this.CurrentByte = currentByte;
	}

	public long getTotalByte() {
		return TotalByte;
	}

	public void setTotalByte(long totalByte) {
		this.TotalByte = totalByte;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getPkgName() {
		return PkgName;
	}

	public void setPkgName(String pkgName) {
		this.PkgName = pkgName;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.IconUrl = iconUrl;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		this.Size = size;
	}

	public String getUri() {
		return Uri;
	}

	public void setUri(String uri) {
		this.Uri = uri;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		this.Version = version;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		this.Path = path;
	}
}
