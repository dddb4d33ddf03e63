/*
 * Plain holder for a game category: ID, name, image URL, and a drawable resource ID stored
 * alongside them, with no logic.
 */
package com.zenteno.youxihezi.model;

public class GameCategory {
	private int ID;
	private String Name;
	private String ImageUrl;
	/**
	 * drawableId stays 0 until it is set, and 0 is never a valid resource ID.
	 */
	private int drawableId;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
}
