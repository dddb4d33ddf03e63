/*
 * Holds the detail of one gift pack for a user as a Serializable bean with plain accessors.
 */
package com.zenteno.youxihezi.model;

import java.io.Serializable;

/**
 * 用户礼包明细
 * 
 *
 */
public class UserLibaoDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ID;
	private int LiBaoID;//	Int	礼包ID
	private String Code;//	String	礼包名
	private int Count;//	int	总数
	/**
	 * Count and UseCount are set independently. Any remaining number, for example a total of 10
	 * less 3 used giving 7, is worked out by callers.
	 */
	private int UseCount;//	Int	使用数
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getLiBaoID() {
		return LiBaoID;
	}
	public void setLiBaoID(int liBaoID) {
		LiBaoID = liBaoID;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public int getUseCount() {
		return UseCount;
	}
	public void setUseCount(int useCount) {
		UseCount = useCount;
	}
	
	
}
