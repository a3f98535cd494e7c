/*
 * Stand-in for jPCT's renderer helper reached through FrameBuffer.versionHelper (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct;

class VersionHelper {

	void compile(Object3D obj, Object renderer) {
		obj.compile();
	}
}
