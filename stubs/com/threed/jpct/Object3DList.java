/*
 * Stand-in for jPCT's com.threed.jpct.Object3DList (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct;

import java.util.ArrayList;

class Object3DList extends ArrayList<Object3D> {

	Object3D elementAt(int i) {
		return get(i);
	}
}
