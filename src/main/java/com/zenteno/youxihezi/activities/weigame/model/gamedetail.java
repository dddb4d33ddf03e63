/*
 * A Serializable bean that holds one game's record: names, categories, counters, flags, dates kept
 * as text, and many URL strings, plus a nested DevGame and a list of game items. Most fields are
 * public and also have a getter and a setter, so callers may go through either and reach the same
 * storage. EngineType, Landscape, DevGame and NeedEngine are private and are reached only through
 * their accessors. No method checks or converts a value, and nothing enforces an order of calls.
 * Until set, ints and floats read 0, IsCheck reads false, references read null, and XiangGuang
 * reads as an empty list.
 */
package com.zenteno.youxihezi.activities.weigame.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape. Adding,
 * removing or retyping a field changes that value, and streams written before the change then fail
 * to deserialize. Serializing an instance also writes the DevGame object and every element of
 * XiangGuang, so those objects must be serializable too, or writeObject throws
 * NotSerializableException.
 */
public class gamedetail implements Serializable {
	/**
	 * Public fields can be assigned directly, which bypasses the setters entirely. Each setter
	 * below is a plain assignment, so the two routes behave the same today. If a setter ever gains
	 * validation, direct field writes will skip it.
	 */
	public int ID;
	public String ProductID;
	public String Name;
	public int CategoryID;
	public int LowerScreenTypeID;
	public int LowerOSVersionID;
	public String InMarketAppName;
	public float InMarketIsMoney;
	public String Tags;
	public int Star;
	public String UpdateDate;
	public String FileSize;
	public String Author;
	public String AuthorUrl;
	public String SharePeople;
	public String EditorSay;
	public String Description;
	public int ViewNums;
	public int DownloadNums;
	public int IsMark;
	public int IsBest;
	public int IsHot;
	public int IsTop;
	/**
	 * IsCheck is the only boolean among the Is-prefixed fields. The others are ints, and nothing
	 * here limits which int values they may hold.
	 */
	public boolean IsCheck;
	public int IsInstall;
	public int IsCommend;
	public String Version;
	public String Language;
	public String CreateDate;
	public int XingZhi;
	public int Order;
	public String DownloadUrl;
	public String NamePinYin;
	public String UpdateContent;
	public int GameStatus;
	public String Domain;
	public String VideoUrl;
	public String DataPacketUrl;
	public int CMode;
	public int CPID;
	public String LiBaoDate;
	public int BBSGameID;
	public String UCID;
	public int UCIsAutoUpdate;
	public String IconUrl;
	public String PreviewUrl;
	public String MiddleIconUrl;
	public String BigIconUrl;
	public String ExtImageUrl1;
	public String MD5;
	public String GameUrl;
	public int Target;
	public String DevGameCodeName;
	/**
	 * These four private fields can be read or written only through their get/set methods, unlike
	 * the public fields above.
	 */
	private int EngineType;
	private int Landscape;
	/**
	 * The field has the same name as its type. In an expression inside this class, a bare DevGame
	 * means the field, not the type, so a static member of the type would need its qualified name.
	 */
	private DevGame DevGame;
	/**
	 * The list starts empty rather than null, so getXiangGuang on a fresh instance can be iterated
	 * without a null check. A later setXiangGuang(null) removes that guarantee.
	 */
	public List<game> XiangGuang = new ArrayList<game>();
	private int NeedEngine;

	public int getNeedEngine() {
		return NeedEngine;
	}

	public void setNeedEngine(int NeedEngine) {
		this.NeedEngine = NeedEngine;
	}

	/**
	 * Returns the stored reference itself, which is null until setDevGame has been called.
	 */
	public DevGame getDevGame() {
		return DevGame;
	}

	public void setDevGame(DevGame DevGame) {
		this.DevGame = DevGame;
	}

	public int getLandscape() {
		return Landscape;
	}

	public void setLandscape(int Landscape) {
		this.Landscape = Landscape;
	}

	public int getEngineType() {
		return EngineType;
	}

	public void setEngineType(int EngineType) {
		this.EngineType = EngineType;
	}

	/**
	 * This getter and the public field ID read the same storage, so a direct write to ID shows up
	 * here at once.
	 */
	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String ProductID) {
		this.ProductID = ProductID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int CategoryID) {
		this.CategoryID = CategoryID;
	}

	public int getLowerScreenTypeID() {
		return LowerScreenTypeID;
	}

	public void setLowerScreenTypeID(int LowerScreenTypeID) {
		this.LowerScreenTypeID = LowerScreenTypeID;
	}

	public int getLowerOSVersionID() {
		return LowerOSVersionID;
	}

	public void setLowerOSVersionID(int LowerOSVersionID) {
		this.LowerOSVersionID = LowerOSVersionID;
	}

	public String getInMarketAppName() {
		return InMarketAppName;
	}

	public void setInMarketAppName(String InMarketAppName) {
		this.InMarketAppName = InMarketAppName;
	}

	public float getInMarketIsMoney() {
		return InMarketIsMoney;
	}

	public void setInMarketIsMoney(float InMarketIsMoney) {
		this.InMarketIsMoney = InMarketIsMoney;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String Tags) {
		this.Tags = Tags;
	}

	public int getStar() {
		return Star;
	}

	public void setStar(int Star) {
		this.Star = Star;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String UpdateDate) {
		this.UpdateDate = UpdateDate;
	}

	public String getFileSize() {
		return FileSize;
	}

	public void setFileSize(String FileSize) {
		this.FileSize = FileSize;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String Author) {
		this.Author = Author;
	}

	public String getAuthorUrl() {
		return AuthorUrl;
	}

	public void setAuthorUrl(String AuthorUrl) {
		this.AuthorUrl = AuthorUrl;
	}

	public String getSharePeople() {
		return SharePeople;
	}

	public void setSharePeople(String SharePeople) {
		this.SharePeople = SharePeople;
	}

	public String getEditorSay() {
		return EditorSay;
	}

	public void setEditorSay(String EditorSay) {
		this.EditorSay = EditorSay;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public int getViewNums() {
		return ViewNums;
	}

	public void setViewNums(int ViewNums) {
		this.ViewNums = ViewNums;
	}

	public int getDownloadNums() {
		return DownloadNums;
	}

	public void setDownloadNums(int DownloadNums) {
		this.DownloadNums = DownloadNums;
	}

	public int getIsBest() {
		return IsBest;
	}

	public void setIsBest(int IsBest) {
		this.IsBest = IsBest;
	}

	public int getIsHot() {
		return IsHot;
	}

	public void setIsHot(int IsHot) {
		this.IsHot = IsHot;
	}

	public int getIsTop() {
		return IsTop;
	}

	public void setIsTop(int IsTop) {
		this.IsTop = IsTop;
	}

	/**
	 * The getter is named isCheck, not getIsCheck, while its setter is setIsCheck. Under JavaBeans
	 * naming the getter therefore maps to a property called check and the setter to one called
	 * isCheck, so the pair does not match up as a single property.
	 */
	public boolean isCheck() {
		return IsCheck;
	}

	/**
	 * The argument is stored as given; the only values are true and false.
	 */
	public void setIsCheck(boolean IsCheck) {
		this.IsCheck = IsCheck;
	}

	public int getIsCommend() {
		return IsCommend;
	}

	public void setIsCommend(int IsCommend) {
		this.IsCommend = IsCommend;
	}

	public int getIsMark() {
		return IsMark;
	}

	public void setIsMark(int IsMark) {
		this.IsMark = IsMark;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String Language) {
		this.Language = Language;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String CreateDate) {
		this.CreateDate = CreateDate;
	}

	public int getIsInstall() {
		return IsInstall;
	}

	public void setIsInstall(int IsInstall) {
		this.IsInstall = IsInstall;
	}

	public int getXingZhi() {
		return XingZhi;
	}

	public void setXingZhi(int XingZhi) {
		this.XingZhi = XingZhi;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int Order) {
		this.Order = Order;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String DownloadUrl) {
		this.DownloadUrl = DownloadUrl;
	}

	public String getNamePinYin() {
		return NamePinYin;
	}

	public void setNamePinYin(String NamePinYin) {
		this.NamePinYin = NamePinYin;
	}

	public String getUpdateContent() {
		return UpdateContent;
	}

	public void setUpdateContent(String UpdateContent) {
		this.UpdateContent = UpdateContent;
	}

	public int getGameStatus() {
		return GameStatus;
	}

	public void setGameStatus(int GameStatus) {
		this.GameStatus = GameStatus;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String Domain) {
		this.Domain = Domain;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String VideoUrl) {
		this.VideoUrl = VideoUrl;
	}

	public String getDataPacketUrl() {
		return DataPacketUrl;
	}

	public void setDataPacketUrl(String DataPacketUrl) {
		this.DataPacketUrl = DataPacketUrl;
	}

	public int getCMode() {
		return CMode;
	}

	public void setCMode(int CMode) {
		this.CMode = CMode;
	}

	public int getCPID() {
		return CPID;
	}

	public void setCPID(int CPID) {
		this.CPID = CPID;
	}

	public String getLiBaoDate() {
		return LiBaoDate;
	}

	public void setLiBaoDate(String LiBaoDate) {
		this.LiBaoDate = LiBaoDate;
	}

	public int getBBSGameID() {
		return BBSGameID;
	}

	public void setBBSGameID(int BBSGameID) {
		this.BBSGameID = BBSGameID;
	}

	public String getUCID() {
		return UCID;
	}

	public void setUCID(String UCID) {
		this.UCID = UCID;
	}

	public int getUCIsAutoUpdate() {
		return UCIsAutoUpdate;
	}

	public void setUCIsAutoUpdate(int UCIsAutoUpdate) {
		this.UCIsAutoUpdate = UCIsAutoUpdate;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String IconUrl) {
		this.IconUrl = IconUrl;
	}

	public String getPreviewUrl() {
		return PreviewUrl;
	}

	public void setPreviewUrl(String PreviewUrl) {
		this.PreviewUrl = PreviewUrl;
	}

	public String getMiddleIconUrl() {
		return MiddleIconUrl;
	}

	public void setMiddleIconUrl(String MiddleIconUrl) {
		this.MiddleIconUrl = MiddleIconUrl;
	}

	public String getBigIconUrl() {
		return BigIconUrl;
	}

	public void setBigIconUrl(String BigIconUrl) {
		this.BigIconUrl = BigIconUrl;
	}

	public String getExtImageUrl1() {
		return ExtImageUrl1;
	}

	public void setExtImageUrl1(String ExtImageUrl1) {
		this.ExtImageUrl1 = ExtImageUrl1;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}

	public String getGameUrl() {
		return GameUrl;
	}

	public void setGameUrl(String GameUrl) {
		this.GameUrl = GameUrl;
	}

	public int getTarget() {
		return Target;
	}

	public void setTarget(int Target) {
		this.Target = Target;
	}

	/**
	 * This string is stored separately from the DevGame object, and nothing here keeps the two
	 * consistent with each other.
	 */
	public String getDevGameCodeName() {
		return DevGameCodeName;
	}

	public void setDevGameCodeName(String DevGameCodeName) {
		this.DevGameCodeName = DevGameCodeName;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing items through the result changes
	 * this object's XiangGuang.
	 */
	public List<game> getXiangGuang() {
		return XiangGuang;
	}

	/**
	 * Stores the caller's list reference as is, so the caller and this object then share one list.
	 * Passing null makes the getter return null from then on.
	 */
	public void setXiangGuang(List<game> XiangGuang) {
		this.XiangGuang = XiangGuang;
	}

}
