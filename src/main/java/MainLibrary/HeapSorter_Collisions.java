package MainLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Heap sort of collisions by getDt(), the same scheme as HeapSorterReceptors. The min-heap root
 * moves to the end each round, so the list ends in descending dt order.
 */
public class HeapSorter_Collisions { 

	private List<AbstractCollision> list = new ArrayList<AbstractCollision>();
	private int size; //number of nodes currently in heap
	public AbstractDomain domain;
	
	public HeapSorter_Collisions(AbstractDomain d){
		this.domain = d;
	}
	
	/** Sort the input collision list in place by dt; the smallest dt ends up last. */
    public void sort(List<AbstractCollision> collisionList) {
    	list = collisionList;
    	size = list.size();
    	
    	// Exceptions are printed and swallowed. On failure the caller's list is left partly
    	// sorted, and the caller receives no exception.
    	try{
    		heapsort();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    private void heapsort() {
	// system initially in heap, not sorted
    	buildheap();

	// repeatedly move the root to the end of the list
	//  note how the heap shrinks as the sorted part grows
    	while (size > 1) {
	    // move the smallest element to the end of the list
	    size--;
	    try{
	    	exchange(0, size);
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    // fix the heap
	    try{
	    	downheap(0);
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
    }

    // build heap in bottom-up manner by adjusting heap property top-down
    private void buildheap() {
	// Same bottom-up build: size 7 starts at index 2, and fewer than two collisions leave the list
	// unchanged.
	for (int v = (size / 2) - 1; v >= 0; v--) {
	    downheap(v);
	}
    }

    // top-down heap-order, push node a[v] down to its proper location
    private void downheap(int v) {
    	int w = 2 * v + 1;   // a[v]'s left child is a[w]
	 
    	try{
    		while (w < size) {
    		
    			// compare a[v] to smallest child
    			if ((w+1 < size) && list.get(w+1).getDt() < list.get(w).getDt())
    				w++;
			
    			// Equal dt values stop the sift, so ties keep no fixed order.
    			if (list.get(v).getDt() <= list.get(w).getDt())
    				return;
			
    			exchange(v, w);
			
    			v = w;
    			w = 2*v + 1;
    		}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	    }

    private void exchange(int i, int j){
    		AbstractCollision t = list.get(i);
		
    		list.set(i,list.get(j));
		
    		list.set(j, t);
    }
}
