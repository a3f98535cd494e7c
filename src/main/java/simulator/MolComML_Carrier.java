/*
 * The MolComML carrier is built from the carrier configuration of its type and, optionally,
 * enlarged by a random whole factor. It is always released by a node. It moves by Brownian motion,
 * answers to the MolComML carrier observer, and dies when detached.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.Manager;
import MainLibrary.NodeObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Carrier released by the MolComML transmitter. With -carrierRandomSize N (N > 1) its radius is the
 * configured radius times a random whole factor from 1 to N.
 */
public class MolComML_Carrier extends CarrierObj {

	public MolComML_Carrier(AbstractDomain domain, NodeObj n, float x, float y, float z, int carrierNumberType) {
		// MolcomML_TX_Punctiform passes type -1, so the keys read are "-1-mass", "-1-radius",
		// "-1-ttl" and "-1-zoom3D". All four must be configured.
		super(domain, n, x, y, z,
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-mass").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-radius").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-ttl").intValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-zoom3D").floatValue(), carrierNumberType);
		// nextInt(N) gives 0 to N-1, so the factor runs from 1 to N. For example, with N = 3 and a
		// configured radius of 5, the radius becomes 5, 10 or 15. With N of 1 or less the radius
		// is left as configured.
		if (Manager.carrierRandomSize > 1)
			setRadius(getRadius() * (1 + rand.nextInt(Manager.carrierRandomSize)));
	}

	@Override
	public LigandObserver getMyObserver() {
		return MolComML_Carrier_Observer.getInstance();
	}

	@Override
	protected Map<Object, Object> specializedExport() {
		return new HashMap<Object, Object>();
	}

	@Override
	public void specializedDetach() {
		// A detached carrier is killed instead of staying in the domain.
		this.kill();
	}

	@Override
	public void setMotionStrategy() {
		// Default strategy. The transmitter also sets this singleton right after creation.
		this.motionStrategy = BrownianMotion.getInstance();
	}

	@Override
	public String assignName() {
		return "MolComML Carrier";
	}
}
