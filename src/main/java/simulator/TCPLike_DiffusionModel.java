/*
 * Builds the starting scene of a TCP-like diffusion communication simulation, then drives per-step
 * motion. networkCreation picks one setup method by substring tests on the type field. Each setup
 * creates a CubicDomain boundary cube with its own inner TCPLike_DiffusionModel and may rebuild
 * its octree. It may nest a spherical or cylindrical shell around the receiver, then creates a
 * TCPLike_Node_RX and, depending on the setup, a TCPLike_Node_TX, a carrier grid or a
 * PunctiformEmitter, copying this model's fields onto them. The fields therefore act as
 * configuration that must be filled before networkCreation runs, and some setups write back into
 * them (TXisIdleOnStart, d, RXShellHeight). In the emitter setups the emitter is stored on the
 * cube's inner model, run once at setup and again at the start of that model's move.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;
import MainLibrary.Manager;
import MainLibrary.NanoObj;
import MainLibrary.RootDomain;

import Octree.OctreeRoot;

import com.threed.jpct.SimpleVector;

import engine.Engine3D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends DiffusionModel and overrides networkCreation and move. Every setup also creates further
 * instances of this class as inner models for the domains it builds. Those inner instances, not
 * the one running the setup, end up holding an emitter.
 */
public class TCPLike_DiffusionModel extends DiffusionModel  {

	//#---------------- TCP types
	public int simDistance = 10000;
	/**
	 * Center of the RX node in every setup. simDistance, declared just above, is measured from
	 * this point in one of two ways: as a diagonal TX offset in the x-y plane, or, added to the RX
	 * radius, as the +x offset of the carrier grid or emitter. Shell setups pass this position
	 * minus the cube center as the shell center.
	 */
	public int xDisplacement = 0;
	public int yDisplacement = 0;
	public int zDisplacement = 0;

	//#---------------- TX NODE CONFIGURATION
	public int burst = 0;
	/**
	 * burst is copied to the RX node's burstEmission. In the punctiform setups it is also the
	 * number of carriers placed on the grid or handed to the PunctiformEmitter.
	 * txEmissionThreshold goes to the TX node constructor and is printed as the carrier reservoir.
	 */
	public int txEmissionThreshold = 0;

	//#---------------- RX NODE CONFIGURATION
	public int RTTAssimilationThreshold = 1;
	/**
	 * alfa and beta are copied to the RX node as its RTO parameters, and scheduledWindow and
	 * estimator below are copied unchanged. This class only copies and prints them.
	 */
	public int alfa = 1;
	public float beta = 1;
	public int scheduledWindow = 10000;
	public String estimator = "";

	//#---------------- NEW TCP probes
	public boolean receptorStats = false;
	public boolean receptorRandomTime = false;
	/**
	 * Copied to the RX node's param_RTT; receptorStats and receptorRandomTime above are copied
	 * under the same names.
	 */
	public float paramRTT = 0.5f;

	//#---------------- RECEPTOR MODELS
	public boolean cutEnabled = true;
	public boolean stopEnabled = true;
	public boolean absorbentReceiver = false;
	/**
	 * When both absorbentReceiver and rejectingReceiver are true, both flags are still copied to
	 * the RX node. The setups only print a warning that the rejecting rule applies.
	 */
	public boolean rejectingReceiver = false;
	/**
	 * When true, each setup clears the RX node's isFirstStart and forces TXisIdleOnStart to false.
	 * Only the octree-centered setup then creates a TX node that reads that flag.
	 */
	public boolean RXisIdleOnStart = false;
	/**
	 * A positive value enables the spherical shell in the octree-centered and punctiform-shell
	 * setups. The cylinder setups also need RXShellHeight above zero, and the v2 cylinder setups
	 * abort when this radius is zero or less.
	 */
	public float RXShellRadius = 0.0f;
	/**
	 * Passed to the spherical shell as its calotta argument, together with an orientation vector
	 * pointing from the RX node toward the TX point.
	 */
	public float RXShellAngle = 0.0f;
	/**
	 * Cylinder length along x. The v2 cylinder setups overwrite this field when both cylDistance
	 * and d are set, so the configured value only matters in their centered default case and in
	 * the older cylinder setups.
	 */
	public float RXShellHeight = 0.0f;

	//#---------------- TX strategies
	public int packetSize = 1;
	/**
	 * shutDown is copied to TX nodes as a count of waiting windows. c4e and t4e below are copied
	 * to both RX and TX nodes as their current emission strategy and time-for-emission strategy
	 * names.
	 */
	public int shutDown = 10;
	public String c4e = "HALVE";
	public String t4e = "NOCHANGE";
	/**
	 * Read only by the octree-centered setup, where false makes the TX node call transmitNow right
	 * after creation. RXisIdleOnStart can force it to false, and that value then stays in the
	 * field.
	 */
	public boolean TXisIdleOnStart = true;

	//#---------------- Simulation debug parameters
	public boolean simDebug = false;

	//#--------------- Punctiform TX NODE EMISSOR
	public PunctiformEmitter emitter = null;
	/**
	 * Handed to every PunctiformEmitter. The emitter field above is only ever set on the inner
	 * diffusion model of the boundary cube, and move runs it when it is non-null.
	 */
	public String punctiformPattern = "1";

	//#--------------- Symbol Time
	public float symbolTime = 0.0f;

	//#--------------- Alignment in mobile context (misalignment angle)
	public short alignment = 0;

	//#---------------- CUBIC STRATEGY PARAM
	float cStep = 1;
	/**
	 * True sets the RX domain's ObjFor1Check to 0, false sets it to 10. cStep, above, is the
	 * spacing between neighbouring carriers on the grid and is also passed to the emitter.
	 */
	boolean cCollisioncontrol = true;
	/**
	 * Passed as the second argument of every ShellCylindricStrategy.
	 */
	boolean isBottomless = false;

	/**
	 * d and cylDistance start as NaN, and Float.isNaN tells an unset value from a configured one.
	 * d is the gap from the RX surface to the cylinder base away from the emission point. The
	 * cylinder setups write a default into d while it is still NaN, so a later call on the same
	 * instance sees that default instead.
	 */
	float d = Float.NaN;
	/**
	 * Gap from the emission point back to the near cylinder base in the v2 setups. Example:
	 * simDistance 10000, RX radius 100 and cylDistance 5000 put that base at RX x + 5100.
	 */
	float cylDistance = Float.NaN;

	/**
	 * Passed as the fifth CubicDomain argument only by the export-carrier setup; every other setup
	 * passes false there.
	 */
	public boolean exportCarriersRootDomain = false;

	// ---> CURRENT SIMULATOR TYPE
	public String type = "";

	/**
	 * Leaves type empty, so networkCreation falls through to the octree-centered setup.
	 */
	public TCPLike_DiffusionModel() {
	}

	/**
	 * Sets the selector read by networkCreation. It relies on the superclass no-arg constructor,
	 * so no domain is attached here.
	 */
	public TCPLike_DiffusionModel(String type) {
		this.type = type;
	}

	/**
	 * Used for the inner model of each domain a setup builds. Its type stays empty and its emitter
	 * stays null unless a setup assigns one.
	 */
	public TCPLike_DiffusionModel(RootDomain d) {
		super(d);
	}

	/**
	 * Chooses a setup by substring tests in a fixed order, and the order matters.
	 * "PunctiformNOShellExportCarriers" and "PunctiformShell" both contain "Punctiform", so the
	 * plain punctiform test must come after them. Example: type "PunctiformShell_A" fails the
	 * first two tests and reaches networkCreationTCPLike_PunctiformShell. An empty type reaches
	 * the octree-centered setup. A null type throws NullPointerException at the first contains
	 * call.
	 */
	@Override
	public void networkCreation() {
		// "PunctiformCylindricShell" does not contain "PunctiformShell", so it can only match
		// here, and it routes to the v2 cylinder setup.
		if(type.contains("PunctiformCylindricShell")) {
			networkCreationTCPLike_PunctiformCylindricShell_mobileNodeRX_v2();
		}
		else if(type.contains("PunctiformNOShellExportCarriers")) {
			networkCreationTCPLike_PunctiformNOShell_EXPORT_CARRIER_POSITIONS_mobileNodeRX_v2();
		}
		else if(type.contains("PunctiformShell")) {
			networkCreationTCPLike_PunctiformShell();
		}
		else if(type.contains("Punctiform")) {
			networkCreationTCPLike_Punctiform();
		}
		else {
			networkCreationTCPLike_OctreeCentered();
		}
	}

	/**
	 * Smallest setup: a cube with an RX node of type 27 and a TX node of type 26, offset
	 * diagonally in the x-y plane so that their centers are exactly simDistance apart. Only burst
	 * is copied to the RX node; no probes, receptor models or TX strategies are set here.
	 */
	public void networkCreationTCPLike() {
		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		// Center 100000 with half side 50000, so the cube spans 50000 to 150000 on each axis.
		cdCenter[0] = 100000f;
		cdCenter[1] = 100000f;
		cdCenter[2] = 100000f;

		float halfSide = 50000f;

		CubicStrategy cubicStrategy = new CubicStrategy(0);
		// A separate model instance serves as the cube's inner model. In the emitter setups this
		// instance, not the one running the setup, receives the emitter.
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, true);


		List<LigandObserver> observer = new ArrayList<LigandObserver>();


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(true) {
			// The CubicDomain constructor builds its own tree. Its leaves are cleaned before the
			// reference is dropped. A new OctreeRoot is then centered on cdCenter with full side
			// halfSide*2 and the configurator's tree and side limits, and setDomain links it back
			// to the cube.
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX_Node at coords: x,y,z (interiors) - nodetype 27
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;
		// The RX node observes both carrier types A and B; the TX node below gets only type B.
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());
		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(boundaryCube,xCenterRX,yCenterRX,zCenterRX,27,observer);
		nodeRX.burstEmission = this.burst;
		nodeRX.setColor(Color.lightGray);


		//#create a new TX_Node at coords: x,y,z (interiors) - nodetype 26
		float xCenter = (float) (xCenterRX+Math.sqrt(Math.pow(simDistance, 2.0)/2));float yCenter = (float)(yCenterRX+Math.sqrt(Math.pow(simDistance, 2.0)/2));float zCenter = zCenterRX;
		// A new list is allocated rather than clearing the old one, so the list object already
		// passed to the RX constructor still holds both observers.
		observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierB_Observer.getInstance());
		TCPLike_Node_TX nodeTX = new TCPLike_Node_TX(boundaryCube,xCenter,yCenter,zCenter,26,this.txEmissionThreshold,observer);
		nodeTX.setColor(Color.darkGray);

		// Surface-to-surface gap: the center distance minus both radii. With simDistance 10000
		// each of the x and y offsets is sqrt(10000^2/2) ≈ 7071.07, so the centers are 10000
		// apart. With radii of 100 each, the printed gap is 9800.
		float r0 = nodeRX.getRadius();float r1 = nodeTX.getRadius();
		float dx = xCenterRX - xCenter;
		float dy = yCenterRX - yCenter;
		float dz = zCenterRX - zCenter;
		float dist = (float) Math.sqrt(dx*dx+dy*dy+dz*dz) - r0 - r1;

		System.out.println();
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> TX Node  -  x: "+xCenter+", y: "+yCenter+", z: "+zCenter);
		System.out.println(">>> TX-RX Distance: "+dist);
		System.out.println(">>> TX-RX Distance: "+dist);
		System.out.println();
		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();

	}

	/**
	 * Octree-centered setup. It builds a cube with a rebuilt octree and an RX node of type 27,
	 * placed in the cube or, when RXShellRadius is positive, in a spherical shell nested in the
	 * cube. A TX node of type 26 always goes in the cube. Every RX and TX option field is copied
	 * onto the two nodes and printed.
	 */
	public void networkCreationTCPLike_OctreeCentered() {
		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		// Center 1000000 with half side 250000 spans 750000 to 1250000 per axis. The punctiform
		// and emitter setups use half side 500000, spanning 500000 to 1500000.
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 250000f;

		System.out.println("===================================");
		System.out.println(">>>  CUBE FULL SIDE: " + (halfSide * 2.0f)+" nm");
		System.out.println("===================================");

		// Kept in a variable because the shell branch reuses it as the shell's own constructor
		// flag.
		boolean useOctree = true;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, useOctree);
		// Starts as the cube and is replaced by the shell when one is built; only the RX node is
		// placed through it.
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#RX node coordinates
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;float zCenterRX = zDisplacement;

		//#TX position: displacement rounded up to a multiple of the minimum octree leaf side
		float minOctreeLeaf = getManager().configWrapper.nodeSideLimit;

		// The per-axis offset simDistance/sqrt(2) is rounded up to a whole number of minimum leaf
		// sides. Example: simDistance 10000 and nodeSideLimit 1000 give ceil(7.071) = 8 and an
		// offset of 8000 on x and y, so the centers end up about 11314 apart rather than 10000. A
		// zero leaf side makes the quotient infinite, and Infinity times 0 makes the TX
		// coordinates NaN.
		float disp2 = (float) Math.ceil((Math.sqrt(Math.pow(simDistance,2.0)/2)) / minOctreeLeaf);

		float xCenterTX = xCenterRX+(disp2*minOctreeLeaf);float yCenterTX = yCenterRX+(disp2*minOctreeLeaf);float zCenterTX = zCenterRX;

		// The shell center is the RX position expressed relative to the cube center, while the RX
		// node itself is created at the absolute RX coordinates. The orientation vector points
		// from the RX node to the TX node, (8000, 8000, 0) in the example above.
		if(this.RXShellRadius > 0) {
			float[] cdCenter1 = new float[3];
			cdCenter1[0] = xDisplacement - cdCenter[0];
			cdCenter1[1] = yDisplacement - cdCenter[1];
			cdCenter1[2] = zDisplacement - cdCenter[2];

			//#pointing vector for calotta orientation
			SimpleVector sphereOrientation = new SimpleVector(xCenterTX - xCenterRX, yCenterTX - yCenterRX, zCenterTX - zCenterRX);
			float calotta = RXShellAngle;

			useOctree = false;
			ShellSphericalStrategy shellStrategy = new ShellSphericalStrategy(0);
			TCPLike_DiffusionModel innerShellDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
			ShellSphericalDomain shell = new ShellSphericalDomain(boundaryCube, innerShellDiffusion, shellStrategy, true, false,this.RXShellRadius,cdCenter1,sphereOrientation,calotta,useOctree);
			if(useOctree) {
				shell.rootTree.cleanRootLeafs();
				shell.rootTree = null;
				float rootCenterX = cdCenter1[0];float rootCenterY = cdCenter1[1];float rootCenterZ = cdCenter1[2];
				shell.rootTree = new OctreeRoot(rootCenterX, rootCenterY, rootCenterZ,this.RXShellRadius*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
				shell.rootTree.setDomain(boundaryCube);
			}

			// From here the RX node is created inside the shell instead of the cube, while the TX
			// node below still goes into boundaryCube.
			domainForRXNode = shell;
		}

		//#create a new RX_Node at coords: x,y,z (interiors) - nodetype 27
		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,27,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		// A fresh array of packetSize slots, matching transmittedPacketType on the TX side. A
		// packetSize of 0 gives an empty array; a negative one throws NegativeArraySizeException.
		nodeRX.receivedPacketType = new int[this.packetSize];

		// This block must run before the TX node is built, because the start decision below reads
		// TXisIdleOnStart. The field stays false on this model afterwards.
		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);

		System.out.println();
		System.out.println("===========  RX NODE PARAMETERS  ==========");
		System.out.println(">>>  BURST: "+this.burst);
		System.out.println(">>>  RTT Threshold: "+this.RTTAssimilationThreshold);
		System.out.println(">>>  alfa: "+this.alfa);
		System.out.println(">>>  beta: "+this.beta);
		System.out.println(">>>  Scheduled Window: "+this.scheduledWindow);
		System.out.println(">>>  Estimator: "+this.estimator);
		System.out.println("===========================================");
		System.out.println();

		//#create a new TX_Node at coords: x,y,z (interiors) - nodetype 26
		observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierB_Observer.getInstance());

		// The TX node always lives in boundaryCube, even when the RX node sits inside a shell.
		TCPLike_Node_TX nodeTX = new TCPLike_Node_TX(boundaryCube,xCenterTX,yCenterTX,zCenterTX,26,this.txEmissionThreshold,observer);

		//#set shut down in number of waiting windows
		nodeTX.shutDown = this.shutDown;

		//#set current transmit strategies
		nodeTX.currentEmissionStrategy = this.c4e;
		nodeTX.timeForEmissionStrategy = this.t4e;

		//#packet size (in number of transmitted packet types)
		nodeTX.transmittedPacketType = this.packetSize;

		// With default settings TXisIdleOnStart is true and transmitNow is not called. It runs
		// only when the field was configured false or forced false by RXisIdleOnStart above.
		if(TXisIdleOnStart == false) nodeTX.transmitNow();

		//#TX node colored in dark grey
		nodeTX.setColor(Color.darkGray);

		System.out.println();
		System.out.println("===========  TX NODE PARAMETERS  ==========");
		System.out.println(">>>  # of waiting windows for Shut Down : "+this.shutDown);
		System.out.println(">>>  Current Emission Strategy: "+this.c4e);
		System.out.println(">>>  Time For Emission Strategy: "+this.t4e);
		System.out.println(">>>  Carriers reservoir: "+this.txEmissionThreshold);
		System.out.println("===========================================");
		System.out.println();


		// Same surface gap as in the simplest setup, but with the leaf-rounded offsets. In the
		// 8000 example with radii of 100 each it prints about 11113.7.
		float r0 = nodeRX.getRadius();
		float r1 = nodeTX.getRadius();
		float dx = xCenterRX - xCenterTX;
		float dy = yCenterRX - yCenterTX;
		float dz = zCenterRX - zCenterTX;
		float dist = (float) Math.sqrt(dx*dx+dy*dy+dz*dz) - r0 - r1;

		System.out.println();
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> TX Node  -  x: "+xCenterTX+", y: "+yCenterTX+", z: "+zCenterTX);
		System.out.println(">>> TX-RX Distance: "+dist);

		// Both flags stay set on the RX node; this block only prints a warning.
		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Places no TX node. Instead, burst TCPLike_Carrier_A objects are laid out on a cubic grid
	 * centered simDistance plus the RX radius along +x from the RX node. Everything goes in a cube
	 * built without an octree. The RX node has type 29 and always sits in the cube, and the
	 * printed mean carrier distance is measured from its surface.
	 */
	public void networkCreationTCPLike_Punctiform() {
		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered - TX node PUNCTIFORM]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 500000f;

		boolean useOctree = false;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, useOctree);
		// No shell is built in this setup, so the RX domain and the collision setting below refer
		// to boundaryCube.
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX Punctiform Node at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;

		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,29,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		nodeRX.receivedPacketType = new int[this.packetSize];

		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);


		//#collision control for the RX domain
		if(this.cCollisioncontrol) domainForRXNode.ObjFor1Check = 0;
		else domainForRXNode.ObjFor1Check = 10;

		//#CARRIER PUNCTIFORM DISPOSITION AROUND TX
		double totalCarriers = this.burst;
		// Counts carriers actually created. The grid can have more slots than burst, and the check
		// inside the loop stops filling once burst is reached.
		int createdCarrier = 0;
		//#to make a vector size burst, your must raise at power 1/3
		double coeff = 0.33333333;
		// size is the smallest edge whose cube holds burst slots. Example: burst 1000 gives
		// 1000^0.33333333 ≈ 9.9999998, ceil 10, a full 10x10x10 grid. Burst 1001 gives 11, so 1331
		// slots of which the first 1001 in i, j, k order are filled. Burst 0 gives size 0 and no
		// carriers.
		int size = (int) Math.ceil(Math.pow(totalCarriers,coeff));
		float step = cStep;

		//#Distance = simDistance + RX_Node_radius
		int dd = this.simDistance;
		// The grid center sits this far from the RX center along +x. Example: simDistance 10000
		// and RX radius 100 put it at RX x + 10100, which is 10000 from the RX surface.
		float distance = dd + nodeRX.getRadius();

		// Bounds start at opposite extremes so the first carrier sets all six; if no carrier is
		// created they are printed unchanged.
		float xMin = Float.MAX_VALUE; float xMax = -Float.MAX_VALUE;
		float yMin = Float.MAX_VALUE; float yMax = -Float.MAX_VALUE;
		float zMin = Float.MAX_VALUE; float zMax = -Float.MAX_VALUE;

		float dist1 = 0;
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < size; j++) {
				for(int k = 0; k < size; k++) {
					if(createdCarrier < totalCarriers) {

						// Each index is shifted by half the grid width. Example: with size 10 and
						// step 1, i runs 0..9 and gives x offsets from -5 to +4 around distance. j
						// and k give the same spread in y and z, so the grid is centered on the RX
						// x axis, half a step toward negative coordinates.
						float rx = xCenterRX + distance + (i * step) - ((size * step)/2);
						float ry = yCenterRX + (j * step) - ((size * step)/2);
						float rz = zCenterRX + (k * step) - ((size * step)/2);

						// Carriers go into boundaryCube with 5 as the last constructor argument,
						// and all of them share the BrownianMotion singleton as their motion
						// strategy.
						TCPLike_Carrier_A carrier = new TCPLike_Carrier_A(boundaryCube,rx,ry,rz,5);
						carrier.setMotionStrategy(BrownianMotion.getInstance());

						//#DEBUG REASON (REMOVE) it computes the carrier zone
						if(xMin > rx) xMin = rx;
						if(xMax < rx) xMax = rx;
						if(yMin > ry) yMin = ry;
						if(yMax < ry) yMax = ry;
						if(zMin > rz) zMin = rz;
						if(zMax < rz) zMax = rz;

						createdCarrier++;

						//#carriers-RX mean distance
						dist1 += (float) Math.sqrt((rx-xCenterRX)*(rx-xCenterRX)+(ry-yCenterRX)*(ry-yCenterRX)+(rz-zCenterRX)*(rz-zCenterRX));
					}
				}
			}
		}

		float r0 = nodeRX.getRadius();

		System.out.println(">>> simulation distance: "+this.simDistance);
		System.out.println(">>> carrier distance (step): "+cStep+" [nm]");
		System.out.println(">>> carrier burst (punctiform positioning): "+this.burst);
		System.out.println(">>> TOTAL DISPOSED CARRIERS: "+createdCarrier);
		System.out.println();
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> xMin: "+xMin+"  -  xMax: "+xMax);
		System.out.println(">>> yMin: "+yMin+"  -  yMax: "+yMax);
		System.out.println(">>> zMin: "+zMin+"  -  zMax: "+zMax);
		// Mean center distance minus the RX radius, i.e. the mean distance to the RX surface. With
		// burst 0, createdCarrier is 0 and the float division 0/0 prints NaN.
		System.out.println(">>> Carriers-RX Mean Distance: "+(dist1/createdCarrier-r0));

		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Same carrier grid as the punctiform setup, but the cube keeps a rebuilt octree and the RX
	 * node may sit inside a spherical shell. The RX radius is read from configuration under
	 * "29-radius" before the node exists, because the grid distance is needed before the node is
	 * created. Only xMin of the carrier bounds is tracked.
	 */
	public void networkCreationTCPLike_PunctiformShell() {

		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered - TX node PUNCTIFORM - RX node with SHELL]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 500000f;

		boolean useOctree = true;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, useOctree);
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX Punctiform Node at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;

		//#get the right node number type definition
		int nodeNumberType = 29;

		//#radius of node RX
		float radiusRX = domainForRXNode.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-radius").floatValue();

		//#CARRIER PUNCTIFORM DISPOSITION AROUND TX

		double totalCarriers = this.burst;
		int createdCarrier = 0;
		//#to make a vector size burst, your must raise at power 1/3
		double coeff = 0.33333333;
		int size = (int) Math.ceil(Math.pow(totalCarriers,coeff));
		float step = cStep;

		//#Distance = simDistance + RX_Node_radius
		int dd = this.simDistance;
		float distance = dd + radiusRX;

		float xMin = Float.MAX_VALUE;

		float dist1 = 0;
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < size; j++) {
				for(int k = 0; k < size; k++) {
					if(createdCarrier < totalCarriers) {

						float rx = xCenterRX + distance + (i * step) - ((size * step)/2);
						float ry = yCenterRX + (j * step) - ((size * step)/2);
						float rz = zCenterRX + (k * step) - ((size * step)/2);

						TCPLike_Carrier_A carrier = new TCPLike_Carrier_A(boundaryCube,rx,ry,rz,5);
						carrier.setMotionStrategy(BrownianMotion.getInstance());


						//#DEBUG REASON (REMOVE) it computes the carrier zone
						if(xMin > rx) xMin = rx;

						createdCarrier++;

						//#carriers-RX mean distance
						dist1 += (float) Math.sqrt((rx-xCenterRX)*(rx-xCenterRX)+(ry-yCenterRX)*(ry-yCenterRX)+(rz-zCenterRX)*(rz-zCenterRX));
					}
				}
			}
		}

		// The TX point is only the grid center. No TX node is created here; the point serves to
		// aim the shell orientation vector, which is (distance, 0, 0), along +x.
		float xCenterTX = xCenterRX+distance;float yCenterTX = yCenterRX;float zCenterTX = zCenterRX;

		// The shell surrounds the RX node. The carriers were already created in boundaryCube, not
		// in the shell.
		if(this.RXShellRadius > 0) {
			float[] cdCenter1 = new float[3];
			cdCenter1[0] = xDisplacement - cdCenter[0];
			cdCenter1[1] = yDisplacement - cdCenter[1];
			cdCenter1[2] = zDisplacement - cdCenter[2];

			//#pointing vector for calotta orientation
			SimpleVector sphereOrientation = new SimpleVector(xCenterTX - xCenterRX, yCenterTX - yCenterRX, zCenterTX - zCenterRX);
			float calotta = RXShellAngle;

			useOctree = false;
			ShellSphericalStrategy shellStrategy = new ShellSphericalStrategy(0);
			TCPLike_DiffusionModel innerShellDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
			ShellSphericalDomain shell = new ShellSphericalDomain(boundaryCube, innerShellDiffusion, shellStrategy, true, false,this.RXShellRadius,cdCenter1,sphereOrientation,calotta,useOctree);
			if(useOctree) {
				shell.rootTree.cleanRootLeafs();
				shell.rootTree = null;
				float rootCenterX = cdCenter1[0];float rootCenterY = cdCenter1[1];float rootCenterZ = cdCenter1[2];
				float shellDiameter = RXShellRadius*2;
				shell.rootTree = new OctreeRoot(rootCenterX, rootCenterY, rootCenterZ, shellDiameter,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
				shell.rootTree.setDomain(boundaryCube);
			}

			domainForRXNode = shell;
		}

		// The RX node goes into the shell when one was built and into the cube otherwise. It uses
		// the same type 29 whose configured radius gave radiusRX.
		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,nodeNumberType,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		nodeRX.receivedPacketType = new int[this.packetSize];

		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);

		// Applied to the RX node's domain, which here may be the shell rather than the cube.
		if(this.cCollisioncontrol) domainForRXNode.ObjFor1Check = 0;
		else domainForRXNode.ObjFor1Check = 10;


		float r0 = nodeRX.getRadius();

		System.out.println(">>> simulation distance: "+this.simDistance);
		System.out.println(">>> carrier distance (step): "+cStep+" [nm]");
		System.out.println(">>> carrier burst (punctiform positioning): "+this.burst);
		System.out.println(">>> TOTAL DISPOSED CARRIERS: "+createdCarrier);
		System.out.println();
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> xMin: "+xMin);
		System.out.println(">>> Carriers-RX Mean Distance: "+(dist1/createdCarrier-r0));

		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Carrier release is delegated to a PunctiformEmitter stored on the cube's inner model. The RX
	 * node may be wrapped in a cylindrical shell centered on it, with its axis along +x toward the
	 * emission point. The shell is registered with the manager for export.
	 */
	public void networkCreationTCPLike_PunctiformCylindricShell() {

		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered - TX node PUNCTIFORM EMITTER HANDLER - RX node with CYLINDRIC SHELL]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 500000f;

		boolean useOctree = true;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, useOctree);
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX Punctiform Node at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;

		//#get the right node number type definition
		int nodeNumberType = 29;

		//#radius of node RX
		float radiusRX = domainForRXNode.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-radius").floatValue();

		// Maps the misalignment angle to an emitter code: 45 gives 1, 90 gives 2, and any other
		// value, including the default 0, gives 0.
		short alignmentType = 0;
		if (this.alignment == 45) alignmentType = 1;
		if (this.alignment == 90) alignmentType = 2;

		//#convert symbol time in iteration steps
		float timestepValue = (float)(getManager().configurator.m._dt * Math.pow(10.0, -9.0));
		// Steps per symbol: _dt scaled by 1e-9 is compared against symbolTime, which is printed in
		// seconds. Example: _dt 100 gives 1e-7, and symbolTime 0.001 gives about 10000 steps. The
		// int cast truncates, so a symbolTime shorter than one step gives 0.
		int symbolTimestep = (int)(this.symbolTime / timestepValue);

		//#CARRIER PUNCTIFORM AROUND TX - handled by the PunctiformEmitter of the inner diffusion model
		//#Distance = simDistance + RX_Node_radius

		float distance = simDistance + radiusRX;
		// The emitter receives the RX center and radius, the alignment code, burst, cStep, the
		// RX-to-emission distance, the symbol length in steps and the pattern. It is stored on
		// innerDiffusion, so innerDiffusion's move, not this model's, runs it later.
		innerDiffusion.emitter = new PunctiformEmitter(boundaryCube,xCenterRX,yCenterRX,zCenterRX,radiusRX,alignmentType,this.burst,this.cStep,distance,symbolTimestep,this.punctiformPattern);
		// Run once at setup, before any move call; later runs come from innerDiffusion.move.
		innerDiffusion.emitter.exec();


		// Emission point used only for the cylinder orientation: (distance, 0, 0) from the RX
		// center.
		float xCenterTX = xCenterRX+distance;float yCenterTX = yCenterRX;float zCenterTX = zCenterRX;

		// Both radius and height must be positive; otherwise no shell is built and the RX node
		// stays in the cube. The shell center equals the RX center here, so the cylinder extends
		// RXShellHeight/2 on each side of the node along x.
		if(this.RXShellRadius > 0 && this.RXShellHeight > 0) {
			float[] cdCenter1 = new float[3];
			cdCenter1[0] = xDisplacement - cdCenter[0];
			cdCenter1[1] = yDisplacement - cdCenter[1];
			cdCenter1[2] = zDisplacement - cdCenter[2];

			//#pointing vector for cylinder orientation
			SimpleVector cylinderOrientation = new SimpleVector(xCenterTX - xCenterRX, yCenterTX - yCenterRX, zCenterTX - zCenterRX);

			//#pointing vector for cylinder ortogonal rotation (fixed as 0,0,1)
			SimpleVector cylinderOrtogonalOrientation = new SimpleVector(0, 0, 1);

			useOctree = false;
			ShellCylindricStrategy shellStrategy = new ShellCylindricStrategy(0, isBottomless);
			TCPLike_DiffusionModel innerShellDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
			ShellCylindricDomain shell = new ShellCylindricDomain(boundaryCube, innerShellDiffusion, shellStrategy, true, false,this.RXShellHeight,this.RXShellRadius,cdCenter1,cylinderOrientation,cylinderOrtogonalOrientation,useOctree);
			// The shell is registered for export with the manager; the cube is not registered by
			// this setup.
			getManager().addDomainForExport(shell);
			if(useOctree) {
				shell.rootTree.cleanRootLeafs();
				shell.rootTree = null;
				float rootCenterX = cdCenter1[0];float rootCenterY = cdCenter1[1];float rootCenterZ = cdCenter1[2];
				float shellDiameter = RXShellRadius*2;
				shell.rootTree = new OctreeRoot(rootCenterX, rootCenterY, rootCenterZ, shellDiameter,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
				shell.rootTree.setDomain(boundaryCube);
			}

			domainForRXNode = shell;
		}

		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,nodeNumberType,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		nodeRX.receivedPacketType = new int[this.packetSize];

		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);

		if(this.cCollisioncontrol) domainForRXNode.ObjFor1Check = 0;
		else domainForRXNode.ObjFor1Check = 10;


		float r0 = nodeRX.getRadius();

		System.out.println(">>> simulation distance: "+this.simDistance);
		System.out.println(">>> carrier distance (step): "+cStep+" [nm]");
		System.out.println(">>> carrier burst (NEW punctiform positioning): "+this.burst);
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> EMISSION PATTERN: "+this.punctiformPattern);
		System.out.println(">>> Symbol Time: "+this.symbolTime+" [s]");
		System.out.println();

		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Like the cylindric-shell setup, but the cylinder can be shifted along x so that the RX node
	 * sits a chosen gap d from the base away from the emission point. An invalid d stops the JVM
	 * before any node is created.
	 */
	public void networkCreationTCPLike_PunctiformCylindricShell_mobileNodeRX() {

		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered - TX node PUNCTIFORM EMITTER HANDLER - RX node with CYLINDRIC SHELL]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 500000f;

		boolean useOctree = true;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, useOctree);
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX Punctiform Node at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;

		//#get the right node number type definition
		int nodeNumberType = 29;

		//#radius of node RX
		float radiusRX = domainForRXNode.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-radius").floatValue();

		short alignmentType = 0;
		if (this.alignment == 45) alignmentType = 1;
		if (this.alignment == 90) alignmentType = 2;

		//#convert symbol time in iteration steps
		float timestepValue = (float)(getManager().configurator.m._dt * Math.pow(10.0, -9.0));
		int symbolTimestep = (int)(this.symbolTime / timestepValue);

		//#CARRIER PUNCTIFORM AROUND TX - handled by the PunctiformEmitter of the inner diffusion model
		//#Distance = simDistance + RX_Node_radius

		float distance = simDistance + radiusRX;
		innerDiffusion.emitter = new PunctiformEmitter(boundaryCube,xCenterRX,yCenterRX,zCenterRX,radiusRX,alignmentType,this.burst,this.cStep,distance,symbolTimestep,this.punctiformPattern);
		innerDiffusion.emitter.exec();


		float xCenterTX = xCenterRX+distance;float yCenterTX = yCenterRX;float zCenterTX = zCenterRX;

		if(this.RXShellRadius > 0 && this.RXShellHeight > 0) {
			float[] cdCenter1 = new float[3];
			cdCenter1[0] = xDisplacement - cdCenter[0];
			cdCenter1[1] = yDisplacement - cdCenter[1];
			cdCenter1[2] = zDisplacement - cdCenter[2];

			//#pointing vector for cylinder orientation
			SimpleVector cylinderOrientation = new SimpleVector(xCenterTX - xCenterRX, yCenterTX - yCenterRX, zCenterTX - zCenterRX);

			// An unset d defaults to the gap that centers the cylinder on the RX node. Example:
			// height 2000 and radius 100 give d = 900. This writes the field, so a later call on
			// this instance sees 900 instead of NaN.
			if(Float.isNaN(d)) d = (this.RXShellHeight/2) - radiusRX;
			// A valid d lies in [0, height - 2*radius], the room between the RX sphere and the two
			// bases; with 2000 and 100 that is 0 to 1800. A cylinder shorter than the RX diameter
			// makes the default d negative and also aborts.
			if(d > this.RXShellHeight-(radiusRX*2) || d < 0) {
				System.out.println();
				System.out.println();
				System.out.println("     +-----------------------------------------------------------------------------------+");
				System.out.println(">>>  ||  ** WARNING **  You have defined a WRONG CYLINDER DISPLACEMENT !                ||");
				System.out.println(">>>  ||   +++++++++++   It's impossible to dispose the NODE RX INSIDE!!   ++++++++++    ||");
				System.out.println("     +-----------------------------------------------------------------------------------+");
				System.out.println();
				System.out.println();
				// System.exit(0) ends the whole JVM with status 0, so this method never returns
				// with a partly built scene.
				System.exit(0);
			}

			// Shift of the cylinder center toward +x so that base A ends d below the RX surface.
			// Example: height 2000, radius 100 and d 200 give D = 1000 - 100 - 200 = 700. Base A
			// is then at RX x + 700 - 1000 = RX x - 300, exactly 200 below the RX surface at RX x
			// - 100.
			float D = this.RXShellHeight/2 - radiusRX - d;
			cdCenter1[0] += D;

			// Absolute cylinder center, rebuilt only for the printout by adding the cube center
			// back.
			float[] absCylCoords = new float[3];
			absCylCoords[0]=cdCenter1[0]+cdCenter[0];
			absCylCoords[1]=cdCenter1[1]+cdCenter[1];
			absCylCoords[2]=cdCenter1[2]+cdCenter[2];
			System.out.println(">>>  =======================================================================================");
			System.out.println(">>>  CYLINDER ABS COORDS: "+absCylCoords[0]+", "+absCylCoords[1]+", "+absCylCoords[2]+"   -   CYLINDER FULL LENGTH:  "+RXShellHeight);
			System.out.println(">>>  NODE RX  ABS COORDS: "+xCenterRX+", "+yCenterRX+", "+zCenterRX+"    -    radius RX: "+radiusRX);
			System.out.println();
			System.out.println(">>>  CYLINDER-NODE_RX DISPLACEMENT (centers) D:  "+D);
			System.out.println(">>>  NODE_RX BOTTOM DISTANCE d:  "+d);
			System.out.println(">>>  CYLINDER:  [SIDE A: "+(absCylCoords[0]-(this.RXShellHeight/2))+"],  [SIDE B: "+(absCylCoords[0]+(this.RXShellHeight/2))+"]");
			System.out.println(">>>  =======================================================================================");
			System.out.println();
			System.out.println();

			//#pointing vector for cylinder ortogonal rotation (fixed as 0,0,1)
			SimpleVector cylinderOrtogonalOrientation = new SimpleVector(0, 0, 1);

			useOctree = false;
			ShellCylindricStrategy shellStrategy = new ShellCylindricStrategy(0, isBottomless);
			TCPLike_DiffusionModel innerShellDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
			ShellCylindricDomain shell = new ShellCylindricDomain(boundaryCube, innerShellDiffusion, shellStrategy, true, false,this.RXShellHeight,this.RXShellRadius,cdCenter1,cylinderOrientation,cylinderOrtogonalOrientation,useOctree);
			getManager().addDomainForExport(shell);
			if(useOctree) {
				shell.rootTree.cleanRootLeafs();
				shell.rootTree = null;
				float rootCenterX = cdCenter1[0];float rootCenterY = cdCenter1[1];float rootCenterZ = cdCenter1[2];
				float shellDiameter = RXShellRadius*2;
				shell.rootTree = new OctreeRoot(rootCenterX, rootCenterY, rootCenterZ, shellDiameter,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
				shell.rootTree.setDomain(boundaryCube);
			}

			domainForRXNode = shell;
		}

		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,nodeNumberType,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		nodeRX.receivedPacketType = new int[this.packetSize];

		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);

		if(this.cCollisioncontrol) domainForRXNode.ObjFor1Check = 0;
		else domainForRXNode.ObjFor1Check = 10;


		float r0 = nodeRX.getRadius();

		System.out.println(">>> simulation distance: "+this.simDistance);
		System.out.println(">>> carrier distance (step): "+cStep+" [nm]");
		System.out.println(">>> carrier burst (NEW punctiform positioning): "+this.burst);
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> EMISSION PATTERN: "+this.punctiformPattern);
		System.out.println(">>> Symbol Time: "+this.symbolTime+" [s]");
		System.out.println();

		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Prints a fixed ASCII sketch of the TX point, the cylinder and the RX node. It reads no state
	 * and is called when the v2 setups displace the cylinder.
	 */
	public void drawCylinder() {
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println("                 +-----------------------------------+");
		System.out.println("                 |                                   |");
		System.out.println("                 |                          _        |");
		System.out.println("    *            |                  .      (_)       |");
		System.out.println("    TX           |                 Cd       RX       |");
		System.out.println("                 |                                   |");
		System.out.println("                 +-----------------------------------+");
		System.out.println();
		System.out.println();
	}

	/**
	 * Cylinder setup in which the length can be derived. When both cylDistance and d are set,
	 * RXShellHeight is computed so that one base lies cylDistance before the emission point and
	 * the other lies d below the RX surface. When both are NaN, the configured height is used with
	 * the cylinder centered on the RX node. Any other mix aborts. Unless it aborts, the shell is
	 * always built and a runtime-info line is logged through OutputDBMySQL.
	 */
	public void networkCreationTCPLike_PunctiformCylindricShell_mobileNodeRX_v2() {

		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered - TX node PUNCTIFORM EMITTER HANDLER - RX node with CYLINDRIC SHELL]");
		System.out.println("                       [AUTOMATIC CYLINDER LENGTH FOR CUSTOM NODE RX POSITION                                       ]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 500000f;

		boolean useOctree = true;
		// When the static flag tested on Manager is set, the cube is built without an octree and
		// the rebuild below does not run.
		if (Manager.PIETERMT) useOctree = false;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, useOctree);
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX Punctiform Node at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;

		//#get the right node number type definition
		int nodeNumberType = 29;

		//#radius of node RX
		float radiusRX = domainForRXNode.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-radius").floatValue();

		short alignmentType = 0;
		if (this.alignment == 45) alignmentType = 1;
		if (this.alignment == 90) alignmentType = 2;

		//#convert symbol time in iteration steps
		float timestepValue = (float)(getManager().configurator.m._dt * Math.pow(10.0, -9.0));
		int symbolTimestep = (int)(this.symbolTime / timestepValue);

		//#CARRIER PUNCTIFORM AROUND TX - handled by the PunctiformEmitter of the inner diffusion model
		//#Distance = simDistance + RX_Node_radius

		float distance = simDistance + radiusRX;

		innerDiffusion.emitter = new PunctiformEmitter(boundaryCube,xCenterRX,yCenterRX,zCenterRX,radiusRX,alignmentType,this.burst,this.cStep,distance,symbolTimestep,this.punctiformPattern);
		innerDiffusion.emitter.exec();


		float xCenterTX = xCenterRX+distance;float yCenterTX = yCenterRX;float zCenterTX = zCenterRX;

		if(true) {
			//#cylinder center relative to the boundary cube center
			float[] cdCenter1 = new float[3];
			cdCenter1[0] = xDisplacement - cdCenter[0];
			cdCenter1[1] = yDisplacement - cdCenter[1];
			cdCenter1[2] = zDisplacement - cdCenter[2];

			//#pointing vector for cylinder orientation
			SimpleVector cylinderOrientation = new SimpleVector(xCenterTX - xCenterRX, yCenterTX - yCenterRX, zCenterTX - zCenterRX);

			// exitNow gathers configuration errors so that one check below prints the diagnostic
			// and aborts. D stays 0 in the centered default case.
			boolean exitNow = false;
			float D = 0;

			//#boolean to know if need to print the runtime info
			boolean isBottomDisplaced = false;

			//#distance between TX and RX node center
			float sd = simDistance+radiusRX;

			//#cylDistance and d are both defined: the cylinder length follows from them
			if(!Float.isNaN(cylDistance) && !Float.isNaN(d)) {
				// Height runs from base A, d below the RX surface, up to base B, cylDistance
				// before the emission point. Example: simDistance 10000 and radius 100 give sd
				// 10100; with cylDistance 5000 and d 200 the height is 5100 + 300 = 5400 and D =
				// 5100 - 2700 = 2400. Base B is then at RX x + 5100 and base A at RX x - 300.
				RXShellHeight = sd - cylDistance + d + radiusRX;
				//#D: displacement between cylinder center and RX node center
				D = (sd-cylDistance) - RXShellHeight/2;
				//#shift the cylinder along x
				cdCenter1[0] += D;
				isBottomDisplaced = true;
				drawCylinder();
			}
			//#cylDistance and d are both NaN: we use default simulation: alignment between cylinder and RX node
			else if(Float.isNaN(cylDistance) && Float.isNaN(d) && this.RXShellRadius > 0 && this.RXShellHeight > 0) {
				// Centered default: D stays 0 and d is filled in below from the configured height.
				System.out.println(">>>  DEFAULT SIMULATION:  Cylinder center and Node RX center are overlapped!");
			}
			else {
				// Reached when exactly one of cylDistance and d is set, or when both are NaN but
				// the radius or height is not positive; the check below then aborts.
				exitNow = true;
			}

			// A non-positive radius aborts even after a valid derived height.
			if(this.RXShellRadius <= 0) exitNow = true;

			if(Float.isNaN(d)) d = (this.RXShellHeight/2) - radiusRX;
			// In the derived case the upper bound on d reduces to cylDistance <= simDistance,
			// since d > height - 2r is the same as sd - cylDistance - r < 0. Example: simDistance
			// 10000 with cylDistance 10050 aborts. In the centered case both bounds reduce to
			// height >= 2*radiusRX.
			if(d > this.RXShellHeight-(radiusRX*2) || d < 0 || exitNow == true) {
				System.out.println();
				System.out.println();
				System.out.println(">>>  +------------------------------------------------------------------------+");
				System.out.println(">>>  ||  ** WARNING **  You have defined a WRONG CYLINDER CONFIGURATION!     ||");
				System.out.println(">>>  ||   +++++++++++   CHECK your configuration parameters    ++++++++++    ||");
				System.out.println(">>>  +------------------------------------------------------------------------+");
				System.out.println(">>>  Cylinder Radius: "+this.RXShellRadius+", Height: "+this.RXShellHeight+", cylDistance: "+cylDistance+", RX Bottom d: "+d);
				System.out.println();
				System.out.println();
				System.out.println(">>>  ABORT SIMULATION...");
				System.exit(0);
			}

			//#DEBUG: print initial cylinder position AND calculated coords A and B
			float[] absCylCoords = new float[3];
			absCylCoords[0]=cdCenter1[0]+cdCenter[0];
			absCylCoords[1]=cdCenter1[1]+cdCenter[1];
			absCylCoords[2]=cdCenter1[2]+cdCenter[2];

			//#distances of the RX node from the cylinder bases A and B
			float d_a = (xCenterRX-radiusRX) - (absCylCoords[0]-(this.RXShellHeight/2));
			float d_b = (absCylCoords[0]+(this.RXShellHeight/2)) - (xCenterRX+radiusRX);

			System.out.println(">>>  =======================================================================================");
			System.out.println(">>>  CYL DISTANCE (configuration): "+cylDistance);
			// Recomputes cylDistance from the final geometry as sd - height/2 - D: 10100 - 2700 -
			// 2400 = 5000 in the example, and sd - height/2 in the centered case.
			System.out.println(">>>  CYL DISTANCE (calculated):    "+(sd-RXShellHeight/2-D));
			System.out.println(">>>  CYLINDER ABS COORDS: "+absCylCoords[0]+", "+absCylCoords[1]+", "+absCylCoords[2]+"   -   CYLINDER FULL LENGTH:  "+RXShellHeight);
			System.out.println(">>>  NODE RX  ABS COORDS: "+xCenterRX+", "+yCenterRX+", "+zCenterRX+"   -    radius RX: "+radiusRX);
			System.out.println();
			System.out.println(">>>  CYLINDER-NODE_RX DISPLACEMENT (centers) D:  "+D);
			System.out.println(">>>  NODE_RX BOTTOM DISTANCE d (configuration):  "+d);
			System.out.println(">>>  NODE_RX BOTTOM DISTANCE d (calculated):  [SIDE A: "+(d_a)+"],  [SIDE B: "+(d_b)+"]");
			System.out.println(">>>  CYLINDER:  [SIDE A: "+(absCylCoords[0]-(this.RXShellHeight/2))+"],  [SIDE B: "+(absCylCoords[0]+(this.RXShellHeight/2))+"]");
			System.out.println(">>>  =======================================================================================");

			// The logged line differs by case. The derived geometry logs the computed cylDistance
			// and d_a; the centered case logs that the configured bottom distance was ignored.
			if(isBottomDisplaced) OutputDBMySQL.getInstance().update("[RUNTIME INFO: (cylDistance: "+(sd-RXShellHeight/2-D)+") (RX NODE BOTTOM distance: "+d_a+")]");
			else {
				System.out.println(">>>  Cylinder and RX NODE centers ALIGNED (configured bottom distance ignored)!");
				OutputDBMySQL.getInstance().update("[RUNTIME INFO: Cylinder and RX NODE centers ALIGNED (configured bottom distance ignored)!]");
			}

			System.out.println();
			System.out.println();

			//#pointing vector for cylinder ortogonal rotation (fixed as 0,0,1)
			SimpleVector cylinderOrtogonalOrientation = new SimpleVector(0, 0, 1);

			useOctree = false;
			if(Manager.PIETERMT) useOctree=false;
			ShellCylindricStrategy shellStrategy = new ShellCylindricStrategy(0, isBottomless);
			TCPLike_DiffusionModel innerShellDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
			// The fifth argument is true here, while the earlier cylinder setups pass false. The
			// center is the possibly shifted cdCenter1.
			ShellCylindricDomain shell = new ShellCylindricDomain(boundaryCube, innerShellDiffusion, shellStrategy, true, true, this.RXShellHeight,this.RXShellRadius,cdCenter1,cylinderOrientation,cylinderOrtogonalOrientation,useOctree);
			getManager().addDomainForExport(shell);
			if(useOctree) {
				shell.rootTree.cleanRootLeafs();
				shell.rootTree = null;
				float rootCenterX = cdCenter1[0];float rootCenterY = cdCenter1[1];float rootCenterZ = cdCenter1[2];
				float shellDiameter = RXShellRadius*2;
				shell.rootTree = new OctreeRoot(rootCenterX, rootCenterY, rootCenterZ, shellDiameter,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
				shell.rootTree.setDomain(boundaryCube);
			}

			domainForRXNode = shell;
		}

		// Reaching this line means the shell was built, so the RX node is always created inside
		// the cylinder in this setup.
		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,nodeNumberType,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		nodeRX.receivedPacketType = new int[this.packetSize];

		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);

		if(this.cCollisioncontrol) domainForRXNode.ObjFor1Check = 0;
		else domainForRXNode.ObjFor1Check = 10;


		System.out.println(">>> simulation distance: "+this.simDistance);
		System.out.println(">>> carrier distance (step): "+cStep+" [nm]");
		System.out.println(">>> carrier burst (NEW punctiform positioning): "+this.burst);
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> EMISSION PATTERN: "+this.punctiformPattern);
		System.out.println(">>> Symbol Time: "+this.symbolTime+" [s]");
		System.out.println();

		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Emitter-driven setup with no shell. The RX node of type 29 lives directly in the cube, and
	 * exportCarriersRootDomain is passed as the cube's fifth constructor argument. No TX node,
	 * emission point or orientation vector is computed.
	 */
	public void networkCreationTCPLike_PunctiformNOShell_EXPORT_CARRIER_POSITIONS_mobileNodeRX_v2() {

		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered - TX node PUNCTIFORM EMITTER HANDLER - RX node WITHOUT CYLINDRIC SHELL]");
		System.out.println("                       [EXPORT CARRIER POSITIONS\t\t\t\t\t\t\t\t                                       ]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 500000f;

		boolean useOctree = true;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, exportCarriersRootDomain, halfSide, cdCenter, useOctree);
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX Punctiform Node at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;

		//#get the right node number type definition
		int nodeNumberType = 29;

		//#radius of node RX
		float radiusRX = domainForRXNode.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-radius").floatValue();

		short alignmentType = 0;
		if (this.alignment == 45) alignmentType = 1;
		if (this.alignment == 90) alignmentType = 2;

		//#convert symbol time in iteration steps
		float timestepValue = (float)(getManager().configurator.m._dt * Math.pow(10.0, -9.0));
		int symbolTimestep = (int)(this.symbolTime / timestepValue);

		//#CARRIER PUNCTIFORM AROUND TX - handled by the PunctiformEmitter of the inner diffusion model
		//#Distance = simDistance + RX_Node_radius

		float distance = simDistance + radiusRX;

		// The emitter alone places carriers relative to the RX center; nothing after this derives
		// a TX position.
		innerDiffusion.emitter = new PunctiformEmitter(boundaryCube,xCenterRX,yCenterRX,zCenterRX,radiusRX,alignmentType,this.burst,this.cStep,distance,symbolTimestep,this.punctiformPattern);
		innerDiffusion.emitter.exec();


		System.out.println(">>>  =======================================================================================");
		System.out.println(">>>  NODE RX  ABS COORDS: "+xCenterRX+", "+yCenterRX+", "+zCenterRX+"   -    radius RX: "+radiusRX);
		System.out.println(">>>  =======================================================================================");

		System.out.println();
		System.out.println();

		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,nodeNumberType,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		nodeRX.receivedPacketType = new int[this.packetSize];

		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);

		if(this.cCollisioncontrol) domainForRXNode.ObjFor1Check = 0;
		else domainForRXNode.ObjFor1Check = 10;


		System.out.println(">>> simulation distance: "+this.simDistance);
		System.out.println(">>> carrier distance (step): "+cStep+" [nm]");
		System.out.println(">>> carrier burst (NEW punctiform positioning): "+this.burst);
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> EMISSION PATTERN: "+this.punctiformPattern);
		System.out.println(">>> Symbol Time: "+this.symbolTime+" [s]");
		System.out.println();

		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Builds the same geometry as the v2 cylinder setup: emitter, derived or centered cylinder,
	 * the same abort rules and runtime log. The difference is that the cube always gets a rebuilt
	 * octree, with no flag check on Manager.
	 */
	public void networkCreationTCPLike_PunctiformEmitter_NoSHELL_mobileNodeRX_v2() {

		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Octree Centered - TX node PUNCTIFORM EMITTER HANDLER - RX node with CYLINDRIC SHELL]");
		System.out.println("                       [AUTOMATIC CYLINDER LENGTH FOR CUSTOM NODE RX POSITION                                       ]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 1000000f;
		cdCenter[1] = 1000000f;
		cdCenter[2] = 1000000f;

		//#ESTABLISH ROOT OCTREE CUBE SIDE LENGTHS
		float halfSide = 500000f;

		boolean useOctree = true;

		//#DECLARE CUBIC DOMAIN
		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, useOctree);
		AbstractDomain domainForRXNode = boundaryCube;

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());


		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(useOctree) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}


		//#create a new RX Punctiform Node at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;

		//#get the right node number type definition
		int nodeNumberType = 29;

		//#radius of node RX
		float radiusRX = domainForRXNode.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-radius").floatValue();

		short alignmentType = 0;
		if (this.alignment == 45) alignmentType = 1;
		if (this.alignment == 90) alignmentType = 2;

		//#convert symbol time in iteration steps
		float timestepValue = (float)(getManager().configurator.m._dt * Math.pow(10.0, -9.0));
		int symbolTimestep = (int)(this.symbolTime / timestepValue);

		//#CARRIER PUNCTIFORM AROUND TX - handled by the PunctiformEmitter of the inner diffusion model
		//#Distance = simDistance + RX_Node_radius

		float distance = simDistance + radiusRX;

		innerDiffusion.emitter = new PunctiformEmitter(boundaryCube,xCenterRX,yCenterRX,zCenterRX,radiusRX,alignmentType,this.burst,this.cStep,distance,symbolTimestep,this.punctiformPattern);
		innerDiffusion.emitter.exec();


		float xCenterTX = xCenterRX+distance;float yCenterTX = yCenterRX;float zCenterTX = zCenterRX;

		if(true) {
			//#cylinder center relative to the boundary cube center
			float[] cdCenter1 = new float[3];
			cdCenter1[0] = xDisplacement - cdCenter[0];
			cdCenter1[1] = yDisplacement - cdCenter[1];
			cdCenter1[2] = zDisplacement - cdCenter[2];

			//#pointing vector for cylinder orientation
			SimpleVector cylinderOrientation = new SimpleVector(xCenterTX - xCenterRX, yCenterTX - yCenterRX, zCenterTX - zCenterRX);

			boolean exitNow = false;
			float D = 0;

			//#boolean to know if need to print the runtime info
			boolean isBottomDisplaced = false;

			//#distance between TX and RX node center
			float sd = simDistance+radiusRX;

			//#cylDistance and d are both defined: the cylinder length follows from them
			if(!Float.isNaN(cylDistance) && !Float.isNaN(d)) {
				RXShellHeight = sd - cylDistance + d + radiusRX;
				//#D: displacement between cylinder center and RX node center
				D = (sd-cylDistance) - RXShellHeight/2;
				//#shift the cylinder along x
				cdCenter1[0] += D;
				isBottomDisplaced = true;
				drawCylinder();
			}
			//#cylDistance and d are both NaN: we use default simulation: alignment between cylinder and RX node
			else if(Float.isNaN(cylDistance) && Float.isNaN(d) && this.RXShellRadius > 0 && this.RXShellHeight > 0) {
				System.out.println(">>>  DEFAULT SIMULATION:  Cylinder center and Node RX center are overlapped!");
			}
			else {
				exitNow = true;
			}

			if(this.RXShellRadius <= 0) exitNow = true;

			if(Float.isNaN(d)) d = (this.RXShellHeight/2) - radiusRX;
			if(d > this.RXShellHeight-(radiusRX*2) || d < 0 || exitNow == true) {
				System.out.println();
				System.out.println();
				System.out.println(">>>  +------------------------------------------------------------------------+");
				System.out.println(">>>  ||  ** WARNING **  You have defined a WRONG CYLINDER CONFIGURATION!     ||");
				System.out.println(">>>  ||   +++++++++++   CHECK your configuration parameters    ++++++++++    ||");
				System.out.println(">>>  +------------------------------------------------------------------------+");
				System.out.println(">>>  Cylinder Radius: "+this.RXShellRadius+", Height: "+this.RXShellHeight+", cylDistance: "+cylDistance+", RX Bottom d: "+d);
				System.out.println();
				System.out.println();
				System.out.println(">>>  ABORT SIMULATION...");
				System.exit(0);
			}

			//#DEBUG: print initial cylinder position AND calculated coords A and B
			float[] absCylCoords = new float[3];
			absCylCoords[0]=cdCenter1[0]+cdCenter[0];
			absCylCoords[1]=cdCenter1[1]+cdCenter[1];
			absCylCoords[2]=cdCenter1[2]+cdCenter[2];

			//#distances of the RX node from the cylinder bases A and B
			float d_a = (xCenterRX-radiusRX) - (absCylCoords[0]-(this.RXShellHeight/2));
			float d_b = (absCylCoords[0]+(this.RXShellHeight/2)) - (xCenterRX+radiusRX);

			System.out.println(">>>  =======================================================================================");
			System.out.println(">>>  CYL DISTANCE (configuration): "+cylDistance);
			System.out.println(">>>  CYL DISTANCE (calculated):    "+(sd-RXShellHeight/2-D));
			System.out.println(">>>  CYLINDER ABS COORDS: "+absCylCoords[0]+", "+absCylCoords[1]+", "+absCylCoords[2]+"   -   CYLINDER FULL LENGTH:  "+RXShellHeight);
			System.out.println(">>>  NODE RX  ABS COORDS: "+xCenterRX+", "+yCenterRX+", "+zCenterRX+"   -    radius RX: "+radiusRX);
			System.out.println();
			System.out.println(">>>  CYLINDER-NODE_RX DISPLACEMENT (centers) D:  "+D);
			System.out.println(">>>  NODE_RX BOTTOM DISTANCE d (configuration):  "+d);
			System.out.println(">>>  NODE_RX BOTTOM DISTANCE d (calculated):  [SIDE A: "+(d_a)+"],  [SIDE B: "+(d_b)+"]");
			System.out.println(">>>  CYLINDER:  [SIDE A: "+(absCylCoords[0]-(this.RXShellHeight/2))+"],  [SIDE B: "+(absCylCoords[0]+(this.RXShellHeight/2))+"]");
			System.out.println(">>>  =======================================================================================");

			if(isBottomDisplaced) OutputDBMySQL.getInstance().update("[RUNTIME INFO: (cylDistance: "+(sd-RXShellHeight/2-D)+") (RX NODE BOTTOM distance: "+d_a+")]");
			else {
				System.out.println(">>>  Cylinder and RX NODE centers ALIGNED (configured bottom distance ignored)!");
				OutputDBMySQL.getInstance().update("[RUNTIME INFO: Cylinder and RX NODE centers ALIGNED (configured bottom distance ignored)!]");
			}

			System.out.println();
			System.out.println();

			//#pointing vector for cylinder ortogonal rotation (fixed as 0,0,1)
			SimpleVector cylinderOrtogonalOrientation = new SimpleVector(0, 0, 1);

			useOctree = false;
			ShellCylindricStrategy shellStrategy = new ShellCylindricStrategy(0, isBottomless);
			TCPLike_DiffusionModel innerShellDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
			ShellCylindricDomain shell = new ShellCylindricDomain(boundaryCube, innerShellDiffusion, shellStrategy, true, true, this.RXShellHeight,this.RXShellRadius,cdCenter1,cylinderOrientation,cylinderOrtogonalOrientation,useOctree);
			getManager().addDomainForExport(shell);
			if(useOctree) {
				shell.rootTree.cleanRootLeafs();
				shell.rootTree = null;
				float rootCenterX = cdCenter1[0];float rootCenterY = cdCenter1[1];float rootCenterZ = cdCenter1[2];
				float shellDiameter = RXShellRadius*2;
				shell.rootTree = new OctreeRoot(rootCenterX, rootCenterY, rootCenterZ, shellDiameter,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
				shell.rootTree.setDomain(boundaryCube);
			}

			domainForRXNode = shell;
		}

		TCPLike_Node_RX nodeRX = new TCPLike_Node_RX(domainForRXNode,xCenterRX,yCenterRX,zCenterRX,nodeNumberType,observer);

		//#TCP FEATURES
		//#set BURST Emission
		nodeRX.burstEmission = this.burst;

		//#set RTTAssimilationThreshold
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;

		//#set RTO params
		nodeRX.alfa = this.alfa;
		nodeRX.beta = this.beta;

		//#set Scheduled Window
		nodeRX.scheduledWindow = this.scheduledWindow;

		//#set Estimator
		nodeRX.estimator = this.estimator;

		//#set current transmit strategies
		nodeRX.currentEmissionStrategy = this.c4e;
		nodeRX.timeForEmissionStrategy = this.t4e;

		//#set debug flag
		nodeRX.debug = this.simDebug;

		//#TCP feature PROBES
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.param_RTT = this.paramRTT;

		nodeRX.cutEnabled = this.cutEnabled;
		nodeRX.stopEnabled = this.stopEnabled;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		nodeRX.receivedPacketType = new int[this.packetSize];

		if(this.RXisIdleOnStart == true) {
			nodeRX.isFirstStart = false;
			TXisIdleOnStart = false;
		}

		//#RX node colored in light grey
		nodeRX.setColor(Color.lightGray);

		if(this.cCollisioncontrol) domainForRXNode.ObjFor1Check = 0;
		else domainForRXNode.ObjFor1Check = 10;


		System.out.println(">>> simulation distance: "+this.simDistance);
		System.out.println(">>> carrier distance (step): "+cStep+" [nm]");
		System.out.println(">>> carrier burst (NEW punctiform positioning): "+this.burst);
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> EMISSION PATTERN: "+this.punctiformPattern);
		System.out.println(">>> Symbol Time: "+this.symbolTime+" [s]");
		System.out.println();

		if(this.rejectingReceiver && this.absorbentReceiver) {
			System.out.println();
			System.out.println();
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println(">>>  ||  ** WARNING **  You have defined both absorbentReceiver AND rejectingReceiver!  ||");
			System.out.println(">>>  ||   ++++++++++++++   REJECTING RECEIVER RULE WILL BE APPLIED!   ++++++++++++++    ||");
			System.out.println("     +-----------------------------------------------------------------------------------+");
			System.out.println();
			System.out.println();
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Converts a vector to spherical angles. Element 0 is the azimuth atan2(vy, vx), within [-pi,
	 * pi]; element 1 is the polar angle from +z, acos(vz/|v|), within [0, pi]. Example: (1, 1, 0)
	 * gives pi/4 and pi/2, and (0, 0, -3) gives 0 and pi. A zero vector gives 0 and 0.
	 */
	public float[] getPositionForCarrier(float vx,float vy,float vz) {

		float[] angles = new float[2];
		float module = (float) Math.sqrt(vx*vx+vy*vy+vz*vz);

        angles[0]=0;
		angles[1]=0;

        // A zero length leaves the polar angle at 0 instead of dividing by zero.
        if(module!=0) {
        	float v_z = vz/module;

				//#anti-inverse cosine boundaries control
				if(v_z>1)
					v_z=1;
				else if(v_z<-1)
					v_z=-1;
	        // Rounding can push the ratio slightly past plus or minus 1, where Math.acos returns
	        // NaN; the clamp above keeps the input in range.
	        angles[1]=(float) Math.acos(v_z);
        }

        //#ATAN(y/x) - anti-tangent: return the angle in rad associated to the tangent value associated to that triangle side ratio
        if (!(Double.isNaN(vy)) && !(Double.isNaN(vx)))
	   {
	    	// Math.atan2 handles vx = 0 itself; for example (0, 2, 0) gives pi/2. A NaN vx or vy
	    	// takes the else branch and yields azimuth 0, while the polar angle is then NaN
	    	// because the length is NaN.
	    	angles[0]=(float) Math.atan2(vy, vx);
	   }
		else {
			angles[0]=0.0f;
		}
		return angles;
	}

	/**
	 * Setup in a cube spanning 50000 to 150000. It places a TCPLike_Node_RX_BER of type 29 at the
	 * RX position and a TCPLike_Node_TX_BER of type 28 at the leaf-rounded diagonal offset, as in
	 * the octree-centered setup. Only burst, the RTT threshold and the scheduled window reach the
	 * RX node, and only shutDown reaches the TX node.
	 */
	public void networkCreationTCPLike_BitErrorRate_Evaluation() {
		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [TCP-like Bit Error Rate]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 100000f;
		cdCenter[1] = 100000f;
		cdCenter[2] = 100000f;

		float halfSide = 50000f;

		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, true);

		List<LigandObserver> observer = new ArrayList<LigandObserver>();

		//#ROOT TREE REFRESH (we have to recreate the octree matching the cube we have created)
		if(true) {
			boundaryCube.rootTree.cleanRootLeafs();
			boundaryCube.rootTree = null;
			float rootCenterX = cdCenter[0];float rootCenterY = cdCenter[1];float rootCenterZ = cdCenter[2];
			boundaryCube.rootTree = new OctreeRoot(rootCenterX,rootCenterY,rootCenterZ,halfSide*2,getManager().configurator.m.nodeTreeLimit,getManager().configurator.m.nodeSideLimit);
			boundaryCube.rootTree.setDomain(boundaryCube);
		}

		//#create a new RX_Node_BER at coords: x,y,z (interiors) - nodetype 29
		float xCenterRX = xDisplacement;float yCenterRX = yDisplacement;	float zCenterRX = zDisplacement;
		observer.add(TCPLike_CarrierA_Observer.getInstance());observer.add(TCPLike_CarrierB_Observer.getInstance());
		TCPLike_Node_RX_BER nodeRX = new TCPLike_Node_RX_BER(boundaryCube,xCenterRX,yCenterRX,zCenterRX,29,observer);
		nodeRX.burstEmission = this.burst;
		nodeRX.RTTAssimilationThreshold = this.RTTAssimilationThreshold;
		nodeRX.scheduledWindow = this.scheduledWindow;

		System.out.println();
		System.out.println("===========  RX NODE PARAMETERS  ==========");
		System.out.println(">>>  RX BURST: "+this.burst);
		System.out.println(">>>  RTT Threshold: "+this.RTTAssimilationThreshold);
		// patternBER is read back from the node, so it prints whatever the node holds, not a field
		// of this model.
		System.out.println(">>>  BER Pattern (0 = RAND): "+nodeRX.patternBER);
		System.out.println("===========================================");
		System.out.println();


		nodeRX.setColor(Color.lightGray);

		//#TX position: displacement rounded up to a multiple of the minimum octree leaf side
		float minOctreeLeaf = getManager().configWrapper.nodeSideLimit;
		float disp2 = (float) Math.ceil((Math.sqrt(Math.pow(simDistance,2.0)/2)) / minOctreeLeaf);
		float xCenter = xCenterRX+disp2*minOctreeLeaf;float yCenter = yCenterRX+disp2*minOctreeLeaf;float zCenter = zCenterRX;

		//#create a new TX_Node_BER at coords: x,y,z (interiors) - nodetype 28
		observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierB_Observer.getInstance());
		TCPLike_Node_TX_BER nodeTX = new TCPLike_Node_TX_BER(boundaryCube,xCenter,yCenter,zCenter,28,this.txEmissionThreshold,observer);

		//#set shut down in number of waiting windows
		nodeTX.shutDown = this.shutDown;

		nodeTX.setColor(Color.darkGray);

		float r0 = nodeRX.getRadius();float r1 = nodeTX.getRadius();
		float dx = xCenterRX - xCenter;
		float dy = yCenterRX - yCenter;
		float dz = zCenterRX - zCenter;
		float dist = (float) Math.sqrt(dx*dx+dy*dy+dz*dz) - r0 - r1;

		System.out.println();
		System.out.println(">>> RX Node  -  x: "+xCenterRX+", y: "+yCenterRX+", z: "+zCenterRX);
		System.out.println(">>> TX Node  -  x: "+xCenter+", y: "+yCenter+", z: "+zCenter);
		System.out.println(">>> TX-RX Distance: "+dist);
		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Builds only the cube and draws 64 pink boxes through the 3D engine; no nodes or carriers are
	 * created and the cube's octree is not rebuilt. getManager().engine must be an Engine3D, or
	 * the cast throws ClassCastException.
	 */
	public void networkCreation_DEBUG_OCTREE() {
		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [DEBUG OCTREE]");
		System.out.println("-------------------------------------");

		//#BOUNDARY CUBE CONFIGURATOR
		float[] cdCenter = new float[3];
		cdCenter[0] = 100000f;
		cdCenter[1] = 100000f;
		cdCenter[2] = 100000f;

		float halfSide = 50000f;

		CubicStrategy cubicStrategy = new CubicStrategy(0);
		TCPLike_DiffusionModel innerDiffusion = new TCPLike_DiffusionModel(getManager().rootDomain);
		//BOUNDARY CUBE: REMOVE THE FLAG TO ADD THE CUBIC STRATEGY ON SPECIFICATION
		CubicDomain boundaryCube = new CubicDomain(getManager().rootDomain,innerDiffusion,cubicStrategy,true, false, halfSide, cdCenter, true);

		Engine3D engine3D = (Engine3D) getManager().engine ;
		float angle = (float) (Math.PI / 4);

		//#draw a 4x4x4 grid of boxes
		float fullSide = 2*boundaryCube.boundingRadius;
		// Box side is 1/16 and spacing 1/32 of the cube's full side. Example: boundingRadius 50000
		// gives a full side of 100000, a box side of 6250 and a spacing of 3125.
		float boxSide = (float) (fullSide/Math.pow(2,4));
		float spacing = (float) (fullSide/Math.pow(2,5));

		for(int i = 1; i <= 4; i++) {
			for(int j = 1; j <= 4; j++) {
				for(int k = 1; k <= 4; k++) {
					// Box centers step away from the cube center toward negative coordinates only.
					// With i, j and k from 1 to 4, the offsets run from 3125 to 12500 in the
					// example, so all 64 boxes lie on the negative side of the center on every
					// axis.
					float x = cdCenter[0]-spacing*i;float y = cdCenter[1]-spacing*j;float z = cdCenter[2]-spacing*k;
					// The pi/4 angle is passed as the middle of the three angle arguments; the
					// other two are 0.
					engine3D.createBox(x,y,z,0f,angle,0f,Color.pink,boxSide);
				}
			}
		}

		System.out.println(">>> SIMULATION ELEMENTS DISPOSED! ");
		System.out.println();
	}

	/**
	 * Per-step update: runs the emitter first if this model owns one, then hands a non-empty list
	 * to the inherited threadingStrategy. Only the inner model that a setup gave an emitter runs
	 * one; other instances just move.
	 */
	@Override
	public void move(List<NanoObj> nanoList) {
		if(this.emitter != null) this.emitter.exec();
		// An empty list skips the strategy call, although the emitter above has already run.
		if( nanoList.size() > 0 ) {
			try {
				threadingStrategy.move(nanoList);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the strategy prints its stack trace and ends the JVM with
				// status 1, so a failed step never returns to the caller.
				System.exit(1);
			}
		}
	}
}
