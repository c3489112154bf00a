/*
 * Builds the endless snow emitter the same way ParticleRain does; only its numbers and texture
 * differ.
 */
package cn.com.gw.livewallpaper_xph;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;

/**
 * Snow: fewer, larger flakes drifting slowly down from the top edge, across the window's width.
 */
public class ParticleSnow extends ParticleSystem {

	public static ParticleSystem make() {
		return new ParticleSnow();
	}

	protected ParticleSnow() {
		super(120);
		setTexture(Texture2D.makePNG(R.drawable.snow));
		setDuration(DURATION_INFINITE);
		setAngle(270, 20);
		setSpeed(60, 20);
		setStartSize(14, 6);
		// The width is read once here, so a window resized afterwards keeps the old spread.
		setPositionVariance(Director.getInstance().getWindowSize().width / 2, 0);
	}
}
