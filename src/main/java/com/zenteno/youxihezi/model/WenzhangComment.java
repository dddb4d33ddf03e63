/*
 * Mutable record of an ID, ArticleID, CreateIP, UserName, Content and CreateDate, set and read
 * through plain accessors with no validation. Unlike Wenzhang it is not Serializable.
 */
package com.zenteno.youxihezi.model;

public class WenzhangComment {
	private int ID;
	private int ArticleID;
	/**
	 * A free-form string; nothing here checks its format.
	 */
	private String CreateIP;
	private String UserName;
	private String Content;
	private String CreateDate;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getArticleID() {
		return ArticleID;
	}

	public void setArticleID(int articleID) {
		ArticleID = articleID;
	}

	public String getCreateIP() {
		return CreateIP;
	}

	public void setCreateIP(String createIP) {
		CreateIP = createIP;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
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
