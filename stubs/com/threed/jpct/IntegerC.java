/*
 * Stand-in for jPCT's com.threed.jpct.IntegerC (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct;

class IntegerC {

	static Integer valueOf(int i) {
		return Integer.valueOf(i);
	}
}
