package simulator;

import MainLibrary.LigandObserver;

/**
 * Observer of the TCP-like data carriers (A): the receptors attached to it take only these carriers.
 */
public class TCPLike_CarrierA_Observer extends LigandObserver {

	private static TCPLike_CarrierA_Observer instance = null;

	private TCPLike_CarrierA_Observer() {
		ID = "TCPLike CARRIER A";
	}

	/* Singleton design pattern. */
	public static TCPLike_CarrierA_Observer getInstance() {
		if (instance == null) {
			instance = new TCPLike_CarrierA_Observer();
		}
		return instance;
	}
}
