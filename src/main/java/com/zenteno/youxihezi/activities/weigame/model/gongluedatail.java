/*
 * A plain bean with the same private fields and get/set pairs as gonglue, except that Content is a
 * String, so this class can carry the entry's text body. Like gonglue it does not implement
 * Serializable, unlike gamedetail. Every accessor reads or assigns its field directly, with no
 * validation, so unset strings read null and unset ints read 0.
 */
package com.zenteno.youxihezi.activities.weigame.model;

public class gongluedatail {
	private int ID;
	private String Name;
	private String Tags;
	private int CategoryID;
	private int PhoneID;
	private int GameID;
	private String Description;
	/**
	 * This String Content is the one field whose type differs from gonglue's (an int there). Code
	 * copying values between the two classes must convert it.
	 */
	private String Content;
	private String CreateDate;
	private String ImageUrl;
	private int ViewNums;
	private String Domain;
	private String PreNews;
	private String NextNews;
	private String YouLian;
	private int IsCheck;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String Tags) {
		this.Tags = Tags;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int CategoryID) {
		this.CategoryID = CategoryID;
	}

	public int getPhoneID() {
		return PhoneID;
	}

	public void setPhoneID(int PhoneID) {
		this.PhoneID = PhoneID;
	}

	public int getGameID() {
		return GameID;
	}

	public void setGameID(int GameID) {
		this.GameID = GameID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	/**
	 * Returns the stored string reference, which is null until setContent has been called. Callers
	 * should check for null before using its length or contents.
	 */
	public String getContent() {
		return Content;
	}

	/**
	 * Stores the argument as given; null and empty strings are accepted as they are.
	 */
	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String CreateDate) {
		this.CreateDate = CreateDate;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}

	public int getViewNums() {
		return ViewNums;
	}

	public void setViewNums(int ViewNums) {
		this.ViewNums = ViewNums;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String Domain) {
		this.Domain = Domain;
	}

	public String getPreNews() {
		return PreNews;
	}

	public void setPreNews(String PreNews) {
		this.PreNews = PreNews;
	}

	public String getNextNews() {
		return NextNews;
	}

	public void setNextNews(String NextNews) {
		this.NextNews = NextNews;
	}

	public String getYouLian() {
		return YouLian;
	}

	public void setYouLian(String YouLian) {
		this.YouLian = YouLian;
	}

	public int getIsCheck() {
		return IsCheck;
	}

	/**
	 * The argument is stored with no range check, so any int, negative ones included, is kept.
	 */
	public void setIsCheck(int IsCheck) {
		this.IsCheck = IsCheck;
	}

}
