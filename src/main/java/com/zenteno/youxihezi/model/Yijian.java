/*
 * Serializable Yijian record. ID, Type, Flag, CreateDate and Contact have setters but no getters,
 * so this class reads them back only through serialization or reflection; Content,
 * CreateDate_Json, Reply and Name have both.
 */
package com.zenteno.youxihezi.model;

import java.io.Serializable;

public class Yijian implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ID;
	private int Type;
	private boolean Flag;
	private String Content;
	private String CreateDate;
	/**
	 * A separate string beside CreateDate; setting one does not change the other.
	 */
	private String CreateDate_Json;
	private String Contact;
	private String Reply;
	private String Name;

	public void setID(int iD) {
		ID = iD;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setFlag(boolean flag) {
		Flag = flag;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getCreateDate_Json() {
		return CreateDate_Json;
	}

	public void setCreateDate_Json(String createDate_Json) {
		CreateDate_Json = createDate_Json;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getReply() {
		return Reply;
	}

	public void setReply(String reply) {
		Reply = reply;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
