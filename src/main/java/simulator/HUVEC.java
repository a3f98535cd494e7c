/*
 * Models a stationary HUVEC node that stays idle and notes when it is first touched. The
 * constructor puts the node in nIdle with execution time zero, and decode, encode and transmit all
 * return it to nIdle. Each idle step runs processInfo, which stores the manager's current time
 * once the collision count first exceeds zero. createReceptor spreads receptors over the sphere
 * surface and links each one to a randomly chosen observer. The stored contact time is reported
 * through specializedExport.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NoMotion;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;
import MainLibrary.nIdle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class HUVEC  extends NodeObj {

	public boolean hasTransmit = false;
	public boolean hasSwitch = false;
	/**
	 * Holds -1 until the first collision, then keeps that manager time unchanged.
	 */
	private long firstContact = -1;

	public HUVEC(AbstractDomain domain, float x, float y, float z, int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType, observer);
		this.setState(new nIdle(this));
		getState().setExecutionTime(0);

		this.getInnerDomain().setCollisionStrategy(new InnerSphericalStrategy(0));
	}

	@Override
	public void idle() {
		processInfo();
	}

	@Override
	public void decode() {
		setState(new nIdle(this));
	}

	@Override
	public void encode() {
		setState(new nIdle(this));
		getState().setExecutionTime(0);
	}

	@Override
	public void searchNeighbor() {
	}

	@Override
	public void transmit() {
		setState(new nIdle(this));
		getState().setExecutionTime(0);
	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		m.put("Type", "Node");
		m.put("firstContact", this.firstContact);
		// State export entries are added last, so a key they share with the two entries above
		// replaces them.
		m.putAll( getState().export());
		return m;
	}

	@Override
	public void createSingleReceptor(float[] center, float radius, short receptorRadius, int receptorType) {
	}

	@Override
	public void createReceptor(int numberOfReceptors) {
		Receptor r = null;
		float theta = 0, fi = 0;
		for(int i = 0; i < numberOfReceptors; i++) {
			// theta and fi come from two separate getRandomAngles calls.
			theta = this.getDomain().getMobilityModel().getRandomAngles()[0];
			fi = this.getDomain().getMobilityModel().getRandomAngles()[1];
			double radius = this.getRadius();
			// Spherical to Cartesian on a sphere of the node's radius: with theta 0 the receptor
			// sits at (0, 0, radius).
			double x = radius * Math.sin(theta) * Math.cos(fi);
			double y = radius * Math.sin(theta) * Math.sin(fi);
			double z = radius * Math.cos(theta);
			float[] coords = {(float)x, (float)y, (float)z};
			// The receptor radius is read from the config key formed by the receptor type plus
			// "-radius".
			r = new CD154Receptor(this, false, coords, theta, fi, this.getManager().configWrapper.receptorStateConfig.get(this.receptorNumberType + "-radius").shortValue(), this.receptorNumberType, this.eventHandler);
			this.receptorList.add(r);
			receptorSetup(r);
		}
	}

	@Override
	public void receptorSetup(Receptor r) { // default
		List<LigandObserver> obsList = this.getObsList();
		// nextInt throws an IllegalArgumentException when the observer list is empty.
		int index = rand.nextInt(obsList.size());
		r.attachObs( obsList.get(index) );
	}

	@Override
	public void setMotionStrategy() {
		motionStrategy = NoMotion.getInstance();
	}

	@Override
	public float getAbsDistancePlusRadius() {
		float distance = 0f;
		// Adds half the first receptor's radius: distance 10, radius 5 and receptor radius 2 give
		// 16.
		if(receptorList.size() > 0) distance = (getAbsDistance() + getRadius() + (receptorList.get(0).radius/2));
		else distance = (getAbsDistance() + getRadius());
		return distance;
	}

	@Override
	public float getAbsDistanceMinusRadius() {
		float distance = 0f;
		// With the same numbers this gives 10 - 5 - 1 = 4.
		if(receptorList.size() > 0) distance = (getAbsDistance() - getRadius() - (receptorList.get(0).radius/2));
		else distance = (getAbsDistance() - getRadius());
		return distance;
	}

	@Override
	public void processInfo() {
		// record the time of the first collision
		if(getCollisionCount()>0 && firstContact<0) {
			firstContact = getManager().getCurrentTime();
		}
	}

	@Override
	public String assignName() {
		return "HUVEC";
	}
}
