/*
 * Builds the list of installed games on a worker thread and sends their package names and versions
 * on for an update check. run reads a JSON array of known game package names, from the saved
 * "allgames" copy or else the raw resource, keeps the installed packages found in it, fills
 * Constant.MyGames and merges cached update data through updateMygame. It then messages the
 * handler with the comma-joined package names; the handler either posts them with the versions to
 * the server or, without a network, saves both lists to files.
 */
package com.zenteno.youxihezi.threads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.net.PostThread;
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
import org.json.JSONObject;

public class QueryInstallGame extends Thread {
	private Context mContext;

	public QueryInstallGame(Context context) {
		mContext = context;
	}

	/**
	 * Filled in run and read in the handler; versions gets one entry per matched package, in the
	 * same order as productids.
	 */
	StringBuilder productids = new StringBuilder();
	StringBuilder versions = new StringBuilder();

	/**
	 * Created in a field initializer, so the Handler binds to the Looper of the thread
	 * constructing this object and handleMessage runs there, not on this worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String result = (String) msg.obj;
			if (!"".equals(result)) {// 说明有同步游戏
				// 查询账号里面游戏的最新版本
				String temp = versions.toString();
				// A non-empty result means at least one version was appended, so the trailing
				// comma exists: "1.0,2.3," becomes "1.0,2.3".
				String versionnames = temp.substring(0, temp.lastIndexOf(","));
				if (Constant.isHaveNet(mContext)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("productIDs", result));
					params.add(new BasicNameValuePair("versions", versionnames));
					// The response goes to a plain new Handler with no handleMessage override, so
					// nothing in this class reads it.
					PostThread postThread = new PostThread(
							mContext,
							112,
							"http://data.shouyouzhijia.net/YouXi.ashx?action=getmygames",
							new Handler(), params);
					postThread.start();
				} else {
					try {
						// Without a network both lists are kept in user files; any save failure is
						// ignored.
						FileUtil.saveContent2File(mContext, "mygames", result);
						FileUtil.saveContent2File(mContext, "mygamesversions",
								versionnames);

					} catch (Exception e) {

					}
				}

			}
		}
	};

	@Override
	public void run() {
		// The shared static list is emptied before refilling, so other readers can see it empty or
		// partial while this runs.
		Constant.MyGames.clear();
		Game appInfo = null;
		PackageManager pckMan = mContext.getPackageManager();
		List<PackageInfo> packs = pckMan.getInstalledPackages(0);
		Map<String, String> map = new HashMap<String, String>();

		String content = FileUtil.getmygameFromStream(mContext, "allgames",
				R.raw.allgames);
		try {
			// The map is used as a set: each element's string form is a key with an empty value.
			JSONArray jsons = new JSONArray(content);
			int size = jsons.length();
			for (int n = 0; n < size; n++) {
				String json = jsons.get(n).toString();
				map.put(json, "");
			}

		} catch (JSONException e) {
			// When the saved copy fails to parse, partial keys are cleared, the bundled resource
			// is parsed instead and the "PacketNameVersion" preference is reset to "".
			content = FileUtil.getContentFromResourceFile(mContext,
					R.raw.allgames);

			map.clear();
			try {
				// 如果在外部找不到，在资源文件里找
				JSONArray jsons = new JSONArray(content);
				int size = jsons.length();
				for (int n = 0; n < size; n++) {
					String json = jsons.get(n).toString();
					map.put(json, "");
				}

			} catch (JSONException ee) {

			}
			AppPeizhiMyPref appPeizhiMyPref = new AppPeizhiMyPref(mContext);
			appPeizhiMyPref.putString("PacketNameVersion", "");
		} finally {
			// In finally so the list is still built when both parses fail; the map is then empty
			// and no package matches.
			for (PackageInfo pInfo : packs) {
				appInfo = new Game();
				if (map.containsKey(pInfo.packageName)) {
					appInfo.setLabel(pInfo.applicationInfo.loadLabel(pckMan)
							.toString());
					appInfo.setProductID(pInfo.packageName);
					appInfo.setVersion(pInfo.versionName);
					appInfo.setIcon(pInfo.applicationInfo.loadIcon(pckMan));
					Constant.MyGames.add(appInfo);

					productids.append(pInfo.packageName).append(",");
					versions.append(pInfo.versionName).append(",");
				}
			}
			updateMygame(mContext);

			String result = productids.toString();
			productids = null;
			map.clear();
			// For example "a.b,c.d," sends "a.b,c.d"; with no match an empty string is sent, which
			// the handler ignores.
			if (result.endsWith(",")) {
				handler.sendMessage(handler.obtainMessage(0,
						result.substring(0, result.lastIndexOf(","))));
			} else {
				handler.sendMessage(handler.obtainMessage(0, ""));
			}
		}
	}

	/**
	 * Merges cached update data from the "mygameupdate" file into Constant.MyGames by ProductID
	 * and counts games that FileUtil.isMygameUpdate reports as newer. The counter is reset only
	 * when the file is non-empty; a JSON error stops merging midway, yet sorting and the count
	 * notification still run.
	 */
	public void updateMygame(Context mContext) {

		String mygameupdate = FileUtil.getContentFromUserFile(mContext,
				"mygameupdate");
		if (!"".equals(mygameupdate)) {
			try {
				Constant.APPUPDATENUM = 0;
				JSONArray jsons = new JSONArray(mygameupdate);
				int size = jsons.length();
				for (int n = 0; n < size; n++) {
					JSONObject json = jsons.getJSONObject(n);
					String productid = json.getString("ProductID");
					String newVersion;
					String Name;
					// Each update entry scans the whole game list, so the work grows with entries
					// times games.
					for (Game appInfo : Constant.MyGames) {
						if (appInfo.getProductID().equals(productid)) {
							newVersion = json.getString("Version");
							Name = json.getString("Name");
							appInfo.setName(Name);
							appInfo.setID(json.getInt("ID"));
							appInfo.setNewVersionName(newVersion);
							appInfo.setFileSize(json.getString("FileSize"));
							appInfo.setDownloadUrl(Constant.getDownUrl(
									appInfo.getID(), json.getString("DownloadUrl"), mContext));
							appInfo.setUpdateContent(json
									.getString("UpdateContent"));
							if (FileUtil.isMygameUpdate(appInfo.getVersion(),
									newVersion)) {
								Constant.APPUPDATENUM++;
								appInfo.setUpdate(true);
								
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FileUtil.sortMyGames(Constant.MyGames, mContext);// 排序
			DownloadImpl.getInstance().notifyAppupdatenumChanged(mContext);
		}
	}
}
