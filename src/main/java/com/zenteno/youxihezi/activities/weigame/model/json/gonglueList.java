/*
 * One page of guides plus TotalCount across all pages; the list starts empty rather than null.
 */
package com.zenteno.youxihezi.activities.weigame.model.json;

import com.zenteno.youxihezi.activities.weigame.model.gonglue;

import java.util.ArrayList;
import java.util.List;

public class gonglueList {
	private int TotalCount;
	private List<gonglue> List = new ArrayList<gonglue>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<gonglue> getList() {
		return List;
	}
}
