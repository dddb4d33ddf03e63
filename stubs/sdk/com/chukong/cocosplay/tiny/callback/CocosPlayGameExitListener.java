// Stand-in for the Cocos Play SDK (not the real one): called when the game exits.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayGameExitListener {
	void onGameExit(String gamekey);
}
