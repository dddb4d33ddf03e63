/*
 * Callbacks for releasing a DataPackage: start, integer progress, completion and error. Unlike the
 * download callbacks, there is no pause event.
 */
package com.zenteno.youxihezi.interfaces;

import android.content.Context;

import com.zenteno.youxihezi.model.DataPackage;

public interface PkgReleaseCallback {
	public void OnReleaseStarted(DataPackage pkg, Context context);

	// upate progress
	public void OnReleaseChanged(DataPackage pkg, int progress);

	// finish rs
	public void OnReleaseCompleted(DataPackage pkg, Context context);

	public void OnReleaseErrorCaused(DataPackage pkg, Context context);

}
