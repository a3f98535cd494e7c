/*
 * Prepares a frame by transforming and rendering a range of objects from an object list, either on
 * the calling thread or spread across worker threads. process picks the path: with no Worker it
 * runs processInternal over the whole range; otherwise it cuts [lower, upper) into granularity
 * chunks, hands each to a reused MyWorkLoad, waits for all of them and ORs their sort flags.
 * Per-thread float buffers live in a map keyed by thread hash code. getArrays creates or enlarges
 * them, and createWSNormals adds three more. GL compilation is serialized on this instance's lock.
 */
package com.threed.jpct;

import com.threed.jpct.threading.WorkLoad;
import com.threed.jpct.threading.Worker;
import com.threed.jpct.util.Overlay;

import java.util.HashMap;
import java.util.Map;

/**
 * The class WorldProcessor is used to prepare the scene for rendering. Most
 * things like transforming the scene get done in here.
 */
public final class WorldProcessor {

	/**
	 * Number of chunks a range is cut into: threads times the granularity factor, so 4 threads
	 * with factor 2 give 8, while 1 thread gives 1.
	 */
	private int granularity = 1;
	private Worker worker = null;
	/**
	 * Created on the first threaded process call, one per chunk, and reused on every later call.
	 */
	private MyWorkLoad[] workLoads = null;
	/**
	 * Maps a thread's hash code to a float[9][]; indices 0 to 5 come from getArrays, and 6 to 8
	 * exist only after createWSNormals.
	 */
	private Map thread2Arrays = new HashMap();

	/**
	 * Creates a new WorldProcessor.
	 * 
	 * @param threads
	 *            count of worker threads to use. 1 means don't use any threads.
	 */
	public WorldProcessor(int threads) {
		this(threads, 2);
	}

	/**
	 * Creates a new WorldProcessor.
	 * 
	 * @param threads
	 *            count of worker threads to use. 1 means don't use any threads.
	 * @param granularityFactor
	 *            a granularity factor is used to make the processing block size
	 *            smaller than it would be by dividing the object list for each
	 *            processing block by worker thread count.
	 */
	public WorldProcessor(int threads, int granularityFactor) {
		// A factor below 1 is raised to 1, and without a worker it is forced to 1 so granularity
		// equals the thread count.
		granularityFactor = Math.max(1, granularityFactor);
		if (threads > 1) {
			worker = new Worker(threads);
		} else {
			granularityFactor = 1;
		}

		granularity = granularityFactor * threads;
		Logger.log("New WorldProcessor created using " + threads + " thread(s) and granularity of " + granularityFactor
				+ "!");
	}

	/**
	 * Only clears state when a worker exists; a single-threaded instance keeps its buffer map.
	 */
	synchronized void dispose() {
		if (worker != null) {
			worker.dispose();
			workLoads = null;
			worker = null;
			thread2Arrays = null;
		}
	}

	/**
	 * Called by the garbage collector.
	 */
	public void finalize() {
		dispose();
	}

	void createWSNormals() {
		// Returns without change if the calling thread has no buffers yet or the extra arrays
		// already exist; new ones match the length of arrays[0].
		float[][] arrays = (float[][]) thread2Arrays.get(IntegerC.valueOf(Thread.currentThread().hashCode()));
		if (arrays == null || arrays[6] != null)
			return;

		int size = arrays[0].length;

		for (int i = 6; i < 9; i++) {
			arrays[i] = new float[size];
		}
	}

	float[][] getArrays(int size, Integer thid) {
		float[][] arrays = (float[][]) thread2Arrays.get(thid);

		// Buffers are reallocated when missing or too short and never shrink; old contents are not
		// copied when enlarging.
		if (arrays == null || arrays[0].length < size) {
			if (arrays == null) {
				arrays = new float[9][];
				Logger.log("Creating new world processor buffer for thread " + Thread.currentThread().getName());
			} else {
				Logger.log("Enlarging world processor buffer (" + arrays[0].length + "->" + size + ") for thread "
						+ Thread.currentThread().getName(), 3);
			}

			// Nine arrays are reallocated when the extra ones exist, so all arrays of a thread
			// keep the same length.
			int count = 6;
			if (arrays != null && arrays[6] != null) {
				count = 9;
			}

			for (int i = 0; i < count; i++) {
				arrays[i] = new float[size];
			}

			thread2Arrays.put(thid, arrays);
		}

		return arrays;
	}

	boolean process(FrameBuffer buffer, Object3DList objectList, Portals portals, Camera camera, boolean software,
			float mx, float my, boolean mayOptimize, boolean hasToSort, int lower, int upper, float camScaleX,
			float camScaleY, boolean gl) {

		if (worker == null) {
			hasToSort = processInternal(buffer, objectList, portals, camera, software, mx, my, mayOptimize, hasToSort,
					lower, upper, camScaleX, camScaleY, gl);
		} else {

			if (workLoads == null) {
				workLoads = new MyWorkLoad[granularity];
				for (int i = 0; i < granularity; i++) {
					workLoads[i] = new MyWorkLoad();
				}
			}

			// With lower 0, upper 10 and granularity 4, steps is 2 and the chunks are [0,2),
			// [2,4), [4,6) and [6,10), because the last chunk takes the remainder; if the range is
			// smaller than granularity, steps is 0 and only the last chunk is non-empty.
			int steps = (upper - lower) / granularity;
			int current = lower;

			for (int i = 0; i < granularity; i++) {
				int next = current + steps;
				if (next > upper) {
					next = upper;
				} else if (i == granularity - 1) {
					next = upper;
				}

				MyWorkLoad load = workLoads[i];
				load.setRange(buffer, objectList, portals, camera, software, mx, my, mayOptimize, hasToSort, current,
						next, camScaleX, camScaleY, gl);
				worker.add(load);
				current = next;
			}

			// Results may only be read after all workloads finish, since they write hasToSort on
			// worker threads.
			worker.waitForAll();

			for (int i = 0; i < granularity; i++) {
				// Any chunk that found a transparent object makes the whole call report that
				// sorting is needed.
				hasToSort |= workLoads[i].getResult();
			}
		}

		return hasToSort;
	}

	private boolean processInternal(FrameBuffer buffer, Object3DList objectList, Portals portals, Camera camera,
			boolean software, float mx, float my, boolean mayOptimize, boolean hasToSort, int lower, int upper,
			float camScaleX, float camScaleY, boolean gl) {
		Object3D obj = null;
		Integer thid = IntegerC.valueOf(Thread.currentThread().hashCode());

		for (int i = lower; i < upper; i++) {

			obj = objectList.elementAt(i);

			if (obj == null) {
				Logger.log("Null object in queue...?", 0);
			} else {

				// Cleared first so that objects skipped below stay marked as not rendered.
				obj.object3DRendered = false;

				if (gl) {
					if (obj.compiled != null && !obj.isCompiled() && obj.getMesh().anzTri > 0) {

						// Parallel chunks lock here so that no two threads compile at once, for
						// example a parent shared by several objects; the parent is compiled
						// before the object that shares it.
						synchronized (this) {

							if (obj.shareWith != null) {

								Object3D parent = obj.shareWith;

								if (parent.compiled == null) {
									Logger.log("Parent object hasn't been compiled...trying to compile it for you!", 1);
									parent.compile();
								}

								if (parent.compiled != null && !parent.isCompiled() && parent.getMesh().anzTri > 0) {

									Logger.log("Compiling source object...", 2);
									buffer.versionHelper.compile(parent, buffer.glRend);
								}
							}

							buffer.versionHelper.compile(obj, buffer.glRend);

							Config.glVertexArrays = true;
						}
					}
				}

				final Object overlay = obj.getUserObject();
				if (overlay != null && overlay instanceof Overlay) {

					((Overlay) overlay).update(buffer);
				}

				int s = 0;

				// Multi-sector objects use their first sector for the portal visibility test.
				if (!obj.oneSectorOnly && obj.sector != null) {
					s = obj.sector[0];
				} else {
					s = obj.singleSectorNumber;
				}

				if (obj.isVisible) {

					if (obj.hasPortals) {

						// Objects with portals are transformed and then drive portal processing,
						// but are not rendered here.
						obj.transformVertices(buffer, thid);

						if (Config.doPortalHsr) {
							portals.processPortals(mx, my, camScaleX, camScaleY);
						}

					} else {

						if (!Config.doPortalHsr || obj.dynSectorDetect || !obj.oneSectorOnly
								|| portals.isSectorVisible(obj, s)) {

							int res = 0;

							// The object is rendered only when transformVertices returns false and
							// its mesh has triangles.
							if (!obj.transformVertices(buffer, thid)) {

								if (obj.objMesh.anzTri > 0) {

									if ((obj.someSectorVisible || !obj.dynSectorDetect)) {
										// A transparent object requires sorting, except when it is
										// both environment- and bump-mapped.
										if (obj.isTrans && !(obj.isEnvmapped && obj.isBumpmapped)) {
											hasToSort = true;
										}

										obj.render(software, mx, my, camScaleX, camScaleY, camera.divx, camera.divy,
												mayOptimize, thid);
									}
								}
							}
						}

					}
				}
			}
		}

		return hasToSort;
	}

	/**
	 * Holds the arguments for one chunk; the Worker calls doWork, and process reads getResult
	 * after waitForAll.
	 */
	private class MyWorkLoad implements WorkLoad {

		private int lower = 0;
		private int upper = 0;
		private FrameBuffer buffer;
		private Object3DList objectList;
		private Portals portals;
		private Camera camera;
		private boolean software;
		private float mx;
		private float my;
		private boolean mayOptimize;
		private boolean hasToSort;
		private float camScaleX;
		private float camScaleY;
		private boolean gl;

		public MyWorkLoad() {
		}

		public void setRange(FrameBuffer buffer, Object3DList objectList, Portals portals, Camera camera,
				boolean software, float mx, float my, boolean mayOptimize, boolean hasToSort, int lower, int upper,
				float camScaleX, float camScaleY, boolean gl) {
			this.lower = lower;
			this.upper = upper;
			this.buffer = buffer;
			this.objectList = objectList;
			this.portals = portals;
			this.camera = camera;
			this.software = software;
			this.mx = mx;
			this.my = my;
			this.mayOptimize = mayOptimize;
			this.hasToSort = hasToSort;
			this.camScaleX = camScaleX;
			this.camScaleY = camScaleY;
			this.gl = gl;
		}

		public boolean getResult() {
			return hasToSort;
		}

		public void doWork() {
			hasToSort = processInternal(buffer, objectList, portals, camera, software, mx, my, mayOptimize, hasToSort,
					lower, upper, camScaleX, camScaleY, gl);
		}

		public void done() {
		}

		/**
		 * When doWork fails, hasToSort keeps the value given to setRange.
		 */
		public void error(Exception ex) {
			ex.printStackTrace();
			Logger.log(ex, 0);
		}
	}
}
