/*
 * Page wrapper: a TotalCount and a MakeJiFen list that starts empty and that getList hands out
 * without copying.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.MakeJiFen;

import java.util.ArrayList;
import java.util.List;

public class MakeJiFenList {
	private int TotalCount;
	private List<MakeJiFen> List = new ArrayList<MakeJiFen>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<MakeJiFen> getList() {
		return List;
	}
}
