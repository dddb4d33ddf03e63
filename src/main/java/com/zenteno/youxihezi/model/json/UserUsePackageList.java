/*
 * Page wrapper of UserPackage items with an int TotalCount and a list that starts empty.
 */
package com.zenteno.youxihezi.model.json;

import java.util.ArrayList;
import java.util.List;

public class UserUsePackageList {
	private int TotalCount;
	private List<UserPackage> List = new ArrayList<UserPackage>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<UserPackage> getList() {
		return List;
	}
}
