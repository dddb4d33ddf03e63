/*
 * Single callback that is told a Game's download was deleted, along with a Context.
 */
package com.zenteno.youxihezi.interfaces;

import android.content.Context;

import com.zenteno.youxihezi.model.Game;

public interface DownloadDeleted {
	public void setDownloadDelete(Game pkg, Context context);
}
