/*
 * Carries one code record: its own ID, the LiBaoID it belongs to, the Code string, and the two
 * counters Count and UseCount. Every field is boxed, so each reads null until it is set, and
 * nothing here relates UseCount to Count.
 */
package com.zenteno.youxihezi.model.json;

public class TokenPackage {
	private Integer ID;
	private Integer LiBaoID;
	private String Code;
	private Integer Count;
	private Integer UseCount;
	
	public Integer getID() {
		return ID;
	}
	public void setID(Integer id) {
		this.ID = id;
	}
	public Integer getLiBaoID() {
		return LiBaoID;
	}
	public void setLiBaoID(Integer liBaoID) {
		this.LiBaoID = liBaoID;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		this.Code = code;
	}
	public Integer getCount() {
		return Count;
	}
	public void setCount(Integer count) {
		this.Count = count;
	}
	public Integer getUseCount() {
		return UseCount;
	}
	public void setUseCount(Integer useCount) {
		this.UseCount = useCount;
	}
	
}
