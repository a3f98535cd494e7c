/*
 * Worker thread that splits one Octree_2 node once, creating its children and relocating its
 * contents into the leaves, then counts down the shared latch.
 */
package Octree;

import java.util.concurrent.CountDownLatch;

public class Thread_Parallel_Split extends Thread {

      public Octree_2 node;

      private CountDownLatch latch;
      boolean done = false;
      
      public Thread_Parallel_Split(Octree_2 octreeNode,CountDownLatch latch){
            this.node=octreeNode;
            this.latch=latch;
        }
      
      @Override
      public void run(){
    	  done = false;
    	  this.node.createChilds();
		  this.node.relocateAllToLeafs();

        latch.countDown();
      }
}
