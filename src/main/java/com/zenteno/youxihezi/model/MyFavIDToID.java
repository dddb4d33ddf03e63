/*
 * Mutable triple of ID, ToID and Type ints with plain setters; all stay 0 until set.
 */
package com.zenteno.youxihezi.model;

public class MyFavIDToID {
	private int ID;
	private int ToID;
	private int Type;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getToID() {
		return ToID;
	}

	public void setToID(int toID) {
		ToID = toID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}
}
