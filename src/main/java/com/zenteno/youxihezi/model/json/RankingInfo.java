/*
 * Ranking data: an int MyTop and a list of UserInfo entries that starts empty. Both fields are
 * public, so callers can skip the accessors.
 */
package com.zenteno.youxihezi.model.json;

import java.util.ArrayList;
import java.util.List;

public class RankingInfo {
	public int MyTop;
	public List<UserInfo> Users = new ArrayList<UserInfo>();
	public int getMyTop() {
		return MyTop;
	}
	public void setMyTop(int myTop) {
		MyTop = myTop;
	}
	public List<UserInfo> getUsers() {
		return Users;
	}
	public void setUsers(List<UserInfo> users) {
		Users = users;
	}
	
}
