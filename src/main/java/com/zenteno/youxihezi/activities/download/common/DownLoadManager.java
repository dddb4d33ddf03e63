/*
 * Starts a file download and shows its progress in a notification. notifyPtogressNotification
 * builds the save path from the stored download directory and a file name made from the URL and
 * game ID, then picks one of three branches. If the directory is empty, it posts a single
 * notification that opens the app's market page and starts no download. When
 * Utils.hasIceCreamSandwich() is true, a NotificationCompat builder goes to DownLoadThread.
 * Otherwise a RemoteViews notification from getNotification goes to the thread. The
 * NotificationManager is fetched on first use and reused afterwards.
 */
package com.zenteno.youxihezi.activities.download.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadActivity;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.io.File;

/**
 * 
 *	文件下载
 */
public class DownLoadManager {
    private Context mContext;
    private NotificationManager nm;
    private String mTitle;
    private String mUrl;

    public DownLoadManager(Context context) {
        mContext = context;
    }

    public void notifyPtogressNotification(String mUrl, String title,int gameID,int downloadID) {
        if (nm == null) {
            nm = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        }
        // These fields are overwritten on every call, so they only hold the most recent request;
        // title.trim() throws if the title is null.
        this.mUrl = mUrl;
        this.mTitle = title.trim();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        // Falls back to FileUtil.getDefaultPath() when no "downdir" preference is stored; the save
        // path is built before the empty check below.
        String fileDir = (new AppPeizhiMyPref(mContext)).getString("downdir", FileUtil.getDefaultPath());
        String savePath = fileDir + File.separator + StringUtil.getFileName(this.mUrl,gameID);
        Globals.log("savePath:" + savePath);
        if (TextUtils.isEmpty(fileDir)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
            mBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
            mBuilder.setContentText("您的SD卡不可用,建议到市场更新本程序");
            mBuilder.setContentTitle("更新提示");
            setNotificationIcon(mContext, gameID, mBuilder);
            // downloadID is the notification id, so a later notify with the same id replaces this
            // one.
            nm.notify(downloadID, mBuilder.build());
        } else if(Utils.hasIceCreamSandwich()){
            Intent intent = new Intent(mContext, DownLoadActivity.class);
            PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pi);
            mBuilder.setContentTitle(mTitle).setContentText("下载进度：");
            setNotificationIcon(mContext, gameID, mBuilder);
            // The flag true tells the thread it was given a builder rather than a prebuilt
            // Notification.
            new DownLoadThread(mContext, this.mUrl, savePath,mTitle,true, nm, mBuilder,downloadID).start();
        }else{
            new DownLoadThread(mContext, this.mUrl, savePath, mTitle,false,nm,downloadID,getNotification(mContext, mTitle,gameID)).start();
        }
    }

    private static void setNotificationIcon(Context mContext, int gameID, NotificationCompat.Builder mBuilder) {
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notification_logo));
        mBuilder.setSmallIcon(R.drawable.download);
    }

    public Notification getNotification(Context mContext, String title, int gameID) {
        Notification notification = new Notification(R.drawable.download, "下载提醒", System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the notification from being dismissed by the user while the
        // download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress_layout);
        // Determinate bar with maximum 100, starting at 0.
        notification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 100, 0, false);
        notification.contentView.setTextViewText(R.id.notification_progress_layout_tv_title, title);
        Intent intent = new Intent(mContext, DownLoadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent for
        // DownLoadActivity.
        notification.contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return notification;
    }

}
