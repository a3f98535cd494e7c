/*
 * Worker thread that refines one Octree_2 node, then counts down the latch. If the node already
 * has children, it relocates the node's contents to the leaves. Otherwise, when the node needs
 * splitting, it splits it and keeps splitting leaves round by round until none needs it.
 */
package Octree;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class Thread_ParallelFillUp2 extends Thread {

      public Octree_2 node;

      private CountDownLatch latch;
      boolean done = false;
      
      public Thread_ParallelFillUp2(Octree_2 octreeNode,CountDownLatch latch){
            this.node=octreeNode;
            this.latch=latch;
        }
      
      @Override
      public void run(){
    	  done = false;
    	  
    	  if(node.getChildList().size()>0){ //already has childs
    		  this.node.relocateAllToLeafs();
    	  }
    	  else if(node.hasToSplit()){
    		  this.node.createChilds();
    		  
    		  this.node.relocateAllToLeafs();
    		  
        	  ArrayList<Octree_2> leafs = this.node.getLeafs(this.node);
        	  
        	  ArrayList<Octree_2> temp = new ArrayList<Octree_2>();
        	  
        	  // Each round splits the leaves that need it and gathers their new leaves in temp,
        	  // which become the next round's list; a round that splits nothing ends the loop.
        	  while(!done){
        		  for(Octree_2 oo : leafs){
        			  if(oo.hasToSplit()){
        				  oo.createChilds();
        				  oo.relocateAllToLeafs();
        				  temp.addAll(oo.getLeafs(oo));
        			  }
        		  }
        		  if(temp.size()>0){
        			  done = false;
        			  leafs = new ArrayList<Octree_2>();
            		  leafs.addAll(temp);
            		  temp = new ArrayList<Octree_2>();
        		  }
        		  else{
        			  done = true;
        		  }
        		  
        	  }
    		  
    	  }
        latch.countDown();
      }
      
      public void OLDrun(){
    	  this.node.createChilds();
          latch.countDown();
      }
}
