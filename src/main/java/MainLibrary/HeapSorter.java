package MainLibrary;

import java.util.ArrayList;
import java.util.List;

/** 
 * Heap sort of a NanoObj list by getAbsDistancePlusRadius(), in place.
 * The smallest value is kept at the heap root and moved to the end each round,
 * so the list ends up in descending order.
 */

public class HeapSorter { 

	private List<NanoObj> list = new ArrayList<NanoObj>();
	private int size; //number of nodes currently in heap
	
	/** Sort the input list in place. */
    public void sort(List<NanoObj> nanoList) {
    	list = nanoList;
    	size= list.size();
	    heapsort();
    }

    private void heapsort() {
	// system initially in heap, not sorted
    	buildheap();

	// repeatedly move the root to the end of the list
	//  note how the heap shrinks as the sorted part grows
	while (size > 1) {
	    // move the smallest element to the end of the list
	    size--;
	    exchange(0, size);
	    // fix the heap
	    downheap(0);

	}
    }

    // build heap in bottom-up manner by adjusting heap property top-down
    private void buildheap() {
	for (int v = (size / 2) - 1; v >= 0; v--) {
	    downheap(v);
	}
    }

    // top-down heap-order, push node a[v] down to its proper location
    private void downheap(int v) {
    	int w = 2 * v + 1;   // a[v]'s left child is a[w]
	 
    	while (w < size) {
    		
		// compare a[v] to smallest child
	    
		if (w+1 < size && list.get(w+1).getAbsDistancePlusRadius() < list.get(w).getAbsDistancePlusRadius()) 
		    w++;
		if (list.get(v).getAbsDistancePlusRadius() <= list.get(w).getAbsDistancePlusRadius()) return;

		exchange(v, w);
		
		v = w;
		w = 2*v + 1;
    	}
    }

    private void exchange(int i, int j){
    		NanoObj t = list.get(i);
		
    		list.set(i,list.get(j));
		
    		list.set(j, t);
    }
}
