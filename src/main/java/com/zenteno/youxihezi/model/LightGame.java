/*
 * Holds the data of one light game as a plain mutable bean. Each getter and setter reads or writes
 * one private field declared in this class, with no checks, conversion or side effects. The
 * overrides replace Game's versions of these accessors, so code that holds a LightGame typed as
 * Game reaches these fields through them. Dates, sizes and several flags are kept as raw Strings
 * or ints exactly as they were set, so any parsing or range rule belongs to the caller. Before any
 * setter runs, Name reads as an empty string, the other Strings read as null, ints as 0 and
 * booleans as false.
 */
package com.zenteno.youxihezi.model;

/**
 * 轻游戏
 * 
 *
 */
public class LightGame extends  Game{
	/**
	 * This is the only field given an initial value, so a fresh object returns "" from getName
	 * rather than null; setName(null) can still store null.
	 */
	private String Name = "";

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public void setID(int iD) {
		ID = iD;
	}

	@Override
	public String getProductID() {
		return ProductID;
	}

	@Override
	public void setProductID(String productID) {
		ProductID = productID;
	}

	@Override
	public String getName() {
		return Name;
	}

	@Override
	public void setName(String name) {
		Name = name;
	}

	@Override
	public int getCategoryID() {
		return CategoryID;
	}

	@Override
	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}

	@Override
	public int getLowerScreenTypeID() {
		return LowerScreenTypeID;
	}

	@Override
	public void setLowerScreenTypeID(int lowerScreenTypeID) {
		LowerScreenTypeID = lowerScreenTypeID;
	}

	@Override
	public int getLowerOSVersionID() {
		return LowerOSVersionID;
	}

	@Override
	public void setLowerOSVersionID(int lowerOSVersionID) {
		LowerOSVersionID = lowerOSVersionID;
	}

	@Override
	public String getInMarketAppName() {
		return InMarketAppName;
	}

	@Override
	public void setInMarketAppName(String inMarketAppName) {
		InMarketAppName = inMarketAppName;
	}

	/**
	 * Although it is named like a flag, the value is a String, so callers must compare its text;
	 * nothing here maps it to true or false.
	 */
	@Override
	public String getInMarketIsMoney() {
		return InMarketIsMoney;
	}

	@Override
	public void setInMarketIsMoney(String inMarketIsMoney) {
		InMarketIsMoney = inMarketIsMoney;
	}

	@Override
	public String getTags() {
		return Tags;
	}

	@Override
	public void setTags(String tags) {
		Tags = tags;
	}

	/**
	 * The rating is stored as given, with no range check, so a negative or very large value passes
	 * through unchanged.
	 */
	@Override
	public int getStar() {
		return Star;
	}

	@Override
	public void setStar(int star) {
		Star = star;
	}

	/**
	 * The date is kept as a String with no format or parse check; any ordering or parsing of it is
	 * up to the caller.
	 */
	@Override
	public String getUpdateDate() {
		return UpdateDate;
	}

	@Override
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	/**
	 * The file size is kept as text, and no numeric size is derived from it here.
	 */
	@Override
	public String getFileSize() {
		return FileSize;
	}

	@Override
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	@Override
	public String getAuthor() {
		return Author;
	}

	@Override
	public void setAuthor(String author) {
		Author = author;
	}

	@Override
	public String getAuthorUrl() {
		return AuthorUrl;
	}

	@Override
	public void setAuthorUrl(String authorUrl) {
		AuthorUrl = authorUrl;
	}

	@Override
	public String getSharePeople() {
		return SharePeople;
	}

	@Override
	public void setSharePeople(String sharePeople) {
		SharePeople = sharePeople;
	}

	@Override
	public String getEditorSay() {
		return EditorSay;
	}

	@Override
	public void setEditorSay(String editorSay) {
		EditorSay = editorSay;
	}

	@Override
	public String getDescription() {
		return Description;
	}

	@Override
	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * The setters for ViewNums and DownloadNums replace the value rather than add to it, so to
	 * count one more view a caller must read the value, add one and set it back.
	 */
	@Override
	public int getViewNums() {
		return ViewNums;
	}

	@Override
	public void setViewNums(int viewNums) {
		ViewNums = viewNums;
	}

	@Override
	public int getDownloadNums() {
		return DownloadNums;
	}

	@Override
	public void setDownloadNums(int downloadNums) {
		DownloadNums = downloadNums;
	}

	/**
	 * Under the JavaBeans naming rules, isIsTop and setIsTop form a boolean property named isTop.
	 * The same pattern holds below for IsCheck, IsCommend, IsMark and IsInstall.
	 */
	@Override
	public boolean isIsTop() {
		return IsTop;
	}

	@Override
	public void setIsTop(boolean isTop) {
		IsTop = isTop;
	}

	@Override
	public boolean isIsCheck() {
		return IsCheck;
	}

	@Override
	public void setIsCheck(boolean isCheck) {
		IsCheck = isCheck;
	}

	@Override
	public boolean isIsCommend() {
		return IsCommend;
	}

	@Override
	public void setIsCommend(boolean isCommend) {
		IsCommend = isCommend;
	}

	@Override
	public boolean isIsMark() {
		return IsMark;
	}

	@Override
	public void setIsMark(boolean isMark) {
		IsMark = isMark;
	}

	@Override
	public String getVersion() {
		return Version;
	}

	@Override
	public void setVersion(String version) {
		Version = version;
	}

	@Override
	public String getLanguage() {
		return Language;
	}

	@Override
	public void setLanguage(String language) {
		Language = language;
	}

	@Override
	public String getCreateDate() {
		return CreateDate;
	}

	@Override
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	@Override
	public boolean isIsInstall() {
		return IsInstall;
	}

	@Override
	public void setIsInstall(boolean isInstall) {
		IsInstall = isInstall;
	}

	/**
	 * XingZhi is kept as a plain int, and no set of allowed values is enforced here.
	 */
	@Override
	public int getXingZhi() {
		return XingZhi;
	}

	@Override
	public void setXingZhi(int xingZhi) {
		XingZhi = xingZhi;
	}

	/**
	 * Order is stored as given, with no check for negative or duplicate values across games.
	 */
	@Override
	public int getOrder() {
		return Order;
	}

	@Override
	public void setOrder(int order) {
		Order = order;
	}

	@Override
	public String getDownloadUrl() {
		return DownloadUrl;
	}

	@Override
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	/**
	 * NamePinYin is separate from Name: setName does not update it, so the two can differ unless
	 * the caller sets both.
	 */
	@Override
	public String getNamePinYin() {
		return NamePinYin;
	}

	@Override
	public void setNamePinYin(String namePinYin) {
		NamePinYin = namePinYin;
	}

	@Override
	public String getLabel() {
		return Label;
	}

	@Override
	public void setLabel(String label) {
		Label = label;
	}

	@Override
	public String getLiBaoDate() {
		return LiBaoDate;
	}

	@Override
	public void setLiBaoDate(String liBaoDate) {
		LiBaoDate = liBaoDate;
	}

	@Override
	public int getGameStatus() {
		return GameStatus;
	}

	@Override
	public void setGameStatus(int gameStatus) {
		GameStatus = gameStatus;
	}

	@Override
	public int getBBSGameID() {
		return BBSGameID;
	}

	@Override
	public void setBBSGameID(int bBSGameID) {
		BBSGameID = bBSGameID;
	}

	@Override
	public String getSourceDownLoadUrl() {
		return SourceDownLoadUrl;
	}

	@Override
	public void setSourceDownLoadUrl(String sourceDownLoadUrl) {
		SourceDownLoadUrl = sourceDownLoadUrl;
	}

	@Override
	public String getIconUrl() {
		return IconUrl;
	}

	@Override
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	@Override
	public String getPreviewUrl() {
		return PreviewUrl;
	}

	@Override
	public void setPreviewUrl(String previewUrl) {
		PreviewUrl = previewUrl;
	}

	@Override
	public String getMiddleIconUrl() {
		return MiddleIconUrl;
	}

	@Override
	public void setMiddleIconUrl(String middleIconUrl) {
		MiddleIconUrl = middleIconUrl;
	}

	@Override
	public String getBigIconUrl() {
		return BigIconUrl;
	}

	@Override
	public void setBigIconUrl(String bigIconUrl) {
		BigIconUrl = bigIconUrl;
	}

	@Override
	public String getGameUrl() {
		return GameUrl;
	}

	@Override
	public void setGameUrl(String gameUrl) {
		GameUrl = gameUrl;
	}

	/**
	 * 是否准备推荐到最佳
	 * @return 0不是;1是
	 */
	public int getIsBest() {
		return IsBest;
	}

	/**
	 * Any int is accepted. Nothing limits the value to the 0 or 1 that the getter's doc describes,
	 * so setIsBest(2) makes getIsBest return 2.
	 */
	public void setIsBest(int isBest) {
		IsBest = isBest;
	}

	public  int getIsHot(){return  IsHot;}

	public void setIsHot(int isHot){
		IsHot=isHot;
	}

	/**
	 * These private fields back every accessor above. Because they are declared in this class,
	 * they are what the overrides read and write.
	 */
	private int ID;
	private String ProductID;
	private int CategoryID;
	private int LowerScreenTypeID;
	private int LowerOSVersionID;
	private String InMarketAppName;
	private String InMarketIsMoney;
	private String Tags;
	private int Star;
	private String UpdateDate;
	private String FileSize;
	private String Author;
	private String AuthorUrl;
	private String SharePeople;
	private String EditorSay;
	private String Description;
	private int ViewNums;
	private int DownloadNums;
	private boolean IsTop;
	private boolean IsCheck;
	private boolean IsCommend;
	private boolean IsMark;
	private String Version;
	private String Language;
	private String CreateDate;
	private boolean IsInstall;
	private int XingZhi;
	private int Order;
	private String DownloadUrl;
	private String NamePinYin;
	private String Label;
	private String LiBaoDate;
	private int GameStatus;
	private int BBSGameID;
	private String SourceDownLoadUrl;
	private String IconUrl;
	private String PreviewUrl;
	private  String MiddleIconUrl;
	private  String BigIconUrl;
	private  String GameUrl;
	private int IsBest;//是否准备推荐到最佳:0不是/1是

	private int IsHot;//是否热门游戏
}
