/*
 * One saved favourite; only the game it refers to is exposed.
 */
package com.zenteno.youxihezi.activities.weigame.model;

public class Fav {
	private game Game;

	public game getGame() {
		return Game;
	}
}
