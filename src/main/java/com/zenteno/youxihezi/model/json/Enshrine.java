/*
 * Read-only record of an Enshrine entry with a nested Game and Topic, either of which may be null;
 * only the delete flag can be set.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.Topic;

public class Enshrine {
	private int ID;
	private int ToID;
	private String CreateDate;
	private Game Game;
	private Topic Topic;
	/**
	 * Starts false; setDelete changes only this local flag.
	 */
	private boolean delete;

	public int getID() {
		return ID;
	}

	public int getToID() {
		return ToID;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public Game getGame() {
		return Game;
	}

	public Topic getTopic() {
		return Topic;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}
}
