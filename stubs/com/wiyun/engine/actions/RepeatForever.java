/* Stand-in for the game engine's RepeatForever action (not rebuilt): runs another action endlessly. */
package com.wiyun.engine.actions;

public class RepeatForever extends Action {
	private final Action inner;

	public static RepeatForever make(Action inner) {
		return new RepeatForever(inner);
	}

	protected RepeatForever(Action inner) {
		this.inner = inner;
	}

	public Action getInner() {
		return inner;
	}
}
