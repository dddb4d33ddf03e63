/*
 * Shows the user's installed games as rows with name, version, size and action buttons, and turns
 * those buttons into navigation, update, launch and uninstall actions. getView picks each row's
 * update or open mode from Game.isUpdate and stores it as a 'u' or 'o' tag on the update button,
 * which the click listener reads back. Each click listener holds the Game it was bound for and is
 * rebound on every getView call. An uninstall click records the game in mSelectedItem, which
 * getCurrentGame and removeItem later read to drop it from the list.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.DownmanagerActivity;
import com.zenteno.youxihezi.activities.bbs.TopicListActivity;
import com.zenteno.youxihezi.activities.download.DownLoadItem;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.activities.user.MygameActivity;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.model.Game;

import java.util.List;

public class MygameAdapter extends BaseAdapter {
	private List<Game> appInfos;
	private LayoutInflater inflater;
	private MygameActivity mContext;
	private Game mSelectedItem;//卸载选中项
	/**
	 * Download queue that the update button uses to check, look up and delete earlier downloads of
	 * a game.
	 */
	private EnqueueManager mDownLoadEnqueue;

	public MygameAdapter(List<Game> appInfos, EnqueueManager em, MygameActivity aContext) {
		this.appInfos = appInfos;
		mContext = aContext;
		mDownLoadEnqueue = em;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return appInfos.size();
	}

	public Object getItem(int position) {
		return appInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadHolder mHolder = null;
		// Views are looked up once per inflated row and cached in the holder stored as the row's
		// tag. Recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mygame_item, null);
			mHolder = new DownloadHolder();
			mHolder.tv_appname = (TextView) convertView
					.findViewById(R.id.tv_appname);
			mHolder.tv_appsize = (TextView) convertView
					.findViewById(R.id.tv_size);
			mHolder.tv_appVersion = (TextView) convertView
					.findViewById(R.id.tv_version);
			mHolder.tv_appupdate = (TextView) convertView
					.findViewById(R.id.tv_update);
			mHolder.iv_app = (ImageView) convertView.findViewById(R.id.iv_app);
			mHolder.rl_update = (LinearLayout) convertView
					.findViewById(R.id.rl_update);
			mHolder.mStrategyTextView = (TextView) convertView.findViewById(R.id.game_strategy);
			mHolder.mPkgTextView = (TextView) convertView.findViewById(R.id.game_pkg);
            mHolder.mBbsTextView = (TextView) convertView.findViewById(R.id.game_bbs);
            mHolder.mUpdateTextView = (TextView) convertView.findViewById(R.id.game_update);
            mHolder.mUninstallTextView = (TextView) convertView.findViewById(R.id.game_uninstall);
            convertView.setTag(mHolder);
		} else {
			mHolder = (DownloadHolder) convertView.getTag();
		}

		Game mAppInfo = appInfos.get(position);
		mHolder.iv_app.setImageDrawable(mAppInfo.getIcon());

		String name = mAppInfo.getName();
		// An empty name falls back to the game's label. Any other value, including null, is passed
		// through as it is.
		if ("".equals(name)) {
			mHolder.tv_appname.setText(mAppInfo.getLabel());
		} else {
			mHolder.tv_appname.setText(name);
		}

		String version = mAppInfo.getVersion();
		
		if (version != null && "".equals(version)) {

		}

		// The size and new-version lines appear only for games that have an update; otherwise the
		// button switches to open mode. The tag set here is what onClick reads: 'u' means update
		// and 'o' means launch.
		if (mAppInfo.isUpdate()) {
			mHolder.tv_appsize.setVisibility(View.VISIBLE);
			mHolder.tv_appsize.setText("大小:" + mAppInfo.getFileSize());

			mHolder.tv_appupdate.setVisibility(View.VISIBLE);
			mHolder.tv_appupdate
					.setText("更新: v" + mAppInfo.getNewVersionName());
			mHolder.mUpdateTextView.setTag("u");
			mHolder.mUpdateTextView.setText("更新");
			mHolder.mUpdateTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.game_update, 0, 0);
		} else {
			mHolder.tv_appsize.setVisibility(View.GONE);
			mHolder.mUpdateTextView.setTag("o");
			mHolder.mUpdateTextView.setText("打开");
			mHolder.mUpdateTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.game_open, 0, 0);
			mHolder.tv_appupdate.setVisibility(View.GONE);
		}

		mHolder.tv_appVersion.setText("v" + mAppInfo.getVersion());

		// isShow decides whether the action row holding the five buttons is visible for this game.
		if (mAppInfo.isShow()) {
			mHolder.rl_update.setVisibility(View.VISIBLE);
		} else {
			mHolder.rl_update.setVisibility(View.GONE);
		}
		
		// New listeners are attached each time, so a recycled row's buttons act on the game at its
		// current position rather than the one it first showed.
		convertView.findViewById(R.id.game_strategy).setOnClickListener(new OnGameClickListener(mAppInfo));
		convertView.findViewById(R.id.game_pkg).setOnClickListener(new OnGameClickListener(mAppInfo));
		convertView.findViewById(R.id.game_bbs).setOnClickListener(new OnGameClickListener(mAppInfo));
		convertView.findViewById(R.id.game_update).setOnClickListener(new OnGameClickListener(mAppInfo));
		convertView.findViewById(R.id.game_uninstall).setOnClickListener(new OnGameClickListener(mAppInfo));
		return convertView;
	}

	/**
	 * Dispatches on the clicked view's id. All five action buttons of a row use this type, bound
	 * to that row's game.
	 */
	private class OnGameClickListener implements View.OnClickListener {
		private Game mCurrentGame;
		public OnGameClickListener(Game game){
			mCurrentGame = game;
		}
		@Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The strategy and package buttons both open the game detail screen. They differ only
            // in the ACTION_GAME extra, which names the detail section to show.
            case R.id.game_strategy: {
                Intent sIntent = new Intent(mContext,
                        GameDetailActivity.class);
                sIntent.putExtra("ACTION_GAME",
                        R.id.game_detail_strategy);
				sIntent.putExtra("game_id", mCurrentGame.getID());
                mContext.startActivity(sIntent);
                break;
            }
            case R.id.game_pkg: {
                Intent pIntent = new Intent(mContext,
                        GameDetailActivity.class);
                pIntent.putExtra("ACTION_GAME",
                        R.id.game_detail_package);
				pIntent.putExtra("game_id", mCurrentGame.getID());
                mContext.startActivity(pIntent);
                break;
            }   
            case R.id.game_bbs: {
                Intent dintent = new Intent(mContext,
                        TopicListActivity.class);
                dintent.putExtra("game", mCurrentGame.getName());
				// The bbs screen gets the game id as a string, built by prefixing an empty string,
				// while the detail screen gets the raw id.
				dintent.putExtra("game_id", "" + mCurrentGame.getID());
                mContext.startActivity(dintent);
                break;
            }
            case R.id.game_update: {
                Object uObj = v.getTag();
                String uStr = uObj.toString();
                // In update mode, a game with no recorded download (state 1 for its product id) is
                // downloaded at once. A recorded download is replaced only when its status check
                // passes; otherwise the user is told it is still downloading. If the recorded item
                // cannot be loaded, nothing happens.
                if ("u".equals(uStr)) {
                    if (mDownLoadEnqueue.isDownLoaded(
							mCurrentGame.getProductID(), 1)) {
                        DownLoadItem mItem = mDownLoadEnqueue
								.getDownLoadItem(mCurrentGame.getProductID(), 1);
                        if (mItem != null) {
                            // status 3: download finished, so the old package can be replaced
                            if (mDownLoadEnqueue.checkDownLoadStatus(
									mCurrentGame.getID(), 3)) {
                                int result = mDownLoadEnqueue
										.deleteDownLoad(mItem.getID());
                                // The item's entries are removed from the application's
                                // package-name and download maps, both keyed by the Integer id,
                                // only after the database row is deleted. The new download then
                                // starts. A failed delete leaves everything unchanged.
                                if (result > 0) {
									CrashApplication.getDownLoadPkgName().remove(Integer.valueOf(mItem.getID()));
									CrashApplication.getDownLoadMap().remove(Integer.valueOf(mItem.getID()));
									mContext.downLoadApk(mCurrentGame);
                                }
                            } else {
                                mContext.showToast(mCurrentGame.getName() + " 正在下载中...");
                            }
                        }
                    } else {
						mContext.downLoadApk(mCurrentGame);
                    }
                } else if ("o".equals(uStr)) {
                    // Open mode uses the product id as the package name. If the package has no
                    // launch intent, the click is ignored.
                    Intent intent = mContext.getPackageManager()
							.getLaunchIntentForPackage(mCurrentGame.getProductID());
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
                break;
            }
            case R.id.game_uninstall: {
                // The uninstall screen starts with request code 3, and the game is then remembered
                // so a later removeItem call can drop it from the list.
                Uri packageURI = Uri.parse("package:" + mCurrentGame.getProductID());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                        packageURI);
				mContext.startActivityForResult(uninstallIntent, 3);
				mSelectedItem = mCurrentGame;
                break;
            }
            default:
                break;
            }
        }
	}
	
	/**
	 * Does nothing until an uninstall has been clicked. List.remove matches with Game.equals. The
	 * selection is not cleared, so a second call looks for the same game again.
	 */
	public void removeItem(){
		if(mSelectedItem!=null){
			appInfos.remove(mSelectedItem);
			notifyDataSetChanged();
		}
	}
	
	public Game getCurrentGame(){
		return mSelectedItem;
	}
	
	/**
	 * Searches the shared downloadList for the first game with the given product id, pauses it
	 * when it is downloading, and returns it. Returns null when no game matches.
	 */
	private Game removeGame(String packageName){
		
		for(Game game:DownmanagerActivity.downloadList){
			if(game.getProductID().equals(packageName)){
				if(game.isDownload()){
					game.setPause(true);
				}
				return game;
			}
		}
		return null;
		
	}

	static class DownloadHolder {
		private TextView tv_appname, tv_appsize, tv_appupdate, tv_appVersion;
		private ImageView iv_app;
		private LinearLayout rl_update;
        private TextView mStrategyTextView;
        private TextView mPkgTextView;
        private TextView mBbsTextView;
        private TextView mUpdateTextView, mUninstallTextView;
	}
}
