/* Stand-in for the game engine's Animate action (not rebuilt): plays one Animation's frames once. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;

public class Animate extends Action {
	private final Animation animation;

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	protected Animate(Animation animation) {
		this.animation = animation;
	}

	public Animation getAnimation() {
		return animation;
	}
}
