/*
 * Stand-in for jPCT's com.threed.jpct.Object3D (jPCT is a 3D engine that no registry serves).
 * Written from how this project calls it: it keeps its real translation, rotation and colour; it renders nothing.
 */
package com.threed.jpct;

import java.awt.Color;

/**
 * An object of the 3D scene.
 */
public class Object3D {

	private SimpleVector translation = new SimpleVector();
	private Matrix rotation = new Matrix();
	private Color additionalColor = Color.BLACK;
	private boolean culling = true;

	// state read by WorldProcessor
	boolean object3DRendered = false;
	Object compiled = null;
	Object3D shareWith = null;
	boolean oneSectorOnly = true;
	int[] sector = null;
	int singleSectorNumber = 0;
	boolean isVisible = true;
	boolean hasPortals = false;
	boolean dynSectorDetect = false;
	boolean someSectorVisible = true;
	boolean isTrans = false;
	boolean isEnvmapped = false;
	boolean isBumpmapped = false;
	Mesh objMesh;

	Object3D(int triangles) {
		objMesh = new Mesh(triangles);
	}

	/**
	 * Finishes the geometry after creation.
	 */
	public void build() {
	}

	/**
	 * Prepares the object for drawing; it may still be moved and recoloured afterwards.
	 */
	public void compileAndStrip() {
		compiled = objMesh;
	}

	/**
	 * Returns a copy of the accumulated translation.
	 */
	public SimpleVector getTranslation() {
		return new SimpleVector(translation);
	}

	/**
	 * Adds v to the translation.
	 */
	public void translate(SimpleVector v) {
		translation.add(v);
	}

	/**
	 * Rotates the object by angle radians about axis.
	 */
	public void rotateAxis(SimpleVector axis, float angle) {
		rotation.rotateAxis(axis, angle);
	}

	/**
	 * Resets the rotation to the identity.
	 */
	public void clearRotation() {
		rotation = new Matrix();
	}

	/**
	 * Returns the rotation matrix.
	 */
	public Matrix getRotationMatrix() {
		return rotation;
	}

	/**
	 * Sets the tint colour.
	 */
	public void setAdditionalColor(Color c) {
		additionalColor = c;
	}

	/**
	 * Returns the tint colour.
	 */
	public Color getAdditionalColor() {
		return additionalColor;
	}

	/**
	 * Turns back-face culling on or off.
	 */
	public void setCulling(boolean on) {
		culling = on;
	}

	/**
	 * Turns environment mapping on or off.
	 */
	public void setEnvmapped(boolean on) {
		isEnvmapped = on;
	}

	boolean isCompiled() {
		return compiled != null;
	}

	Mesh getMesh() {
		return objMesh;
	}

	void compile() {
		compiled = objMesh;
	}

	Object getUserObject() {
		return null;
	}

	boolean transformVertices(FrameBuffer buffer, Integer thid) {
		return false;
	}

	void render(boolean software, float mx, float my, float camScaleX, float camScaleY, float divx, float divy, boolean mayOptimize, Integer thid) {
		object3DRendered = true;
	}
}
