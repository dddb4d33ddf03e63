/*
 * Page wrapper of GameComment items with a TotalCount; the list starts empty and getList returns
 * it directly.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.GameComment;

import java.util.ArrayList;
import java.util.List;

public class CommentList {
	private int TotalCount;
	private List<GameComment> List = new ArrayList<GameComment>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<GameComment> getList() {
		return List;
	}
}
