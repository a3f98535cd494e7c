/*
 * Stand-in for jPCT's com.threed.jpct.Portals (jPCT is a 3D engine that no registry serves): no sectors, all visible.
 */
package com.threed.jpct;

class Portals {

	void processPortals(float mx, float my, float camScaleX, float camScaleY) {
	}

	boolean isSectorVisible(Object3D o, int sector) {
		return true;
	}
}
