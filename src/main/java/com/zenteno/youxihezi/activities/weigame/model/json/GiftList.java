/*
 * One page of gift packs plus TotalCount for the whole result; the list starts empty, not null.
 */
package com.zenteno.youxihezi.activities.weigame.model.json;

import com.zenteno.youxihezi.activities.weigame.model.gift;

import java.util.ArrayList;
import java.util.List;

public class GiftList {
	private int TotalCount;
	private List<gift> List = new ArrayList<gift>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<gift> getList() {
		return List;
	}
}
