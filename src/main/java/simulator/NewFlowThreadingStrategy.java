/*
 * Moves objects and finds their collisions using thread pools. move splits the object list across
 * pooled tasks, then merges their monitored-object lists into the domain. checkCollision picks one
 * of two passes by a global flag. The BiNS2 pass heap-sorts the objects and splits index ranges
 * across latch-counted tasks. The other pass has Zipper tasks pack every valid object and child
 * domain into a shared array and a direct float buffer; native methods report candidate index
 * pairs, and CollisionDetector tasks confirm each pair and dispatch it through checkCollision.
 * These buffers persist between calls and grow by a fixed factor.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.AbstractThreadingStrategy;
import MainLibrary.BoundingSphere;
import MainLibrary.CarrierObj;
import MainLibrary.CheckNanoObjCollisionThreadLatch;
import MainLibrary.HeapSorter;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.UniversalReceptor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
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

public class NewFlowThreadingStrategy extends AbstractThreadingStrategy {
	/**
	 * Packs valid spheres from objs into objects and xyzr. Tasks claim fixed-size chunks through
	 * chunkAI, count the valid elements in a chunk, then reserve that many slots with one
	 * getAndAdd on objectAI. This keeps slots contiguous even when Zippers over different lists
	 * share objectAI. Each valid sphere takes four floats (x, y, z, radius) at float index 4*slot,
	 * and its internal collision check runs here as well.
	 */
	private class Zipper implements Callable<Void>{
		ArrayList<? extends BoundingSphere> objs;
		private final AtomicInteger objectAI, chunkAI;
		
		Zipper(ArrayList<? extends BoundingSphere> objs, AtomicInteger objectAI, AtomicInteger chunkAI){
			this.objs = objs;
			this.objectAI = objectAI;
			this.chunkAI = chunkAI;
		}
		@Override public Void call() {
			// Each task takes its own view, so no buffer position is shared, and only absolute
			// puts are used. The view takes xyzr's byte order at creation, which
			// checkCollisionPIETER sets to native order when it allocates.
			FloatBuffer xyzrFb = xyzr.asFloatBuffer();
			while(true) {
				int chunkId = chunkAI.getAndAdd(1);
				int chunkStart = chunkId * COL_BUFFER_SIZE;
				// Example with 25000 objects: chunk 0 covers 0..9999, chunk 1 covers 10000..19999
				// and chunk 2 covers 20000..24999. Chunk 3 starts at 30000, which ends the task.
				int chunkEnd = Math.min(objs.size(), (1+chunkId)*COL_BUFFER_SIZE);
				if(chunkStart >= objs.size()) return null;
				int validChunkEls = 0;
				for(int i=chunkStart; i<chunkEnd; i++) {
					if(objs.get(i).isValid()) validChunkEls++;
				}
				// Reserving only after counting keeps slot numbers dense: invalid objects take no
				// slot, so objectAI ends equal to the number of elements written.
				int objectsPos = objectAI.getAndAdd(validChunkEls);
				for(int objsPos=chunkStart; objsPos<chunkEnd;objsPos++) {
					BoundingSphere o = objs.get(objsPos);
					if(o.isValid()) {
						objects[objectsPos] = o;
						xyzrFb.put(4*objectsPos,   o.getX());
						xyzrFb.put(4*objectsPos+1, o.getY());
						xyzrFb.put(4*objectsPos+2, o.getZ());
						xyzrFb.put(4*objectsPos+3, o.getRadius());
						objectsPos++;
						checkInternalCollision(o);
					}
				}
			}
		}
	}
	/**
	 * Walks the pair list boxCollisions in chunks of COL_BUFFER_SIZE ints claimed through pos;
	 * each pair is two indices into objects. Candidate pairs are confirmed with collidesWith
	 * before checkCollision dispatches them.
	 */
	private class CollisionDetector implements Callable<Void>{
		private final int nrBoxCols;
		private final AtomicInteger pos;
		CollisionDetector(int nrBoxCols, AtomicInteger pos){
			this.nrBoxCols = nrBoxCols;
			this.pos = pos;
		}
		@Override public Void call() {
			while(true) {
				int chunkId = pos.getAndAdd(1);
				int chunkStart = chunkId * COL_BUFFER_SIZE;
				// Example: 12000 pairs give 24000 ints, split into chunks 0..9999, 10000..19999
				// and 20000..23999.
				int chunkEnd = Math.min(2*nrBoxCols, (1+chunkId)*COL_BUFFER_SIZE);
				if(chunkStart >= 2*nrBoxCols) return null;
				for(int i=chunkStart; i<chunkEnd; i+=2) {
					BoundingSphere o1 = objects[boxCollisions[i  ]];
					BoundingSphere o2 = objects[boxCollisions[i+1]];
					if(o1.collidesWith(o2)) {
						checkCollision(o1, o2);
					}
				}
			}
		}
	}
	/** Maximum number of threads **/
	private final int	maxThreads	= Runtime.getRuntime().availableProcessors();
	/** Threadpool for threads **/
	private ExecutorService executorThreads = Executors.newFixedThreadPool(maxThreads);
	
	/**
	 * Buffers are sized at 1.1 times the need and reallocated once the need drops below the size
	 * divided by 1.1 squared, so small changes in count reuse them.
	 */
	private static final double BUFFER_GROW_RATE = 1.1;
	/**
	 * Chunk length in elements for Zipper and in ints for CollisionDetector. It must stay even so
	 * that a pair of indices is never split across chunks.
	 */
	private static final int COL_BUFFER_SIZE = 10000;
	
	/** Constructor
	 * @param m
	 */
	public NewFlowThreadingStrategy(MobilityModel m){
		super(m);
	}
	
	@Override
	public void shutDown(){
		// Both pools are shut down: already queued tasks still run, but later strategy calls can
		// no longer submit work.
		executorThreads.shutdown();
		tp.shutdown();
	}
	/**
	 * Moves a list of objects in flow
	 * @param nanoList objects to be moved
	 */
	@Override
	public void move(List<NanoObj> nanoList){
		// Work is split into four tasks per processor. Example with 100 objects and 32 tasks:
		// intPart is 3, tasks 0 to 30 take 3 objects each (0..92), and the last task takes 93..99.
		int div = (maxThreads * 4);
		int size = nanoList.size();
		CountDownLatch latch = new CountDownLatch(1);
		
		// Each task fills its own monitored list, so no two tasks write the same list; the lists
		// are merged on the calling thread after the latch.
		List[] refList = new List[div];
		
		/** If there are more objects to be moved then threads **/
		if(size > div){
			/** Get the amount of objects to be assigned to each thread **/
			int intPart = (size / div);

			if((size/div) > 0){
				// The latch needs one count per submitted task.
				latch = new CountDownLatch(div);
			}
			
			/** Assign the corresponding amount of objects to the threads **/
			for(int i = 0; i < div-1; i++){
				List<NanoObj> monitoredObjList = new ArrayList<NanoObj>();
				refList[i] = monitoredObjList;
				executorThreads.execute(new FlowModelMoveThread2Timesteps(nanoList.subList(intPart*i,intPart*(i+1)),latch, m,monitoredObjList));
			}
			
			/** Last thread handles the remaining objects **/
			List<NanoObj> monitoredObjList = new ArrayList<NanoObj>();
			refList[div-1] = monitoredObjList;
			executorThreads.execute(new FlowModelMoveThread2Timesteps(nanoList.subList(intPart*(div-1),size),latch, m,monitoredObjList));
		}else if(size > 0){
			/** If there are no more objects than threads, a single thread moves them all **/
			List<NanoObj> monitoredObjList = new ArrayList<NanoObj>();
			refList[0] = monitoredObjList;
			// With 1 to div objects, a single task moves the whole list, matching the latch's
			// single count.
			executorThreads.execute(new FlowModelMoveThread2Timesteps(nanoList,latch,m,monitoredObjList));
		}
		
		/** Wait for all threads to finish **/
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag and returns before the monitored list is touched, so
			// that list keeps its previous contents.
			Thread.currentThread().interrupt();
			return;
		}
		
		// The first object's domain stands for the whole list; its monitored list is replaced by
		// the union of the per-task lists.
		AbstractDomain domain = nanoList.get(0).getDomain();
		domain.getMonitoredObjList().clear();
		
		for(int i = 0; i < div; i++){
			if(refList[i] != null){
				domain.getMonitoredObjList().addAll(refList[i]);
			}
		}
	}
	
	@Override
	public void checkCollision(List<NanoObj> objsToCheck){
		
		// The same flag decides at class load whether the native PSCD library is loaded, so the
		// non-BiNS2 path depends on that library.
		if(Manager.BiNS2CheckCollision){
			checkCollisionBiNS2(objsToCheck);
		}else{
			checkCollisionPIETER(objsToCheck);
		}
	}
	public void checkCollisionBiNS2(List<NanoObj> objsToCheck){
		AbstractDomain activeDomain = null;
		int objToCheck_size = objsToCheck.size();
		if(objToCheck_size > 0){
			activeDomain = objsToCheck.get(0).getDomain();
			
			HeapSorter h = new HeapSorter();
			h.sort(objsToCheck);
			long amountOfNanoObjs = objsToCheck.size();
			// Records the object count, then resets the collision counter before any task runs.
			AbstractDomain.storeCollisionCounter(amountOfNanoObjs);
			AbstractDomain.resetCollisionCounter();
			
			try {

				int threadCount = maxThreads*4;

				// Example with 32 tasks: 70 objects give subList 2 and residue 6, so 31 tasks take
				// 2 objects each and the last takes 62..69. With 10 objects subList is 0, so a
				// single task with a one-count latch covers 0..9.
				int subList		= objToCheck_size / threadCount;
				int residue 	= objToCheck_size % threadCount;
				CountDownLatch latch = new CountDownLatch(1);
				if(subList > 0){
					latch = new CountDownLatch(threadCount);
					for(int i = 0; i < threadCount-1;i++){
						executorThreads.execute(new CheckNanoObjCollisionThreadLatch(i*subList,(i+1)*subList,objsToCheck,m,activeDomain,latch));
					}
				}

				if( residue == 0 ){
					executorThreads.execute(
							new CheckNanoObjCollisionThreadLatch(
									(threadCount-1)*subList,
									threadCount*subList,
									objsToCheck,m,activeDomain,latch));
				}else{
					executorThreads.execute(
							new CheckNanoObjCollisionThreadLatch(
									(threadCount-1)*subList,
									objToCheck_size,
									objsToCheck,m,activeDomain,latch));
				}
				latch.await();

				// Runs only after every task has counted down the latch.
				activeDomain.joinAllCollisionsLists();

			} catch (Exception e1) {e1.printStackTrace(); return;}
			
			
			try {
				if(objToCheck_size > 0){
					// The domain pass runs only when reorderDomain_byHeap returns domains and the
					// active domain has living carriers. It splits the domain list the same way as
					// the object pass.
					List<AbstractDomain> domainToCheck = m.reorderDomain_byHeap(activeDomain);
					
						try {
							int d_size = domainToCheck.size();
							
							List<CarrierObj> carrierList = activeDomain.getLivingObjObserver().activeCarrierList;
							if(d_size > 0 && carrierList.size() > 0){
								int threadCount = maxThreads*4;

								int subList		= d_size / threadCount;
								int residue 	= d_size % threadCount;
								CountDownLatch latch = new CountDownLatch(1);
								if(subList > 0){
									latch = new CountDownLatch(threadCount);
									for(int i = 0; i < threadCount-1;i++){
										executorThreads.execute(new CheckDomainCollisionThread(i*subList,(i+1)*subList,domainToCheck,m,activeDomain,carrierList,latch));
									}
								}
								if( residue == 0 ){
									executorThreads.execute(
											new CheckDomainCollisionThread(
													(threadCount-1)*subList,
													threadCount*subList,
													domainToCheck,m,activeDomain, carrierList, latch));
								}else{
									executorThreads.execute(
											new CheckDomainCollisionThread(
													(threadCount-1)*subList,
													d_size,
													domainToCheck,m,activeDomain, carrierList, latch));
								}
								latch.await();
							}
						} catch (Exception e1) {e1.printStackTrace();}
					
				}

			} catch (Exception e1) {e1.printStackTrace();}
		}	
	}
	/**
	 * detectCollisions reads nrEls packed x, y, z, radius records from xyzr and returns the number
	 * of candidate pairs. copyCollisions then writes those pairs as 2*nrCols indices into the
	 * given array.
	 */
	private static native int detectCollisions(ByteBuffer xyzr, int nrEls);
	private static native void copyCollisions(int[] arr, int nrCols);
	private static native int releaseResources();
	private static native void setAlgorithm(int option);
	/**
	 * Separate pool for the Zipper and CollisionDetector tasks, with one thread per processor.
	 */
	private static final int NR_THREADS = Runtime.getRuntime().availableProcessors();
	private final ExecutorService tp = Executors.newFixedThreadPool(NR_THREADS);
	static {
		// The library is loaded only when the BiNS2 path is off. If the 32-bit name cannot be
		// linked the 64-bit one is tried, and a failure there propagates out of class
		// initialization.
		if(Manager.BiNS2CheckCollision){
			System.out.println("BINS2 ENGINE: ON"); 
		} else {
			System.out.println("PSCD ENGINE: ON");
			try { System.loadLibrary("PSCD32");
			} catch (UnsatisfiedLinkError e) { System.loadLibrary("PSCD64"); }
		}
	}
	
	/**
	 * Reused between calls of checkCollisionPIETER: objects maps slot numbers to spheres, xyzr
	 * holds four floats per slot and boxCollisions holds pair indices. Calls must not overlap on
	 * one instance.
	 */
	private BoundingSphere[]objects;
	private ByteBuffer xyzr = null;
	private int[] boxCollisions;
	private final int algCode = 0;

	@SuppressWarnings("unchecked")
	public void checkCollisionPIETER(List<NanoObj> objsToCheckList){
		// Zipper needs an ArrayList for indexed access, so any other list type is copied.
		ArrayList<NanoObj> objsToCheck = (objsToCheckList instanceof ArrayList) ? (ArrayList<NanoObj>)objsToCheckList : new ArrayList<NanoObj>(objsToCheckList);
		setAlgorithm(algCode);
		int nrNanoObj = objsToCheck.size();
		if(nrNanoObj == 0)
			return; //nothing collides
		AbstractDomain activeDomain = objsToCheck.get(0).getDomain();
		List<AbstractDomain> abstractDomainList = activeDomain.getAllChildDomains();
		ArrayList<AbstractDomain> abstractDomains = (abstractDomainList instanceof ArrayList) ? (ArrayList<AbstractDomain>)abstractDomainList : new ArrayList<AbstractDomain>(abstractDomainList);
		// Child domains share the slot space with the objects, so both counts size the buffers.
		int nrEls = nrNanoObj + abstractDomains.size();
		
		// Reallocate when the buffers are too small or far larger than needed
		if(objects==null || objects.length<nrEls || nrEls < objects.length/(BUFFER_GROW_RATE*BUFFER_GROW_RATE)){
			// Example for 1000 elements: 1100 slots and 16*1100+16 = 17616 bytes. The extra 16
			// bytes let alignedSlice drop up to 15 bytes and still hold 1100 aligned records. That
			// buffer is kept until the need exceeds 1100 or falls to 909 or fewer.
			xyzr = ByteBuffer.allocateDirect(16*((int)(BUFFER_GROW_RATE*nrEls))+16).alignedSlice(16);
			// Set before any Zipper takes a float view, since views copy the byte order; the order
			// stays with the buffer across calls.
			xyzr.order(ByteOrder.nativeOrder());
			objects = new BoundingSphere[(int)(BUFFER_GROW_RATE*nrEls)];
		}
		Collection<Zipper> zippers = new LinkedList<Zipper>();
		// Each list gets its own chunk counter, but both share posAI. Objects and domains
		// therefore interleave in slot order by chunk, and posAI ends as the total number of valid
		// elements.
		AtomicInteger chunkAI1 = new AtomicInteger();
		AtomicInteger chunkAI2 = new AtomicInteger();
		AtomicInteger posAI = new AtomicInteger();
		
		for(int i=0;i<NR_THREADS;i++) {
			zippers.add(new Zipper(objsToCheck, posAI, chunkAI1));
		}
		for(int i=0;i<NR_THREADS;i++) {
			zippers.add(new Zipper(abstractDomains, posAI, chunkAI2));
		}
		
		try { tp.invokeAll(zippers); } catch(InterruptedException e) {
			System.out.println("Error: Interrupted whilst zipping bounding boxes!");
			Thread.currentThread().interrupt();
			return;
		}
		
		// Only the filled slots are passed, which may be fewer than nrEls when invalid objects
		// were skipped.
		int nrCols = detectCollisions(xyzr, posAI.get());
		if(boxCollisions==null || boxCollisions.length < 2*nrCols) {
			// The pair array grows to 1.1 times the need and is never shrunk.
			boxCollisions = new int[(int)(BUFFER_GROW_RATE*(2*nrCols))];
		}
		copyCollisions(boxCollisions, nrCols);
		
		Collection<CollisionDetector> detectors = new LinkedList<CollisionDetector>();
		AtomicInteger collisionChunkCounter = new AtomicInteger();
		for(int i=0;i<NR_THREADS;i++) {
			detectors.add(new CollisionDetector(nrCols, collisionChunkCounter));
		}
		try { tp.invokeAll(detectors); } catch(InterruptedException e) {
			System.out.println("Error: Interrupted during collision detection!");
			Thread.currentThread().interrupt();
			return;
		}
		
		clean(objects, nrNanoObj);
		activeDomain.joinAllCollisionsLists();
	}


	/**
	 * Fills the first len entries with null by doubling copies from the front, so len must not
	 * exceed the array length. Example with len 5: slot 0 is set, then the copies fill 1, then
	 * 2..3, then 4 (length min(len-i, i) = 1), and i = 8 ends the loop. A len of 0 changes
	 * nothing.
	 */
	public static void clean(Object[] array, int len) {
		if(len > 0){
			array[0] = null;
		}
	    for (int i = 1; i < len; i += i) {
	    	System.arraycopy(array, 0, array, i, ((len - i) < i) ? (len - i) : i);
	    }
	}
	/**
	 * Dispatches a confirmed pair by runtime type. Two NanoObjs go to m.detectCollision, and a
	 * NanoObj with an AbstractDomain, in either order, goes to the domain's collision strategy as
	 * an external bound check. Every other pairing does nothing.
	 */
	void checkCollision(BoundingSphere o, BoundingSphere o2){
		if(o instanceof NanoObj){
			if(o2 instanceof NanoObj){
				NanoObj bo = null;
				NanoObj bo2 = null;
				bo = (NanoObj) o;
				bo2 = (NanoObj) o2;
				m.detectCollision(bo,bo2);
			}else if(o2 instanceof AbstractDomain){
				AbstractDomain ad2 = (AbstractDomain) o2;
				ad2.getCollisionStrategy().checkExternalCollisionBound(ad2,(NanoObj) o);
			}else if(o2 instanceof UniversalReceptor){
				//EMPTY -> UNSUPPORTED
			}
		}else if(o instanceof AbstractDomain){
			AbstractDomain ad = (AbstractDomain) o;
			if(o2 instanceof NanoObj){
				ad.getCollisionStrategy().checkExternalCollisionBound(ad,(NanoObj) o2);
			}else if(o2 instanceof AbstractDomain){
				//EMPTY -> UNSUPPORTED
			}else if(o2 instanceof UniversalReceptor){
				//EMPTY -> UNSUPPORTED
			}
		}else if(o instanceof UniversalReceptor){
			//EMPTY -> UNSUPPORTED
		}
	}
	/**
	 * Only NanoObjs get an internal check, through the collision strategy of their own domain.
	 */
	void checkInternalCollision(BoundingSphere o){
		if(o instanceof NanoObj){
			NanoObj no = (NanoObj) o;
			no.getDomain().getCollisionStrategy().checkInternalCollisionBound(no);
		}else if(o instanceof AbstractDomain){
			//EMPTY -> UNSUPPORTED
		}
	}
	
	
	/**
	 * Collects the objects that share one radius, so the raster pass can grid each size class at
	 * its own cell size.
	 */
	public static class ObjectRadiusGroup{
		public final float radius;
		public final LinkedList<Object> objects;
		public ObjectRadiusGroup(float radius){
			objects = new LinkedList<Object>();
			this.radius = radius;
		}
		public void addObject(Object o){objects.add(o);}
	}
	/**
	 * Integer grid cell used as a HashMap key; equality compares all three coordinates.
	 */
	public static class D3RasterCell{
		
		/** The cell's x-coordinate **/
		private final long x;
		
		/** The cell's y-coordinate **/
		private final long y;
		
		/** The cell's z-coordinate **/
		private final long z;

		/** Constructor
		 * @param x the cell's x-coordinate
		 * @param y the cell's y-coordinate
		 * @param z the cell's z-coordinate
		 */
		public D3RasterCell(long x, long y, long z){
			this.x = x;
			this.y = y;
			this.z = z;
		}
		
		@Override
		public boolean equals(Object o){
			if(o == null || !(o instanceof D3RasterCell)){
				return false;
			}else{
				D3RasterCell cell2 = (D3RasterCell)o;
				if(x == cell2.x && y == cell2.y && z == cell2.z){
					return true;
				}else{
					return false;
				}
			}
		}
		
		@Override
		public int hashCode(){
			int hash = 17;
			// Casting to int drops the high bits of each coordinate, so distant cells can share a
			// hash code; equals still tells them apart.
			hash = hash * 31 + (int)x;
			hash = hash * 31 + (int)y;
			hash = hash * 31 + (int)z;
			return hash;
		}
	}
	/**
	 * Formats the values as "[a, b, c]"; an empty array gives "[]".
	 */
	private static String arrToString(float[] arr){
		String out = "[";
		for(int i=0;i<arr.length;i++){
			if(i != 0){
				out += ", ";
			}
			out += arr[i];
		}
		return out+"]";
	}
	/**
	 * Splits objsToCheck across tasks as checkCollisionBiNS2 does, but caps the task count at the
	 * list size, so every task gets at least one group. Example: 5 groups give 5 tasks, subList 1
	 * and residue 0, and the last task takes index 4.
	 */
	public void startMultiThreading(ArrayList<ObjectRadiusGroup> objsToCheck,AbstractDomain activeDomain){

		
		if(objsToCheck.size() > 0){
			long amountOfNanoObjs = objsToCheck.size();
			AbstractDomain.storeCollisionCounter(amountOfNanoObjs);
			AbstractDomain.resetCollisionCounter();
			try {

				int threadCount = maxThreads*4;
				if(objsToCheck.size() < threadCount){
					threadCount = objsToCheck.size();
				}
				int subList		= objsToCheck.size() / threadCount;
				int residue 	= objsToCheck.size() % threadCount;
				CountDownLatch latch = new CountDownLatch(1);
				if(subList > 0){
					latch = new CountDownLatch(threadCount);
				}

				if(subList > 0){
					for(int i = 0; i < threadCount-1;i++){
						executorThreads.execute(new checkNanoObjCollisionFlowThreadLatchPieter(i*subList,(i+1)*subList,objsToCheck,m,activeDomain,latch));
					}
				}

				if( residue == 0 ){
					executorThreads.execute(
							new checkNanoObjCollisionFlowThreadLatchPieter(
									(threadCount-1)*subList,
									threadCount*subList,
									objsToCheck,m,activeDomain,latch));
				}else{
					executorThreads.execute(
							new checkNanoObjCollisionFlowThreadLatchPieter(
									(threadCount-1)*subList,
									objsToCheck.size(),
									objsToCheck,m,activeDomain,latch));
				}
				latch.await();
				
			} catch (Exception e1) {e1.printStackTrace();}
		}	
	}
	
	/**
	 * Single-threaded grid pass. Objects with a non-negative time to live and all child domains
	 * are grouped by radius, and groups are visited from the largest radius down. Each group i
	 * gets a fresh hash grid whose cell size is that group's diameter. Objects of group i and of
	 * every smaller group look up the cells their bounding box spans and are tested against what
	 * is stored there, but only group i objects are inserted. Each pair is thus tested in the
	 * round of its larger member.
	 */
	public void checkCollisionPIETERSINGLETHREAD(List<NanoObj> objsToCheck){
		if(objsToCheck.size() == 0)
			return; //nothing collides
		AbstractDomain activeDomain = objsToCheck.get(0).getDomain();
		HashMap<Float,ObjectRadiusGroup> objectsPerSize = new HashMap<Float,ObjectRadiusGroup>();
		for(NanoObj no:objsToCheck){
			if(no.getTimeToLive() >= 0){
				ObjectRadiusGroup noGroup = objectsPerSize.computeIfAbsent(no.getRadius(),new Function<Float, ObjectRadiusGroup>(){
					@Override
					public ObjectRadiusGroup apply(Float d) {
						return new ObjectRadiusGroup(d);
					}
				});
				noGroup.addObject(no);
			}
		}
		for(AbstractDomain ad:activeDomain.getAllChildDomains()){
			ObjectRadiusGroup noGroup = objectsPerSize.computeIfAbsent(ad.getBoundingRadius(),new Function<Float, ObjectRadiusGroup>(){
				@Override
				public ObjectRadiusGroup apply(Float d) {
					return new ObjectRadiusGroup(d);
				}
			});
			noGroup.addObject(ad);
		}
		ArrayList<ObjectRadiusGroup> oGroups = new ArrayList<ObjectRadiusGroup>(objectsPerSize.values());
			
		oGroups.sort(new Comparator<ObjectRadiusGroup>(){
			@Override
			public int compare(ObjectRadiusGroup no1, ObjectRadiusGroup no2) {
				// Sorts by descending radius: a smaller radius on the left returns 1.
				return (no1.radius < no2.radius) ? 1 : ((no1.radius == no2.radius) ? 0 : -1);
			}
		});
		
		for(int i=0;i<oGroups.size();i++){
			float rasterSize = 2f*oGroups.get(i).radius;
			//TODO: Other datastructure?
			HashMap<D3RasterCell,LinkedList<Object>> raster = new HashMap<D3RasterCell,LinkedList<Object>>();
			for(int j=i;j<oGroups.size();j++){
				for(Object o:oGroups.get(j).objects){
					// Kept per object, so a partner stored in several cells is tested only once.
					HashSet<Object> alreadyChecked = new HashSet<Object>();
					float[] center;
					float radius;
					if(o instanceof NanoObj){
						NanoObj no = (NanoObj)o;
						center = no.getCenter();
						radius = no.getRadius();
					}else if(o instanceof AbstractDomain){
						AbstractDomain ad = (AbstractDomain)o;
						center = ad.getRelativeCenter();
						radius = ad.getBoundingRadius();
					}else{
						throw new IllegalArgumentException("Only AbstractDomains and/or NanoObjs can collide");
					}
							
					// Because the cell size is at least any later object's diameter, each object
					// spans at most two cells per axis, eight in all. Example: cell size 2, center
					// x 3 and radius 1 give x cells 1 to 2. The long cast truncates toward zero,
					// so cell 0 covers coordinates from just above -2 to just below 2.
					final long xMin = (long)((center[0]-radius)/rasterSize);
					final long xMax = (long)((center[0]+radius)/rasterSize);
					final long yMin = (long)((center[1]-radius)/rasterSize);
					final long yMax = (long)((center[1]+radius)/rasterSize);
					final long zMin = (long)((center[2]-radius)/rasterSize);
					final long zMax = (long)((center[2]+radius)/rasterSize);
					for(long x=xMin;x<=xMax;x++){
						for(long y=yMin;y<=yMax;y++){
							for(long z=zMin;z<=zMax;z++){
								D3RasterCell cell = new D3RasterCell(x,y,z);
								LinkedList<Object> cellEls = raster.get(cell);
								if(cellEls != null){
									for(Object o2:cellEls){
										if(alreadyChecked.add(o2)){
											if(o instanceof NanoObj){
												if(o2 instanceof NanoObj){
													NanoObj bo = null;
													NanoObj bo2 = null;
													bo = (NanoObj) o;
													bo2 = (NanoObj) o2;
													m.detectCollision(bo,bo2);
												}else if(o2 instanceof AbstractDomain){
													AbstractDomain ad2 = (AbstractDomain) o2;
													ad2.getCollisionStrategy().checkExternalCollisionBound(ad2,(NanoObj) o);
												}
											}else if(o instanceof AbstractDomain){
												AbstractDomain ad = (AbstractDomain) o;
												if(o2 instanceof NanoObj){
													ad.getCollisionStrategy().checkExternalCollisionBound(ad,(NanoObj) o2);
												}else if(o2 instanceof AbstractDomain){
													//EMPTY -> UNSUPPORTED
												}
											}
										}
									}
								}
								// Inserting only after the lookup means an object never meets
								// itself, and each pair inside group i is tested once.
								if(i == j){
									if(cellEls == null){
										cellEls = new LinkedList<Object>();
										raster.put(cell, cellEls);
									}
									cellEls.add(o);
								}
							}
						}
					}
					// The internal check runs once per object, in its own group's round.
					if(i == j){
						if(o instanceof NanoObj){
							NanoObj no = (NanoObj) o;
							no.getDomain().getCollisionStrategy().checkInternalCollisionBound(no);
						}else if(o instanceof AbstractDomain){
							//EMPTY -> UNSUPPORTED
						}
					}
				}
			}
		}
		
		
		
		activeDomain.joinAllCollisionsLists();
					
	}
}
