/*
 * Page wrapper of PackageInfo items; TotalCount is a nullable Integer, so check it before
 * unboxing.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
	private Integer TotalCount;
	private List<PackageInfo> List = new ArrayList<PackageInfo>();

	public Integer getTotalCount() {
		return TotalCount;
	}

	public List<PackageInfo> getList() {
		return List;
	}
}
