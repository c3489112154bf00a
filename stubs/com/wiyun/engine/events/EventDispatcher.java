/*
 * Stand-in for the game engine's EventDispatcher (not rebuilt): hands each touch to the touch-enabled
 * layers of the Director's running scene. As a gesture listener it takes nothing, as no layer here
 * asks for gestures.
 */
package com.wiyun.engine.events;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;

import java.util.function.BiPredicate;

public class EventDispatcher implements GestureDetector.OnGestureListener {
	private static final EventDispatcher sInstance = new EventDispatcher();

	public static EventDispatcher getInstance() {
		return sInstance;
	}

	private void dispatch(MotionEvent event, BiPredicate<Layer, MotionEvent> handler) {
		Scene scene = Director.getInstance().getRunningScene();
		if (scene == null)
			return;
		for (Node node : scene.getChildren()) {
			if (node instanceof Layer && ((Layer) node).isTouchEnabled())
				handler.test((Layer) node, event);
		}
	}

	public void touchesBegan(MotionEvent event) {
		dispatch(event, Layer::wyTouchesBegan);
	}

	public void touchesMoved(MotionEvent event) {
		dispatch(event, Layer::wyTouchesMoved);
	}

	public void touchesEnded(MotionEvent event) {
		dispatch(event, Layer::wyTouchesEnded);
	}

	public void touchesCancelled(MotionEvent event) {
		dispatch(event, Layer::wyTouchesCancelled);
	}

	public void touchesPointerBegan(MotionEvent event) {
		dispatch(event, Layer::wyTouchesPointerBegan);
	}

	public void touchesPointerEnded(MotionEvent event) {
		dispatch(event, Layer::wyTouchesPointerEnded);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
