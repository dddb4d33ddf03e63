/*
 * Serializable, fully mutable Wenzhang record: two int ids and five strings, each with a plain
 * getter and setter and no checks.
 */
package com.zenteno.youxihezi.model;

import java.io.Serializable;

public class Wenzhang implements Serializable {
	/**
	 * Pinned to 1 so streams written before compatible field changes still deserialize; change it
	 * when an edit breaks that.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private int CategoryID;
	private String Name;
	private String Description;
	/**
	 * Kept as the raw string; Globals.convertDate and its siblings turn it into display text.
	 */
	private String CreateDate;
	private String ImageUrl;
	private String Content;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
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

	public String getCreateDate() {
		return CreateDate;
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

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
