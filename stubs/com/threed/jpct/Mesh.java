/*
 * Stand-in for jPCT's mesh data (jPCT is a 3D engine that no registry serves).
 * Only the triangle count that WorldProcessor reads.
 */
package com.threed.jpct;

class Mesh {

	int anzTri;

	Mesh(int triangles) {
		anzTri = triangles;
	}
}
