/*
 * Worker thread that attaches each NanoObj of its own copy of a sublist to the shared OctreeRoot,
 * then counts down the coordinator's latch.
 */
package Octree;

import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Thread_ParallelFillUp3 extends Thread {

      public OctreeRoot root;
      private  List<NanoObj> subList = new ArrayList<NanoObj>();      
      private CountDownLatch latch;
      boolean done = false;
      
      public Thread_ParallelFillUp3(OctreeRoot octreeNode,List subList,CountDownLatch latch){
    	  this.root=octreeNode;
          this.latch=latch;
          // Copies the elements, so later changes to the caller's list do not reach this thread.
          this.subList.addAll(subList);
      }
      
      @Override
      public void run(){
    	  

    	  for(NanoObj n:subList){
    			n.attachOnNodeTree(root);
    		  }
    	    	  
        latch.countDown();
      }
}
