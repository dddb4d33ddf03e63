// Stand-in for the Cocos Play SDK (not the real one): called when a demo game ends.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayDemoGameEndedListener {
	void onNextStep(String gamekey, String fullGameDownloadUrl);
	String getDialogContent(String gamekey);
	String getDialogBtnText(String gamekey);
	void onGameExit(String gamekey);
}
