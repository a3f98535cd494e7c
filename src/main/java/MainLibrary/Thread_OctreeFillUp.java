/*
 * Worker thread that fills an octree root from its own copy of a nano object list. It then counts
 * down the shared latch, so a caller can wait until every fill has finished.
 */
package MainLibrary;

import Octree.OctreeRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Thread_OctreeFillUp extends Thread{

	public OctreeRoot root;
	private CountDownLatch latch;
	private List<NanoObj> nanoList = new ArrayList<NanoObj>();
	
	public Thread_OctreeFillUp(OctreeRoot root, List<NanoObj> nanoList, CountDownLatch latch){
		this.root = root;
		this.latch = latch;
		this.nanoList.addAll(nanoList);
	}
	
	@Override
	public void run(){
		this.root.fillUp(nanoList);
		latch.countDown();
	}
	
}
