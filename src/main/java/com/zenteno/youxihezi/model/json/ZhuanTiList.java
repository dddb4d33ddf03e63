/*
 * Page wrapper of Zhuanti items: a TotalCount plus a list that starts empty and is returned
 * directly.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Zhuanti;

import java.util.ArrayList;
import java.util.List;

public class ZhuanTiList {
	private int TotalCount;
	private List<Zhuanti> List = new ArrayList<Zhuanti>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<Zhuanti> getList() {
		return List;
	}
}
