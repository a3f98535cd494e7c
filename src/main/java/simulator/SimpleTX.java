package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transmitter of the free diffusion: at its first step it releases burstEmission data carriers from its surface.
 */
public class SimpleTX extends TCPLike_Node_TX {

	private boolean hasReleased = false;

	public SimpleTX(AbstractDomain domain, float x, float y, float z, int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType, 0, observer);
	}

	@Override
	public void standardBehavior() {
		if (!hasReleased) {
			hasReleased = true;
			System.out.println(">>> TX Releasing CARRIERS!!! " + createCarriers(burstEmission));
		}
		emitsWithoutReceptors();
	}

	@Override
	public Map<Object, Object> specializedExport() {
		return new HashMap<Object, Object>();
	}

	@Override
	public String assignName() {
		return "Simple-TX Node";
	}
}
