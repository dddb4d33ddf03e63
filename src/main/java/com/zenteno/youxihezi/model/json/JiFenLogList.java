/*
 * Page wrapper of JiFenLog entries with a TotalCount and a list that starts empty.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.JiFenLog;

import java.util.ArrayList;
import java.util.List;

public class JiFenLogList {
	private int TotalCount;
	private List<JiFenLog> List = new ArrayList<JiFenLog>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<JiFenLog> getList() {
		return List;
	}
}
