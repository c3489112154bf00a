/*
 * Stand-in for the game engine's Director (the engine is not rebuilt and this draws nothing). One
 * instance: it is the renderer that the wallpaper engine gets, holds the running scene and the window
 * size, and tells its lifecycle listeners of surface changes, pause, resume and end.
 */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Director implements GLSurfaceView.Renderer {
	public interface IDirectorLifecycleListener {
		void onSurfaceCreated();

		void onSurfaceChanged(int w, int h);

		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorEnded();
	}

	private static final Director sInstance = new Director();
	private final List<IDirectorLifecycleListener> listeners = new ArrayList<IDirectorLifecycleListener>();
	private Context context;
	private WYSize windowSize = WYSize.make(0, 0);
	private Scene runningScene;
	private boolean paused;

	public static Director getInstance() {
		return sInstance;
	}

	/** The window is the context's display until a surface says otherwise. */
	public void attachContext(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		windowSize = WYSize.make(dm.widthPixels, dm.heightPixels);
	}

	public Context getContext() {
		return context;
	}

	public WYSize getWindowSize() {
		return windowSize;
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	public boolean isPaused() {
		return paused;
	}

	public void addLifecycleListener(IDirectorLifecycleListener listener) {
		listeners.add(listener);
	}

	public void removeLifecycleListener(IDirectorLifecycleListener listener) {
		listeners.remove(listener);
	}

	public void runWithScene(Scene scene) {
		runningScene = scene;
	}

	/** The scene that is replaced leaves the stage: its nodes get onExit. */
	public void replaceScene(Scene scene) {
		if (runningScene != null)
			runningScene.onExit();
		runningScene = scene;
	}

	public void pause() {
		paused = true;
		for (IDirectorLifecycleListener l : listeners)
			l.onDirectorPaused();
	}

	public void resume() {
		paused = false;
		for (IDirectorLifecycleListener l : listeners)
			l.onDirectorResumed();
	}

	/** Drops the running scene and, once they are told, the listeners. */
	public void end() {
		runningScene = null;
		paused = false;
		for (IDirectorLifecycleListener l : listeners)
			l.onDirectorEnded();
		listeners.clear();
	}

	/** Screen coordinates have y going down, GL coordinates y going up. */
	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, windowSize.height - y);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		for (IDirectorLifecycleListener l : listeners)
			l.onSurfaceCreated();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		windowSize = WYSize.make(width, height);
		for (IDirectorLifecycleListener l : listeners)
			l.onSurfaceChanged(width, height);
	}

	/**
	 * Empty, so no action or particle ever advances; WiEngine's Director draws the running scene
	 * and steps its actions on every frame.
	 */
	public void onDrawFrame(GL10 gl) {
	}
}
