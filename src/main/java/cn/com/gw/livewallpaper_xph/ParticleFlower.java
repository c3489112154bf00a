/*
 * Builds the touch star emitter; make only calls the constructor, which sets the duration from
 * keep and the start size from size.
 */
package cn.com.gw.livewallpaper_xph;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;

/**
 * Stars flying out in every direction from a touch point.
 */
public class ParticleFlower extends ParticleSystem {
	/** How long one burst lasts, in seconds, when the stars are not kept. */
	static final float BURST = 0.3f;

	/**
	 * @param keep keeps emitting until stopped, else gives a short burst
	 * @param size the star size setting, 1 and up: a larger number, larger stars
	 */
	public static ParticleSystem make(boolean keep, int size) {
		return new ParticleFlower(keep, size);
	}

	protected ParticleFlower(boolean keep, int size) {
		super(60);
		setTexture(Texture2D.makePNG(R.drawable.stars));
		setDuration(keep ? DURATION_INFINITE : BURST);
		setAngle(90, 360);
		setSpeed(80, 20);
		// Size 3 gives 24 and 6, three times size 1's 8 and 2.
		setStartSize(8 * size, 2 * size);
	}
}
