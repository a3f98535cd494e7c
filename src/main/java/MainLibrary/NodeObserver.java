/*
 * Keeps the inherited ligandList of observed nodes free of duplicates; a null node is reported on
 * standard output and not added.
 */
package MainLibrary;

/**
 * 
 * A basic class for node observers
 */
public abstract class NodeObserver extends LigandObserver {

	public synchronized void obsLigand(NodeObj n) {

		if ( n != null ) {
			if (!this.ligandList.contains(n))
				this.ligandList.add(n);
		} else {
			System.out.println(" == ERROR IN LigandObserver: NodeObj is NULL!!!");
		}
	}

	public synchronized void removeLigand(NodeObj n) {
		this.ligandList.remove(n);
	}	
}
