/*
 * Stand-in for the game engine's frame Animation (not rebuilt). There is no frame clock: whoever plays
 * the engine's part calls the callback's onAnimationEnded when the frames have run.
 */
package com.wiyun.engine.nodes;

public class Animation {
	public interface IAnimationCallback {
		void onAnimationEnded(int animationId);
	}

	private final int[] frames;
	private IAnimationCallback callback;

	/**
	 * Ignores id and duration, which WiEngine's Animation keeps to time its frames and to name
	 * itself in callbacks.
	 */
	public Animation(int id, float duration, int[] frames) {
		this.frames = frames;
	}

	public Animation autoRelease() {
		return this;
	}

	public int[] getFrames() {
		return frames;
	}

	public void setCallback(IAnimationCallback callback) {
		this.callback = callback;
	}

	public IAnimationCallback getCallback() {
		return callback;
	}
}
