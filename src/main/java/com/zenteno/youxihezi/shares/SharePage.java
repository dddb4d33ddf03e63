/*
 * Turns a Game passed in the "game" extra into a plain-text share chooser, then closes itself.
 */
package com.zenteno.youxihezi.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenteno.youxihezi.model.Game;

/**
 * 分享游戏：以游戏名和游戏页地址打开系统分享
 */
public class SharePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Game game = (Game) getIntent().getSerializableExtra("game");
		if (game != null) {
			String url = "http://www.sitename.example/game/" + game.getID() + ".html";
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, game.getName() + " " + url);
			startActivity(Intent.createChooser(intent, "分享"));
		}
		// Runs even when the extra is missing, so this activity never stays open; the chooser
		// started above lives on as its own activity.
		finish();
	}

}
