/*
 * Shows the games held in the shared static list Constant.MyGames, together with a count of
 * pending updates kept in Constant.APPUPDATENUM. On a fresh start the list is filled by a
 * QueryInstallGame scan; after the activity is recreated it is restored from the saved Bundle
 * instead. reCompute keeps the list and the counter in step by dropping games that are no longer
 * installed. onResume reloads missing icons and switches between the update banner and the
 * all-games views. The update-all button queues downloads for flagged games, and the uninstall
 * result drops the adapter's current row when its package is gone.
 */
package com.zenteno.youxihezi.activities.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.DownmanagerActivity;
import com.zenteno.youxihezi.activities.download.DownLoadItem;
import com.zenteno.youxihezi.adapter.MygameAdapter;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.threads.QueryInstallGame;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class MygameActivity extends BaseActivity {
	private TextView tv_allgames;
	private TextView tv_appupdatenum;
	private Button bt_gengxin;
	private LinearLayout ll_empty;
	private ListView lv_install;
	private LinearLayout llll;
	public static final int REQUEST_CODE_UNINSTALL = 3;
	private MygameAdapter installAdapter;
	private List<Game> appInfos;
	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygame);
		// The scan runs only on a fresh start with an empty shared list, so a list that is already
		// populated or restored from the Bundle is not scanned again.
		if (savedInstanceState == null && Constant.MyGames.isEmpty()) {
			new QueryInstallGame(this).run();// 扫描已安装的游戏
		}
		if (savedInstanceState != null) {
			Constant.MyGames = (ArrayList<Game>) savedInstanceState
					.getSerializable("mygames");
			Constant.APPUPDATENUM = savedInstanceState.getInt("appupdate");
			// Restored entries may name packages uninstalled while the activity was gone, so they
			// are pruned and the corrected update count is pushed out before the views are built.
			reCompute();
			DownloadImpl.getInstance().notifyAppupdatenumChanged(mActivity);
		}
		findViews();
	}

	private void reCompute() {
		// Removal happens in a second loop because removing from Constant.MyGames inside a
		// for-each over it would throw ConcurrentModificationException. Example: with three games,
		// one of them uninstalled and flagged as an update, APPUPDATENUM goes from 2 to 1 and the
		// list from 3 to 2.
		List<Game> deleteGames = new ArrayList<Game>();
		for (Game game : Constant.MyGames) {
			if (!FileUtil.isInstalled(mActivity, game.getProductID())) {
				deleteGames.add(game);
			}
		}
		for (Game deleteGame : deleteGames) {
			if (deleteGame.isUpdate()) {
				Constant.APPUPDATENUM--;
			}
			Constant.MyGames.remove(deleteGame);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Icons are cleared because loadIcon gives a Drawable, which is not Serializable; onResume
		// reloads them once isNull sees a missing icon.
		for (Game game : Constant.MyGames) {
			game.setIcon(null);
		}
		outState.putSerializable("mygames", Constant.MyGames);
		outState.putInt("appupdate", Constant.APPUPDATENUM);
	}

	private void findViews() {
		// The adapter gets a new list but shares the same Game objects, so setShow on a row also
		// changes the matching entry in Constant.MyGames.
		appInfos = new ArrayList<Game>(Constant.MyGames);
		installAdapter = new MygameAdapter(appInfos, mDownLoadEnqueue,
				MygameActivity.this);
		tv_appupdatenum = (TextView) findViewById(R.id.tv_appupdatenum);
		tv_allgames = (TextView) findViewById(R.id.tv_allgames);
		bt_gengxin = (Button) findViewById(R.id.bt_yijiangengxin);
		llll = (LinearLayout) findViewById(R.id.llll);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		lv_install = (ListView) findViewById(R.id.lv_download);
		lv_install.setCacheColorHint(0);
		lv_install.setAdapter(installAdapter);
		bt_gengxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Constant.isHaveNet(mActivity)) {
					showToast(R.string.notnet);
				} else {
					// Once isClick is set, later presses only show a toast.
					if (!isClick) {
						isClick = true;
						for (Game game : Constant.MyGames) {
							if (!game.isUpdate()) {
								continue;
							}
							// A game that already has a download record has that record deleted
							// and its id removed from both CrashApplication maps before the
							// download restarts. If the status check fails, a "downloading" toast
							// is shown instead.
							if (mDownLoadEnqueue.isDownLoaded(
									game.getProductID(), 1)) {
								DownLoadItem item = mDownLoadEnqueue
										.getDownLoadItem(game.getProductID(), 1);
								if (item != null) {
									if (mDownLoadEnqueue.checkDownLoadStatus(
											game.getID(), 3)) {
										int rows = mDownLoadEnqueue
												.deleteDownLoad(item.getID());
										if (rows > 0) {
											CrashApplication
													.getDownLoadPkgName()
													.remove(Integer.valueOf(item.getID()));
											CrashApplication
													.getDownLoadMap().remove(
															Integer.valueOf(item.getID()));
											downLoadApk(game);
										}
									} else {
										mActivity.showToast(game.getName()
												+ " 正在下载中...");
									}
								}
							} else {
								downLoadApk(game);
							}
						}
						// The download views are notified once, after every flagged game has been
						// handled.
						DownloadImpl.getInstance()
								.notifyDownloadAdapterChanged(mActivity);
						DownloadImpl.getInstance().notifyDownloadNumChanged(
								mActivity);
					} else {
						Toast.makeText(mActivity, "正在更新所有游戏", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		lv_install.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Game game = appInfos.get(position);
				// Only one row can be expanded at a time. wasShown is read before all flags are
				// cleared, so a second click on an open row leaves it closed.
				boolean wasShown = game.isShow();
				for (Game app : Constant.MyGames) {
					if (app.isShow()) {
						app.setShow(false);
					}
				}
				if (wasShown) {
					game.setShow(false);
				} else {
					game.setShow(true);
				}
				installAdapter.notifyDataSetChanged();
			}
		});
	}

	// 检查下载列表
	private Game removeGame(String packageName) {
		// Returns the first download-list entry whose package name matches, pausing it if it is
		// downloading; returns null when there is no match.
		for (Game g : DownmanagerActivity.downloadList) {
			if (g.getProductID().equals(packageName)) {
				if (g.isDownload()) {
					g.setPause(true);
				}
				return g;
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The installed packages are scanned only when some game lacks an icon, and the cost is
		// packages times games.
		if (isNull()) {
			PackageManager pckMan = getPackageManager();
			List<PackageInfo> packs = pckMan.getInstalledPackages(0);
			for (PackageInfo packageInfo : packs) {
				for (Game game : Constant.MyGames) {
					if (game.getProductID().equals(packageInfo.packageName)) {
						game.setIcon(packageInfo.applicationInfo
								.loadIcon(pckMan));
					}
				}
			}
		}
		// A positive count shows llll with the number. Otherwise llll and the button are hidden,
		// and ll_empty and tv_allgames are shown only when the list is not empty.
		if (Constant.APPUPDATENUM > 0) {
			tv_appupdatenum.setText(Constant.APPUPDATENUM + "");
			showView(llll);
			goneView(tv_allgames);
		} else {
			if (Constant.MyGames.size() > 0) {
				showView(ll_empty);
				showView(tv_allgames);
			} else {
				goneView(ll_empty);
			}
			goneView(llll);
			goneView(bt_gengxin);
		}
		installAdapter.notifyDataSetChanged();
	}

	private boolean isNull() {
		// Stops at the first null icon; an empty list gives false.
		boolean flag = false;
		for (Game game : Constant.MyGames) {
			if (game.getIcon() == null) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_UNINSTALL == requestCode) {
			// No launch intent, or an exception, is taken to mean the package was removed, so the
			// adapter drops its current item. reCompute then syncs the shared list and counter in
			// every case.
			Game game = installAdapter.getCurrentGame();
			if (game != null) {
				try {
					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(game.getProductID());
					if (intent == null) {
						installAdapter.removeItem();
					}
				} catch (Exception e) {
					installAdapter.removeItem();
				}
			}
			reCompute();
			DownloadImpl.getInstance().notifyAppupdatenumChanged(mActivity);
		}
	}

	@Override
	public void onBackPressed() {
		// -1 is Activity.RESULT_OK.
		setResult(-1);
		super.onBackPressed();
	}

}
