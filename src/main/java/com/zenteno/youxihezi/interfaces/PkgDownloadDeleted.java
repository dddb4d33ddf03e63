/*
 * Single callback that is told a DataPackage download was deleted, along with a Context.
 */
package com.zenteno.youxihezi.interfaces;

import android.content.Context;

import com.zenteno.youxihezi.model.DataPackage;

public interface PkgDownloadDeleted {
	public void setDownloadDelete(DataPackage pkg, Context context);
}
