package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import java.util.HashMap;
import java.util.Map;

/**
 * A blood vessel: a cylinder along y whose wall reflects the objects, except the carriers that its virtual
 * endothelium ({@link VirtualReceptorMapper}) assimilates. The vessel is periodic along its axis: an object
 * whose centre leaves it through a base enters again through the other. Every export time it exports the
 * living objects, the carriers its endothelium took (DeathCounter), the collisions, its carrier map and assimilation map, and the carriers in its
 * monitored area (runtime parameters longitDisplacementMonitorArea and lengthMonitorArea).
 */
public class CylindricBloodVesselDomain extends CylindricDomain {

	public VirtualReceptorMapper vm;
	public boolean hasToMonitorArea = false;
	public float startMonitor = 0f;
	public float stopMonitor = 0f;

	public CylindricBloodVesselDomain(AbstractDomain parentDomain, BloodFlowModel model, int strategyType, boolean visible, boolean export,
			float height, float radius, float[] center) {
		super(parentDomain, model, new VesselStrategy(strategyType), visible, export, height, radius, center, false);
		ID = "BLOOD VESSEL";
		if (MobilityModel.runtimeConfig.containsKey("longitDisplacementMonitorArea") && MobilityModel.runtimeConfig.containsKey("lengthMonitorArea")) {
			hasToMonitorArea = true;
			startMonitor = getAbsCenter()[1] - height / 2 + MobilityModel.runtimeConfig.get("longitDisplacementMonitorArea");
			stopMonitor = startMonitor + MobilityModel.runtimeConfig.get("lengthMonitorArea");
		}
		if (isVisible())
			getManager().engine.addWrapper3DDomain(this);
	}

	/**
	 * Creates the nodes that the model has scheduled for this step.
	 */
	@Override
	public void trigger() {
		((BloodFlowModel) getMobilityModel()).disposeScheduledNodes(this);
	}

	/**
	 * Moves an object whose centre has left through a base to the other base; lets an object that only touches
	 * a base go on; reflects an object on the wall.
	 */
	@Override
	public void handleBoundCollision(NanoObj n) {
		if (n.getDomain() == this) {
			float p = getCollisionStrategy().getSignedDistanceOnAxis(this, n)[0];
			if (Math.abs(p) > height / 2) {
				float[] c = n.getCenter();
				float shift = -Math.signum(p) * height;
				n.setCenter(c[0] + shift * getDirectionP().x, c[1] + shift * getDirectionP().y, c[2] + shift * getDirectionP().z);
				return;
			}
			if (Math.abs(p) + n.getRadius() >= height / 2)
				return;
		}
		super.handleBoundCollision(n);
	}

	@Override
	public void handleBoundCollision(NodeObj n) {
		handleBoundCollision((NanoObj) n);
	}

	@Override
	public void handleBoundCollision(CarrierObj c) {
		handleBoundCollision((NanoObj) c);
	}

	@Override
	public Map<Object, Object> export() {
		exportString = new HashMap<Object, Object>();
		long time = getManager().getCurrentTime();
		if (time % localExportTime != 0)
			return exportString;
		BloodFlowModel model = (BloodFlowModel) getMobilityModel();
		int red = 0, white = 0, platelets = 0;
		for (NodeObj n : getLivingObjObserver().getLivingNodes()) {
			if (n instanceof Platelet)
				platelets++;
			else if (n.numberType == model.typeRBC)
				red++;
			else if (n.numberType == model.typeWBC)
				white++;
		}
		exportString.put("Typew", "LivingCounter");
		exportString.put("LiveTime", time);
		exportString.put("LiveValue", getLivingObjObserver().getAllLivingObjs().size());
		exportString.put("CARR-LIVE", getLivingObjObserver().getLivingCarriers().size());
		exportString.put("RED-LIVE", red);
		exportString.put("WHITE-LIVE", white);
		exportString.put("PLAT-LIVE", platelets);
		exportString.put("nano-collision", model.getTotalCollisions());
		exportString.put("domain-collision", vm.getCumulativeCollisions());
		exportString.put("CarrierMap", getCarrierMap(model.mapReduce));
		exportString.put("AssimilationMap", vm.exportMap());
		if (hasToMonitorArea) {
			exportString.put("MonitoredCarriers", getTotalMonitoredObjs());
			exportString.put("startMonitor", startMonitor);
			exportString.put("stopMonitor", stopMonitor);
		}
		exportString.put("Typev", "DeathCounter");
		exportString.put("DeathTime", time);
		exportString.put("DeathValue", vm.getCumulativeAssimilations());
		model.resetTotalCollisions();
		return exportString;
	}

	/**
	 * Counts the carriers in the bins of height, radius and angle given by mapReduce (0: one bin), keyed
	 * "height_radius_angle" from the inlet, the axis and the x direction.
	 */
	public Map<String, Long> getCarrierMap(float[] mapReduce) {
		Map<String, Long> map = new HashMap<String, Long>();
		for (CarrierObj c : getLivingObjObserver().getLivingCarriers()) {
			float[] d = getCollisionStrategy().getSignedDistanceOnAxis(this, c);
			double angle = Math.atan2(d[2], d[1]) + Math.PI;
			String key = bin(d[0] + height / 2, mapReduce[0]) + "_" + bin(Math.sqrt(d[1] * d[1] + d[2] * d[2]), mapReduce[1]) + "_"
					+ bin(angle, mapReduce[2]);
			Long count = map.get(key);
			map.put(key, count == null ? 1L : count + 1);
		}
		return map;
	}

	private static long bin(double value, float size) {
		return size > 0 ? (long) Math.floor(value / size) : 0;
	}

	/**
	 * The strategy of the vessel: a carrier that reaches the wall goes to the virtual endothelium, which takes
	 * it or lets it be reflected.
	 */
	public static class VesselStrategy extends CylindricStrategy {

		public VesselStrategy(int type) {
			super(type);
		}

		@Override
		public void checkInternalCollisionBound(NanoObj n) {
			CylindricBloodVesselDomain vessel = (CylindricBloodVesselDomain) domain;
			if (n instanceof CarrierObj && n.getTimeToLive() > 0 && vessel.vm != null) {
				float[] d = getDistanceOnAxis(vessel, n);
				float overshoot = (float) Math.sqrt(d[1] * d[1] + d[2] * d[2]) + n.getRadius() - vessel.getRadius();
				if (d[0] + n.getRadius() < vessel.getHeight() / 2 && overshoot >= 0) {
					float v = n.getVelocityModule();
					vessel.vm.checkIncomingCarrier((CarrierObj) n, v > 0 ? Math.min(1, overshoot / v) : 1);
					return;
				}
			}
			super.checkInternalCollisionBound(n);
		}
	}
}
