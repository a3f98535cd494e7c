/*
 * Stand-in for jPCT's com.threed.jpct.Camera (jPCT is a 3D engine that no registry serves).
 * Written from how this project calls it: it keeps a position and an orientation.
 */
package com.threed.jpct;

/**
 * A camera: a position, a viewing direction and an up vector.
 */
public class Camera {

	private SimpleVector position = new SimpleVector();
	private SimpleVector direction = new SimpleVector(0, 0, 1);
	private SimpleVector up = new SimpleVector(0, -1, 0);

	// read by WorldProcessor
	float divx = 1f;
	float divy = 1f;

	/**
	 * Moves the camera to p.
	 */
	public void setPosition(SimpleVector p) {
		position = new SimpleVector(p);
	}

	/**
	 * Returns a copy of the position.
	 */
	public SimpleVector getPosition() {
		return new SimpleVector(position);
	}

	/**
	 * Aims the camera at a target point.
	 */
	public void lookAt(SimpleVector target) {
		SimpleVector d = target.calcSub(position).normalize();
		if (d.length() == 0) {
			return;
		}
		SimpleVector side = d.calcCross(up);
		if (side.length() == 0) {
			side = d.calcCross(new SimpleVector(1, 0, 0));
		}
		direction = d;
		up = side.calcCross(d).normalize();
	}

	/**
	 * Returns a copy of the viewing direction.
	 */
	public SimpleVector getDirection() {
		return new SimpleVector(direction);
	}

	/**
	 * Returns a copy of the up vector.
	 */
	public SimpleVector getUpVector() {
		return new SimpleVector(up);
	}

	/**
	 * Returns the unit vector to the right of the viewing direction.
	 */
	public SimpleVector getSideVector() {
		return direction.calcCross(up).normalize();
	}

	/**
	 * Moves the camera by speed along dir.
	 */
	public void moveCamera(SimpleVector dir, float speed) {
		SimpleVector step = new SimpleVector(dir);
		step.scalarMul(speed);
		position.add(step);
	}

	/**
	 * Turns the camera by angle radians about axis.
	 */
	public void rotateAxis(SimpleVector axis, float angle) {
		Matrix r = new Matrix();
		r.rotateAxis(axis, angle);
		direction.rotate(r);
		up.rotate(r);
	}
}
