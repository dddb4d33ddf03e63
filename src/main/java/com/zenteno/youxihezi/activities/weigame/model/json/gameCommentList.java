/*
 * One page of game comments plus TotalCount across all pages; the list starts empty rather than
 * null.
 */
package com.zenteno.youxihezi.activities.weigame.model.json;

import com.zenteno.youxihezi.activities.weigame.model.gameComment;

import java.util.ArrayList;
import java.util.List;

public class gameCommentList {
	private int TotalCount;
	private List<gameComment> List = new ArrayList<gameComment>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<gameComment> getList() {
		return List;
	}
}
