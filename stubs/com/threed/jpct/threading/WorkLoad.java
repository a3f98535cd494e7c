/*
 * Stand-in for jPCT's com.threed.jpct.threading.WorkLoad (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct.threading;

/**
 * A piece of work run by a {@link Worker}.
 */
public interface WorkLoad {

	void doWork();

	void done();

	void error(Exception e);
}
