/*
 * Sorts a list of domains in place by heapsort, keyed on bounding radius plus distance. The
 * caller's list object itself is reordered through get and set, not a copy. A min-heap is built,
 * then the smallest remaining key is swapped to the end each pass, so the list ends in descending
 * key order.
 */
package MainLibrary;

import java.util.ArrayList;
import java.util.List;

public class HeapSorter_Domains {
	private List<AbstractDomain> list;
	private int size;
	public HeapSorter_Domains(){
		list = new ArrayList<AbstractDomain>();
	}
	public void sort(List<AbstractDomain> domainList){
		list = domainList;
		size = list.size();
		heapsort();
	}

	private void heapsort() { 
		   buildheap(); 
		   while (size > 1) { 
		      size--; 
		      exchange(0, size); 
		      downheap(0); 
		   } 
		} 

	private void buildheap() {
		// Starts at the last parent (size/2-1) and sifts each node down, so every subtree is a
		// heap before its parent is handled.
		for (int v=size/2-1; v>=0; v--) downheap(v); 
	}

	private void downheap(int v) { 
		   int w = 2*v+1;   			// point to leftchild 
		   while (w < size) {
		      if (w+1 < size)   		//  there is a rightchild? 
		         if ( list.get(w+1).getBoundingRadius() + list.get(w+1).getDistance() 
		        		 < list.get(w).getBoundingRadius() + list.get(w).getDistance() ) w++; 
		      // w <-- rightchild(v) 
		      if ( list.get(v).getBoundingRadius() + list.get(v).getDistance() 
		    		  <= list.get(w).getBoundingRadius() + list.get(w).getDistance() ) return;
		      // v correctly placed 
		      exchange(v, w); v = w; w = 2*v+1;   
		   } 
		} 
	private void exchange(int i, int j) { 
		   AbstractDomain t = list.get(i); 
		   list.set(i, list.get(j)); 
		   list.set(j, t); 
		} 
}
