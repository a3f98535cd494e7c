/*
 * Stand-in for jPCT's com.threed.jpct.SimpleVector (jPCT is a 3D engine that no registry serves).
 * Written from how this project calls it; it does the real vector math that the simulation rests on.
 */
package com.threed.jpct;

/**
 * A mutable three-component vector.
 */
public class SimpleVector {

	public float x;
	public float y;
	public float z;

	/**
	 * Creates the zero vector.
	 */
	public SimpleVector() {
	}

	/**
	 * Creates a vector from its components.
	 */
	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Creates a vector from the first three values of an array (the array is copied).
	 */
	public SimpleVector(float[] v) {
		this(v[0], v[1], v[2]);
	}

	/**
	 * Creates a copy of a vector.
	 */
	public SimpleVector(SimpleVector v) {
		this(v.x, v.y, v.z);
	}

	/**
	 * Sets the components in place.
	 */
	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Adds v to this vector in place.
	 */
	public void add(SimpleVector v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	/**
	 * Returns this - v; this vector is left unchanged.
	 */
	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	/**
	 * Multiplies this vector by f in place.
	 */
	public void scalarMul(float f) {
		x *= f;
		y *= f;
		z *= f;
	}

	/**
	 * Returns the dot product.
	 */
	public float calcDot(SimpleVector v) {
		return (float) ((double) x * v.x + (double) y * v.y + (double) z * v.z);
	}

	/**
	 * Returns the right-handed cross product this x v (not normalized).
	 */
	public SimpleVector calcCross(SimpleVector v) {
		return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	/**
	 * Returns the Euclidean length.
	 */
	public float length() {
		return (float) Math.sqrt((double) x * x + (double) y * y + (double) z * z);
	}

	/**
	 * Returns a unit vector of the same direction; the zero vector gives the zero vector.
	 */
	public SimpleVector normalize() {
		double l = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
		if (l == 0) {
			return new SimpleVector();
		}
		return new SimpleVector((float) (x / l), (float) (y / l), (float) (z / l));
	}

	/**
	 * Returns the angle in radians, in [0, PI], between this vector and v (0 when one of them is zero).
	 */
	public float calcAngle(SimpleVector v) {
		double l = Math.sqrt(((double) x * x + (double) y * y + (double) z * z) * ((double) v.x * v.x + (double) v.y * v.y + (double) v.z * v.z));
		if (l == 0) {
			return 0f;
		}
		double cos = ((double) x * v.x + (double) y * v.y + (double) z * v.z) / l;
		return (float) Math.acos(Math.max(-1d, Math.min(1d, cos)));
	}

	/**
	 * Rotates this vector in place: this := m * this.
	 */
	public void rotate(Matrix m) {
		float[][] r = m.m;
		float nx = r[0][0] * x + r[0][1] * y + r[0][2] * z;
		float ny = r[1][0] * x + r[1][1] * y + r[1][2] * z;
		float nz = r[2][0] * x + r[2][1] * y + r[2][2] * z;
		set(nx, ny, nz);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleVector)) {
			return false;
		}
		SimpleVector v = (SimpleVector) o;
		return x == v.x && y == v.y && z == v.z;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(x) * 31 * 31 + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
