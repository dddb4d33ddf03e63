/*
 * Serializable, read-only topic record: ids, counts, three Is* int flags, text and date strings, a
 * picture list and the author's UserInfo. There are no setters, so values come only from
 * reflection or default to 0 and null.
 */
package com.zenteno.youxihezi.model;

import com.zenteno.youxihezi.model.json.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ID;
	private int GameID;
	private int ToGameID;
	private int UserID;
	private int ReplyCount;
	private int IsBest;
	private int IsCommend;
	private int IsTop;
	private String Title;
	private String Content;
	private String ReplyContent;
	private String CreateDate;
	private String UpdateDate;
	private String DeviceName;
	/**
	 * Initialised empty so getPictures is non-null unless the field is replaced; the getter hands
	 * out this same list.
	 */
	private List<String> Pictures = new ArrayList<String>();
	/**
	 * UserInfo is Serializable, which Java serialization of a Topic needs for this field.
	 */
	private UserInfo TopicUser;

	public int getID() {
		return ID;
	}

	public int getGameID() {
		return GameID;
	}

	public int getToGameID() {
		return ToGameID;
	}

	public int getUserID() {
		return UserID;
	}

	public int getReplyCount() {
		return ReplyCount;
	}

	public int getIsBest() {
		return IsBest;
	}

	public int getIsCommend() {
		return IsCommend;
	}

	public int getIsTop() {
		return IsTop;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public List<String> getPictures() {
		return Pictures;
	}

	public UserInfo getTopicUser() {
		return TopicUser;
	}
}
