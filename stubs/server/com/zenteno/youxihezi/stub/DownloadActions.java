// Stand-in for the app's backend server (not the real one): the actions of the Download area.
// Downloads themselves are StubServer's /files/ (with Range); this adds one large game file, big
// enough that a download is still running when the user pauses it.
package com.zenteno.youxihezi.stub;

import java.util.Random;

class DownloadActions {
	static void register() {
		byte[] big = new byte[32 * 1024 * 1024];
		new Random(12).nextBytes(big);
		StubServer.files.put("/files/big/com.stubgames.dajuan.apk", big);
	}
}
