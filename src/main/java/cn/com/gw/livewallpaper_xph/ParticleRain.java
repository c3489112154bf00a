/*
 * Builds the endless rain emitter and reads the window width once, at construction, to spread the
 * drops across it.
 */
package cn.com.gw.livewallpaper_xph;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;

/**
 * Rain: many fast drops falling straight down from the top edge, across the window's width, for as
 * long as the layer lives.
 */
public class ParticleRain extends ParticleSystem {

	public static ParticleSystem make() {
		return new ParticleRain();
	}

	protected ParticleRain() {
		super(300);
		setTexture(Texture2D.makePNG(R.drawable.fire));
		setDuration(DURATION_INFINITE);
		setAngle(270, 5);
		setSpeed(600, 100);
		setStartSize(10, 4);
		// With the layer's top-centre position, half the width either side covers the window: 240
		// around x 240 for a 480-wide window.
		setPositionVariance(Director.getInstance().getWindowSize().width / 2, 0);
	}
}
