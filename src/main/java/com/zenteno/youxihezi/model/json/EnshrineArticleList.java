/*
 * Page wrapper of EnshrineArticle items. TotalCount is an Integer, so it is null until filled, and
 * unboxing it then throws.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.EnshrineArticle;

import java.util.ArrayList;
import java.util.List;

public class EnshrineArticleList {
	private Integer TotalCount;
	private List<EnshrineArticle> List = new ArrayList<EnshrineArticle>();

	public Integer getTotalCount() {
		return TotalCount;
	}

	public List<EnshrineArticle> getList() {
		return List;
	}
}
