/*
 * Stand-in for jPCT's com.threed.jpct.Logger (jPCT is a 3D engine that no registry serves): prints to standard error.
 */
package com.threed.jpct;

class Logger {

	static void log(String msg) {
		log(msg, 2);
	}

	static void log(String msg, int level) {
		// Only prints, even at error level, where jPCT's Logger throws by default.
		System.err.println("[jPCT " + level + "] " + msg);
	}

	static void log(Throwable t, int level) {
		log(String.valueOf(t), level);
	}
}
