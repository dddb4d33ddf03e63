/*
 * Serializable reply record: ID and UserID are read-only, while content, date, device name,
 * pictures and ReplyUser can be set. Being Serializable, it fits whole into a Bundle.
 */
package com.zenteno.youxihezi.model;

import com.zenteno.youxihezi.model.json.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Reply implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ID;
	private int UserID;
	private String Content;
	private String ReplyContent;
	private String CreateDate;
	private String DeviceName;
	/**
	 * Starts empty rather than null; setPictures stores the given list itself, so later changes by
	 * the caller show here.
	 */
	private ArrayList<String> Pictures = new ArrayList<String>();
	/**
	 * UserInfo is itself Serializable, which Java serialization of a Reply needs for this field.
	 */
	private UserInfo ReplyUser;

	public int getID() {
		return ID;
	}

	public int getUserID() {
		return UserID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public ArrayList<String> getPictures() {
		return Pictures;
	}

	public void setPictures(ArrayList<String> pictures) {
		Pictures = pictures;
	}

	public UserInfo getReplyUser() {
		return ReplyUser;
	}

	public void setReplyUser(UserInfo replyUser) {
		ReplyUser = replyUser;
	}
}
