/* Stand-in for the game engine's Action (not rebuilt): what a node runs. */
package com.wiyun.engine.actions;

public class Action {
	public Action autoRelease() {
		return this;
	}
}
