package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Control carrier of the TCP-like protocol: the receiver releases it in the START, CUT and STOP patterns.
 */
public class TCPLike_Carrier_B extends CarrierObj {

	/**
	 * Creates a carrier in the inner domain of the node that releases it.
	 */
	public TCPLike_Carrier_B(AbstractDomain domain, NodeObj n, float x, float y, float z, int carrierNumberType) {
		super(domain, n, x, y, z,
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-mass").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-radius").floatValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-ttl").intValue(),
				domain.getManager().configWrapper.carrierConfig.get(carrierNumberType + "-zoom3D").floatValue(), carrierNumberType);
	}

	@Override
	public LigandObserver getMyObserver() {
		return TCPLike_CarrierB_Observer.getInstance();
	}

	@Override
	protected Map<Object, Object> specializedExport() {
		return new HashMap<Object, Object>();
	}

	@Override
	public void specializedDetach() {
		this.kill();
	}

	@Override
	public void setMotionStrategy() {
		this.motionStrategy = BrownianMotion.getInstance();
	}

	@Override
	public String assignName() {
		return "TCPLike Carrier B";
	}
}
