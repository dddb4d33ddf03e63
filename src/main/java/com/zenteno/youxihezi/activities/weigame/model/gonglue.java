/*
 * A plain bean with private fields and a getter and setter for each, covering an entry's ID, name,
 * tags, category, phone and game IDs, description, an int Content, date, image URL, view count,
 * domain, neighbouring-entry strings, YouLian and an IsCheck int. It does not implement
 * Serializable, so Java object serialization of an instance fails with NotSerializableException.
 * Every accessor is a plain read or assignment with no validation, and unset ints read 0 while
 * unset strings read null.
 */
package com.zenteno.youxihezi.activities.weigame.model;

/**
 * The fields match gongluedatail's one for one except Content. Here Content is an int, so a value
 * cannot be copied between the two classes without converting it.
 */
public class gonglue {
	private int ID;
	private String Name;
	private String Tags;
	private int CategoryID;
	private int PhoneID;
	private int GameID;
	private String Description;
	/**
	 * Content is an int here, so it cannot hold text; an unset value reads 0.
	 */
	private int Content;
	private String CreateDate;
	private String ImageUrl;
	private int ViewNums;
	private String Domain;
	private String PreNews;
	private String NextNews;
	private String YouLian;
	/**
	 * IsCheck here is an int, whereas gamedetail keeps a field of the same name as a boolean.
	 */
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
	 * Returns the stored int, which is 0 until setContent has been called.
	 */
	public int getContent() {
		return Content;
	}

	public void setContent(int Content) {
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

	/**
	 * The result is whatever int was last set, with no range check, and 0 by default.
	 */
	public int getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(int IsCheck) {
		this.IsCheck = IsCheck;
	}

}
