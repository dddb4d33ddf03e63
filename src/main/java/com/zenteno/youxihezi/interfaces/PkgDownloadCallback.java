/*
 * Lifecycle callbacks for downloading a DataPackage: start, progress, completion, pause and error.
 * Every event except progress also gets a Context.
 */
package com.zenteno.youxihezi.interfaces;

import android.content.Context;

import com.zenteno.youxihezi.model.DataPackage;

public interface PkgDownloadCallback {
	public void OnStarted(DataPackage pkg, Context context);

	// upate progress
	public void OnChanged(DataPackage pkg, int progress, String instanceId);

	// finish rs
	public void OnCompleted(DataPackage pkg, Context context);

	/**
	 * 暂停
	 * 
	 * @param pkg
	 * @param context
	 */
	public void OnPaused(DataPackage pkg, Context context);

	public void OnErrorCaused(DataPackage pkg, Context context);

}
