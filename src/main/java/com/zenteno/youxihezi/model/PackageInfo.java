/*
 * Read-only PackageInfo record with counts, LowerJifen, LevelID, texts, date strings, a nested
 * Game and a UserLibaoDetails list. With no setters, fields stay 0 or null unless reflection fills
 * them.
 */
package com.zenteno.youxihezi.model;

import java.util.ArrayList;
import java.util.List;

public class PackageInfo {
	private int ID;
	private int GameID;
	private int Type;
	private int Count;
	private int UseCount;
	private int LowerJifen;
	private int LevelID;
	private String Name;
	private String Description;
	private String Content;
	private String ImageUrl;
	private String StartDate;
	private String EndDate;
	private Game Game;
	/**
	 * Starts as an empty list, so the getter is non-null for a fresh object unless something
	 * replaces the field.
	 */
	private List<UserLibaoDetails> UserLibaoDetails = new ArrayList<UserLibaoDetails>();

	public int getID() {
		return ID;
	}

	public int getGameID() {
		return GameID;
	}

	public int getType() {
		return Type;
	}

	public int getCount() {
		return Count;
	}

	public int getUseCount() {
		return UseCount;
	}

	public int getLowerJifen() {
		return LowerJifen;
	}

	public int getLevelID() {
		return LevelID;
	}

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}

	public String getContent() {
		return Content;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public Game getGame() {
		return Game;
	}

	/**
	 * Returns the live list, not a copy, so changes by callers alter this object.
	 */
	public List<UserLibaoDetails> getUserLibaoDetails() {
		return UserLibaoDetails;
	}
}
