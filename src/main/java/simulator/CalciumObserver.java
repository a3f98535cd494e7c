package simulator;

import MainLibrary.LigandObserver;

/**
 * Observer of the calcium carriers: the receptors attached to it take only these carriers.
 */
public class CalciumObserver extends LigandObserver {

	private static CalciumObserver instance = null;

	private CalciumObserver() {
		ID = "CALCIUM";
	}

	/* Singleton design pattern. */
	public static CalciumObserver getInstance() {
		if (instance == null) {
			instance = new CalciumObserver();
		}
		return instance;
	}
}
