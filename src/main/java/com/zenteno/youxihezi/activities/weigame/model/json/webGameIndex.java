/*
 * Home-page data for web games in four lists: HuanDeng, Commend, HotGames and LastUpdate. Each
 * list is initialised empty, so a missing list reads as empty rather than null.
 */
package com.zenteno.youxihezi.activities.weigame.model.json;

import com.zenteno.youxihezi.activities.weigame.model.game;

import java.util.ArrayList;
import java.util.List;

public class webGameIndex {
	private List<game> HuanDeng = new ArrayList<game>();
	private List<game> Commend = new ArrayList<game>();
	private List<game> HotGames = new ArrayList<game>();
	private List<game> LastUpdate = new ArrayList<game>();

	public List<game> getHuanDeng() {
		return HuanDeng;
	}

	public List<game> getCommend() {
		return Commend;
	}

	public List<game> getHotGames() {
		return HotGames;
	}

	public List<game> getLastUpdate() {
		return LastUpdate;
	}
}
