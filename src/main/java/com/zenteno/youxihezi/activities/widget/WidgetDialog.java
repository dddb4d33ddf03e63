/*
 * Shows a dialog-style activity with a grid of installed games, a recommendation panel and two
 * action buttons. Installed games come from a shared cache or, when that is empty, from a
 * background scan that keeps only installed packages named in a JSON game list. Tapping the
 * trailing "add" tile opens or closes a recommendation panel filled by a network request, and
 * tapping a recommendation starts its download and opens the download screen. Another button kills
 * background processes. Worker threads report to mHandler with message codes 1 (scan done), 132
 * (recommendations) and 2 (kill finished), and the handler updates lists and adapters on the main
 * thread.
 */
package com.zenteno.youxihezi.activities.widget;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadActivity;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("Instantiatable")
public class WidgetDialog extends BaseActivity implements View.OnClickListener {

    private static final String REQUEST_URL = "http://data.example/YouXi.ashx?action=getapphubbytype&typestr=zhuomiantuijian";

    private ImageView mGifView;
    private LinearLayout mFastLinearLayout;
    private LinearLayout mOpenLinearLayout;
    private ImageView mOpenImageView;
    private GridView mGridView;
    private GridAdapter mAdapter;
    /**
     * Holds the installed games plus one trailing "add" tile with ID -1. mAdapter keeps this same
     * list reference, so changing it and then calling notifyDataSetChanged refreshes the grid.
     */
    private List<Game> mGameList;
    private ActivityManager mActivityManager;

    private ProgressBar mProgressBar;

    // 完成加载后的下载列表
    private GridView mRecommendGridView;
    private GridAdapter mRecommendAdapter;
    /**
     * Shared by reference with mRecommendAdapter. The 132 branch of the handler clears it and
     * refills it with at most four entries.
     */
    private List<Game> mRecommendList;

    private LinearLayout mLinearLayout;
    private ProgressBar mRecommendProgressBar;

    private Context mContext;
    private int px50;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_widget);
        // mActivity comes from BaseActivity and serves as the context for every later call.
        mContext = mActivity;
        px50 = Constant.dip2px(mContext, 90);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lodin_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.lodin_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.lodin_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中

                .bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成

        mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        setupView();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    public void setupView() {
        // A copy, so appending the add tile does not put it into the shared Constant.MyGames
        // cache.
        mGameList = new ArrayList<Game>(Constant.MyGames);
        mAdapter = new GridAdapter(false, mGameList);

        mProgressBar = (ProgressBar) findViewById(R.id.widget_progress);
        mGridView = (GridView) findViewById(R.id.widget_grid);

        mRecommendList = new ArrayList<Game>();
        mRecommendAdapter = new GridAdapter(true, mRecommendList);
        mLinearLayout = (LinearLayout) findViewById(R.id.widget_progress_ll);
        mRecommendProgressBar = (ProgressBar) findViewById(R.id.widget_progress_recommend);
        mRecommendGridView = (GridView) findViewById(R.id.widget_grid_recommend);
        mRecommendGridView.setAdapter(mRecommendAdapter);
        mRecommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The game goes to DownLoadHelper, and then this dialog closes in favour of the
                // download screen.
                Game g = mRecommendAdapter.getItem(position);

                DownLoadHelper.getInstance(mContext).startDownload(g);

                Intent intent = new Intent(mContext, DownLoadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mContext.startActivity(intent);
                finish();

            }
        });

        mGifView = (ImageView) findViewById(R.id.widget_gif);
        mOpenImageView = (ImageView) findViewById(R.id.widget_open);

        findViewById(R.id.widget_ll).setOnClickListener(this);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Game g = mAdapter.getItem(position);
                // ID -1 marks only the tile built by addItem. Tapping it while the panel is hidden
                // starts a new request each time, and tapping it while the panel is shown just
                // hides the panel.
                if (g.getID() == -1) {
                    if (mLinearLayout.getVisibility() == View.GONE) {
                        new GetThread(mContext, 132, REQUEST_URL, mHandler)
                                .start();
                        mLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Any other tile launches the installed package by name. openApp does nothing
                    // if that package has no launch intent.
                    openApp(g.getProductID());
                }

            }
        });

        mFastLinearLayout = (LinearLayout) findViewById(R.id.widget_fast_ll);
        mFastLinearLayout.setOnClickListener(this);
        mOpenLinearLayout = (LinearLayout) findViewById(R.id.widget_open_ll);
        mOpenLinearLayout.setOnClickListener(this);

        // An empty cache starts the package scan, and the grid stays hidden until message 1
        // arrives. Otherwise the cached games appear at once with the add tile appended.
        if (mGameList.isEmpty()) {
            new GetInstallApp().start();
        } else {
            mProgressBar.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            addItem();
        }
    }

    /**
     * The tile is appended at the end, so it must be called after the real games are in the list
     * to stay last.
     */
    private void addItem() {
        Game g = new Game();
        g.setIcon(mContext.getResources().getDrawable(R.drawable.add_item));
        g.setLabel("添加");
        g.setID(-1);
        mGameList.add(g);
    }

    /**
     * mDownload decides which Game fields a cell shows. True shows the name, an icon loaded from
     * its URL through ImageLoader and a visible download badge. False shows the local label and
     * drawable with the badge hidden.
     */
    class GridAdapter extends BaseAdapter {
        private List<Game> mList;
        private boolean mDownload;

        public GridAdapter(boolean isDownload, List<Game> list) {
            mDownload = isDownload;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Game getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            View view = getLayoutInflater().inflate(
                    R.layout.dialog_widget_item, null);
            ImageView image = (ImageView) view
                    .findViewById(R.id.widget_item_icon);
            ImageView tips = (ImageView) view
                    .findViewById(R.id.widget_item_download);
            TextView text = (TextView) view.findViewById(R.id.widget_item_name);
            Game g = mList.get(position);

            if (mDownload) {
                text.setText(g.getName());
                ImageLoader.getInstance().displayImage(g.getIconUrl(), image, mOptions);
                tips.setVisibility(View.VISIBLE);
            } else {
                image.setImageDrawable(g.getIcon());
                text.setText(g.getLabel());
                tips.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Builds the list of installed games off the main thread. It parses a JSON array of package
     * names from FileUtil. If that fails, it reparses the bundled raw resource and overwrites the
     * "PacketNameVersion" preference. The finally block always posts the result, even when both
     * parses fail and the list ends up empty.
     */
    class GetInstallApp extends Thread {
        private List<Game> mList = new ArrayList<Game>();

        @Override
        public void run() {
            PackageManager pckMan = mContext.getPackageManager();
            List<PackageInfo> packs = pckMan.getInstalledPackages(0);

            Map<String, String> map = new HashMap<String, String>();
            String content = FileUtil.getmygameFromStream(mContext, "allgames",
                    R.raw.allgames);
            try {
                JSONArray jsonArray = new JSONArray(content);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // Only the keys matter; the map acts as a set of package names for the lookup
                    // in the finally block.
                    map.put(jsonArray.get(i).toString(), "");
                }
            } catch (JSONException e) {
                // Fall back to the bundled game list
                content = FileUtil.getContentFromResourceFile(mContext,
                        R.raw.allgames);

                // Drops any names added before the first parse failed, so only the fallback
                // content counts.
                map.clear();

                try {
                    JSONArray jsonArray = new JSONArray(content);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        map.put(jsonArray.get(i).toString(), "");
                    }
                } catch (JSONException e2) {
                }
                AppPeizhiMyPref mPrefs = new AppPeizhiMyPref(mContext);

                mPrefs.putString("PacketNameVersion", "");
            } finally {
                // 只保留在游戏列表中的已安装应用
                for (PackageInfo pi : packs) {
                    Game appInfo = new Game();
                    if (map.containsKey(pi.packageName)) {

                        appInfo.setLabel(pi.applicationInfo.loadLabel(pckMan)
                                .toString());
                        appInfo.setProductID(pi.packageName);
                        appInfo.setVersion(pi.versionName);
                        appInfo.setIcon(pi.applicationInfo.loadIcon(pckMan));

                        mList.add(appInfo);
                    }
                }

                Message msg = new Message();
                msg.obj = mList;
                // Code 1 selects the handler branch that fills the main grid.
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.widget_ll:
            finish();
            break;
        case R.id.widget_fast_ll:
            clearCache();
            break;
        case R.id.widget_open_ll:
            // Launches this app's own launch activity and closes the dialog.
            String pkgName = mContext.getPackageName();
            openApp(pkgName);
            break;
        default:
            break;
        }
    }

    /**
     * Written by the clearCache worker thread and read by the handler once message 2 arrives.
     */
    private int mTotalProcess;

    private void clearCache() {
        // Reset before each run, so the toast reports only the current pass.
        mTotalProcess = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ActivityManager.RunningAppProcessInfo> appList = mActivityManager
                        .getRunningAppProcesses();
                // A process counts only when its importance is at least IMPORTANCE_BACKGROUND and
                // its uid is above 10100. It adds one to the total however many packages it
                // carries, and each of those packages is passed to killBackgroundProcesses.
                for (ActivityManager.RunningAppProcessInfo appProcess : appList) {
                    int importance = appProcess.importance;
                    // 一般数值大于RunningAppProcessInfo.IMPORTANCE_SERVICE的进程都长时间沒用或者空进程了
                    // 一般数值大于RunningAppProcessInfo.IMPORTANCE_VISIBLE的进程都是非可见进程，也就是在后台运行着
                    if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            && appProcess.uid > 10100) {
                        mTotalProcess = mTotalProcess + 1;
                        String[] pkgNameList = appProcess.pkgList;
                        for (String pkgName : pkgNameList) {
                            mActivityManager.killBackgroundProcesses(pkgName);
                        }
                    }
                }
                // Sent only after the loop, so the handler reads the final count.
                mHandler.sendEmptyMessage(2);
            }
        }).start();

    }

    /**
     * Starts the package's launch intent and closes the dialog. When no launch intent exists, it
     * returns early and the dialog stays open.
     */
    private void openApp(String pkg) {
        Intent intent = mContext.getPackageManager()
                .getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return;
        }
        mContext.startActivity(intent);
        finish();

    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's looper. Messages from the worker threads are therefore handled on the main thread.
     */
    private Handler mHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mProgressBar.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                List<Game> aList = (List<Game>) msg.obj;
                // Replaces the shared cache with the scan results, so the next opening of the
                // dialog skips the scan. The add tile never enters the cache, because addItem
                // appends it only to mGameList.
                Constant.MyGames.clear();
                Constant.MyGames.addAll(aList);
                mGameList.addAll(aList);
                addItem();
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == 132) {
                mRecommendList.clear();
                mRecommendProgressBar.setVisibility(View.GONE);
                mRecommendGridView.setVisibility(View.VISIBLE);
                List<Game> aList = (List<Game>) msg.obj;
                // Keeps at most the first four results: ten games show four, two games show two
                // and an empty list shows none.
                mRecommendList.addAll(aList.subList(0, Math.min(4, aList.size())));
                mRecommendAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                // A count of zero means no process passed the filter, so a different message is
                // shown.
                if (mTotalProcess > 0) {
                    Toast.makeText(mContext, "共释放" + mTotalProcess + "个应用", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(mContext, "已经是最佳状态了哦", Toast.LENGTH_SHORT).show();
                }
            }

        }

    };
}
