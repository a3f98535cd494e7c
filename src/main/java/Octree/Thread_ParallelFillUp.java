/*
 * Worker thread that calls attachOnNodeTree with the shared OctreeRoot on each NanoObj of its
 * list, then counts down the latch a coordinating thread waits on.
 */
package Octree;

import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Thread_ParallelFillUp extends Thread {

      public OctreeRoot root;

      private CountDownLatch latch;
      private  List<NanoObj> subList = new ArrayList<NanoObj>();
      
      public Thread_ParallelFillUp(OctreeRoot octreeNode,List<NanoObj> list,CountDownLatch latch){
            this.root=octreeNode;
            this.latch=latch;
            // Keeps the caller's list itself, not a copy.
            this.subList=list;
        }
      
      @Override
      public void run(){
    	  if(subList.size()>0){
    		  
    		  for(NanoObj n:subList){
    			  n.attachOnNodeTree(root);
    		  }
    		  
    	  }
    	  
        latch.countDown();
      }
}
