/*
 * Ties a UserID to a LiBaoID and a LiBaoDetailID under a record ID, with a creation date kept as
 * text and a PackageInfo object held as CurrentLiBao. The int ids read 0 when unset, while
 * CreateDate and CurrentLiBao read null.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.PackageInfo;

public class UserPackage {
	private int ID;
	private int UserID;
	private int LiBaoID;
	private int LiBaoDetailID;
	private String CreateDate;
	/**
	 * setCurrentLiBao stores the caller's object itself, so later changes made to it through other
	 * references show here too.
	 */
	private PackageInfo CurrentLiBao;
	
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		this.ID = id;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		this.UserID = userID;
	}
	public int getLiBaoID() {
		return LiBaoID;
	}
	public void setLiBaoID(int liBaoID) {
		this.LiBaoID = liBaoID;
	}
	public int getLiBaoDetailID() {
		return LiBaoDetailID;
	}
	public void setLiBaoDetailID(int liBaoDetailID) {
		this.LiBaoDetailID = liBaoDetailID;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}
	public PackageInfo getCurrentLiBao() {
		return CurrentLiBao;
	}
	public void setCurrentLiBao(PackageInfo currentLiBao) {
		this.CurrentLiBao = currentLiBao;
	}
	

}
