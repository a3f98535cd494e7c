package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;

import MivaRen.MolComAttribute;
import MivaRen.MolComNode;

import java.util.List;

/**
 * The MolComML transmitter (the network element named TX): at its first step it releases, from its surface,
 * the carriers that the parameter "burst" of its network element gives (the burstEmission of its node type
 * when the element has none).
 */
public class MolcomML_TX_Punctiform extends SimpleTX {

	/** carrier type of the MolComML carriers, as the MolComML nodes' own type */
	private static final int CARRIER_TYPE = -1;

	public MolcomML_TX_Punctiform(AbstractDomain domain, float x, float y, float z, int nodeNumberType, List<LigandObserver> observer,
			MolComNode disposedElement, MolComNode networkElement) {
		super(domain, x, y, z, nodeNumberType, observer);
		MolComNode burst = networkElement.searchChildNodeByValue("name", "burst");
		MolComAttribute value = burst == null ? null : burst.searchAttributeByName("value");
		if (value != null)
			burstEmission = Integer.parseInt(value.getValue());
	}

	@Override
	public int createCarriers(int n) {
		for (int i = 0; i < n; i++) {
			MolComML_Carrier c = new MolComML_Carrier(getInnerDomain(), this, getCenter()[0], getCenter()[1], getCenter()[2], CARRIER_TYPE);
			c.setMotionStrategy(BrownianMotion.getInstance());
			carrierCreated++;
		}
		return n;
	}

	@Override
	public String assignName() {
		return "MolComML-TX Node";
	}
}
