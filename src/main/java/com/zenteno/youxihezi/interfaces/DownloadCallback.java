/*
 * Contract through which a Game download reports its lifecycle: start, progress with a temporary
 * path, completion, pause and error.
 */
package com.zenteno.youxihezi.interfaces;

import android.content.Context;

import com.zenteno.youxihezi.model.Game;

public interface DownloadCallback {
	public void OnStarted(Game pkg, Context context);

	// upate progress
	public void OnChanged(Game pkg, int progress, String tempPath);

	// finish rs
	public void OnCompleted(Game pkg, Context context);

	// 暂停任务
	public void OnPaused(Game pkg, Context context);

	public void OnErrorCaused(Game pkg, Context context);

}
