/*
 * Stand-in for jPCT's com.threed.jpct.World (jPCT is a 3D engine that no registry serves).
 * It keeps the scene's objects, its camera and its light; it renders nothing.
 */
package com.threed.jpct;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The 3D scene.
 */
public class World {

	private final List<Object3D> objects = new CopyOnWriteArrayList<Object3D>();
	private Camera camera = new Camera();
	private int[] ambient = new int[3];

	/**
	 * Returns the camera used for drawing.
	 */
	public Camera getCamera() {
		return camera;
	}

	/**
	 * Makes c the camera used for drawing.
	 */
	public void setCameraTo(Camera c) {
		camera = c;
	}

	/**
	 * Adds an object to the scene.
	 */
	public void addObject(Object3D o) {
		objects.add(o);
	}

	/**
	 * Removes an object from the scene.
	 */
	public void removeObject(Object3D o) {
		objects.remove(o);
	}

	/**
	 * Returns the number of objects in the scene.
	 */
	public int getSize() {
		return objects.size();
	}

	/**
	 * Sets the ambient light.
	 */
	public void setAmbientLight(int r, int g, int b) {
		ambient = new int[] { r, g, b };
	}

	/**
	 * Prepares the scene for drawing into buffer (the stand-in only marks the objects as processed).
	 */
	public void renderScene(FrameBuffer buffer) {
		for (Object3D o : objects) {
			o.object3DRendered = o.isVisible;
		}
	}

	/**
	 * Draws the scene into buffer (the stand-in draws nothing).
	 */
	public void draw(FrameBuffer buffer) {
	}
}
