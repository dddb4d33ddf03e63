/*
 * Serializable record of one gift a user has claimed. It holds IDs, the claim time as a string and
 * the nested CurrentLiBao code data, each with a plain getter and setter.
 */
package com.zenteno.youxihezi.activities.weigame.model;

import java.io.Serializable;

/**
 * 我的礼包
 */
public class MyGift implements Serializable {

    private int ID;
    /**
     * 用户ID，该领取的用户ID
     */
    private int UserID;
    /**
     * 礼包ID
     */
    private int LiBaoID;
    private int LiBaoDetailID;
    /**
     * 领取时间
     */
    private String CreateDate;
    /**
     * 礼包码数据
     */
    private CurrentLiBao CurrentLiBao;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public int getLiBaoID() {
        return LiBaoID;
    }

    public void setLiBaoID(int LiBaoID) {
        this.LiBaoID = LiBaoID;
    }

    public int getLiBaoDetailID() {
        return LiBaoDetailID;
    }

    public void setLiBaoDetailID(int LiBaoDetailID) {
        this.LiBaoDetailID = LiBaoDetailID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    /**
     * The accessors spell out the type's full name; it is the same CurrentLiBao type the field is
     * declared with.
     */
    public com.zenteno.youxihezi.activities.weigame.model.CurrentLiBao getCurrentLiBao() {
        return CurrentLiBao;
    }

    public void setCurrentLiBao(com.zenteno.youxihezi.activities.weigame.model.CurrentLiBao currentLiBao) {
        CurrentLiBao = currentLiBao;
    }
}
