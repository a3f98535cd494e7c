/*
 * Stand-in for jPCT's com.threed.jpct.FrameBuffer (jPCT is a 3D engine that no registry serves).
 * A plain image of the window's size, cleared to a colour and shown in a window; no renderer.
 */
package com.threed.jpct;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The image a frame is drawn into.
 */
public class FrameBuffer {

	private final BufferedImage image;

	// read by WorldProcessor
	VersionHelper versionHelper = new VersionHelper();
	Object glRend = null;

	/**
	 * Creates a buffer of w x h pixels.
	 */
	public FrameBuffer(int w, int h) {
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * Fills the buffer with c.
	 */
	public void clear(Color c) {
		Graphics g = image.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
	}

	/**
	 * Finishes the frame.
	 */
	public void update() {
	}

	/**
	 * Shows the buffer on g.
	 */
	public void display(Graphics g) {
		g.drawImage(image, 0, 0, null);
	}

	/**
	 * Releases the buffer.
	 */
	public void dispose() {
	}
}
