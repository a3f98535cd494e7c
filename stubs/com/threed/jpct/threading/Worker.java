/*
 * Stand-in for jPCT's com.threed.jpct.threading.Worker (jPCT is a 3D engine that no registry serves).
 */
package com.threed.jpct.threading;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work loads on a pool of threads.
 */
public class Worker {

	private final ExecutorService pool;
	private final List<Future<?>> pending = new ArrayList<Future<?>>();

	/**
	 * Creates a worker with the given number of threads.
	 */
	public Worker(int threads) {
		pool = Executors.newFixedThreadPool(threads);
	}

	/**
	 * Queues a work load.
	 */
	public synchronized void add(final WorkLoad w) {
		pending.add(pool.submit(new Runnable() {
			public void run() {
				try {
					w.doWork();
					w.done();
				} catch (Exception e) {
					w.error(e);
				}
			}
		}));
	}

	/**
	 * Blocks until every queued work load has finished.
	 */
	public synchronized void waitForAll() {
		for (Future<?> f : pending) {
			try {
				f.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pending.clear();
	}

	/**
	 * Stops the threads.
	 */
	public void dispose() {
		pool.shutdown();
	}
}
