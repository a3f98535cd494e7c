/*
 * Moves a simulation's nano objects and tests them for collisions using thread pools. move splits
 * the list across an instance pool and waits on a latch until the movers finish. checkCollision
 * uses a Manager flag to choose between a radial sweep (checkCollisionBiNS2) and a grid search
 * over radius groups (checkCollisionPIETER_firstVersion). A third path, checkCollisionPIETER,
 * packs spheres into shared arrays for a native broad phase, then runs pairwise checks on a static
 * pool. Once a path has an active domain, it calls joinAllCollisionsLists after its workers have
 * been awaited.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.AbstractThreadingStrategy;
import MainLibrary.BoundingSphere;
import MainLibrary.CheckNanoObjCollisionThreadLatch;
import MainLibrary.HeapSorter;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * The mobility model passed to the constructor is handed to every collision worker, and it
 * receives each nano-nano pair through detectCollision.
 */
public class NewDiffusionThreadingStrategy extends AbstractThreadingStrategy{
	

	public NewDiffusionThreadingStrategy(MobilityModel m) {
		super(m);
		
	}

	@Override
	public void move(List<NanoObj> nanoList) {
		int size = nanoList.size();
		int div = maxThreads;
		CountDownLatch latch = new CountDownLatch(1);

		// Splits the list into maxThreads sublists of size/maxThreads objects, and the last
		// sublist also takes the remainder; for example, 10 objects on 4 threads give 0-2, 2-4,
		// 4-6 and 6-10. Because size exceeds div here, intPart is at least 1 and the latch count
		// equals the number of tasks submitted. The sublists are views, so nanoList must not
		// change size until await returns.
		if(size>div){
			int intPart = size/div;
			
			if(intPart > 0)
				latch = new CountDownLatch(div);
			
			for(int i = 0; i < div-1; i++)
				executorThreads.execute(new DiffusionModelMoveThread(nanoList.subList(intPart*i, intPart*(i+1)), latch));
			executorThreads.execute(new DiffusionModelMoveThread(nanoList.subList(intPart*(div-1),size), latch));
		} else if(size>0) {
			executorThreads.execute(new DiffusionModelMoveThread(nanoList, latch));
		}					
		
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

		

	@Override
	public void checkCollision(List<NanoObj> objsToCheck) {
		if(Manager.BiNS2CheckCollision) {
			checkCollisionBiNS2(objsToCheck);
		}else {
			checkCollisionPIETER_firstVersion(objsToCheck);
		}
	}
	
	/**
	 * Check on collisions with other nanobjects on the same level(including it's own level) 
	 * 
	 * @param objsToCheck
	 *            NanoObjrecs on the current domain that needs to check if they
	 *            hit something
	 */
	public void checkCollisionBiNS2(List<NanoObj> objsToCheck) {
		AbstractDomain activeDomain = null;
		if(objsToCheck.size() > 0) {
			activeDomain = objsToCheck.get(0).getDomain();
			
			// sort amount of NanoObj
			HeapSorter h = new HeapSorter();
			// The sort must come before both phases, because the worker index ranges and the early
			// exit in the domain sweep both read objects in the order it leaves.
			h.sort(objsToCheck);
			
			// For the collision counter
			long amountOfNanoObjs = objsToCheck.size();
			// Records the object count and then zeroes the running counter before any worker
			// starts.
			AbstractDomain.storeCollisionCounter(amountOfNanoObjs);
			AbstractDomain.resetCollisionCounter();
			
			try {
				// Uses four tasks per processor. For example, 100 objects on 4 processors give
				// threadCount 16, subList 6 and residue 4, so the tasks cover 0-6 up to 84-90, and
				// the last covers 90-100. When subList is 0, only the final task runs, over 0 to
				// size, which matches a latch of 1.
				int threadCount = maxThreads*4;
				int subList = objsToCheck.size()/threadCount;
				int residue = objsToCheck.size()%threadCount;					
				
				CountDownLatch latch = new CountDownLatch(1);
				
				if(subList>0)
					latch = new CountDownLatch(threadCount);
					
				if(subList>0){
					// Start 1st levels with (#threads-1) threads
					for(int i=0; i<threadCount-1; i++)
						executorThreads.execute(new CheckNanoObjCollisionThreadLatch(i*subList, (i+1)*subList, objsToCheck, m, activeDomain, latch) );
				}
				
				if(residue==0)				
					executorThreads.execute(new CheckNanoObjCollisionThreadLatch((threadCount-1)*subList, (threadCount)*subList, objsToCheck, m, activeDomain, latch) );
				else
					executorThreads.execute(new CheckNanoObjCollisionThreadLatch((threadCount-1)*subList, objsToCheck.size(), objsToCheck, m, activeDomain, latch) );
								
				// Wait for the threads to join
				latch.await();
				
				// merge the collisionLists of all threads 
				activeDomain.joinAllCollisionsLists();		
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try {
				if(objsToCheck.size() > 0) {
					int objSize = objsToCheck.size();
					
					List<AbstractDomain> domainToCheck = m.reorderDomain_byHeap(activeDomain);
					
					boolean isFinish = false;
					
					for(int i=0; i < domainToCheck.size(); i++) {
						isFinish = false;
						try {
							for(int j=0; (j < objSize) && (isFinish == false); j++) {
								if(objsToCheck.get(j).getDomain() == activeDomain) {
									// The domain occupies the radial band from distance minus
									// radius to distance plus radius, and the object occupies
									// Nminus to Nplus. For example, a domain at distance 10 with
									// radius 2 spans 8 to 12, so an object spanning 11 to 13
									// passes the first test because 11 lies between 8 and 12.
									float Dplus = domainToCheck.get(i).getDistance() + domainToCheck.get(i).getBoundingRadius();
									float Dminus =  domainToCheck.get(i).getDistance() - domainToCheck.get(i).getBoundingRadius();
									float Nplus = objsToCheck.get(j).getAbsDistancePlusRadius();
									float Nminus = objsToCheck.get(j).getAbsDistanceMinusRadius();
									
									// If the outer most point of the domain is inner to the inner most point of the nanoobject, and
									// the inner most point of the domain is still outer to the inner most point of the nanoobject,
									// then they may intersects
									if( Dminus > Nplus) {
										// Once the domain's inner edge lies beyond an object's
										// outer edge, the rest of the list is skipped for this
										// domain, which is correct only if later objects lie no
										// nearer. Only objects whose domain is activeDomain are
										// compared at all.
										isFinish = true;
									} else if( 
											// cases for collision
											(Dminus <= Nminus && Nminus <= Dplus) ||
											(Dminus >= Nminus && Nplus >= Dminus) ||
											(Dplus <= Nplus && Nminus <= Dplus)) {
																		
										try {
											// A failure on one pair is printed, and the scan goes
											// on with the next object.
											domainToCheck.get(i).getCollisionStrategy().checkExternalCollisionBound(domainToCheck.get(i), objsToCheck.get(j));
										} catch(Exception e) {
											e.printStackTrace();
										}
									
									}
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}		
				}
					
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The per-instance pool is used by move, checkCollisionBiNS2 and startMultiThreading; shutDown
	 * stops only this pool.
	 */
	private final int maxThreads = Runtime.getRuntime().availableProcessors(); 
	private ExecutorService executorThreads = Executors.newFixedThreadPool(maxThreads);
	/**
	 * Buffers are allocated 10% larger than needed, and they are replaced when demand falls below
	 * length/1.21.
	 */
	private static final double BUFFER_GROW_RATE = 1.1D;
	/**
	 * The chunk size for both Zipper and CollisionDetector. Because it is even, a detector chunk
	 * never splits an index pair.
	 */
	private static final int COL_BUFFER_SIZE = 10000;
	
	/**
	 * Judging from its use below, the result is the number of index pairs that copyCollisions then
	 * writes, two ints per pair.
	 */
	private static native int detectCollisions(float[] xyzr, int nrEls);
	
	private static native void copyCollisions(int[] arr, int nrCols);
	
	private static native int releaseResources();
	
	private static native void setAlgorithm(int option);
	
	private static final int NR_THREADS = Runtime.getRuntime().availableProcessors();
	/**
	 * A static pool shared by every instance for the packing and pair-checking tasks; shutDown
	 * leaves it running.
	 */
	private static final ExecutorService tp = Executors.newFixedThreadPool(NR_THREADS);
	
	/**
	 * objects holds the packed spheres, xyzr holds four floats per slot (x, y, z, radius) in the
	 * same order, and boxCollisions holds pairs of indices into objects.
	 */
	private BoundingSphere[] objects;
	private float[] xyzr;
	private int[] boxCollisions;
	private final int algCode = 0;
	
	/**
	 * Each Zipper repeatedly claims a chunk from a shared chunk counter, counts the valid spheres
	 * in it, and reserves that many contiguous slots from the shared position counter. Nano and
	 * domain zippers share positions but not chunks, so slot order depends on thread timing. No
	 * slots overlap, however, and the final position equals the number of valid spheres. The
	 * internal bound check runs while each sphere is packed.
	 */
	private class Zipper implements Callable<Void> {
		ArrayList<? extends BoundingSphere> objs;
		private final AtomicInteger objectAI;
		private final AtomicInteger chunkAI;
		
		Zipper(ArrayList<? extends BoundingSphere> objs, AtomicInteger objectAI, AtomicInteger chunkAI) {
			this.objs = objs;
			this.objectAI = objectAI;
			this.chunkAI = chunkAI;
		}
		
		@Override
		public Void call() {
			while (true) {
				// For example, with 25000 objects, chunks 0, 1 and 2 cover 0-10000, 10000-20000
				// and 20000-25000, and claiming chunk 3 ends the task.
				int chunkId = this.chunkAI.getAndAdd(1);
				int chunkStart = chunkId * COL_BUFFER_SIZE;
				int chunkEnd = Math.min(this.objs.size(), (chunkId + 1) * COL_BUFFER_SIZE);
				if (chunkStart >= this.objs.size()) {
					return null;
				}

				int validChunkEls = 0;
				for (int i = chunkStart; i < chunkEnd; i++) {
					if(objs.get(i).isValid()) {
						validChunkEls++;
					}
				}
				
				// Reserving the slots before writing lets the loop below fill them without locks.
				int objectsPos = objectAI.getAndAdd(validChunkEls);
				for (int objsPos = chunkStart; objsPos < chunkEnd; objsPos++) {
					BoundingSphere o = objs.get(objsPos);
					if(o.isValid()) {
						objects[objectsPos] = o;
						xyzr[(4 * objectsPos)] = o.getX();
						xyzr[(4 * objectsPos + 1)] = o.getY();
						xyzr[(4 * objectsPos + 2)] = o.getZ();
						xyzr[(4 * objectsPos + 3)] = o.getRadius();
						objectsPos++;

						checkInternalCollision(o);
					}
				}
			}
		}
	}
	
	/**
	 * Walks boxCollisions in chunks of 5000 pairs. It runs the exact collidesWith test on each
	 * candidate pair before dispatching it.
	 */
	private class CollisionDetector implements Callable<Void> {
		private final int nrBoxCols;
		private final AtomicInteger pos;
		
		CollisionDetector(int nrBoxCols, AtomicInteger pos) {
			this.nrBoxCols = nrBoxCols;
			this.pos = pos;
		}
		
		@Override
		public Void call() {
			while (true) {
				int chunkId = this.pos.getAndAdd(1);
				int chunkStart = chunkId * COL_BUFFER_SIZE;
				int chunkEnd = Math.min(2 * this.nrBoxCols, (chunkId + 1) * COL_BUFFER_SIZE);
				if (chunkStart >= 2 * this.nrBoxCols) {
					return null;
				}
				for (int i = chunkStart; i < chunkEnd; i += 2) {
					BoundingSphere o1 = objects[boxCollisions[i]];
					BoundingSphere o2 = objects[boxCollisions[(i + 1)]];
					if (o1.collidesWith(o2)) {
						checkCollision(o1, o2);
					}
				}
			}
		}
	}
	
	/**
	 * Nano-nano pairs go to the mobility model. A nano object paired with a domain, in either
	 * order, goes to that domain's external bound check. Domain-domain pairs are ignored.
	 */
	void checkCollision(BoundingSphere o, BoundingSphere o2) {
		if (o instanceof NanoObj) {
			if (o2 instanceof NanoObj) {
				NanoObj bo = (NanoObj) o;
				NanoObj bo2 = (NanoObj) o2;
				this.m.detectCollision(bo, bo2);
			} else if (o2 instanceof AbstractDomain) {
				AbstractDomain ad2 = (AbstractDomain) o2;
				ad2.getCollisionStrategy().checkExternalCollisionBound(ad2, (NanoObj) o);
			}
		} else if (o instanceof AbstractDomain) {
			AbstractDomain ad = (AbstractDomain) o;
			if (o2 instanceof NanoObj) {
				ad.getCollisionStrategy().checkExternalCollisionBound(ad, (NanoObj) o2);
			} else if (o2 instanceof AbstractDomain) {
			}
		}
	}
	/**
	 * Only nano objects are checked, against the bounds of their own domain.
	 */
	void checkInternalCollision(BoundingSphere o) {
		if (o instanceof NanoObj) {
			NanoObj no = (NanoObj) o;
			no.getDomain().getCollisionStrategy().checkInternalCollisionBound(no);
		} else if (o instanceof AbstractDomain) {}
	}

	/**
	 * Check on collisions with other nanobjects on the same level(including it's own level) 
	 * 
	 * @param objsToCheckList
	 *            NanoObjrecs on the current domain that needs to check if they
	 *            hit something
	 */
	public void checkCollisionPIETER(List<NanoObj> objsToCheckList) {
		// An ArrayList argument is used as is, and any other list is copied once so the zippers
		// can use indexed access.
		ArrayList<NanoObj> objsToCheck;
		if (objsToCheckList instanceof ArrayList) {
			objsToCheck = (ArrayList<NanoObj>) objsToCheckList;
		} else {
			objsToCheck = new ArrayList<>(objsToCheckList);
		}
		
		setAlgorithm(algCode);
		
		final int nrNanoObj = objsToCheck.size();
		final AbstractDomain activeDomain = nrNanoObj > 0 ? objsToCheck.get(0).getDomain() : null;
		if (activeDomain == null) {
			return;
		}
		
		// Get all child domains
		List<AbstractDomain> abstractDomainList = activeDomain.getAllChildDomains();
		ArrayList<AbstractDomain> abstractDomains;
		if (abstractDomainList instanceof ArrayList) {
			abstractDomains = (ArrayList<AbstractDomain>) abstractDomainList;
		} else {
			abstractDomains = new ArrayList<>(abstractDomainList);
		}
		
		// Allocate space for the bounds and the array per object
		int nrEls = nrNanoObj + abstractDomains.size();
		// For example, with nrEls 1000, the arrays are reallocated if they are missing, shorter
		// than 1000, or longer than 1210. The new sizes are xyzr 4400 and objects 1100.
		if ((this.objects == null) || (this.objects.length < nrEls) || (nrEls < this.objects.length / (BUFFER_GROW_RATE * BUFFER_GROW_RATE))) {
			this.xyzr = new float[(int)(nrEls * (4 * BUFFER_GROW_RATE))];
			this.objects = new BoundingSphere[(int)(nrEls * BUFFER_GROW_RATE)];
		}
				
		Collection<Zipper> zippers = new LinkedList<>();
		AtomicInteger chunkAI1 = new AtomicInteger();
		AtomicInteger chunkAI2 = new AtomicInteger();
		AtomicInteger posAI = new AtomicInteger();
		// Gives each list its own chunk counter, while posAI ends up holding the total number of
		// valid spheres packed.
		for (int i = 0; i < NR_THREADS; i++) {
			zippers.add(new Zipper(objsToCheck, posAI, chunkAI1));
		}
		for (int i = 0; i < NR_THREADS; i++) {
			zippers.add(new Zipper(abstractDomains, posAI, chunkAI2));
		}
		try {
			tp.invokeAll(zippers);
		} catch (InterruptedException e) {
			System.out.println("Error: Interrupted whilst zipping bounding boxes!");
		}
		
		// Only the first posAI.get() spheres of xyzr are filled in this call, so that count, not
		// the array length, is passed.
		int nrCols = detectCollisions(this.xyzr, posAI.get());
		// This buffer only grows; for example, 100 pairs allocate 220 ints.
		if ((this.boxCollisions == null) || (this.boxCollisions.length < 2 * nrCols)) {
			this.boxCollisions = new int[(int)(BUFFER_GROW_RATE * (2 * nrCols))];
		}
		copyCollisions(this.boxCollisions, nrCols);
		
		Collection<CollisionDetector> detectors = new LinkedList<>();
		AtomicInteger collisionChunkCounter = new AtomicInteger();
		for (int i = 0; i < NR_THREADS; i++) {
			detectors.add(new CollisionDetector(nrCols, collisionChunkCounter));
		}
		try {
			tp.invokeAll(detectors);
		} catch (InterruptedException e) {
			System.out.println("Error: Interrupted during collision detection!");
		}
		
		// Nulls the first nrNanoObj slots of objects so they no longer hold these references.
		clean(this.objects, nrNanoObj);
		
		activeDomain.joinAllCollisionsLists();
	}
	
	/**
	 * Sets slot 0 to null and then keeps doubling the cleared prefix with arraycopy. For len 5, it
	 * copies 1 slot at i=1, 2 slots at i=2 and 1 slot at i=4, clearing 0-4.
	 */
	public static void clean(Object[] array, int len) {
		if (len > 0) {
			array[0] = null;
		}
		for (int i = 1; i < len; i += i) {
			System.arraycopy(array, 0, array, i, (len - i < i) ? len - i : i);
		}
	}
	
	
	/**
	 * Check on collisions with other nanobjects on the same level(including it's own level) 
	 * 
	 * @param objsToCheck
	 *            NanoObjrecs on the current domain that needs to check if they
	 *            hit something
	 */
	public void checkCollisionPIETER_firstVersion(List<NanoObj> objsToCheck) {
		// An empty list gives a null domain. The counters are still stored and reset before the
		// early return.
		AbstractDomain activeDomain = objsToCheck.size() > 0 ? objsToCheck.get(0).getDomain() : null;

		// For the collision counter
		long amountOfNanoObjs = objsToCheck.size();
		AbstractDomain.storeCollisionCounter(amountOfNanoObjs);
		AbstractDomain.resetCollisionCounter();
		
		// Groups objects by exact float radius. Nano objects with a negative time to live are left
		// out, while every child domain is added.
		HashMap<Float, ObjectRadiusGroup> objectsPerSize = new HashMap<>();
		for(NanoObj no : objsToCheck) {
			if (no.getTimeToLive() >= 0) {
				ObjectRadiusGroup noGroup = objectsPerSize.computeIfAbsent(no.getRadius(),new Function<Float, ObjectRadiusGroup>() {
					@Override
					public ObjectRadiusGroup apply(Float d) {
						return new ObjectRadiusGroup(d);
					}
				});
				noGroup.addObject(no);
			}
		}
		
		if (activeDomain == null) {
			return;
		}
		
		//Add AbstractDomains
		for(AbstractDomain ad : activeDomain.getAllChildDomains()) {
			ObjectRadiusGroup noGroup = objectsPerSize.computeIfAbsent(ad.getBoundingRadius(), new Function<Float, ObjectRadiusGroup>() {
				@Override
				public ObjectRadiusGroup apply(Float d) {
					return new ObjectRadiusGroup(d);
				}
			});
			noGroup.addObject(ad);
		}
	
		ArrayList<ObjectRadiusGroup> oGroups = new ArrayList<>(objectsPerSize.values());
		// Sorts groups from largest radius to smallest.
		oGroups.sort(new Comparator<ObjectRadiusGroup>(){
			@Override
			public int compare(ObjectRadiusGroup no1, ObjectRadiusGroup no2) {
				return no1.radius < no2.radius ? 1 : no1.radius == no2.radius ? 0 : -1 ;
			}			
		});
		if(!Manager.PIETERMT) {
			for(int i = 0; i < oGroups.size(); i++) {
				// In pass i, the cell edge is the diameter of group i, and only group i objects
				// are inserted into the grid. Groups with equal or smaller radius probe it, so
				// every pair of objects is found in exactly one pass.
				final float rasterSize = 2*oGroups.get(i).radius;			
				HashMap<D3RasterCell, LinkedList<Object>> raster = new HashMap<>();
				for(int j = i; j < oGroups.size(); j++) {
					for (Object o : oGroups.get(j).objects) {
						// Tracks neighbours per object, so a neighbour that shares several cells
						// with it is tested only once.
						HashSet<Object> alreadyChecked = new HashSet<>();
						float[] center;
						float radius;
						if(o instanceof NanoObj) {
							NanoObj no = (NanoObj)o;
							center = no.getCenter();
							radius = no.getRadius();
						}
						else if(o instanceof AbstractDomain) {
							AbstractDomain ad = (AbstractDomain)o;
							center = ad.getRelativeCenter();
							radius = ad.getBoundingRadius();
						}
						else {
							throw new IllegalArgumentException("Only AbstractDomains and/or NanoObjs can collide");
						}
						// Cell bounds come from truncating each extent by the cell size; for
						// example, center x 5 with radius 1 and cell size 2 gives cells 2 to 3.
						long xMin = (long)((center[0] - radius) / rasterSize);
						long xMax = (long)((center[0] + radius) / rasterSize);
						long yMin = (long)((center[1] - radius) / rasterSize);
						long yMax = (long)((center[1] + radius) / rasterSize);
						long zMin = (long)((center[2] - radius) / rasterSize);
						long zMax = (long)((center[2] + radius) / rasterSize);
						for (long x = xMin; x <= xMax; x++) {
							for (long y = yMin; y <= yMax; y++) {
								for (long z = zMin; z <= zMax; z++) {
									D3RasterCell cell = new D3RasterCell(x, y, z);
									
									LinkedList<Object> cellEls = raster.get(cell);
									if (cellEls != null) {
										for (Object o2 : cellEls) {
											if( alreadyChecked.add(o2) ) {
												if( o instanceof NanoObj) {
													if(o2 instanceof NanoObj) {
														NanoObj bo = (NanoObj) o;
														NanoObj bo2 = (NanoObj) o2;
														m.detectCollision(bo, bo2);	
														// The counter is raised only for nano-nano pairs.
														AbstractDomain.upCollisionCounter();
													}
													else if(o2 instanceof AbstractDomain) {
														AbstractDomain ad2 = (AbstractDomain)o2;
														ad2.getCollisionStrategy().checkExternalCollisionBound(
															ad2, (NanoObj)o
														);
													}
												}
												else if(o instanceof AbstractDomain) {
													AbstractDomain ad = (AbstractDomain)o;
													if(o2 instanceof NanoObj) {
														ad.getCollisionStrategy().checkExternalCollisionBound(
															ad, (NanoObj)o2
														);	
													}
													else if(o2 instanceof AbstractDomain) {
													}
												}
											}
										}
									}
									// An object is inserted only after probing, so it never meets
									// itself, and each same-group pair is seen once.
									if(i==j){
										if(cellEls == null){
											cellEls = new LinkedList<>();
											raster.put(cell, cellEls);
										}
										cellEls.add(o);
									}
								}
							}
						}
						// The internal bound check runs once per object, during its own group's
						// pass.
						if(i==j) {
							if( o instanceof NanoObj) {
								NanoObj no = (NanoObj)o;
								no.getDomain().getCollisionStrategy().checkInternalCollisionBound(no);
							}
							else if( o instanceof AbstractDomain) {
							}
						}
						
					}
				}
			}
		}
		else {
			// With the PIETERMT flag set, the radius groups are split across the instance pool
			// instead of being looped here.
			startMultiThreading(oGroups, activeDomain);
		}
		activeDomain.joinAllCollisionsLists();
	}

	public static class ObjectRadiusGroup{
		public final float radius;
		public final LinkedList<Object> objects = new LinkedList<>();
		
		public ObjectRadiusGroup(float r) {
			this.radius = r;
		}
		public void addObject(Object o) {
			objects.add(o);
		}
	}
	/**
	 * Identifies a grid cell by its integer coordinates. The hash truncates each long to an int,
	 * which still agrees with equals.
	 */
	public static class D3RasterCell {
		private final long x;
		private final long y;
		private final long z;
		public D3RasterCell(long x, long y, long z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
		@Override
		public boolean equals(Object o) {
			if(o != null && o instanceof D3RasterCell) {
				D3RasterCell cell2 = (D3RasterCell)o;
				if(this.x==cell2.x && this.y==cell2.y && this.z==cell2.z) {
					return true;
				}
				else
					return false;
			}
			else
				return false;	
		}
		@Override
		public int hashCode() {
			int hash = 17;
			hash = hash * 31 + (int)x;
			hash = hash * 31 + (int)y;
			hash = hash * 31 + (int)z;
			return hash;
		}
	}

	 /**
	  * Builds a bracketed, comma-separated text of the array by repeated string concatenation.
	  */
	 private static String arrToString(float[] arr)
	  {
	    String out = "[";
	    for (int i = 0; i < arr.length; i++)
	    {
	      if (i != 0) {
	        out = out + ", ";
	      }
	      out = out + arr[i];
	    }
	    out = out + "]";
	    
	    return out;
	  }
	
	
	/**
	 * Splits the groups into contiguous index ranges; for example, 10 groups on 4 threads give
	 * 0-2, 2-5, 5-7 and 7-10. An empty list makes a latch of 0, so await returns at once.
	 */
	public void startMultiThreading(ArrayList<ObjectRadiusGroup> list,AbstractDomain domain){
		int size = list.size();
		int parts = Math.min(maxThreads, size);
		CountDownLatch latch = new CountDownLatch(parts);
		for(int i = 0; i < parts; i++)
			executorThreads.execute(new checkNanoObjCollisionThreadLatchPieter(i*size/parts, (i+1)*size/parts, list, m, domain, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shutDown() {
		executorThreads.shutdown();
	}
}
