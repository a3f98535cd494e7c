/*
 * Stand-in for jPCT's com.threed.jpct.Primitives (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct;

/**
 * Factory of simple shapes.
 */
public class Primitives {

	/**
	 * Returns a new box centred on the origin (12 triangles).
	 */
	public static Object3D getBox(float scale, float scaleHeight) {
		return new Object3D(12);
	}
}
