// Stand-in for the Cocos Play SDK (not the real one): called when the loading screen is cancelled.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayDownloadCancelListener {
	void onCancel(String gamekey);
}
