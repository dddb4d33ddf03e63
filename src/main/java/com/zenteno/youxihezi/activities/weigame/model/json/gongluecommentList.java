/*
 * One page of guide comments plus TotalCount across all pages; the list starts empty rather than
 * null.
 */
package com.zenteno.youxihezi.activities.weigame.model.json;

import com.zenteno.youxihezi.activities.weigame.model.gongluecomment;

import java.util.ArrayList;
import java.util.List;

public class gongluecommentList {
	private int TotalCount;
	private List<gongluecomment> List = new ArrayList<gongluecomment>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<gongluecomment> getList() {
		return List;
	}
}
