// Stand-in for the Cocos Play SDK (not the real one): called when the device cannot run the game.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayIncompatibleListener {
	void onNextStep(String gamekey);
	void onGameExit(String gamekey);
	String getDialogContent(String gamekey);
	String getDialogBtnText(String gamekey);
}
