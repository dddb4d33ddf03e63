// Stand-in for the Cocos Play SDK (not the real one): called when the game files fail to load.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayLoadingGameFailedListener {
	void onFailed(String gamekey);
}
