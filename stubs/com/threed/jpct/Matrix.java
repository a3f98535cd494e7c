/*
 * Stand-in for jPCT's com.threed.jpct.Matrix (jPCT is a 3D engine that no registry serves).
 * Written from how this project calls it: a 3x3 rotation matrix.
 */
package com.threed.jpct;

/**
 * A rotation matrix, the identity when created.
 */
public class Matrix {

	/**
	 * A 3x3 array here, where jPCT's Matrix is 4x4 and can hold a translation.
	 */
	float[][] m = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };

	/**
	 * Creates the identity matrix.
	 */
	public Matrix() {
	}

	/**
	 * Composes a right-handed rotation of angle radians about axis into this matrix (this := R * this).
	 * The axis is normalized first; a zero axis leaves the matrix unchanged.
	 */
	public void rotateAxis(SimpleVector axis, float angle) {
		SimpleVector k = axis.normalize();
		if (k.length() == 0) {
			return;
		}
		double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
		double[][] r = {
				{ t * k.x * k.x + c, t * k.x * k.y - s * k.z, t * k.x * k.z + s * k.y },
				{ t * k.x * k.y + s * k.z, t * k.y * k.y + c, t * k.y * k.z - s * k.x },
				{ t * k.x * k.z - s * k.y, t * k.y * k.z + s * k.x, t * k.z * k.z + c } };
		float[][] n = new float[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				n[i][j] = (float) (r[i][0] * m[0][j] + r[i][1] * m[1][j] + r[i][2] * m[2][j]);
			}
		}
		m = n;
	}
}
