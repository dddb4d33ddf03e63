/*
 * Has the same shape as OnDownloadCallback, but its complete, error and cancel events carry a
 * Tuijian record instead of a DownloadInfo.
 */
package com.zenteno.youxihezi.interfaces;

import com.zenteno.youxihezi.model.Tuijian;

public interface OnTuijianDownloadCallback {
    /**
     * 下载进度
     */
    public void onDownload(int progress);

    /**
     * 下载完成
     */
    public void onComplete(Tuijian downloadInfo);

    /**
     * 下载出现异常
     */
    public void onError(Tuijian downloadInfo);

    /**
     * 取消下载
     */
    public void onCancel(Tuijian downloadInfo);
}
