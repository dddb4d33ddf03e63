/*
 * Describes an available update: the new version string, its notes, whether the update is forced,
 * where to download it, two counts and a game URL, each behind a plain getter and setter. Forced
 * is a primitive boolean, so it reads false unless it is set. The field named UpdateInfo shares
 * the class name but is just a String.
 */
package com.zenteno.youxihezi.model;

/**
 * 更新相关信息
 * 
 *
 */
public class UpdateInfo {
	private String Version;
	private String UpdateInfo;
	private boolean Forced;
	private String NewVerDownload;
	private int ManfacturerCount;
	private int PhoneCount;
	private String GameUrl;
	
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getUpdateInfo() {
		return UpdateInfo;
	}
	public void setUpdateInfo(String updateInfo) {
		UpdateInfo = updateInfo;
	}
	public boolean isForced() {
		return Forced;
	}
	public void setForced(boolean forced) {
		Forced = forced;
	}
	public String getNewVerDownload() {
		return NewVerDownload;
	}
	public void setNewVerDownload(String newVerDownload) {
		NewVerDownload = newVerDownload;
	}
	public int getManfacturerCount() {
		return ManfacturerCount;
	}
	public void setManfacturerCount(int manfacturerCount) {
		ManfacturerCount = manfacturerCount;
	}
	public int getPhoneCount() {
		return PhoneCount;
	}
	public void setPhoneCount(int phoneCount) {
		PhoneCount = phoneCount;
	}
	public String getGameUrl() {
		return GameUrl;
	}
	public void setGameUrl(String gameUrl) {
		GameUrl = gameUrl;
	}
	
	
}
