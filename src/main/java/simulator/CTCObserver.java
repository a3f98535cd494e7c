package simulator;

import MainLibrary.NodeObserver;

/**
 * Observer of the circulating tumour cells.
 */
public class CTCObserver extends NodeObserver {

	private static CTCObserver instance = null;

	private CTCObserver() {
		ID = "CTC";
	}

	/* Singleton design pattern. */
	public static CTCObserver getInstance() {
		if (instance == null) {
			instance = new CTCObserver();
		}
		return instance;
	}
}
