/*
 * Stand-in for jPCT's com.threed.jpct.Config (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct;

class Config {

	static boolean glVertexArrays = false;
	static boolean doPortalHsr = false;
}
