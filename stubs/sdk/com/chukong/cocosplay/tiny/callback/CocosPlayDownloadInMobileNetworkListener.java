// Stand-in for the Cocos Play SDK (not the real one): the user's answer to downloading over a mobile network.
package com.chukong.cocosplay.tiny.callback;

public interface CocosPlayDownloadInMobileNetworkListener {
	void onReject();
	void onAccept();
}
