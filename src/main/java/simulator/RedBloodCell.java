/*
 * A red blood cell node that mostly stays idle: the constructor and the decode, encode and
 * transmit hooks each install a fresh idle state with execution time 1000, and idle only resets
 * that time. Several other hooks are empty. The cell exports its tracked position and moves with
 * the shared blood-stream Brownian motion instance.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;
import MainLibrary.nIdle;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedBloodCell extends NodeObj {

	public int carrierCreated = 0;
	private long firstContact = -1;

	public RedBloodCell(AbstractDomain domain, float x, float y, float z,
			int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType, observer);
		setState(new nIdle(this));
		this.getState().setExecutionTime(1000);
		this.getInnerDomain().setCollisionStrategy(new InnerSphericalStrategy(0));
		this.setColor(Color.red.brighter());

	}

	public void createCarriers(int numberOfObjs) {
	}

	@Override
	public void createSingleReceptor(float[] centerDistance, float radius,
			short area, int chemistryType) {
	}

	@Override
	public void idle() {
		this.getState().setExecutionTime(1000);
	}

	@Override
	public void processInfo() {
	}

	@Override
	public void decode() {
		this.setState(new nIdle(this));
		this.getState().setExecutionTime(1000);
	}

	@Override
	public void encode() {
		this.setState(new nIdle(this));
		this.getState().setExecutionTime(1000);
	}

	@Override
	public void searchNeighbor() {
	}

	@Override
	public void transmit() {
		this.setState(new nIdle(this));
		this.getState().setExecutionTime(1000);
	}

	@Override
	public String assignName() {
		return "Red Blood Cell";
	}

	@Override
	public void exec() {
	}

	@Override
	public void createReceptor(int numberOfMol) {

	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		// When exportThis is false, an empty map is returned, not null.
		if (this.exportThis) {
			m.put("Typev", "RBC");
			float[] center = new float[3];
			// Coordinates are exported relative to the domain's absolute center: cell (5,2,0) and
			// domain (1,1,0) give Xv 4, Yv 1, Zv 0.
			float[] domainCenter = this.getDomain().getAbsCenter();
			center = this.getCenter();
			m.put("IDv", "RBC-" + ID);
			m.put("Xv", center[0] - domainCenter[0]);
			m.put("Yv", center[1] - domainCenter[1]);
			m.put("Zv", center[2] - domainCenter[2]);
			m.put("TimeStepv", "" + this.getManager().getCurrentTime());
			m.put("Actionv", "Track");
			// The state's entries are added last, so any key they share with the entries above
			// replaces them.
			m.putAll(this.getState().export());
		}
		return m;
	}

	/**
	 * Setup the Ligand observers -> for each receptor is attached a random
	 * observer
	 * 
	 * @param r
	 *            current receptor
	 */
	@Override
	public void receptorSetup(Receptor r) {
		List<LigandObserver> obsList = this.getObsList();
		// The observer list must be non-empty, since nextInt throws on a bound of zero.
		int index = rand.nextInt(obsList.size());
		r.attachObs(obsList.get(index));
	}

	@Override
	public void setMotionStrategy() {
		this.motionStrategy = BrownianMotionBloodStream.getInstance();
	}

	@Override
	public float getAbsDistancePlusRadius() {
		float distance = 0;
		// Only the first receptor's radius counts: absolute distance 10, radius 3 and receptor
		// radius 2 give 10+3+1 = 14, or 13 without receptors.
		if (this.receptorList.size() > 0) {
			distance = this.getAbsDistance() + this.getRadius() + this.receptorList
					.get(0).radius / 2;
		} else {
			distance = this.getAbsDistance() + this.getRadius();
		}
		return distance;
	}

	@Override
	public float getAbsDistanceMinusRadius() {
		float distance = 0;
		if (this.receptorList.size() > 0) {
			// The same example gives 10-3-1 = 6, or 7 without receptors.
			distance = this.getAbsDistance() - this.getRadius() - this.receptorList
					.get(0).radius / 2;
		} else {
			distance = this.getAbsDistance() - this.getRadius();
		}
		return distance;
	}

}
