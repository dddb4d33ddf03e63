/*
 * Serializable bean describing one game, holding both catalog data and local download state.
 * Catalog fields with capitalised names (ID, Name, URLs, counts, flags) sit beside client-side
 * fields such as status, downSize, allSize and the pause, complete, error and wait flags. Every
 * member is a plain getter or setter with no validation. The only non-default starting values are
 * Name and updateContent, both empty strings, and isWait, which is true. The icon Drawable is
 * transient, so serialization drops it and it comes back null.
 */
package com.zenteno.youxihezi.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 游戏基本信息
 *
 */
public class Game implements Serializable {
    /**
     * Java serialization compares this value with the one in the stream and throws
     * InvalidClassException on a mismatch. Fields added since the data was written are read back
     * with default values.
     */
    private static final long serialVersionUID = 1L;

    private int ID;
    private String NamePinYin;
    private String ProductID;
    /**
     * Starts as an empty string, so getName returns "" until setName runs. setName(null) still
     * stores null.
     */
    private String Name = "";
    private int CategoryID;
    private int LowerScreenTypeID;
    /**
     * One of several independent URL strings, along with GameUrl, DownloadUrl and DataPacketUrl.
     * None of them falls back to another.
     */
    private String SourceDownLoadUrl;
    private int LowerOSVersionID;
    private String InMarketAppName;
    private String InMarketIsMoney;
    private String Tags;
    private int Star;
    private String UpdateDate;
    /**
     * A String, separate from the numeric downSize and allSize below, and nothing here converts
     * between them.
     */
    private String FileSize;
    private String Author;
    private String AuthorUrl;
    private String SharePeople;
    private String EditorSay;
    private String Description;
    /**
     * Plain int counters that default to 0. They are only replaced through their setters and never
     * incremented here.
     */
    private int ViewNums;
    private int DownloadNums;
    /**
     * The accessors have a doubled prefix (isIsBest, isIsHot and so on) because the field names
     * already start with Is.
     */
    private boolean IsBest;
    private boolean IsHot;
    private boolean IsTop;
    /**
     * IsCheck is a different field from isChecked below. isIsCheck reads this one and isChecked
     * reads the other.
     */
    private boolean IsCheck;
    private boolean IsCommend;
    private boolean IsMark;
    private String Version;
    private String Language;
    private String CreateDate;
    private String Label;

    private String LiBaoDate;

    private String GameUrl;
    private int BBSGameID;
    private String DownloadUrl;

    /**
     * Separate from the status field below. Each has its own accessor pair, and nothing here links
     * them.
     */
    private int GameStatus;
    private String IconUrl;
    private String PreviewUrl;
    private String MiddleIconUrl;
    private String BigIconUrl;

    private int status;
    /**
     * IsInstall and isInstalling further down are separate flags with separate accessors.
     */
    private boolean IsInstall;
    private int XingZhi;

    private int Order;

    /**
     * Marked transient because Drawable is not Serializable; without this, writing a Game would
     * throw NotSerializableException. After deserialization it is null, so callers must set it
     * again.
     */
    private transient Drawable icon;
    private boolean isDownload;
    private String downdir;
    /**
     * Starts as "", not null, so getUpdateContent returns an empty string until it is set.
     */
    private String updateContent = "";
    private String newVersionName;
    private boolean isUpdate;
    /**
     * Read through isChecked, not isIsCheck; the two flags never share state.
     */
    private boolean isChecked;
    private boolean isShow;

    /**
     * Both are longs that default to 0. Nothing here computes progress from them, and because
     * allSize is 0 until set, any ratio against it needs a zero guard.
     */
    private long downSize;
    private long allSize;

    private boolean isInstalling;

    public boolean isInstalling() {
        return isInstalling;
    }

    public void setInstalling(boolean isInstalling) {
        this.isInstalling = isInstalling;
    }

    public String getDataPacketUrl() {
        return DataPacketUrl;
    }

    public void setDataPacketUrl(String dataPacketUrl) {
        DataPacketUrl = dataPacketUrl;
    }

    /**
     * Declared after its accessors; where a field sits in the class makes no difference in Java.
     */
    private String DataPacketUrl;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    /**
     * Returns null after deserialization, and for any instance where setIcon was never called.
     */
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGameUrl() {
        return GameUrl;
    }

    public void setGameUrl(String gameUrl) {
        GameUrl = gameUrl;
    }

    public int getBBSGameID() {
        return BBSGameID;
    }

    public void setBBSGameID(int bBSGameID) {
        BBSGameID = bBSGameID;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getNamePinYin() {
        return NamePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        NamePinYin = namePinYin;
    }

    public int getID() {
        return ID;
    }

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

    public String getSourceDownLoadUrl() {
        return SourceDownLoadUrl;
    }

    public void setSourceDownLoadUrl(String sourceDownLoadUrl) {
        SourceDownLoadUrl = sourceDownLoadUrl;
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

    public String getInMarketIsMoney() {
        return InMarketIsMoney;
    }

    public void setInMarketIsMoney(String inMarketIsMoney) {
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

    /**
     * Reads the IsBest field. The Is-prefixed flags all follow this isIsX/setIsX naming.
     */
    public boolean isIsBest() {
        return IsBest;
    }

    public void setIsBest(boolean isBest) {
        IsBest = isBest;
    }

    public boolean isIsHot() {
        return IsHot;
    }

    public void setIsHot(boolean isHot) {
        IsHot = isHot;
    }

    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }

    public boolean isIsCheck() {
        return IsCheck;
    }

    public void setIsCheck(boolean isCheck) {
        IsCheck = isCheck;
    }

    public boolean isIsCommend() {
        return IsCommend;
    }

    public void setIsCommend(boolean isCommend) {
        IsCommend = isCommend;
    }

    public boolean isIsMark() {
        return IsMark;
    }

    public void setIsMark(boolean isMark) {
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

    public boolean isIsInstall() {
        return IsInstall;
    }

    public void setIsInstall(boolean isInstall) {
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

    public String getDowndir() {
        return downdir;
    }

    public void setDowndir(String downdir) {
        this.downdir = downdir;
    }

    /**
     * The pause, complete, error and wait flags are independent booleans. Nothing here keeps them
     * mutually exclusive, so a caller that sets one must clear the others itself.
     */
    private boolean isPause;// 资源文件是否暂停

    private boolean isComplete;// 资源文件是否下载完成
    private boolean isError; // 资源文件下载发生异常
    /**
     * Starts true, unlike the other state flags, so a new Game reports itself as waiting until
     * setWait(false) is called.
     */
    private boolean isWait = true;// 是否等待

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    /**
     * Returns true on a fresh instance because of the field initialiser.
     */
    public boolean isWait() {
        return isWait;
    }

    public void setWait(boolean isWait) {
        this.isWait = isWait;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public long getAllSize() {
        return allSize;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public String getLiBaoDate() {
        return LiBaoDate;
    }

    public void setLiBaoDate(String liBaoDate) {
        LiBaoDate = liBaoDate;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * Reads GameStatus, not the lower-case status field.
     */
    public int getGameStatus() {
        return GameStatus;
    }

    public void setGameStatus(int gameStatus) {
        GameStatus = gameStatus;
    }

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

    /**
     * IconUrl, MiddleIconUrl and BigIconUrl are stored independently, and none is used as a
     * fallback for another.
     */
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

}
