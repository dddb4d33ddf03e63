/*
 * Mutable pair of a GameID and a Name, built empty or through the two-argument constructor and
 * changed through setters.
 */
package com.zenteno.youxihezi.model;

public class Plate {
	private int GameID;
	private String Name;

	public Plate() {
	}

	public Plate(int gameID, String name) {
		GameID = gameID;
		Name = name;
	}

	public int getGameID() {
		return GameID;
	}

	public void setGameID(int gameID) {
		GameID = gameID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
