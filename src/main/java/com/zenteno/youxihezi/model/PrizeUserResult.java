/*
 * Pairs an int result code with a PrizeUser. Both fields are public, so the getters and setters
 * are not the only way to reach them.
 */
package com.zenteno.youxihezi.model;

public class PrizeUserResult {
	public int Reuslt;
	public PrizeUser PrizeUser;
	
	public int getReuslt() {
		return Reuslt;
	}
	public void setReuslt(int reuslt) {
		Reuslt = reuslt;
	}
	public PrizeUser  getPrizeUser() {
		return PrizeUser;
	}
	public void setPrizeUser(PrizeUser prizeUser) {
		PrizeUser = prizeUser;
	}
	
}
