/*
 * Reports app installs to the server whenever the system broadcasts that a package was added. The
 * new package name and an RSA-encrypted device value are sent in a background POST with request
 * code 126. The private helpers match a package name against shared static lists in Constant and
 * against the JSON list stored as "allgames". isTuijianInstall and isBibeiInstall also update the
 * install and update flags and the update counters kept there.
 */
package com.zenteno.youxihezi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.Tuijian;
import com.zenteno.youxihezi.net.PostThread;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class AppInstallAndUninstallRec extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// For ACTION_PACKAGE_ADDED the intent data is a package: URI, so the scheme-specific
			// part is the bare package name.
			String pkgName = intent.getData().getSchemeSpecificPart();
			if (!TextUtils.isEmpty(pkgName)) {
				// 上报安装
				postAPPinstall(context, pkgName);
			}
		}
	}

	
	private void postAPPinstall(Context context, String pkgString) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		AppPeizhiMyPref mPref = new AppPeizhiMyPref(context);
		// XCheck carries the value from getDevid, encrypted with the key returned by getRsapbk,
		// both read from the app's stored preferences.
		params.add(new BasicNameValuePair("XCheck", RsaHelper.encryptDataFromStr(mPref.getDevid(), mPref.getRsapbk())));
		params.add(new BasicNameValuePair("ProductID", pkgString));
		// The Handler is created on the thread running onReceive (the main thread for manifest
		// receivers), and this class never reads any message posted to it.
		new PostThread(context, 126, "http://data.gamebox.example/youxi.ashx?action=createappinstall", new Handler(), params).start();
	}

	/**
	 * Each matching entry in Constant.aTuijians is marked installed and not updatable.
	 * UpdateTuijian is decremented only if the entry was flagged for update, so the counter
	 * follows the flags. There is no break, so duplicate entries are each handled.
	 */
	private void isTuijianInstall(String packageName) {
		for (Tuijian tuijian : Constant.aTuijians) {
			if (tuijian.getProductID().equals(packageName)) {
				if(tuijian.isUpdate())
					Constant.UpdateTuijian--;
				tuijian.setInstall(true);
				tuijian.setUpdate(false);
			}
		}
	}

	/**
	 * Same as isTuijianInstall, but works on Constant.aBibeis and the UpdateBibei counter.
	 */
	private void isBibeiInstall(String packageName) {
		for (Tuijian tuijian : Constant.aBibeis) {
			if (tuijian.getProductID().equals(packageName)) {
				if(tuijian.isUpdate())
					Constant.UpdateBibei--;
				tuijian.setInstall(true);
				tuijian.setUpdate(false);
			}
		}
	}

	private boolean isContain(String packageName) {
		boolean isContain = false;
		for (Game info : Constant.MyGames) {
			if (info.getProductID().equals(packageName)) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * Returns the first game in Constant.MyGames whose ProductID matches, or null if none does.
	 * The list itself is left unchanged.
	 */
	private Game removeGame(String packageName) {
		Game myGame = null;
		for (Game game : Constant.MyGames) {
			if (game.getProductID().equals(packageName)) {
				myGame = game;
				break;
			}
		}
		return myGame;
	}

	/**
	 * Parses the "allgames" JSON array into map keys and tests pkgString against them. With
	 * ["a","b"] and "b" it returns true. Malformed JSON throws before any put, so the map stays
	 * empty and the result is false.
	 */
	private boolean isMyGame(Context context, String pkgString) {
		Map<String, String> games = new HashMap<String, String>();
		String jsonStr = FileUtil.getmygameFromStream(context, "allgames",
				R.raw.allgames);
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int length = jsonArray.length();
			for (int index = 0; index < length; index++) {
				games.put(jsonArray.get(index).toString(), "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (games.containsKey(pkgString)) {
			games.clear();
			return true;
		} else {
			games.clear();
			return false;
		}
	}

}
