/*
 * Serializable record of one game as listed and shown in the app: identifiers, store and category
 * data, counters, flags, text, media and download URLs, and a nested DevGame. Every field is
 * public and also has a getter and setter, so reading or writing either way has the same effect.
 * WangyouFragment fills a List of these from each ListGame response and passes the tapped one to
 * WeiGameActivity.startgameDetail. DevGame is a non-transient field, so serializing a game
 * serializes its DevGame as well, and DevGame implements Serializable as that requires.
 */
package com.zenteno.youxihezi.activities.weigame.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields and methods;
 * changing them makes copies serialized earlier unreadable.
 */
public class game implements Serializable{
	/**
	 * ID is an int and ProductID a String; they are separate identifiers, and nothing here derives
	 * one from the other.
	 */
	public int ID;
	public String ProductID;
	public String Name;
	public int  CPID;
	public int  CategoryID;
	public int  LowerScreenTypeID;
	public int  LowerOSVersionID;
	public String InMarketAppName;
	/**
	 * A float, not a boolean like IsCheck; its accessors pass the float through unchanged.
	 */
	public float InMarketIsMoney;
	public String Tags;
	public int  Star;
	/**
	 * UpdateDate, CreateDate and LiBaoDate are strings with no parsing, so their format is
	 * whatever was stored.
	 */
	public String UpdateDate;
	/**
	 * Size is kept as text, so it must be parsed before it can be summed or compared as a number.
	 */
	public String FileSize;
	public String Author;
	public String AuthorUrl;
	public String SharePeople;
	public String EditorSay;
	public String Description;
	/**
	 * Plain int counters; nothing here increments them, they only carry stored values.
	 */
	public int  ViewNums;
	public int  DownloadNums;
	/**
	 * IsBest, IsHot, IsTop, IsCommend and IsMark are ints rather than booleans, so callers decide
	 * how to test them; IsCheck is the only boolean flag.
	 */
	public int  IsBest;
	public int IsHot;
	public int IsTop;
	public boolean  IsCheck;
	public int  IsCommend;
	public int IsMark;
	public String Version;
	public String Language;
	public String CreateDate;
	public int IsInstall;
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
	public String LiBaoDate;
	public int BBSGameID;
	public String UCID;
	public int UCIsAutoUpdate;
	public int Landscape;
	public int EngineType ; //引擎类别
	public String IconUrl;//游戏iconUrl
	public String PreviewUrl;//截图
	public String MiddleIconUrl;//中等图片
	public String BigIconUrl;//大图
	public String ExtImageUrl1;
	/**
	 * Held as text; nothing here computes or compares it.
	 */
	public String MD5;		//文件MD5
	public String GameUrl;//游戏入口地址
	public int Target;
	public String DevGameCodeName;
	public int DevGameID;
	/**
	 * Nested settings object. The setters do not keep DevGameID and DevGameCodeName in step with
	 * it, so they are separate copies.
	 */
	public DevGame DevGame;
	public int NeedEngine;
	/**
	 * Returns the stored reference, so changes made through it show up in this game.
	 */
	public DevGame getDevGame() {
		return DevGame;
	}
	/**
	 * Replaces only the reference; DevGameID keeps its old value.
	 */
	public void setDevGame(DevGame devGame) {
		DevGame = devGame;
	}
	public int getNeedEngine() {
		return NeedEngine;
	}
	public void setNeedEngine(int needEngine) {
		NeedEngine = needEngine;
	}
	public int getDevGameID() {
		return DevGameID;
	}
	public void setDevGameID(int devGameID) {
		DevGameID = devGameID;
	}
	public int getLandscape() {
		return Landscape;
	}
	public void setLandscape(int landscape) {
		Landscape = landscape;
	}
	public int getEngineType() {
		return EngineType;
	}
	public void setEngineType(int engineType) {
		EngineType = engineType;
	}
	public int getID() {
		return ID;
	}
	/**
	 * Parameter iD differs from field ID in case, so the plain assignment targets the field; the
	 * other setters here rely on the same rule.
	 */
	public void setID(int iD) {
		ID = iD;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}
	public int getLowerScreenTypeID() {
		return LowerScreenTypeID;
	}
	public void setLowerScreenTypeID(int lowerScreenTypeID) {
		LowerScreenTypeID = lowerScreenTypeID;
	}
	public int getLowerOSVersionID() {
		return LowerOSVersionID;
	}
	public void setLowerOSVersionID(int lowerOSVersionID) {
		LowerOSVersionID = lowerOSVersionID;
	}
	public String getInMarketAppName() {
		return InMarketAppName;
	}
	public void setInMarketAppName(String inMarketAppName) {
		InMarketAppName = inMarketAppName;
	}
	public float getInMarketIsMoney() {
		return InMarketIsMoney;
	}
	public void setInMarketIsMoney(float inMarketIsMoney) {
		InMarketIsMoney = inMarketIsMoney;
	}
	public String getTags() {
		return Tags;
	}
	public void setTags(String tags) {
		Tags = tags;
	}
	public int getStar() {
		return Star;
	}
	public void setStar(int star) {
		Star = star;
	}
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public String getFileSize() {
		return FileSize;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getAuthorUrl() {
		return AuthorUrl;
	}
	public void setAuthorUrl(String authorUrl) {
		AuthorUrl = authorUrl;
	}
	public String getSharePeople() {
		return SharePeople;
	}
	public void setSharePeople(String sharePeople) {
		SharePeople = sharePeople;
	}
	public String getEditorSay() {
		return EditorSay;
	}
	public void setEditorSay(String editorSay) {
		EditorSay = editorSay;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public int getViewNums() {
		return ViewNums;
	}
	public void setViewNums(int viewNums) {
		ViewNums = viewNums;
	}
	public int getDownloadNums() {
		return DownloadNums;
	}
	public void setDownloadNums(int downloadNums) {
		DownloadNums = downloadNums;
	}
	public int getIsBest() {
		return IsBest;
	}
	public void setIsBest(int isBest) {
		IsBest = isBest;
	}
	public int getIsHot() {
		return IsHot;
	}
	public void setIsHot(int isHot) {
		IsHot = isHot;
	}
	public int getIsTop() {
		return IsTop;
	}
	public void setIsTop(int isTop) {
		IsTop = isTop;
	}
	/**
	 * The boolean getter uses the isX form, isCheck, while the setter is setIsCheck; tools that
	 * pair accessors by JavaBeans naming read these as two properties, check and isCheck.
	 */
	public boolean isCheck() {
		return IsCheck;
	}
	public void setIsCheck(boolean isCheck) {
		IsCheck = isCheck;
	}
	public int getIsCommend() {
		return IsCommend;
	}
	public void setIsCommend(int isCommend) {
		IsCommend = isCommend;
	}
	public int getIsMark() {
		return IsMark;
	}
	public void setIsMark(int isMark) {
		IsMark = isMark;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public int getIsInstall() {
		return IsInstall;
	}
	public void setIsInstall(int isInstall) {
		IsInstall = isInstall;
	}
	public int getXingZhi() {
		return XingZhi;
	}
	public void setXingZhi(int xingZhi) {
		XingZhi = xingZhi;
	}
	public int getOrder() {
		return Order;
	}
	public void setOrder(int order) {
		Order = order;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getNamePinYin() {
		return NamePinYin;
	}
	public void setNamePinYin(String namePinYin) {
		NamePinYin = namePinYin;
	}
	public String getUpdateContent() {
		return UpdateContent;
	}
	public void setUpdateContent(String updateContent) {
		UpdateContent = updateContent;
	}
	public int getGameStatus() {
		return GameStatus;
	}
	public void setGameStatus(int gameStatus) {
		GameStatus = gameStatus;
	}
	public String getDomain() {
		return Domain;
	}
	public void setDomain(String domain) {
		Domain = domain;
	}
	public String getVideoUrl() {
		return VideoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
	public String getDataPacketUrl() {
		return DataPacketUrl;
	}
	public void setDataPacketUrl(String dataPacketUrl) {
		DataPacketUrl = dataPacketUrl;
	}
	public int getCMode() {
		return CMode;
	}
	/**
	 * Parameters such as cMode, cPID, bBSGameID and uCID lowercase only the first letter, which is
	 * enough to keep them distinct from the fields.
	 */
	public void setCMode(int cMode) {
		CMode = cMode;
	}
	public int getCPID() {
		return CPID;
	}
	public void setCPID(int cPID) {
		CPID = cPID;
	}
	public String getLiBaoDate() {
		return LiBaoDate;
	}
	public void setLiBaoDate(String liBaoDate) {
		LiBaoDate = liBaoDate;
	}
	public int getBBSGameID() {
		return BBSGameID;
	}
	public void setBBSGameID(int bBSGameID) {
		BBSGameID = bBSGameID;
	}
	public String getUCID() {
		return UCID;
	}
	public void setUCID(String uCID) {
		UCID = uCID;
	}
	public int getUCIsAutoUpdate() {
		return UCIsAutoUpdate;
	}
	public void setUCIsAutoUpdate(int uCIsAutoUpdate) {
		UCIsAutoUpdate = uCIsAutoUpdate;
	}

	/**
	 * The image URL fields are independent strings; nothing here falls back from one size to
	 * another when a value is null.
	 */
	public String getIconUrl() {
		return IconUrl;
	}
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}
	public String getPreviewUrl() {
		return PreviewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		PreviewUrl = previewUrl;
	}
	public String getMiddleIconUrl() {
		return MiddleIconUrl;
	}
	public void setMiddleIconUrl(String middleIconUrl) {
		MiddleIconUrl = middleIconUrl;
	}
	public String getBigIconUrl() {
		return BigIconUrl;
	}
	public void setBigIconUrl(String bigIconUrl) {
		BigIconUrl = bigIconUrl;
	}
	public String getExtImageUrl1(){
		return ExtImageUrl1;
	}
	public void setExtImageUrl1(String extImageUrl1) {
		ExtImageUrl1 = extImageUrl1;
	}
	public String getMD5() {
		return MD5;
	}
	public void setMD5(String mD5) {
		MD5 = mD5;
	}
	/**
	 * DevGame has its own GameUrl; this is a separate field, and setting one does not change the
	 * other.
	 */
	public String getGameUrl() {
		return GameUrl;
	}
	public void setGameUrl(String gameUrl) {
		GameUrl = gameUrl;
	}

	public int getTarget() {
		return Target;
	}
	public void setTarget(int target) {
		Target = target;
	}
	public String getDevGameCodeName() {
		return DevGameCodeName;
	}
	public void setDevGameCodeName(String devGameCodeName) {
		DevGameCodeName = devGameCodeName;
	}

}
