/*
 * Combines a recommended game's listing data with the state of its download, so one object carries
 * both. All members are plain accessors with no logic. Nothing here advances downloadsize,
 * compares it with totalsize or sets isComplete, so whatever drives the download must keep those
 * fields in step. The class is Serializable, and since java.io.File is Serializable too, the
 * downloadFile reference is written along with the rest.
 */
package com.zenteno.youxihezi.model;

import java.io.File;
import java.io.Serializable;

public class Tuijian implements Serializable {
    private static final long serialVersionUID = 1L;
 
    private int ID;
    private String Name;
    private String NamePinYin;
    private String newVersion;
    private boolean isUpdate;
    private boolean isInstall;
    
    private String ProductID;
    private String imageUrl;
    private boolean isDownload;
    
    private int Star;
    private String EditorSay;
    private String DownloadUrl;
    /**
     * 是否暂停下载
     */
    private boolean isPause;
    // 任务总大小
    private long totalsize;
    // 任务已下载大小
    private long downloadsize;
   // 任务是否下载完成
    private boolean isComplete;
    /**
     * The reference stays null until setDownloadFile is called; nothing here creates or checks the
     * file.
     */
    private File downloadFile;  
    public File getDownloadFile() {
		return downloadFile;
	}   
	public void setDownloadFile(File downloadFile) {
		this.downloadFile = downloadFile;
	}
	/**
	 * Each boolean field named isX gets the accessors isX and setX. Under the JavaBeans naming
	 * rules these form the properties pause, complete, install, update and download.
	 */
	public boolean isPause() {
        return isPause;
    }
    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }
    /**
     * Both sizes are longs that start at 0, so a ratio of downloadsize to totalsize taken before
     * totalsize is set divides by zero. Once set, 512 of 2048 gives a ratio of 0.25.
     */
    public long getTotalsize() {
        return totalsize;
    }
    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }
    public long getDownloadsize() {
        return downloadsize;
    }
    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }
    public boolean isComplete() {
        return isComplete;
    }
    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }
    public String getNamePinYin() {
        return NamePinYin;
    }
    public void setNamePinYin(String namePinYin) {
        NamePinYin = namePinYin;
    }
    public String getNewVersion() {
        return newVersion;
    }
    public boolean isInstall() {
        return isInstall;
    }
    public void setInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
    public boolean isUpdate() {
        return isUpdate;
    }
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public int getID() {
        return ID;
    }
    
    public void setID(int iD) {
        ID = iD;
    }
    
    public String getName() {
        return Name;
    }
    
    public void setName(String name) {
        Name = name;
    }
    
    public int getStar() {
        return Star;
    }
    
    public void setStar(int star) {
        Star = star;
    }
    
    public String getEditorSay() {
        return EditorSay;
    }
    
    public void setEditorSay(String editorSay) {
        EditorSay = editorSay;
    }
    
    public String getDownloadUrl() {
        return DownloadUrl;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }
    
}
