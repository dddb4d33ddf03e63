/*
 * Mutable bean for one user's data: every field has a plain getter and setter with no checks, so
 * nulls or negative counts are stored exactly as given. It holds the same kinds of values as
 * UserInfo, plus a String userid and a password.
 */
package com.zenteno.youxihezi.model;

public class LoginInfo {
	/**
	 * The int id and the String userid are separate fields, and no setter keeps them in step.
	 */
	private int id;
	private String userid;
	private String userName;
	/**
	 * Held exactly as passed to setPassword; nothing here transforms it.
	 */
	private String password;
	private int level;
	private String email;
	private String avatarUrl;
	private int jiFen;
	private int checkInNums;
	private int BBSTopicNums;
	private int BBSReplyNums;
	private String medals;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getJiFen() {
		return jiFen;
	}

	public void setJiFen(int jiFen) {
		this.jiFen = jiFen;
	}

	public int getCheckInNums() {
		return checkInNums;
	}

	public void setCheckInNums(int checkInNums) {
		this.checkInNums = checkInNums;
	}

	public int getBBSTopicNums() {
		return BBSTopicNums;
	}

	public void setBBSTopicNums(int bBSTopicNums) {
		BBSTopicNums = bBSTopicNums;
	}

	public int getBBSReplyNums() {
		return BBSReplyNums;
	}

	public void setBBSReplyNums(int bBSReplyNums) {
		BBSReplyNums = bBSReplyNums;
	}

	public String getMedals() {
		return medals;
	}

	public void setMedals(String medals) {
		this.medals = medals;
	}
}
