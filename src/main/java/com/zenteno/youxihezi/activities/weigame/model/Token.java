/*
 * Login response holding a token string and the member's Data.
 */
package com.zenteno.youxihezi.activities.weigame.model;

public class Token {
	private String Token;
	private Data Data;

	public String getToken() {
		return Token;
	}

	public Data getData() {
		return Data;
	}
}
