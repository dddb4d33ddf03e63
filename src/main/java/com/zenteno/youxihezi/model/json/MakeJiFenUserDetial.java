/*
 * Pairs a MakeJifenUser object with an int result code, each behind a getter and setter. The
 * result reads 0 until it is set.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.MakeJifenUser;

public class MakeJiFenUserDetial {
	private MakeJifenUser MakeJifenUser;
	/**
	 * Spelled Reuslt in the field and both accessors, so references must use that spelling.
	 */
	private int Reuslt;
	public MakeJifenUser getMakeJifenUser() {
		return MakeJifenUser;
	}
	public void setMakeJifenUser(MakeJifenUser makeJifenUser) {
		MakeJifenUser = makeJifenUser;
	}
	public int getReuslt() {
		return Reuslt;
	}
	public void setReuslt(int reuslt) {
		Reuslt = reuslt;
	}
	

}
