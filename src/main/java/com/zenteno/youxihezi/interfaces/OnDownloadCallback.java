/*
 * Listener for one download: it gets integer progress updates and end events (complete, error,
 * cancel) that carry the DownloadInfo.
 */
package com.zenteno.youxihezi.interfaces;

import com.zenteno.youxihezi.model.DownloadInfo;

public interface OnDownloadCallback {
    /**
     * 下载进度
     */
    public void onDownload(int progress);

    /**
     * 下载完成
     */
    public void onComplete(DownloadInfo downloadInfo);

    /**
     * 下载出现异常
     */
    public void onError(DownloadInfo downloadInfo);

    /**
     * 取消下载
     */
    public void onCancel(DownloadInfo downloadInfo);
}
