/*
 * Ranking result holding the Apps list of games, which is empty rather than null by default.
 */
package com.zenteno.youxihezi.activities.weigame.model.json;

import com.zenteno.youxihezi.activities.weigame.model.game;

import java.util.ArrayList;
import java.util.List;

public class PaiHangGame {
	private List<game> Apps = new ArrayList<game>();

	public List<game> getApps() {
		return Apps;
	}
}
