// Stand-in for the app's backend server (not the real one): the actions of the User area.
package com.zenteno.youxihezi.stub;

class UserActions {
	static void register() {
	}
}
