/*
 * Read-only record of a GameID, ServerName, StartDate and a nested Game that may stay null.
 */
package com.zenteno.youxihezi.model;

public class OpenServer {
	private int GameID;
	private String ServerName;
	private String StartDate;
	private Game Game;

	public int getGameID() {
		return GameID;
	}

	public String getServerName() {
		return ServerName;
	}

	public String getStartDate() {
		return StartDate;
	}

	public Game getGame() {
		return Game;
	}
}
