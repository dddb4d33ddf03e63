/*
 * Page wrapper of OpenServer entries; TotalCount is stored separately and is not derived from the
 * size of the list.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.OpenServer;

import java.util.ArrayList;
import java.util.List;

public class OpenServerList {
	private int TotalCount;
	private List<OpenServer> List = new ArrayList<OpenServer>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<OpenServer> getList() {
		return List;
	}
}
