/*
 * A gift pack: its game, a validity window held as date strings, total and used counts, content,
 * description and per-user detail records. It implements Serializable, but serializing it succeeds
 * only if game and UserLibaoDetails are serializable as well. There are only getters, so the
 * fields are filled by field access rather than through setters.
 */
package com.zenteno.youxihezi.activities.weigame.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class gift implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ID;
	private String Name;
	private game Game;
	private String StartDate;
	private String EndDate;
	private int Count;
	private int UseCount;
	private String Content;
	private String Description;
	/**
	 * Starts as an empty list, so the getter returns an empty list rather than null unless the
	 * field is overwritten with null.
	 */
	private List<UserLibaoDetails> UserLibaoDetails = new ArrayList<UserLibaoDetails>();

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public game getGame() {
		return Game;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public int getCount() {
		return Count;
	}

	public int getUseCount() {
		return UseCount;
	}

	public String getContent() {
		return Content;
	}

	public String getDescription() {
		return Description;
	}

	public List<UserLibaoDetails> getUserLibaoDetails() {
		return UserLibaoDetails;
	}
}
