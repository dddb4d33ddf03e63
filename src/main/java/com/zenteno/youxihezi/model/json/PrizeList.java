/*
 * Page wrapper of Prize items: an int TotalCount and a list that starts empty and is returned
 * directly.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Prize;

import java.util.ArrayList;
import java.util.List;

public class PrizeList {
	private int TotalCount;
	private List<Prize> List = new ArrayList<Prize>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<Prize> getList() {
		return List;
	}
}
