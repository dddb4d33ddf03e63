// Stand-in for the app's backend server (not the real one): the actions of the Download area.
package com.zenteno.youxihezi.stub;

class DownloadActions {
	static void register() {
	}
}
