/*
 * Serializable user profile: ID, the counters, JiFen and Email are read-only, while LevelID, Name,
 * AvatarUrl and Medals can be changed through setters.
 */
package com.zenteno.youxihezi.model.json;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Reply and Topic hold a UserInfo, so serializing either one also serializes this class; keep
	 * this id stable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private int LevelID;
	private int JiFen;
	private int CheckInNums;
	private int BBSTopicNums;
	private int BBSReplyNums;
	private String Name;
	private String Email;
	private String AvatarUrl;
	/**
	 * One string; nothing here splits or parses it.
	 */
	private String Medals;

	public int getID() {
		return ID;
	}

	public int getLevelID() {
		return LevelID;
	}

	public void setLevelID(int levelID) {
		LevelID = levelID;
	}

	public int getJiFen() {
		return JiFen;
	}

	public int getCheckInNums() {
		return CheckInNums;
	}

	public int getBBSTopicNums() {
		return BBSTopicNums;
	}

	public int getBBSReplyNums() {
		return BBSReplyNums;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getEmail() {
		return Email;
	}

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}

	public String getMedals() {
		return Medals;
	}

	public void setMedals(String medals) {
		Medals = medals;
	}
}
