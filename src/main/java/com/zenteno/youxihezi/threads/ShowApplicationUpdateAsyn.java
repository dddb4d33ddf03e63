/*
 * Runs on its own thread to check every installed package on the device against the two shared
 * lists Constant.aTuijians and Constant.aBibeis. run first zeroes both shared counters. For each
 * package it then calls the two matching helpers, which mark matching entries as installed. Where
 * FileUtil.isMygameUpdate reports an update for the installed and listed versions, the helpers
 * also flag the entry and increase the counter. Both lists are then replaced with reordered
 * copies, and DownloadImpl is told that the update count changed.
 */
package com.zenteno.youxihezi.threads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.Tuijian;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据本地应用软件，更新端内应用软件待更新状态
 * 
 * */
public class ShowApplicationUpdateAsyn extends Thread {
	private Context context;
	
	public ShowApplicationUpdateAsyn(Context aContext) {
		this.context = aContext;
	}
	
	@Override
	public void run() {
		// The counters are rebuilt from zero on each run, but the install and update flags on
		// entries are only ever set to true here and never cleared.
		Constant.UpdateTuijian = 0;
		Constant.UpdateBibei = 0;
     //读取安装的软件
 		PackageManager pckMan = context.getPackageManager();
 		List<PackageInfo> packs = pckMan.getInstalledPackages(0);
 		int count = packs.size();
 		for (int i = 0; i < count; i++) {
			PackageInfo p = packs.get(i);
			String pkg = p.packageName;//获得包名
			String versionName = p.versionName;//获得版本号
			isTuijianInstall(pkg, versionName);
			isBibeiInstall(pkg, versionName);
		}
	    Constant.aTuijians = sortArrayList(Constant.aTuijians);
	    Constant.aBibeis = sortArrayList(Constant.aBibeis);
	    DownloadImpl.getInstance().notifySetupdatenumChanged(context);
	}
	
	private void isTuijianInstall(final String pkg, final String versionName) {
		for (Tuijian ap : Constant.aTuijians) {
			String tpack = ap.getProductID();
			// Every entry whose product ID equals the package name matches, so duplicate entries
			// in a list are each flagged and each counted.
			if (tpack.equals(pkg)) {
				ap.setInstall(true);
				boolean isUpdate = FileUtil.isMygameUpdate(versionName, ap.getNewVersion());
				if (isUpdate) {
					ap.setUpdate(true);
					Constant.UpdateTuijian ++;
				}
			}
		}
	}
	
	private void isBibeiInstall(final String pkg, final String versionName) {
		for (Tuijian ap : Constant.aBibeis) {
			String tpack = ap.getProductID();
			if (tpack.equals(pkg)) {
				ap.setInstall(true);
				boolean isUpdate = FileUtil.isMygameUpdate(versionName, ap.getNewVersion());
				if (isUpdate) {
					ap.setUpdate(true);
					Constant.UpdateBibei ++;
				}
			}
		}
	}
	
	/**
	 * 排序功能，把更新的前置,并且不改变原List顺序
	 * */
	private ArrayList<Tuijian>  sortArrayList(ArrayList<Tuijian> aTuijians) {
		// This is a stable two-pass split: for entries [A, B(update), C, D(update)] the result is
		// [B, D, A, C], returned as a new list while the passed list keeps its order.
		ArrayList<Tuijian> aListTemp = new ArrayList<Tuijian>();
		ArrayList<Tuijian> aListfalse = new ArrayList<Tuijian>();
		ArrayList<Tuijian> aListtrue  = new ArrayList<Tuijian>();
		for (Tuijian t : aTuijians) {
			if(t.isUpdate()) {
				aListtrue.add(t);
			} else {
				aListfalse.add(t);
			}
		}
		aListTemp.addAll(aListtrue);
		aListTemp.addAll(aListfalse);
		aListtrue.clear();
		aListfalse.clear();
		return aListTemp;
	}
}
