package simulator;

import MainLibrary.LigandObserver;

/**
 * Observer of the MolComML carriers: the receptors attached to it take only these carriers.
 */
public class MolComML_Carrier_Observer extends LigandObserver {

	private static MolComML_Carrier_Observer instance = null;

	private MolComML_Carrier_Observer() {
		ID = "MolComML CARRIER";
	}

	/* Singleton design pattern. */
	public static MolComML_Carrier_Observer getInstance() {
		if (instance == null) {
			instance = new MolComML_Carrier_Observer();
		}
		return instance;
	}
}
