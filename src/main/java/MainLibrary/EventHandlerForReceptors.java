package MainLibrary;

import java.util.ArrayList;
import java.util.Iterator;

/** Keeps track of active receptors and triggers them.
 */
public class EventHandlerForReceptors { 

	// List of active receptors
	public ArrayList<UniversalReceptor> activeReceptorsList = new ArrayList<UniversalReceptor>();
	
	// List of receptors in transition for inactive state 
	public ArrayList<UniversalReceptor> toBeInactivatedFromReceptorsList = new ArrayList<UniversalReceptor>();
	
	
	/** Adds a receptor to the activeReceptorsList. */
	public void addActiveReceptor(UniversalReceptor r){
		if(!activeReceptorsList.contains(r))
			activeReceptorsList.add(r);
			
	}
	
	/** Adds a receptor to the toBeInactivatedFromReceptorsList. */
	public void removeInactiveReceptor(UniversalReceptor r){
		if(!toBeInactivatedFromReceptorsList.contains(r))
			toBeInactivatedFromReceptorsList.add(r);			
	}
	
	/** Triggers every active receptor, then clears the toBeInactivatedFromReceptorsList. */
	public void trigger(){
		try{
			Iterator<UniversalReceptor> it = activeReceptorsList.iterator();
			while(it.hasNext())
				it.next().trigger();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		toBeInactivatedFromReceptorsList.clear();	
	}
}
