/*
 * Starts per-download progress notifications and acts when a download finishes. onCreate registers
 * a local broadcast receiver and builds the DownLoadManager. Each start request passes its URL,
 * title, game id and download id to that manager and looks up the package name. When the receiver
 * gets the install action, it refreshes the download count and then installs the APK or unpacks
 * the archive, depending on the type extra. mContext and mPkgName are shared by the receiver, the
 * dialog callbacks and the worker threads.
 */
package com.zenteno.youxihezi.activities.download.common;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.db.DownLoad;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.threads.InstallApkThread;
import com.zenteno.youxihezi.threads.UnzipFileThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.ToastUtils;

/**
 * <p>Title: DownloadService</p>
 * Description：<p>应用下载Service</p>
 */

public class DownloadService extends Service {

    /**
     * Local broadcast action sent when a file finishes. The receiver reads the "filename", "type"
     * and "filesavepath" extras, plus "downloadid" for APKs.
     */
    public static final String ACTION_AUTO_INSTALL = "com.zenteno.youxihezi.activities.download.common.Install";

    /**
     * Extra keys read by onStartCommand. A missing ID falls back to -1 and a missing game id to 0.
     */
    public final static String EXTRA_PARAMS_URL = "URL";
    public final static String EXTRA_PARAMS_TITLE = "TITLE";
    public final static String EXTRA_PARAMS_GAME_ID = "GAME_ID";
    public final static String EXTRA_PARAMS_ID = "ID";
    private Context mContext;
    /**
     * Package name looked up by the most recent onStartCommand call. It is the name broadcast
     * after an install, whichever download produced the file.
     */
    private String mPkgName;
    private DownLoadManager mDownLoadManager;
    public static final int REQUEST_CODE_INSTALL = 0x2;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is only driven by start requests; nothing can bind to
        // it.
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        // The receiver is registered once per service instance, before any start command can
        // arrive.
        IntentFilter filter = new IntentFilter(ACTION_AUTO_INSTALL);
        // Only this app's download threads may ask for an install.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        mDownLoadManager = new DownLoadManager(DownloadService.this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            int downLoadID = intent.getIntExtra(EXTRA_PARAMS_ID, -1);
            String url = intent.getStringExtra(EXTRA_PARAMS_URL);
            String title = intent.getStringExtra(EXTRA_PARAMS_TITLE);
            int gameID = intent.getIntExtra(EXTRA_PARAMS_GAME_ID, 0);
            mPkgName = CrashApplication.getDownLoadPkgName().get(downLoadID);

            // The manager owns the progress notification; this service only forwards the request's
            // values to it.
            mDownLoadManager.notifyPtogressNotification(url, title, gameID, downLoadID);
        }

        // Uses the base class's start mode rather than choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Other actions are ignored. The download count is refreshed before dispatching on the
            // type extra.
            if (ACTION_AUTO_INSTALL.equals(action)) {
                DownLoadHelper.getInstance(mContext).notifyDownloadNumChanged();
                final String fileName = intent.getStringExtra("filename");
                int type = intent.getIntExtra("type", -1);
                final String fileSavePath = intent.getStringExtra("filesavepath");

                // Type 1 installs and type 2 unpacks. A missing type (-1) or any other value does
                // nothing beyond the count refresh.
                if (DownLoad.Type.TYPE_APK == type) {
                    final int downloadID = intent.getIntExtra("downloadid", 0);
                    autoInstall(fileName, fileSavePath, downloadID);
                } else if (DownLoad.Type.TYPE_PKG == type) {
                    autoDecompression(fileName);
                }
            }
        }
    };


    private void autoInstall(final String fileName, final String fileSavePath, final int downloadID) {
        // 文件下载完自动安装
        String msg = "";
        // On rooted devices the user is asked first. Otherwise the installer is launched at once
        // and the package broadcast follows.
        if (FileUtil.isRoot()) {
            msg = "检测到系统已root过，是否开启授权？";
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage(msg)
                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // The worker needs its own Looper because the Handler passed
                                    // to InstallApkThread binds to the looper of the thread that
                                    // creates it.
                                    Looper.prepare();
                                    // Stores the user's consent under the preference key
                                    // isslientinstall before the install starts.
                                    new AppPeizhiMyPref(mContext).putBooleanTrue("isslientinstall");
                                    InstallApkThread installApkThread = new InstallApkThread(mContext, fileName, fileSavePath, downloadID, new Handler());
                                    installApkThread.start();
                                    // loop() blocks until this looper quits, so the package
                                    // broadcast below runs only after the looper is quit.
                                    Looper.loop();
                                    Globals.sendBroadcast(mContext, mPkgName);
                                }
                            });
                            thread.start();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining falls back to the normal install of the saved file. No
                            // package broadcast is sent from this branch.
                            Globals.autoInstall(mContext, fileSavePath);
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            // A Service has no activity window, so the dialog uses the system-alert window type,
            // which requires the overlay permission.
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置类型
            alertDialog.show();
        } else {
            Globals.autoInstall(mContext, fileSavePath);
            // A failure while broadcasting is only printed; the install already launched is not
            // affected.
            try {
                Globals.sendBroadcast(mContext, mPkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void autoDecompression(final String fileName) {

        UnzipFileThread fileThread = new UnzipFileThread(fileName, mContext);
        fileThread.setOnReleaseListener(new UnzipFileThread.OnReleaseListener() {

            @Override
            public void onReleasing(int progress) {
                // The progress value is not used; every progress callback shows the same text.
                setTipMsg("解压中...");
            }

            @Override
            public void onReleaseComplete() {
                setTipMsg("解压成功！");
            }

            @Override
            public void onRelease() {
                setTipMsg("正在解压...");
            }

            @Override
            public void onReleaseError() {
                setTipMsg("解压失败！请尝试手动解压...");
            }

            private void setTipMsg(final String toastMsg) {
                // The release callbacks may arrive on the unzip thread, so each message is posted
                // to the main looper before the toast is shown.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.show(mContext, toastMsg);
                    }
                });
            }
        });
        fileThread.start();
    }
}
