// Stand-in for the app's backend server (not the real one): the actions of the Weigame area.
package com.zenteno.youxihezi.stub;

class WeigameActions {
	static void register() {
	}
}
