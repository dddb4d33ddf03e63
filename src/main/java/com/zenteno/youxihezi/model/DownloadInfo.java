/*
 * Mutable holder for one download task's state: the target file, the source URL, downloaded and
 * total sizes, a notification id, and pause, show and complete flags. It has only plain getters
 * and setters, so nothing keeps downloadsize within totalsize or derives a percentage from them.
 */
package com.zenteno.youxihezi.model;

import java.io.File;

/**
 * Describe:下载任务
 * 
 */
public class DownloadInfo {
    /**
     * Defaults to 0 until setNotifyId is called.
     */
    private int notifyId;// 通知id
    private boolean isPause;// 是否暂停
    private boolean isShow;

    private String name;
    private long downloadsize;// 已下载文件的大小
    /**
     * Stays 0 until setTotalsize is called, so any ratio taken against it must handle zero.
     */
    private long totalsize;// 文件总大小
    private File downloadFile;// 下载的文件
    private String downloadUrl;// 下载urL
    private boolean isComplete;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public long getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }

    public long getTotalsize() {
        return totalsize;
    }

    /**
     * Takes an int, which is widened into the long field, so totals set here are limited to
     * Integer.MAX_VALUE (2147483647). A long value needs an explicit cast at the call site.
     */
    public void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
