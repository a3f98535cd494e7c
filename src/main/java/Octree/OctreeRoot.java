/*
 * Top node of an octree that spreads objects over nodes by position and runs the bulk work on a
 * fixed thread pool sized to the processor count. Each fill method splits the object list into
 * contiguous slices, hands each slice and a shared CountDownLatch to a task, and waits on the
 * latch. A second phase then runs per root child, per recorded leaf, or per group of occupied
 * leaves. The leaf registry in leafList is read by the split phases and rebuilt by prune. After
 * shutDown, no fill method can submit tasks.
 */
package Octree;

import MainLibrary.CarrierObj;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OctreeRoot extends Octree_2 {

	/**
	 * Registry of current leaf nodes; the split phases and cleanRootLeafs work from it, and prune
	 * and setLeafList replace its contents.
	 */
	private ArrayList<OctreeNode> leafList = new ArrayList<OctreeNode>();
	private final int maxThreads = java.lang.Runtime.getRuntime().availableProcessors();
	/**
	 * One pool shared by every fill method; shutDown stops it, after which execute throws
	 * RejectedExecutionException.
	 */
	private ExecutorService executorThreads = Executors.newFixedThreadPool(maxThreads);

	public OctreeRoot(float centerX, float centerY, float centerZ, float sideLength, int maxCapacity, int minSide){
		super(centerX, centerY, centerZ, sideLength, maxCapacity, minSide);
		this.type = "ROOT";
		this.level = 0;
		// The root gets its children at construction, so the descent in firstInsertOnNode starts
		// from a node that has children.
		if (getChildList().size() <= 0)
			this.createChilds();
	}

	@Override
	public OctreeRoot getRoot() {
		return this;
	}


	@Override
	public void firstInsertOnNode(CarrierObj b){
		// Steps down with locateChildFor until it reaches a node with no children, then stores the
		// object there; the NanoObj and NodeObj overloads below do the same but fill different
		// lists.
		Octree_2 leaf = this;
		boolean done = false;
		while (done != true ){
			leaf = leaf.locateChildFor(b);
			if (leaf.getChildList().size()==0)
				done = true;
		}
		leaf.addToCarrierList(b);
	}

	@Override
	public void firstInsertOnNode(NanoObj b){
		Octree_2 leaf = this;
		boolean done = false;
		while (done != true ){
			leaf = leaf.locateChildFor(b);
			if (leaf.getChildList().size()==0)
				done = true;
		}
		leaf.addToGenericList(b);
	}

	@Override
	public void firstInsertOnNode(NodeObj b){
		Octree_2 leaf = this;
		boolean done = false;
		while (done != true ){
			leaf = leaf.locateChildFor(b);
			if (leaf.getChildList().size()==0)
				done = true;
		}
		leaf.addToNodeList(b);
	}

	/**
	 * Attach the whole nanoOBjsList on the NodeTree
	 * @param nanoObjList
	 */
	public void fillUp8Child_OK(List<NanoObj> nanoObjList){
		// The latch count must equal the number of submitted tasks. It stays 1 for the single-task
		// and empty cases, and becomes div when the list is cut into div slices.
		CountDownLatch latchP = new CountDownLatch(1);
		int div = maxThreads;
		int size  = nanoObjList.size();
		if (size > div){ // no sense do parallel process for lists with less elemnt of the threads number
			int intPart = size/div;
			if (intPart>0) latchP = new CountDownLatch(div);
			// Slices are intPart long and the last one takes the remainder; for example, 10
			// objects with div 4 give [0,2), [2,4), [4,6) and [6,10).
			for(int i=0; i<div-1; i++){
				executorThreads.execute(new Thread_ParallelFillUp3(this, nanoObjList.subList(intPart*i,intPart*(i+1)), latchP));
					}
			executorThreads.execute(new Thread_ParallelFillUp3(this, nanoObjList.subList(intPart*(div-1),size), latchP));
		}
		else if (size>0) {// short lists are handled by a single task
			executorThreads.execute(new Thread_ParallelFillUp3(this, nanoObjList, latchP));
		}
		else latchP.countDown(); // nothing to insert
		try { latchP.await(); } catch (InterruptedException e) { e.printStackTrace(); }




		// second step: one task per child node
		ArrayList<OctreeNode> childs = new ArrayList<OctreeNode>();
		// Phase two starts one Thread_ParallelFillUp2 per root child and waits until the latch
		// sized to that child count reaches zero.
		childs.addAll(getChildList()); // snapchot on the child in the moment
		size = childs.size();
		latchP = new CountDownLatch(size);

		for(OctreeNode n: childs) {
			executorThreads.execute(new Thread_ParallelFillUp2(n, latchP));
		}

		try { latchP.await(); }
		catch (InterruptedException e) { e.printStackTrace(); }
	}

	public void fillUp_Down_To_Leafs(List<NanoObj> nanoObjList){

		CountDownLatch latchP = new CountDownLatch(1);
		int div = maxThreads;
		int size  = nanoObjList.size();
		if (size > div){ // no sense do parallel process for lists with less elemnt of the threads number
			int intPart = size/div;
			if (intPart>0) latchP = new CountDownLatch(div);
			for(int i=0; i<div-1; i++){
				executorThreads.execute(new Thread_ParallelFillUp_Down_To_Leaf(this, nanoObjList.subList(intPart*i,intPart*(i+1)), latchP));
					}
			executorThreads.execute(new Thread_ParallelFillUp_Down_To_Leaf(this, nanoObjList.subList(intPart*(div-1),size), latchP));
		}
		else if (size>0) { // short lists are handled by a single task
			executorThreads.execute(new Thread_ParallelFillUp_Down_To_Leaf(this, nanoObjList, latchP));
		}
		else latchP.countDown(); // nothing to insert
		try { latchP.await(); } catch (InterruptedException e) { e.printStackTrace(); }


		ArrayList<OctreeNode> tempLeafList = new ArrayList<OctreeNode>();
		// The loop iterates over a copy, so it does not depend on leafList changing while split
		// tasks run.
		tempLeafList.addAll(this.leafList);
		size = tempLeafList.size();
		latchP = new CountDownLatch(size);
		for(int i=0; i < size; i++) {
			OctreeNode n = tempLeafList.get(i);
			if(  n.hasToSplit() == true ){
				// Leaves that need no split count down directly, keeping the latch total equal to
				// the leaf count.
				executorThreads.execute(new Thread_Parallel_Split(n, latchP));
			}else latchP.countDown();
		}
		
		try { latchP.await(); } catch (InterruptedException e) { e.printStackTrace(); }
	}
	
	public void newFillUp(List<NanoObj> nanoObjList){

		CountDownLatch latchP = new CountDownLatch(1);
		int div = maxThreads;

		int size  = nanoObjList.size();
		if (size > div){ // no sense do parallel process for lists with less elemnt of the threads number
			int intPart = size/div;
			if (intPart>0) latchP = new CountDownLatch(div);
			for(int i=0; i<div-1; i++){
				executorThreads.execute(new Thread_ParallelFillUp3(this, nanoObjList.subList(intPart*i,intPart*(i+1)), latchP));
					}
			executorThreads.execute(new Thread_ParallelFillUp3(this, nanoObjList.subList(intPart*(div-1),size), latchP));
		}
		else if (size>0) // short lists are handled by a single task
			executorThreads.execute(new Thread_ParallelFillUp3(this, nanoObjList, latchP));
		else latchP.countDown(); // nothing to insert

		try { latchP.await(); } catch (InterruptedException e) { e.printStackTrace(); }



		// Only leaves holding objects are grouped into WrapperLeafs; each group becomes one
		// Thread_SplitLeafs task.
		ArrayList<OctreeNode> leafs = getLeafList();
		int lSize = leafs.size();
		latchP = new CountDownLatch(1);
		
		ArrayList<WrapperLeafs> subListPool = new ArrayList<WrapperLeafs>();
		ArrayList<OctreeNode> activeLeafs = new ArrayList<OctreeNode>(); 
		 
		// only leafs that hold objects need to be split
		for(int k=0; k<lSize; k++){
			if( leafs.get(k).getAllNanoObjs().size() >0){
				activeLeafs.add(leafs.get(k));
			}
		}

		lSize = activeLeafs.size();
		// Max with 1 keeps div positive, so the division below cannot be by zero on a
		// single-processor machine.
		div = Math.max(1, maxThreads/2);
		if (lSize > div){ // no sense do parallel process for lists with less elemnt of the threads number
			int intPart = lSize/div;
			if (intPart>0) latchP = new CountDownLatch(div);
			for(int i=0; i<div-1; i++){
				subListPool.add(new WrapperLeafs(activeLeafs.subList(intPart*i,intPart*(i+1))));
					}
			subListPool.add(new WrapperLeafs(activeLeafs.subList(intPart*(div-1),lSize)));
		}
		else if (lSize>0) // short lists are handled by a single task
			subListPool.add(new WrapperLeafs(activeLeafs));
		else latchP.countDown(); // no leaf to split

		for (int i=0; i < subListPool.size(); i++)
			executorThreads.execute(new Thread_SplitLeafs(this, subListPool.get(i), latchP));
		
		
		try { latchP.await(); } 
		catch (InterruptedException e) { e.printStackTrace(); }

	}

	public void fillUp(List<NanoObj> nanoObjList){
		// Attaches objects one at a time on the calling thread, then runs the per-child phase in
		// parallel.
		for (NanoObj n: nanoObjList)
			n.attachOnNodeTree(this);

		 ArrayList<OctreeNode> childs  = new ArrayList<OctreeNode>();
		 
		 childs.addAll(getChildList());
		
		 int size = childs.size();
		 
		 CountDownLatch latchP = new CountDownLatch(size);
		
		 for(OctreeNode n: childs) {
			 executorThreads.execute(new Thread_ParallelFillUp2(n, latchP));
		 }

			try { latchP.await(); }
			catch (InterruptedException e) { e.printStackTrace(); }
	}


	/**
	 * Only the insert phase, using Thread_ParallelFillUp, with no second pass over children or
	 * leaves.
	 */
	public void fillUp_OldINSERT(List<NanoObj> nanoObjList){
		CountDownLatch latchP = new CountDownLatch(1);
		int div = maxThreads;
		int size  = nanoObjList.size();
		if (size > div){ // no sense do parallel process for lists with less elemnt of the threads number
			int intPart = size/div;
			if (intPart>0) latchP = new CountDownLatch(div);
			for(int i=0; i<div-1; i++){
				executorThreads.execute(new Thread_ParallelFillUp(this, nanoObjList.subList(intPart*i,intPart*(i+1)), latchP));
					}
			executorThreads.execute(new Thread_ParallelFillUp(this, nanoObjList.subList(intPart*(div-1),size), latchP));
		}
		else if (size>0) { // short lists are handled by a single task
			executorThreads.execute(new Thread_ParallelFillUp(this, nanoObjList, latchP));
		}
		else latchP.countDown(); // nothing to insert
		try { latchP.await(); } catch (InterruptedException e) { e.printStackTrace(); }

	}

	/**
	 * Only the per-child phase; no objects are inserted here.
	 */
	public void parallelFillUp(List<NanoObj> nanoObjList){
        int childSize = getChildList().size();
        CountDownLatch latch = new CountDownLatch(childSize);
        for (int i=0; i<childSize; i++) {
        		Thread tt = new Thread_ParallelFillUp2(getChildList().get(i), latch);
        		executorThreads.execute(tt);
        }
		try { latch.await(); } 
		catch (InterruptedException e) {e.printStackTrace(); }
	}
	
	/**
	 * Empties the object lists of each recorded leaf but keeps the tree shape and the leaf
	 * registry.
	 */
	public void cleanRootLeafs(){
		ArrayList<OctreeNode> leafsList = getLeafList();
		int size = leafsList.size();
		if(size > 0){
			for(int i=0; i<size; i++){
				if(leafsList.get(i)!= null)
					leafsList.get(i).clearNanoObjsLists();
			}
		}		
	}

	public ArrayList<OctreeNode> getLeafList() {
		return leafList;
	}

	public void setLeafList(ArrayList<OctreeNode> futureLeafs) {
		this.leafList = futureLeafs;
	}
	
	/**
	 * Stops the threads of the octree.
	 */
	public void shutDown(){
		// Already submitted tasks still run, but no new ones are accepted.
		executorThreads.shutdown();
	}

	public void prune(List<NanoObj> nanoObjList){

		// Clearing each child's child list cuts off every deeper node. The root's direct children
		// then become the only leaves, and the objects are refilled from there and split again
		// where needed.
		ArrayList<OctreeNode> childList = (this.getChildList());
		System.out.println("  CHILD:  " + childList.size());
		for (OctreeNode n: childList)
			n.getChildList().clear();
		leafList.clear();
		leafList.addAll(childList);
		fillUp_Down_To_Leafs(nanoObjList);

	}

}
