/*
 * Serializable Zhuanti record; AppIDs and CreateDate are write-only here, while ID, AppCount,
 * Name, Description and ImageUrl have getters and setters.
 */
package com.zenteno.youxihezi.model;

import java.io.Serializable;

public class Zhuanti implements Serializable {
	/**
	 * Pinned to 1 so serialized forms stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private int AppCount;
	private String Name;
	private String Description;
	/**
	 * A single string; nothing here splits it or checks it against AppCount.
	 */
	private String AppIDs;
	private String CreateDate;
	private String ImageUrl;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getAppCount() {
		return AppCount;
	}

	public void setAppCount(int appCount) {
		AppCount = appCount;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setAppIDs(String appIDs) {
		AppIDs = appIDs;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
