// Stand-in for the Cocos Play SDK (not the real one): reports preparing the SDK itself.
package com.chukong.cocosplay.tiny.callback;

public interface OnCocosPlaySDKDownloadListener {
	void onStart(String initData);
	void onProgress(int currentSize, int totalSize);
	void onSuccess(String str);
	void onFailed(String str);
	void onCancel();
}
