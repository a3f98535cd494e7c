/*
 * The CD40L carrier reads its mass, radius, time to live and 3D zoom from the carrier
 * configuration, keyed by its carrier type. It is created either by a releasing node or directly
 * in a domain. It moves by Brownian motion, dies when detached, and exports no extra fields.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;

import java.util.HashMap;
import java.util.Map;

/**
 * CD40 ligand carrier, released by the calcium receiver cells and preloaded in the culture jar.
 */
public class CD40LCarrier extends CarrierObj {

	/**
	 * Creates a carrier in the inner domain of the node that releases it.
	 */
	public CD40LCarrier(AbstractDomain domain, NodeObj n, float x, float y, float z, int carrierNumberType) {
		// The four keys are built as type plus suffix, e.g. type 1 reads "1-mass", "1-radius",
		// "1-ttl" and "1-zoom3D". The configuration therefore needs all four for the type. Time to
		// live is taken as an int, the others as floats.
		super(domain, n, x, y, z,
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-mass").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-radius").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-ttl").intValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-zoom3D").floatValue(), carrierNumberType);
	}

	/**
	 * Creates a carrier disposed directly in the domain.
	 */
	public CD40LCarrier(AbstractDomain domain, float x, float y, float z, int carrierNumberType) {
		// CylindricJarDomain releases its carriers through this constructor with type 1. It passes
		// no node, and adds the trailing true argument that the other constructor lacks.
		super(domain, x, y, z,
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-mass").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-radius").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-ttl").intValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-zoom3D").floatValue(), carrierNumberType, true);
	}

	@Override
	public LigandObserver getMyObserver() {
		return CD40LObserver.getInstance();
	}

	@Override
	protected Map<Object, Object> specializedExport() {
		// Returns a new empty map, so nothing is added beyond what CarrierObj exports.
		return new HashMap<Object, Object>();
	}

	@Override
	public void specializedDetach() {
		// Detaching ends the carrier's life rather than leaving it free in the domain.
		this.kill();
	}

	@Override
	public void setMotionStrategy() {
		// This is the default strategy. CylindricJarDomain also sets the same singleton explicitly
		// after creating each carrier.
		this.motionStrategy = BrownianMotion.getInstance();
	}

	@Override
	public String assignName() {
		return "CD40L Carrier";
	}
}
