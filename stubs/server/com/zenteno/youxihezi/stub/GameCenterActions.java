// Stand-in for the app's backend server (not the real one): the actions of the GameCenter area.
package com.zenteno.youxihezi.stub;

class GameCenterActions {
	static void register() {
	}
}
