/*
 * Single shared ligand observer with ID "GENERIC", created on the first getInstance call and
 * returned unchanged afterwards.
 */
package MainLibrary;

public class GenericLigandObserver extends LigandObserver {

	private static GenericLigandObserver instance=null;
	
	private GenericLigandObserver(){
		ID = "GENERIC";
	}
	
	/* Singleton design pattern. */
	public static GenericLigandObserver getInstance() {
	    if (instance == null) {
	      instance = new GenericLigandObserver();
	    }
	    return instance;
	}
}
