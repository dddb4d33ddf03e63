/*
 * Shows the download queue as list rows and turns row taps into pause, resume, install, unzip or
 * delete actions. Each row takes its name and icon from the list passed in, but its progress,
 * status and click handlers come from the live entry in CrashApplication.getDownLoadMap() under
 * the item's download ID; a row with no live entry is cleared and left inert. Status changes are
 * written to the same map entry and the list item, then saved as the STATUS column through
 * EnqueueManager. After that, the download is restarted through DownLoadHelper or a pause is
 * broadcast. Deleting removes the database row, the list entry, both global map entries and the
 * file on disk.
 */
package com.zenteno.youxihezi.activities.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.db.DownLoad;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.interfaces.DownloadDeleted;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.threads.UnzipFileThread;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.views.DeleteDialog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class DownLoadAppAdapter extends BaseAdapter {
	private List<DownLoadItem> mDownLoadList;
	private BaseActivity mContext;
	private EnqueueManager mDownLoadEnqueue;
	/**
	 * Game ID of the most recently deleted entry, exposed through getDeletedItem; it stays 0 until
	 * a delete succeeds.
	 */
	private int mDeleteID;
	private LayoutInflater mInflater;
	/**
	 * Target bitmap size for row icons, used both for the placeholder and for downloaded icons.
	 */
	private int mWidth,mHeight;
	/**
	 * Download IDs whose failure toast has already been shown, so that rebinding a failed row does
	 * not toast again each time the list redraws.
	 */
	private Set<Integer> mFailToastedIDs = new HashSet<Integer>();
	/**
	 * The list reference is stored as given, so removeItem also shrinks the caller's list.
	 */
	public DownLoadAppAdapter(BaseActivity context,List<DownLoadItem> list ,EnqueueManager enqueueManager,int width ,int height){
		this.mContext=context;
		this.mDownLoadList=list;
		this.mDownLoadEnqueue=enqueueManager;
		mInflater = LayoutInflater.from(mContext);
		mWidth=width;
		mHeight=height;
	}
	@Override
	public int getCount() {
		return mDownLoadList.size();
	}

	@Override
	public DownLoadItem getItem(int position) {
		return mDownLoadList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The ID is just the position, so the IDs of later rows shift after an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownLoadHolder mDownLoadHolder =null;
		if(convertView==null){
			 // The row's views are looked up once, kept in a holder as its tag, and reused when
			 // the view is recycled.
			 convertView = mInflater.inflate(R.layout.download_item, null);
			 mDownLoadHolder =new DownLoadHolder();
			 
			 mDownLoadHolder.mPercentTextView = (TextView) convertView.findViewById(R.id.tv_percent);
			 mDownLoadHolder.mIconImageView =(ImageView) convertView.findViewById(R.id.iv_app);
			 // The placeholder is set only when the row is first inflated; recycled rows keep
			 // their last icon until the code below replaces it.
			 mDownLoadHolder.mIconImageView.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, mWidth, mHeight));
			 mDownLoadHolder.mNameTextView =(TextView) convertView.findViewById(R.id.tv_appname);
			 mDownLoadHolder.mSizeTextView=(TextView) convertView.findViewById(R.id.tv_allsize);
			 mDownLoadHolder.mDownLoadSizeTextView=(TextView) convertView.findViewById(R.id.tv_downsize);
			
			 mDownLoadHolder.mDownLoadLinearLayout=(LinearLayout) convertView.findViewById(R.id.ll_download);
			 mDownLoadHolder.mStatusImageView=(ImageView) convertView.findViewById(R.id.iv_play);
			 mDownLoadHolder.mStatusTextView=(TextView) convertView.findViewById(R.id.tv_play);
			 mDownLoadHolder.mDeleteLinearLayout=(LinearLayout) convertView.findViewById(R.id.ll_delete);
			 mDownLoadHolder.mProgressBar=(ProgressBar) convertView.findViewById(R.id.pb_download);
			 convertView.setTag(mDownLoadHolder);
		}else {
			mDownLoadHolder = (DownLoadHolder) convertView.getTag();
		}
		
		final DownLoadItem item = mDownLoadList.get(position);
		// The icon key is built from game ID, name and download ID, e.g. game 7, name "Foo",
		// download 3 gives "small_7_Foo_3".
		String iconName ="small_"+item.getGameID()+"_"+item.getName()+"_"+item.getID();
		// Items with an empty version show the bundled logo and never fetch an icon URL.
		if(TextUtils.isEmpty(item.getVersion())){
			mDownLoadHolder.mIconImageView.setImageResource(R.drawable.logo);
		}else{
			mContext.downloadImage(mDownLoadHolder.mIconImageView,iconName,item.getIconUrl(), mWidth, mHeight);
		}
		mDownLoadHolder.mNameTextView.setText(item.getName());
		// Live progress and status come from the global map keyed by download ID, not from the
		// list item.
		final DownLoadItem progressItem = CrashApplication.getDownLoadMap().get(item.getID());
		if(progressItem !=null){
			TextView mStatusTextView=mDownLoadHolder.mStatusTextView;
			final ImageView mStatusImageView=mDownLoadHolder.mStatusImageView;
			final TextView tvPercent =mDownLoadHolder.mPercentTextView;
			final TextView tvDownSize =mDownLoadHolder.mDownLoadSizeTextView;
			final TextView tvTotalSize =mDownLoadHolder.mSizeTextView;
			final ProgressBar pbDownLoad =mDownLoadHolder.mProgressBar;
			// status: 1 running, 2 paused, 3 finished, 4 error, -1 failed
			if(progressItem.getStatus()!=-1){
				mFailToastedIDs.remove(progressItem.getID());
			}
			// Statuses 1 to 4 all show percent, bytes done and total bytes; they differ only in
			// the icon and the action label.
			switch (progressItem.getStatus()) {
			case 1:
				Globals.log("download:::::::1:"+progressItem.getProgress());
				tvPercent.setText(progressItem.getProgress()+"%");
				tvDownSize.setText(FileUtil.FormetSize(progressItem.getCurrentByte()));
				tvTotalSize.setText("/"+FileUtil.FormetSize(progressItem.getTotalByte()));
				pbDownLoad.setProgress(progressItem.getProgress());
				
				mStatusImageView.setImageResource(R.drawable.stop_btn);
				mStatusTextView.setText("暂停");	
				break;
			case 2:
				Globals.log("download:::::::2");
				tvPercent.setText(progressItem.getProgress()+"%");
				tvDownSize.setText(FileUtil.FormetSize(progressItem.getCurrentByte()));
				tvTotalSize.setText("/"+FileUtil.FormetSize(progressItem.getTotalByte()));
				pbDownLoad.setProgress(progressItem.getProgress());
				mStatusImageView.setImageResource(R.drawable.play_btn);
				mStatusTextView.setText("下载");					
				break;	
			case 3:
				Globals.log("download:::::::3");
				tvPercent.setText(progressItem.getProgress()+"%");
				tvDownSize.setText(FileUtil.FormetSize(progressItem.getCurrentByte()));
				tvTotalSize.setText("/"+FileUtil.FormetSize(progressItem.getTotalByte()));
				pbDownLoad.setProgress(progressItem.getProgress());
				mStatusImageView.setImageResource(R.drawable.down_install_pressed);
				// The label comes from the list item's type: 1 offers install, 2 offers unzipping
				// again; any other type leaves whatever label the recycled view had.
				if(item.getType()==1){
					mStatusTextView.setText("安装");
				}else if(item.getType()==2){
					mStatusTextView.setText("重解");
				}
				
				break;
			// Status 4 changes the icon but leaves the status text as it was.
			case 4:
				Globals.log("download:::::::4:"+progressItem.getProgress());
				tvPercent.setText(progressItem.getProgress()+"%");
				tvDownSize.setText(FileUtil.FormetSize(progressItem.getCurrentByte()));
				tvTotalSize.setText("/"+FileUtil.FormetSize(progressItem.getTotalByte()));
				pbDownLoad.setProgress(progressItem.getProgress());
				mStatusImageView.setImageResource(R.drawable.down_install_pressed);
				
				break;
			case -1:
				// Set.add returns true only for an ID not yet present, so the toast fires once per
				// failure until the status leaves -1.
				if(mFailToastedIDs.add(progressItem.getID())){
					mContext.showToast("下载 "+progressItem.getName()+" 失败，检查您的网络是否链接");
				}
				// A failed row shows "0 %" but keeps the bar at the stored progress; the size
				// texts are not touched.
				tvPercent.setText("0 %");
				pbDownLoad.setProgress(progressItem.getProgress());
				break;
			default:
				break;
			}
			final TextView finalTextView=mStatusTextView;
			// The listener is replaced on every bind, so it always acts on the entry currently
			// shown in this recycled row.
			mDownLoadHolder.mDownLoadLinearLayout.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View view) {
					String tipMsg="";
					int curStatus=0;
					// A finished entry is acted on by its live type, but only if the file at its
					// path still exists; otherwise the user is told to download again.
					if(progressItem.getStatus()==3){
						File file=new File(progressItem.getPath());
						if(progressItem.getType()==1){
							if(file.exists()){
								installApk(progressItem.getPath(),progressItem.getPkgName());
							}else{
								mContext.showToast("文件已被删除，请重新下载");
							}
						}else if(progressItem.getType()==2){
							if(file.exists()){
								autoDecompression(progressItem.getPath(),finalTextView);
							}else{
								mContext.showToast("数据包已被删除，请重新下载");
							}
						}
					}else{
						// Only running (1) and paused (2) toggle into each other; any other status
						// returns early, skipping the redraw below.
						switch (progressItem.getStatus()) {
						case 1:
							tipMsg=progressItem.getName()+"  已暂停下载";
							curStatus=2;
							mStatusImageView.setImageResource(R.drawable.play_btn);
							finalTextView.setText("下载");	
							break;		
						case 2:
							tipMsg=progressItem.getName()+"  已重新下载";
							curStatus=1;
							mStatusImageView.setImageResource(R.drawable.stop_btn);
							finalTextView.setText("暂停");	
							break;	
						default:
							return;
						}
						// Memory is updated before the database write, so the map entry and list
						// item take the new status even if update affects no row.
						progressItem.setStatus(curStatus);
						item.setStatus(curStatus);
						ContentValues values =new ContentValues();
						values.put("STATUS", curStatus);
						int resID =mDownLoadEnqueue.update(values,progressItem.getID());		
						// Toasting and restarting or pausing happen only when update reports at
						// least one changed row.
						if(resID>0){
							mContext.showToast(tipMsg);
							if(curStatus==1){
								resumeDownLoad(progressItem);
							}else{
								sendStatusBroadcast(DownLoad.Status.STATUS_PAUSED, progressItem.getID());
							}
						}
					}
					 // Invalidating and then notifying forces every visible row to rebind from the
					 // updated status.
					 notifyDataSetInvalidated();
					 notifyDataSetChanged();
				}
			});
			mDownLoadHolder.mDeleteLinearLayout.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View view) {
					DeleteDialog mExitDialog = new DeleteDialog(mContext, R.style.mydialog, null, new DownloadDeleted() {		
						@Override
						public void setDownloadDelete(Game mAppInfo,Context context) {
							// Any non-negative result, including 0 rows deleted, is treated as
							// success and triggers the cleanup below.
							int resNum=mDownLoadEnqueue.deleteDownLoad(progressItem.getID());
							if(resNum>=0){
								Globals.log("delete success...");
								mDeleteID=progressItem.getGameID();
								removeItem(progressItem);
								notifyDataSetInvalidated();
								notifyDataSetChanged();
								// The path can be empty for an entry that never got a file, so
								// deleting the file is skipped then.
								if(!TextUtils.isEmpty(progressItem.getPath())){
									File file =new File(progressItem.getPath());
									if(file.exists()){
										file.delete();
									}
								}
								// Listeners for the "RECEIVER_THREAD" action get the deleted
								// status with this download ID.
								sendStatusBroadcast(DownLoad.Status.STATUS_DELETEED, progressItem.getID());
							}
						}
					});
					mExitDialog.setDialogMsg(progressItem.getName()).show();
				}
			});
		}else{
			// Without a live entry, handlers and progress widgets are cleared so that a recycled
			// row does not keep the previous row's actions or numbers.
			mDownLoadHolder.mDownLoadLinearLayout.setOnClickListener(null);
			mDownLoadHolder.mDeleteLinearLayout.setOnClickListener(null);
			mDownLoadHolder.mPercentTextView.setText("");
			mDownLoadHolder.mDownLoadSizeTextView.setText("");
			mDownLoadHolder.mSizeTextView.setText("");
			mDownLoadHolder.mStatusTextView.setText("");
			mDownLoadHolder.mStatusImageView.setImageDrawable(null);
			mDownLoadHolder.mProgressBar.setProgress(0);
		}
		return convertView;
	}
	public int getDeletedItem(){
		return mDeleteID;
	}
	/**
	 * If the partial file exists, the service is restarted for the same download ID. If it is
	 * missing, the old row is deleted and the item is queued again from scratch. An empty path
	 * does nothing.
	 */
	private void resumeDownLoad(DownLoadItem item){
		if(!TextUtils.isEmpty(item.getPath())){
			File file = new File(item.getPath());
			if(file.exists()){
				DownLoadHelper.getInstance(mContext).resumeDownload(item.getID(),item.getName(),item.getUri(), item.getPath(),item.getGameID());
			}else{
				mContext.showToast("缓存文件已被删除，请重新下载");
				int res =mDownLoadEnqueue.deleteDownLoad(item.getID());
				// The item is queued again only after its old row is gone, since download() first
				// checks isDownLoaded for the same package name and type.
				if(res>0){
					DownLoadHelper.getInstance(mContext).download(item);
				}
			}
		}
	}
	/**
	 * The list entry is removed by equals; both global maps are cleared by download ID only when
	 * the progress map still holds that ID.
	 */
	private void removeItem(DownLoadItem item){
		 mDownLoadList.remove(item);
		 if(CrashApplication.getDownLoadMap().containsKey(item.getID())){
			 CrashApplication.getDownLoadMap().remove(Integer.valueOf(item.getID()));
			 CrashApplication.getDownLoadPkgName().remove(Integer.valueOf(item.getID()));
		 }
	}
	/**
	 * An exception from the package broadcast is caught and printed, so it does not undo the
	 * install request made just before.
	 */
	private void installApk(String path ,String pkgName){
		Globals.autoInstall(mContext, path);
		try {
			Globals.sendBroadcast(mContext, pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unzipping runs on UnzipFileThread. Each callback is passed to the UI thread before touching
	 * the label, which shows percentages while unzipping and the re-unzip label when done or
	 * failed.
	 */
	private void autoDecompression(String path,final TextView finalTextView){
		UnzipFileThread mUnzipFileThread = new UnzipFileThread(path,mContext);
		mUnzipFileThread.setOnReleaseListener(new UnzipFileThread.OnReleaseListener() {
			@Override
			public void onReleasing(int progress) {
				setTipMsg(finalTextView,progress+"%", "");
			}	
			@Override
			public void onReleaseComplete() {
				setTipMsg(finalTextView,"重解", "解压成功！");
			}
			@Override
			public void onRelease() {
				setTipMsg(finalTextView,"解压", "正在解压...");
			}
			@Override
			public void onReleaseError() {
				setTipMsg(finalTextView,"重解", "解压失败！请尝试手动解压...");
			}
			// An empty toast message only updates the label text.
			private void setTipMsg(final TextView tv ,final String text,final String toastMsg){
				mContext.runOnUiThread(new Runnable() {		
					@Override
					public void run() {
						tv.setText(text);
						if(!TextUtils.isEmpty(toastMsg)){
							mContext.showToast(toastMsg);
						}
					}
				});
			}
		});
		mUnzipFileThread.start();
	}
	/**
	 * The change is broadcast on the "RECEIVER_THREAD" action with the download ID and status as
	 * extras.
	 */
	private void sendStatusBroadcast(int action,int downLoadID){
		Intent mIntent = new Intent("RECEIVER_THREAD");
		mIntent.putExtra("receiver_downloadid",downLoadID);
		mIntent.putExtra("receiver_status", action);
		mContext.sendBroadcast(mIntent);
	}
    class DownLoadHolder {
    	TextView mPercentTextView ;
		ImageView mIconImageView ;
		TextView mNameTextView ;
		TextView mSizeTextView;
		TextView mDownLoadSizeTextView;
		LinearLayout mDeleteLinearLayout;
		LinearLayout mDownLoadLinearLayout;
		ImageView mStatusImageView;
		TextView mStatusTextView;
		ProgressBar mProgressBar;
    }
}
