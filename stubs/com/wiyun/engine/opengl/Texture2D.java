/*
 * Stand-in for the game engine's Texture2D (not rebuilt, loads nothing into GL): an image resource and
 * its size in pixels, read from the resource through the Director's context.
 */
package com.wiyun.engine.opengl;

import android.graphics.BitmapFactory;

import com.wiyun.engine.nodes.Director;

public class Texture2D {
	private final int resId;
	private final int width, height;

	public static Texture2D makeJPG(int resId) {
		return new Texture2D(resId);
	}

	public static Texture2D makePNG(int resId) {
		return new Texture2D(resId);
	}

	private Texture2D(int resId) {
		this.resId = resId;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixels are kept or loaded into GL as the engine's
		// texture is.
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		BitmapFactory.decodeResource(Director.getInstance().getContext().getResources(), resId, options);
		width = options.outWidth;
		height = options.outHeight;
	}

	public int getResId() {
		return resId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
