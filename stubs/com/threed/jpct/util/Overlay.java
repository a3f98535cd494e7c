/*
 * Stand-in for jPCT's com.threed.jpct.util.Overlay (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;

/**
 * A 2D overlay drawn over the scene.
 */
public class Overlay {

	/**
	 * Brings the overlay up to date for the buffer.
	 */
	public void update(FrameBuffer fb) {
	}
}
