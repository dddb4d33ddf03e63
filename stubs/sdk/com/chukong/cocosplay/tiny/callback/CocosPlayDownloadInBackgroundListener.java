// Stand-in for the Cocos Play SDK (not the real one): called when loading moves to the background.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayDownloadInBackgroundListener {
	void onBackground(String gamekey);
}
