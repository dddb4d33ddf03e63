/*
 * Read-only MakeJiFen record: int ids, counters and Days, String texts and dates, plus a nested
 * MakeJifenUser in HaveUser. With no setters or constructor, each field keeps 0 or null unless
 * reflection fills it.
 */
package com.zenteno.youxihezi.model;

public class MakeJiFen {
	private int ID;
	private int Jifen;
	private int LowerJifen;
	private int LevelID;
	private int Count;
	private int UseCount;
	private int Status;
	private int Days;
	private int OpenCount;
	private String Name;
	private String ImageUrl;
	private String Content;
	/**
	 * Dates stay unparsed strings; Globals.convertDate and its siblings accept both the /Date(ms)/
	 * form and yyyy-MM-dd text.
	 */
	private String StartDate;
	private String EndDate;
	private String ProductID;
	private String Url;
	/**
	 * Null unless a MakeJifenUser was filled in, so check it before dereferencing.
	 */
	private MakeJifenUser HaveUser;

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

	public int getDays() {
		return Days;
	}

	public int getOpenCount() {
		return OpenCount;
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

	public String getProductID() {
		return ProductID;
	}

	public String getUrl() {
		return Url;
	}

	public MakeJifenUser getHaveUser() {
		return HaveUser;
	}
}
