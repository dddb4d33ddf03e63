/*
 * Serializable record of one downloadable package: its identity (ID, name, pinyin name, product
 * ID, version), its download URL and directory, a status code, total and downloaded sizes, and a
 * set of boolean state flags. There is no logic beyond accessors, and the flags are independent
 * booleans, so nothing here keeps them mutually exclusive.
 */
package com.zenteno.youxihezi.model;

import java.io.Serializable;

public class DataPackage implements Serializable {
	/**
	 * An explicit serialVersionUID, so the serialized form does not depend on an ID computed from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private String Name;
	private String NamePinYin;
	private String ProductID;
	private String Version;
	private String DownloadUrl;
	private String downdir;
	private int status;
	/**
	 * allSize and downSize are longs, so large counts do not overflow an int.
	 */
	private long allSize;
	private long downSize;
	private boolean isDownload;
	private boolean isPause;
	private boolean isComplete;
	private boolean isError;
	/**
	 * A new package starts in the waiting state, while every other flag starts false.
	 */
	private boolean isWait = true;
	private boolean isReslease;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNamePinYin() {
		return NamePinYin;
	}

	public void setNamePinYin(String namePinYin) {
		NamePinYin = namePinYin;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	public String getDowndir() {
		return downdir;
	}

	public void setDowndir(String downdir) {
		this.downdir = downdir;
	}

	public int getStatus() {
		return status;
	}

	public long getAllSize() {
		return allSize;
	}

	public void setAllSize(long allSize) {
		this.allSize = allSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean download) {
		isDownload = download;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean pause) {
		isPause = pause;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean complete) {
		isComplete = complete;
	}

	public void setError(boolean error) {
		isError = error;
	}

	public boolean isWait() {
		return isWait;
	}

	public void setWait(boolean wait) {
		isWait = wait;
	}

	public boolean isReslease() {
		return isReslease;
	}

	public void setReslease(boolean reslease) {
		isReslease = reslease;
	}
}
