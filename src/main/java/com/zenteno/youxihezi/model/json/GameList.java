/*
 * Game list wrapper with three separate lists, List, Apps and Games, each empty at start, plus
 * TotalCount and AppCount ints; nothing links a count to the size of its list.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Game;

import java.util.ArrayList;
import java.util.List;

public class GameList {
	private int TotalCount;
	private List<Game> List = new ArrayList<Game>();
	private List<Game> Apps = new ArrayList<Game>();
	private int AppCount;
	private List<Game> Games = new ArrayList<Game>();

	public int getTotalCount() {
		return TotalCount;
	}

	public List<Game> getList() {
		return List;
	}

	public List<Game> getApps() {
		return Apps;
	}

	public int getAppCount() {
		return AppCount;
	}

	public List<Game> getGames() {
		return Games;
	}
}
