/*
 * Serializable holder for a game's developer-side settings. Each value is a private field with a
 * plain getter and setter, and nothing is checked or converted. A game holds one in its DevGame
 * field, so this class must stay Serializable for a game to be serialized.
 */
package com.zenteno.youxihezi.activities.weigame.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field makes copies serialized earlier unreadable.
 */
public class DevGame implements Serializable {
    /**
     * setID needs this.ID because its parameter has the same name as the field. The other setters
     * assign without this., because their parameter names differ in case, and Java treats that as
     * a different name.
     */
    private int ID;
    /**
     * 游戏appid
     */
    private String AppID;
    /**
     * 游戏appkey
     */
    private String AppKey;
    /**
     * 游戏名称
     */
    private String Name;
    /**
     * 订单异步通知地址
     */
    private String OrderNotifyUrl;
    /**
     * CP名称
     */
    private String CPName;
    /**
     * 备注
     */
    private String BeiZhu;
    /**
     * 游戏入口地址
     */
    private String GameUrl;
    /**
     * 所属游戏
     */
    private int GameID;
    /**
     * 所属游戏的标识符
     */
    private String CodeName;
    /**
     * 所属游戏的背景图片
     */
    private String BackImageUrl;
    /**
     * 所属游戏的分成比例
     */
    private int FenChengPercentage;
    /**
     * 渠道所在分组的组ID
     */
    private String RuntimeGameID;
    /**
     * 渠道ID，也是渠道打包的标识符
     */
    private String RuntimeQuDaoID;
    /**
     * 渠道打包的标识符
     */
    private String RuntimeGameUri;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOrderNotifyUrl() {
        return OrderNotifyUrl;
    }

    public void setOrderNotifyUrl(String orderNotifyUrl) {
        OrderNotifyUrl = orderNotifyUrl;
    }

    public String getCPName() {
        return CPName;
    }

    public void setCPName(String CPName) {
        this.CPName = CPName;
    }

    public String getBeiZhu() {
        return BeiZhu;
    }

    public void setBeiZhu(String beiZhu) {
        BeiZhu = beiZhu;
    }

    public String getGameUrl() {
        return GameUrl;
    }

    public void setGameUrl(String gameUrl) {
        GameUrl = gameUrl;
    }

    public int getGameID() {
        return GameID;
    }

    public void setGameID(int gameID) {
        GameID = gameID;
    }

    public String getCodeName() {
        return CodeName;
    }

    public void setCodeName(String codeName) {
        CodeName = codeName;
    }

    public String getBackImageUrl() {
        return BackImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        BackImageUrl = backImageUrl;
    }

    public int getFenChengPercentage() {
        return FenChengPercentage;
    }

    public void setFenChengPercentage(int fenChengPercentage) {
        FenChengPercentage = fenChengPercentage;
    }

    public String getRuntimeGameID() {
        return RuntimeGameID;
    }

    public void setRuntimeGameID(String runtimeGameID) {
        RuntimeGameID = runtimeGameID;
    }

    public String getRuntimeQuDaoID() {
        return RuntimeQuDaoID;
    }

    public void setRuntimeQuDaoID(String runtimeQuDaoID) {
        RuntimeQuDaoID = runtimeQuDaoID;
    }

    public String getRuntimeGameUri() {
        return RuntimeGameUri;
    }

    public void setRuntimeGameUri(String runtimeGameUri) {
        RuntimeGameUri = runtimeGameUri;
    }
}
