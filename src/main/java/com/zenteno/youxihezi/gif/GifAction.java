/*
 * Callback for reporting a parse result together with a frame index.
 */
package com.zenteno.youxihezi.gif;

public interface GifAction {
	public abstract void parseOk(boolean parseStatus, int frameIndex);
}
