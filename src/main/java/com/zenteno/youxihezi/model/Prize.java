/*
 * Read-only Prize record with Jifen, LowerJifen, LevelID, Count, UseCount and Status ints, plus
 * name, image, content and date strings; nothing here assigns them, so they start as 0 and null.
 */
package com.zenteno.youxihezi.model;

public class Prize {
	private int ID;
	private int Jifen;
	private int LowerJifen;
	private int LevelID;
	private int Count;
	private int UseCount;
	private int Status;
	private String Name;
	private String ImageUrl;
	private String Content;
	/**
	 * StartDate and EndDate stay raw strings, not parsed dates.
	 */
	private String StartDate;
	private String EndDate;

	public int getID() {
		return ID;
	}

	public int getJifen() {
		return Jifen;
	}

	public int getLowerJifen() {
		return LowerJifen;
	}

	public int getLevelID() {
		return LevelID;
	}

	public int getCount() {
		return Count;
	}

	public int getUseCount() {
		return UseCount;
	}

	public int getStatus() {
		return Status;
	}

	public String getName() {
		return Name;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getContent() {
		return Content;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}
}
