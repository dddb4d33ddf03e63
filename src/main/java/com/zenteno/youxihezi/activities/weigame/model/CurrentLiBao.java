package com.zenteno.youxihezi.activities.weigame.model;

/**
 * The gift pack inside a MyGift (getuserlibaos); same JSON shape as gift.
 */
public class CurrentLiBao extends gift {
	private static final long serialVersionUID = 1L;
}
