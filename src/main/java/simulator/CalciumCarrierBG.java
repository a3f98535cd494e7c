/*
 * Carrier whose mass, radius, time to live and 3D zoom are read from the manager's carrier
 * configuration, keyed by its type number. For type 3, the keys are "3-mass", "3-radius", "3-ttl"
 * and "3-zoom3D". It moves by Brownian motion, reports to the Calcium observer singleton and kills
 * itself when detached.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class CalciumCarrierBG extends CarrierObj {
	/**
	 * Used for carriers tied to a node n. Only this constructor sets the pink color.
	 */
	public CalciumCarrierBG(AbstractDomain domain, NodeObj n, float x, float y, float z,int carrierNumberType) {
		super(domain,n, x, y, z, 
				 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-mass").floatValue(),
				 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-radius").floatValue(),
				 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-ttl").intValue(),
				 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-zoom3D").floatValue()
				 ,carrierNumberType);
		this.color=Color.pink;
	}
	
	/**
	 * Takes no node and passes true as the last argument to the parent constructor. The default
	 * color is kept.
	 */
	public CalciumCarrierBG(AbstractDomain domain,float x, float y, float z,int carrierNumberType){
		
			super(domain, x,y, z, 
					 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-mass").floatValue(),
					 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-radius").floatValue(),
					 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-ttl").intValue(),
					 domain.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-zoom3D").floatValue()
					 ,carrierNumberType,true);
		}

	
	@Override
	public LigandObserver getMyObserver() {
		return CalciumObserver.getInstance();
	}

	@Override
	protected Map<Object, Object> specializedExport() {

		Map<Object, Object> m = new HashMap();
		m.put("Type", "Carrier");
		return m;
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
		return "CalciumCarrierBG";
	}


	

}
