/*
 * Holds one game's record as plain data. Every field is public, and each getter or setter only
 * reads or writes its own field with no checks or conversion, so direct field access and the
 * accessors share one state. The gameAdapter reads the name, editor comment, icon address and dev
 * code name from it. No serialVersionUID is declared, so the runtime derives one from the class
 * shape; adding, removing or retyping a field changes that id, and older serialized forms then
 * fail to read back.
 */
package com.zenteno.youxihezi.activities.lightgame.model;

import java.io.Serializable;

public class game implements Serializable {
	public int ID; // 编号
	public String ProductID; // G0**** 格式代码
	public String Name; // 中文名称
	public int CategoryID; // 1944 为木服，其它为微服
	public int LowerScreenTypeID; // ：480*320、 800*600
	public int LowerOSVersionID;// 安卓2.1 2.2 2.3 3.0 4.0 ios3 4.3
	public String InMarketAppName; // 游戏在MM的上架名称，用于盗版游戏标识
	/**
	 * Kept as a float, which holds most decimal amounts only approximately.
	 */
	public float InMarketIsMoney; // 在MM计费点花费价格
	/**
	 * All tags sit in one string, and nothing here splits it, so the separator is whatever the
	 * data supplies.
	 */
	public String Tags;
	/**
	 * No range is enforced on the rating, and setStar accepts any int.
	 */
	public int Star;
	/**
	 * This date, like CreateDate and LiBaoDate, stays an unparsed string, so its format is
	 * whatever the setter received.
	 */
	public String UpdateDate;
	/**
	 * Held as a string rather than a number, so sizes cannot be compared numerically without
	 * parsing first.
	 */
	public String FileSize;
	public String Author; // 作者
	public String AuthorUrl; // 作者主页
	public String SharePeople; // 推荐人
	public String EditorSay; // 推荐评语
	public String Description; // 游戏描述
	/**
	 * These counts are ints, so they top out at 2,147,483,647, and a larger value would wrap to a
	 * negative number.
	 */
	public int ViewNums; // 用户浏览量
	public int DownloadNums; // 用户下载量
	/**
	 * These Is* markers, through IsMark and also IsInstall, are ints, so the class does not limit
	 * them to 0 and 1. Only IsCheck is a real boolean.
	 */
	public int IsBest;
	public int IsHot;
	public int IsTop;
	public boolean IsCheck; // 是否被选中进行批量操作
	public int IsCommend;
	public int IsMark;
	public String Version;// 版本
	public String Language;// 语言
	public String CreateDate; // 上架日期
	public int IsInstall; // 是否安装
	public int XingZhi; // 游戏性质：0 联运 1定制 2独代 3分成 4WAP
	/**
	 * Carried as data only; nothing in this class sorts by it.
	 */
	public int Order; // 排序
	public String DownloadUrl;
	public String NamePinYin;// 游戏名的四字锁活拼音全拼或首字母
	public String UpdateContent; // 更新内容
	public int GameStatus;// 游戏状态：0旧游戏，1新游戏，2关联包
	public String Domain;
	public String VideoUrl;// 视频下载地址
	public String DataPacketUrl; // 数据包下载地址
	public int CMode; // 小于等于5 为联运9为定制
	public int CPID; // 和CMode一同开发，并发工号
	public String LiBaoDate; // 礼包到期日期
	public int BBSGameID;
	public String UCID; // 游戏编号
	public int UCIsAutoUpdate; // 是否自动更新
	public String IconUrl; // Drawable下图标地址
	public String PreviewUrl;// 预览图片地址
	public String MiddleIconUrl; // Drawable-hdpi下图标地址
	public String BigIconUrl; // Drawable_xhdpi下图标地址
	public String ExtImageUrl1; // 其它Drawable_xhdpi图片地址
	/**
	 * Stored as given; the class never computes a digest or checks one against this value.
	 */
	public String MD5; // MD5
	public String GameUrl; // 开始游戏Url
	public int Target;
	public String DevGameCodeName; // 游戏申请游戏代码名称

	public int getID() {
		return ID;
	}

	/**
	 * The parameter has the same name as the field, so this.ID is needed. A bare ID = ID would
	 * assign the parameter to itself and leave the field unchanged.
	 */
	public void setID(int ID) {
		this.ID = ID;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	/**
	 * gameAdapter reads this for each row's title.
	 */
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

	/**
	 * gameAdapter reads this for the row's second text line.
	 */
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
	 * Named isCheck rather than getIsCheck, while its setter is setIsCheck. JavaBeans-style
	 * introspection therefore sees a readable property called check and a separate writable
	 * property called isCheck.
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
	 * The parameter name differs from the field only in case, so the plain assignment reaches the
	 * field. Every setter here follows this pattern except setID, which has to use this.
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
	 * gameAdapter passes this address to the activity's loadImg to show the row icon.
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

	public String getExtImageUrl1() {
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

	/**
	 * The play button's click listener in gameAdapter calls this.
	 */
	public String getDevGameCodeName() {
		return DevGameCodeName;
	}

	public void setDevGameCodeName(String devGameCodeName) {
		DevGameCodeName = devGameCodeName;
	}

}
