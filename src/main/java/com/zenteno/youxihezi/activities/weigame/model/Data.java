/*
 * Member data from the login response: user id, name and avatar. LoginActivity counts only a
 * userid above 0 as a successful login.
 */
package com.zenteno.youxihezi.activities.weigame.model;

public class Data {
	private int userid;
	private String name;
	private String avatar;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
