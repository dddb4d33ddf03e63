/*
 * Records one user's link to a MakeJifen entry: the open counts, the device and the game it refers
 * to, and a Step stage. All of these are public fields with matching getters and setters. Because
 * the fields are public, code can read or change them directly, so the accessors add no checks and
 * guarantee nothing about the values.
 */
package com.zenteno.youxihezi.model;

/**
 * 积分赚与用户关系
 * 
 *
 */
public class MakeJifenUser {
	public int ID;
	public int MakeJifenID;
	public int UserID;		//用户ID
	/**
	 * OpenCount and UserOpenCount are separate ints. Setting one never changes the other, and
	 * neither is incremented in this class.
	 */
	public int OpenCount;   //打开次数
	public int UserOpenCount; //用户当日打开次数
	public String DeviceID;//	设备唯一标示号
	public String Description;//	如果有查询和统计功能前段传过来的一些
	public String CreateDate;// Date	创建日期
	public String UpdateDate;// Date	更新时间
	public String ProductID;// Guid	游戏ID
	public int Step;//	0积分赚为未安装状态
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getMakeJifenID() {
		return MakeJifenID;
	}
	public void setMakeJifenID(int makeJifenID) {
		MakeJifenID = makeJifenID;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getOpenCount() {
		return OpenCount;
	}
	public void setOpenCount(int openCount) {
		OpenCount = openCount;
	}
	public int getUserOpenCount() {
		return UserOpenCount;
	}
	public void setUserOpenCount(int userOpenCount) {
		UserOpenCount = userOpenCount;
	}
	public String getDeviceID() {
		return DeviceID;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public int getStep() {
		return Step;
	}
	public void setStep(int step) {
		Step = step;
	}
	
	
}
