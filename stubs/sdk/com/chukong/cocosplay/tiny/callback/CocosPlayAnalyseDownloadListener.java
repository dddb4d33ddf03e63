// Stand-in for the Cocos Play SDK (not the real one): reports the game package download.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayAnalyseDownloadListener {
	void onRetry();
	void onDownloadStart(String pkgName);
	void onProgress(Long downloadedSize, Long totalSize);
	void onDownloadFailed(String msg);
	void onDownloadCancel();
	void onDownloadSuccess(String fileFullPath);
}
