/*
 * Plain mutable record of a gift code entry: an ID, the gift's LiBaoID, the code text, a count and
 * a used count, each with a getter and setter. It has the same five fields as UserLibaoDetails
 * but, unlike MyGift, does not implement Serializable.
 */
package com.zenteno.youxihezi.activities.weigame.model;

public class GetGift {

    private int ID;
    /**
     * 礼包ID
     */
    private int LiBaoID;
    private String Code;
    /**
     * 数量
     */
    private int Count;
    /**
     * 已使用数量
     */
    private int UseCount;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLiBaoID() {
        return LiBaoID;
    }

    public void setLiBaoID(int LiBaoID) {
        this.LiBaoID = LiBaoID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getUseCount() {
        return UseCount;
    }

    public void setUseCount(int UseCount) {
        this.UseCount = UseCount;
    }
}
