/*
 * Holds one game comment as parsed by Gson: IDs, star rating, author, device, text and creation
 * date, with accessors only.
 */
package com.zenteno.youxihezi.model;

import com.google.gson.annotations.SerializedName;

public class GameComment {
	private int ID;
	/**
	 * Gson fills ProductID from the JSON key GameID, so the Java name and the wire name differ;
	 * renaming the field keeps parsing working, while changing the annotation value does not.
	 */
	@SerializedName("GameID")
	private String ProductID;
	/**
	 * GameCommentsAdapter builds the star drawable name from this value, "s" followed by the
	 * number.
	 */
	private int Star;
	private int UserID;
	private String UserName;
	private String DeviceID;
	private String Content;
	/**
	 * The date is kept as the string received and shown as is by GameCommentsAdapter.
	 */
	private String CreateDate;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public int getStar() {
		return Star;
	}

	public void setStar(int star) {
		Star = star;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
}
