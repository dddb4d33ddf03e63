// Stand-in for the Egret runtime launcher (not the real one): the process-wide game settings that
// the launching activity fills in and GamePlayActivity reads.
package egret.egretruntimelauncher.config;

import android.content.Context;

public class GameConfiguration {
	private static GameConfiguration instance;

	private String gameId;
	private String gameUrl;
	private String spId;
	private String nestMode;
	private String coopMode;
	private String channelTag;
	private String screenOrientation;

	private GameConfiguration() {
	}

	public static synchronized GameConfiguration getInstance(Context context) {
		if (instance == null) {
			instance = new GameConfiguration();
		}
		return instance;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public void setNestMode(String nestMode) {
		this.nestMode = nestMode;
	}

	public void setCoopMode(String coopMode) {
		this.coopMode = coopMode;
	}

	public void setChannelTag(String channelTag) {
		this.channelTag = channelTag;
	}

	public String getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}
}
