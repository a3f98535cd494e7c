/*
 * Worker thread that copies the leaves held by a WrapperLeafs. For each leaf that hasToSplit
 * reports, it creates children and relocates the leaf's contents, then counts down the latch.
 */
package Octree;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Thread_SplitLeafs extends Thread {

      public OctreeRoot root;
      private  List<OctreeNode> subList = new ArrayList<OctreeNode>();      
      private CountDownLatch latch;
      boolean done = false;
      
      public Thread_SplitLeafs(OctreeRoot octreeNode,WrapperLeafs wrapper,CountDownLatch latch){
    	  this.root=octreeNode;
          this.latch=latch;
          this.subList.addAll(wrapper.leafs);
      }
      
      @Override
      public void run(){
    	  try {
			for(int i=0; i<subList.size();i++){
				  OctreeNode o = subList.get(i);
				  try {
					if(o.hasToSplit()){
					  o.createChilds();
					  o.relocateAllToLeafs();
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}
			  }
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	  
        latch.countDown();
      }    
}
