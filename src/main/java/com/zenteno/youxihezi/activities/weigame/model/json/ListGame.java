/*
 * One page of games plus TotalCount for the whole result; the list is initialised empty rather
 * than null.
 */
package com.zenteno.youxihezi.activities.weigame.model.json;

import com.zenteno.youxihezi.activities.weigame.model.game;

import java.util.ArrayList;
import java.util.List;

public class ListGame {
	private int TotalCount;
	private List<game> List = new ArrayList<game>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<game> getList() {
		return List;
	}
}
