// Stand-in for the app's backend server (not the real one): the actions of the Circle area.
package com.zenteno.youxihezi.stub;

class CircleActions {
	static void register() {
	}
}
