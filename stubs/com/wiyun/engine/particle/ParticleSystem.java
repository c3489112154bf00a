/*
 * Stand-in for the game engine's ParticleSystem (not rebuilt, draws nothing): holds how its particles
 * are set up and whether it is emitting.
 */
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;

public class ParticleSystem extends Node {
	/** A duration that never runs out: the system emits until it is stopped. */
	public static final float DURATION_INFINITE = -1;

	private final int totalParticles;
	private final WYPoint centerOfGravity = WYPoint.makeZero();
	private Texture2D texture;
	private float duration = DURATION_INFINITE;
	private float speed, speedVar, angle, angleVar, startSize, startSizeVar, posVarX, posVarY;
	private boolean active = true;

	/**
	 * totalParticles is only stored: no particles are made, emitted, moved or drawn, whatever the
	 * settings.
	 */
	protected ParticleSystem(int totalParticles) {
		this.totalParticles = totalParticles;
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	public void setSpeed(float speed, float variance) {
		this.speed = speed;
		this.speedVar = variance;
	}

	/** The direction the particles fly in, in degrees: 270 is straight down. */
	public void setAngle(float angle, float variance) {
		this.angle = angle;
		this.angleVar = variance;
	}

	public void setStartSize(float size, float variance) {
		this.startSize = size;
		this.startSizeVar = variance;
	}

	public float getStartSize() {
		return startSize;
	}

	/** How far from its position a particle may start, each way. */
	public void setPositionVariance(float x, float y) {
		posVarX = x;
		posVarY = y;
	}

	public WYPoint getCenterOfGravity() {
		return centerOfGravity;
	}

	public void stopSystem() {
		active = false;
	}

	public void resetSystem() {
		// Only sets the flag, where the engine's system also restarts its elapsed time and
		// particles.
		active = true;
	}

	public boolean isActive() {
		return active;
	}
}
