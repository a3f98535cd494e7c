package simulator;

import MainLibrary.LigandObserver;

/**
 * Observer of the TCP-like control carriers (B): the receptors attached to it take only these carriers.
 */
public class TCPLike_CarrierB_Observer extends LigandObserver {

	private static TCPLike_CarrierB_Observer instance = null;

	private TCPLike_CarrierB_Observer() {
		ID = "TCPLike CARRIER B";
	}

	/* Singleton design pattern. */
	public static TCPLike_CarrierB_Observer getInstance() {
		if (instance == null) {
			instance = new TCPLike_CarrierB_Observer();
		}
		return instance;
	}
}
