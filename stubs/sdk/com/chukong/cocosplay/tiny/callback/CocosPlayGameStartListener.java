// Stand-in for the Cocos Play SDK (not the real one): called when a game starts.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayGameStartListener {
	void onGameStart(String gamekey);
}
