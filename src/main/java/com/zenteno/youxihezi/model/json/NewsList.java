/*
 * Same shape as ArticleList: a TotalCount and a Wenzhang list that starts empty and stays non-null
 * unless replaced.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Wenzhang;

import java.util.ArrayList;
import java.util.List;

public class NewsList {
	private int TotalCount;
	private List<Wenzhang> List = new ArrayList<Wenzhang>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<Wenzhang> getList() {
		return List;
	}
}
