/* Stand-in for the game engine's Sprite (not rebuilt, draws nothing): a node as large as its texture. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Sprite extends Node {
	private final Texture2D texture;

	public static Sprite make(Texture2D texture) {
		return new Sprite(texture);
	}

	public static Sprite make(int resId) {
		return new Sprite(Texture2D.makePNG(resId));
	}

	protected Sprite(Texture2D texture) {
		this.texture = texture;
		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public Texture2D getTexture() {
		return texture;
	}

	/** Nothing is drawn here, so how the texture fills the content size does not matter. */
	public void setAutoFit(boolean autoFit) {
	}

	/**
	 * Empty: the flag is dropped, where the engine's sprite uses it when drawing.
	 */
	public void setDither(boolean dither) {
	}
}
