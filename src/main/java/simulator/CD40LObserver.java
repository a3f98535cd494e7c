package simulator;

import MainLibrary.LigandObserver;

/**
 * Observer of the CD40 ligand (CD40L) carriers: the receptors attached to it take only these carriers.
 */
public class CD40LObserver extends LigandObserver {

	private static CD40LObserver instance = null;

	private CD40LObserver() {
		ID = "CD40L";
	}

	/* Singleton design pattern. */
	public static CD40LObserver getInstance() {
		if (instance == null) {
			instance = new CD40LObserver();
		}
		return instance;
	}
}
