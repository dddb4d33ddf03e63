/*
 * Read-only record of an ID, UserID, Content and CreateDate with no setters; the fields start as 0
 * and null.
 */
package com.zenteno.youxihezi.model.json;

public class MyCheckIn {
	private int ID;
	private int UserID;
	private String Content;
	private String CreateDate;

	public int getID() {
		return ID;
	}

	public int getUserID() {
		return UserID;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateDate() {
		return CreateDate;
	}
}
