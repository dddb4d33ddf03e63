/*
 * Queues game downloads by turning a Game into a DownLoadItem, checking network and storage,
 * rejecting an item whose package name and type are already queued, and inserting a new queue row.
 * With the inserted ID it starts DownloadService, passing ID, GAME_ID, TITLE and URL extras, and
 * registers the item in CrashApplication's list and maps for the adapter to read. resumeDownload
 * restarts the service for an existing ID without touching the database or maps. The shared
 * instance keeps a static context that each getInstance call replaces.
 */
package com.zenteno.youxihezi.activities.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenteno.youxihezi.activities.download.common.DownloadService;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

public class DownLoadHelper {
	/**
	 * Created once, from the content resolver of the first context passed to getInstance, and
	 * shared by every later call.
	 */
	private static EnqueueManager mEnqueueManager;
	private static DownLoadHelper mHelper = null;
	private static Context mContext;
	private DownLoadHelper(Context c){}
	
	/**
	 * Every call overwrites mContext, so toasts, broadcasts and service starts use whichever
	 * context asked last.
	 */
	public static DownLoadHelper getInstance(Context context) {
		mContext =context;
		if (mHelper == null) {
			mHelper = new DownLoadHelper(context);
			if(mEnqueueManager==null){
				mEnqueueManager =new EnqueueManager(context.getContentResolver());
			}
		}
		return mHelper;
	}
	public void startDownload(Game game) {
		// An empty download URL ends with a toast and nothing is queued; otherwise the item is
		// marked type 1 for an APK.
		if (TextUtils.isEmpty(game.getDownloadUrl())) {
			Toast.makeText(mContext, "该游戏无法下载，请联系客服人员", Toast.LENGTH_LONG).show();
		} else {
			DownLoadItem di = new DownLoadItem();
			di.setGameID(game.getID());
			di.setName(game.getName());
			di.setPkgName(game.getProductID());
			di.setIconUrl(game.getIconUrl());
			di.setSize(game.getFileSize());
			di.setUri(game.getDownloadUrl());
			di.setVersion(game.getVersion());
			di.setType(1);
			download(di);
		}
	}
	/**
	 * No URL check here. The package name equals the game's, so only type 2 keeps this from
	 * matching the APK entry in the duplicate check.
	 */
	public void startDownloadDataPackage(Game game) {
		DownLoadItem di = new DownLoadItem();
		di.setGameID(game.getID());
		di.setName("数据包("+game.getName()+")");
		di.setPkgName(game.getProductID());
		di.setIconUrl(game.getIconUrl());
		di.setSize(game.getFileSize());
		di.setUri(game.getDataPacketUrl());
		di.setVersion(game.getVersion());
		di.setType(2);
		download(di);
	}
	
	/**
	 * 恢复下载
	 * 
	 * @param downloadID
	 * @param title
	 * @param uri
	 * @param path
	 */
	public void resumeDownload(int downloadID, String title,
			String uri, String path ,int gameid) {
		// This only starts the service for an existing row; nothing is inserted and no global map
		// is changed.
		Intent intent = new Intent(mContext,DownloadService .class);
		intent.putExtra("ID", downloadID);
		intent.putExtra("TITLE", title);
		intent.putExtra("URL", uri);
		intent.putExtra("GAME_ID", gameid);
		mContext.startService(intent);
	}
	public void download(DownLoadItem item) {

		// Checks run in order: network, then external storage, then duplicate; the first failure
		// shows its toast and stops.
		if (!Constant.isHaveNet(mContext)) {
			Toast.makeText(mContext, "无网络连接，请检查网络", Toast.LENGTH_SHORT).show();
		}else if(!FileUtil.isHasSdcard()){
			Toast.makeText(mContext, "外部存储空间不可用，请检查后再试", Toast.LENGTH_LONG).show();
		} else {			
			if(mEnqueueManager.isDownLoaded(item.getPkgName(),item.getType())){
				Toast.makeText(mContext, item.getName() + " 已在下载队列中", Toast.LENGTH_LONG).show();
			}else{
				// 显示下载提示
				Toast.makeText(mContext, item.getName() + " 已加入下载队列", Toast.LENGTH_LONG).show();
				try {
					// 插入数据，并返回ID	
					Integer downLoadID = Integer.valueOf(""+mEnqueueManager.insertDownLoad(item));
					Globals.log("downLoadID:"+downLoadID+",url:"+item.getUri());
					if (downLoadID != -1) {	
						// The database ID becomes the item's ID and the key in both global maps,
						// which the adapter then uses for lookups.
						item.setID(downLoadID);
						notifyDownloadNumChanged();				
						Intent intent = new Intent(mContext,DownloadService .class);
						intent.putExtra("ID", downLoadID);
						intent.putExtra("GAME_ID", item.getGameID());
						intent.putExtra("TITLE", item.getName());
						intent.putExtra("URL", item.getUri());
						mContext.startService(intent);
						
						CrashApplication.getDownLoadList().add(item);
						CrashApplication.getDownLoadPkgName().put(downLoadID,item.getPkgName());
						CrashApplication.getDownLoadMap().put(downLoadID,item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 通知下载量发生改变
	 */
	public void notifyDownloadNumChanged(){
		// Broadcasts an intent without extras, fired after each successful insert.
		Intent mIntent = new Intent("com.zenteno.youxihezi.downnumchanged");
		mContext.sendBroadcast(mIntent);
	}
}
