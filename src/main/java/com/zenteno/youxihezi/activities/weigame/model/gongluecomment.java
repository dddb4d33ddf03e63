package com.zenteno.youxihezi.activities.weigame.model;

/**
 * A guide's comment: the same fields as a game's comment.
 */
public class gongluecomment extends gameComment {
}
