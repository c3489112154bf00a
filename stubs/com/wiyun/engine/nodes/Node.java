/*
 * Stand-in for the game engine's Node (not rebuilt, draws nothing): children, a position that is the
 * centre of its box, a content size and the actions it runs.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.List;

public class Node {
	private final List<Node> children = new ArrayList<Node>();
	private final List<Action> actions = new ArrayList<Action>();
	private float x, y, width, height;

	public void addChild(Node child) {
		children.add(child);
	}

	public List<Node> getChildren() {
		return children;
	}

	/** Called when the node's scene leaves the Director; passed on to the children. */
	public void onExit() {
		for (Node child : children)
			child.onExit();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Only records the action: nothing runs it, so it never ticks, finishes or changes the node as
	 * the engine's would.
	 */
	public void runAction(Action action) {
		actions.add(action);
	}

	public List<Action> getActions() {
		return actions;
	}

	public void stopAllActions() {
		actions.clear();
	}

	public void cleanup() {
		stopAllActions();
	}

	public WYRect getBoundingBoxRelativeToParent() {
		return WYRect.make(x - width / 2, y - height / 2, width, height);
	}
}
