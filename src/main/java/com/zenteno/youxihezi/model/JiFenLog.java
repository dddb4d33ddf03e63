/*
 * Read-only holder of Jifen, CreateDate and Description; nothing here assigns them, so they start
 * as 0 and null.
 */
package com.zenteno.youxihezi.model;

public class JiFenLog {
	private int Jifen;
	private String CreateDate;
	private String Description;

	public int getJifen() {
		return Jifen;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getDescription() {
		return Description;
	}
}
