package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;
import MainLibrary.RootDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The blood-flow model: a vessel (a {@link CylindricBloodVesselDomain} along y) filled with red cells, white
 * cells and platelets outside the cell-free layer, all carried by a laminar flow, with the CTC and its receiver,
 * the TX nodes and the endothelium of the scenario.
 * <ul>
 * <li>"Endothelial": plateletLevel platelets and the virtual endothelium with ECReceptor receptors per cell;</li>
 * <li>"CTC": the cells at their concentrations [cells per cubic micrometre], a CTC created at creationTimeCTC [s]
 * and its receiver distanceFromCTC downstream, the single and the multiple TX nodes, the endothelium when
 * isEC_Enabled.</li>
 * </ul>
 * Levels are fractions of the vessel radius and angles multipliers of PI; lengths are in nm and the mean flow
 * velocity in micrometres per second.
 */
public class BloodFlowModel extends DiffusionModel {

	public String type = "";

	// vessel and flow
	public int domainStrategyType = 0;
	public float meanFlowVel = 1000f;
	public float vesselLength = 100000f;
	public float vesselRadius = 10000f;
	public float CFL = 0f;
	public boolean hasToMonitorRBCPositions = false;

	// endothelium
	public boolean isEC_Enabled = false;
	public int ECReceptor = 0;
	public float ECSize = 10000f;
	public int ECType = 0;

	// cells
	public int plateletLevel = 0;
	public float concRBC = 0f, concWBC = 0f, concPLA = 0f;
	public int typeRBC = 40, typeWBC = 41, typePLA = 42;

	// CTC and its receiver
	public boolean isCTCScenarioEnabled = false;
	public float creationTimeCTC = 0f;
	public int typeCTC = 43;
	public float latCTC = 0f;
	public float angleCTC = 0f;
	public int typeRXCTC = 44;
	public float latRXCTC = 0f;
	public float angleRXCTC = 0f;
	public float distanceFromCTC = 0f;

	// TX nodes
	public boolean isTXNodeScenarioEnabled = false;
	public float creationTimeTX = 0f;
	public int typeTX = 45;
	public float latTX = 0f;
	public float angleTX = 0f;
	public boolean isMultipleTXMode = false;
	public Float[] arrayCreationTimeTX;
	public Integer[] arrayTypeTX;
	public Float[] arrayLatTX;
	public Float[] arrayAngleTX;

	/** bins of the carrier map: height [nm], radius [nm], angle [rad]; 0 for a single bin */
	public float[] mapReduce = new float[3];

	/** carrier type released by the TX nodes and the platelets */
	static final int CARRIER_TYPE = 5;

	/** nodes still to be created: creation step, type, level, angle, kind */
	private List<Object[]> scheduled = new ArrayList<Object[]>();
	private Random random = new Random();

	public BloodFlowModel(String type) {
		this.type = type;
		threadingStrategy = new NewFlowThreadingStrategy(this);
	}

	public BloodFlowModel(RootDomain d) {
		super(d);
		threadingStrategy = new NewFlowThreadingStrategy(this);
	}

	@Override
	public void networkCreation() {
		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [BLOOD VESSEL - " + type + "]");
		System.out.println("-------------------------------------");
		hasToMonitorRBCPositions = MobilityModel.runtimeConfig.containsKey("monitorRBCLength");
		float[] center = { 1000000f, 1000000f, 1000000f };
		CylindricBloodVesselDomain vessel = new CylindricBloodVesselDomain(getManager().rootDomain, this, domainStrategyType, true, true, vesselLength,
				vesselRadius, center);
		if (type.equals("Endothelial") || isEC_Enabled)
			new VirtualReceptorMapper(vessel, ECType, ECReceptor, ECSize, CARRIER_TYPE);
		else
			new VirtualReceptorMapper(vessel);

		float volume = (float) (Math.PI * Math.pow(Math.max(0, vesselRadius - CFL), 2) * vesselLength * 1e-9);
		int platelets = type.equals("Endothelial") ? plateletLevel : Math.round(concPLA * volume);
		System.out.println(">>> VESSEL: length " + vesselLength + " nm, radius " + vesselRadius + " nm, cell-free layer " + CFL + " nm, mean velocity "
				+ meanFlowVel + " um/s");
		System.out.println(">>> RED CELLS: " + disposeCells(vessel, typeRBC, Math.round(concRBC * volume)));
		System.out.println(">>> WHITE CELLS: " + disposeCells(vessel, typeWBC, Math.round(concWBC * volume)));
		System.out.println(">>> PLATELETS: " + disposeCells(vessel, typePLA, platelets));

		if (isCTCScenarioEnabled)
			schedule(creationTimeCTC, typeCTC, latCTC, angleCTC, "CTC");
		if (isTXNodeScenarioEnabled)
			schedule(creationTimeTX, typeTX, latTX, angleTX, "TX");
		if (isMultipleTXMode)
			for (int i = 0; i < arrayTypeTX.length; i++)
				schedule(arrayCreationTimeTX[i], arrayTypeTX[i], arrayLatTX[i], arrayAngleTX[i], "TX");
		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	private void schedule(float seconds, int nodeType, float level, float angle, String kind) {
		long step = Math.round(seconds / (getManager().get_dt() * 1e-9));
		scheduled.add(new Object[] { step, nodeType, level, angle, kind });
		System.out.println(">>> " + kind + " (type " + nodeType + ") scheduled at step " + step + " - level " + level + ", angle " + angle + " PI");
	}

	/**
	 * Creates the nodes whose creation step has come: a CTC at the inlet with its receiver downstream, or a TX
	 * node at the inlet (with the carriers of the transmission volume, when one is configured).
	 */
	public void disposeScheduledNodes(CylindricBloodVesselDomain vessel) {
		long now = getManager().getCurrentTime();
		for (Object[] s : new ArrayList<Object[]>(scheduled)) {
			if ((Long) s[0] > now)
				continue;
			scheduled.remove(s);
			int nodeType = (Integer) s[1];
			float r = vessel.getManager().configWrapper.nodeConfig.get(nodeType + "-radius").floatValue();
			float inlet = -vesselLength / 2 + r;
			float[] p = position(vessel, (Float) s[2], (Float) s[3], inlet);
			List<LigandObserver> observer = new ArrayList<LigandObserver>();
			if (s[4].equals("CTC")) {
				CTC ctc = new CTC(vessel, p[0], p[1], p[2], nodeType, observer);
				ctc.exportThis = true;
				float[] q = position(vessel, latRXCTC, angleRXCTC, inlet + distanceFromCTC);
				CTC_RX rx = new CTC_RX(vessel, q[0], q[1], q[2], typeRXCTC, observer);
				rx.exportThis = true;
				System.out.println(">>> CTC created at step " + now + " (alive: " + (ctc.getTimeToLive() > 0) + "), its receiver at y " + q[1]
						+ " (alive: " + (rx.getTimeToLive() > 0) + ")");
			} else {
				SimpleTX tx = new SimpleTX(vessel, p[0], p[1], p[2], nodeType, observer);
				System.out.println(">>> TX node created at step " + now + " (alive: " + (tx.getTimeToLive() > 0) + ")");
				releaseTransmissionVolume(vessel, p);
			}
		}
	}

	/**
	 * Releases burstTransmissionVolume carriers at random in a cylinder of lengthTransmissionVolume and
	 * radiusTransmissionVolume along the vessel axis around the point p.
	 */
	private void releaseTransmissionVolume(CylindricBloodVesselDomain vessel, float[] p) {
		if (!MobilityModel.runtimeConfig.containsKey("burstTransmissionVolume"))
			return;
		int burst = MobilityModel.runtimeConfig.get("burstTransmissionVolume").intValue();
		float length = MobilityModel.runtimeConfig.containsKey("lengthTransmissionVolume") ? MobilityModel.runtimeConfig.get("lengthTransmissionVolume") : 0;
		float radius = MobilityModel.runtimeConfig.containsKey("radiusTransmissionVolume") ? MobilityModel.runtimeConfig.get("radiusTransmissionVolume") : 0;
		for (int i = 0; i < burst; i++) {
			double rr = radius * Math.sqrt(random.nextDouble());
			double fi = 2 * Math.PI * random.nextDouble();
			TCPLike_Carrier_A c = new TCPLike_Carrier_A(vessel, (float) (p[0] + rr * Math.cos(fi)), p[1] + (random.nextFloat() - 0.5f) * length,
					(float) (p[2] + rr * Math.sin(fi)), CARRIER_TYPE);
			c.setMotionStrategy(BrownianMotionBloodStream.getInstance());
		}
		System.out.println(">>> TRANSMISSION VOLUME: " + burst + " carriers released");
	}

	/**
	 * Returns the absolute position at a level (fraction of the radius), an angle (times PI) around the axis and
	 * a height along the axis relative to the centre of the vessel.
	 */
	private float[] position(CylindricBloodVesselDomain vessel, float level, float angle, float y) {
		float[] c = vessel.getAbsCenter();
		double r = level * vesselRadius;
		return new float[] { (float) (c[0] + r * Math.cos(angle * Math.PI)), c[1] + y, (float) (c[2] + r * Math.sin(angle * Math.PI)) };
	}

	/**
	 * Disposes n cells of a node type at random outside the cell-free layer.
	 * @return the cells disposed
	 */
	private int disposeCells(CylindricBloodVesselDomain vessel, int nodeType, int n) {
		if (n <= 0)
			return 0;
		float r = vessel.getManager().configWrapper.nodeConfig.get(nodeType + "-radius").floatValue();
		float maxRadius = vesselRadius - CFL - r;
		int disposed = 0;
		for (int attempt = 0; attempt < 10 * n && disposed < n && maxRadius >= 0; attempt++) {
			float[] p = position(vessel, (float) (maxRadius * Math.sqrt(random.nextDouble()) / vesselRadius), 2 * random.nextFloat(),
					(random.nextFloat() - 0.5f) * (vesselLength - 2 * r));
			NodeObj cell = nodeType == typePLA ? new Platelet(vessel, p[0], p[1], p[2], nodeType, new ArrayList<LigandObserver>())
					: new RedBloodCell(vessel, p[0], p[1], p[2], nodeType, new ArrayList<LigandObserver>());
			if (cell.getTimeToLive() > 0)
				disposed++;
		}
		return disposed;
	}

	/**
	 * Gives each object the velocity of the laminar (Poiseuille) flow at its distance from the axis:
	 * 2 * meanFlowVel * (1 - r^2/R^2) along the axis. Carriers take it as their MM component, per step; the other
	 * objects as their velocity, per time unit. Nodes that bypass the flow keep still.
	 */
	public void laminarFlowMovement(List<NanoObj> nanoList) {
		float dt = getManager().configWrapper._dt;
		float timeUnit = getManager().configWrapper.timeUnit;
		for (NanoObj p : nanoList) {
			AbstractDomain vessel = p.getDomain();
			if (!(vessel instanceof CylindricBloodVesselDomain) || vessel.byPassCollisionNodeObjList.contains(p))
				continue;
			CylindricBloodVesselDomain v = (CylindricBloodVesselDomain) vessel;
			float[] d = v.getCollisionStrategy().getDistanceOnAxis(v, p);
			double r2 = (d[1] * d[1] + d[2] * d[2]) / (v.getRadius() * v.getRadius());
			float velocity = (float) Math.max(0, 2 * meanFlowVel * (1 - r2) * 1e-6); // nm per ns
			float[] angles = p.getVelocityAngles(v.getDirectionP().x, v.getDirectionP().y, v.getDirectionP().z);
			p.setVelocityComponentMM(velocity * dt, angles[0], angles[1]);
			if (!(p instanceof CarrierObj))
				p.setVelocityComponent(velocity * timeUnit, angles[0], angles[1]);
		}
	}
}
