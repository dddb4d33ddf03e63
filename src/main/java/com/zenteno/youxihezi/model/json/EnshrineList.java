/*
 * Page wrapper of Enshrine items with an int TotalCount and a list that starts empty.
 */
package com.zenteno.youxihezi.model.json;

import java.util.ArrayList;
import java.util.List;

public class EnshrineList {
	private int TotalCount;
	private List<Enshrine> List = new ArrayList<Enshrine>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<Enshrine> getList() {
		return List;
	}
}
