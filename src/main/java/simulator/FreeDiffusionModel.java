/*
 * Sets up and drives a free-diffusion scene. When the type string contains "FreeDiffusion",
 * networkCreation builds a cubic domain under the root domain, with its own inner diffusion model
 * and a freshly built octree. It places a transmitter and a receiver along x, separated by
 * simDistance plus both node radii. The public fields configure the placement, burst and receiver
 * behaviour and are read during creation, so they must be set before it runs. A helper turns a
 * vector into azimuth and polar angles, and move hands object lists to the inherited threading
 * strategy.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;
import MainLibrary.NanoObj;
import MainLibrary.RootDomain;

import Octree.OctreeRoot;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FreeDiffusionModel extends DiffusionModel {

	public int simDistance = 10000;
	public int xDisplacement = 0;
	public int yDisplacement = 0;
	public int zDisplacement = 0;
	public int burst = 0;
	public int txEmissionThreshold = 0;
	public boolean receptorStats = false;
	public boolean receptorRandomTime = false;
	public boolean absorbentReceiver = false;
	public boolean rejectingReceiver = false;
	public boolean transceiverNode = false;
	public float displacementL = 0.0f;
	public float displacementH = 0.0f;
	
	public String type = "";

	public FreeDiffusionModel() { }

	public FreeDiffusionModel( String type ) { this.type = type; }

	public FreeDiffusionModel( RootDomain d ) { super( d ); }

	@Override
	public void networkCreation() {
		// For any other type string no network is built.
		if( type.contains("FreeDiffusion") )
			networkCreation_v1();
	}

	public void networkCreation_v1() {

		System.out.println("-------------------------------------");
		System.out.println("-------------------------------------");
		
		CubicDomain cd;

		float[] cdCenter = new float[3];
		// With half side 500000, the cube spans 500000 to 1500000 on each axis.
		cdCenter[0] = 1000000;
		cdCenter[1] = 1000000;
		cdCenter[2] = 1000000;
		
		float halfSide = 500000;
		
		// Full side of the Octree is twice the half side of the Domain
		float simSide = 2 * halfSide;
		boolean useOctree = true;
		
		// The same CubicStrategy and inner model are handed to the new domain.
		CubicStrategy ss = new CubicStrategy(0);
		
		FreeDiffusionModel innerDiffusion = new FreeDiffusionModel(this.getManager().rootDomain);

		/* linked to rootDomain | 	innerDiffusion obj  | starts with outer objects | has sub domain */
		cd = new CubicDomain(this.getManager().rootDomain, innerDiffusion, ss, true, 		false, halfSide, cdCenter, useOctree);
		
		
		SimpleTX nodeTX;
		SimpleRX nodeRX;
		AbstractDomain domainForRXNode = cd;
		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer.add(TCPLike_CarrierA_Observer.getInstance());
		observer.add(TCPLike_CarrierB_Observer.getInstance());

		if(useOctree) {
			// Creation of OctreeRoot inside the Parent Obj
			cd.rootTree.cleanRootLeafs();
			cd.rootTree = null;
			float centerX = cdCenter[0];
			float centerY = cdCenter[1];
			float centerZ = cdCenter[2];
			cd.rootTree = new OctreeRoot(centerX, centerY, centerZ, simSide, this.getManager().configurator.m.nodeTreeLimit, this.getManager().configurator.m.nodeSideLimit);
			cd.rootTree.setDomain(cd);
		}

		float xCenterRX = xDisplacement;
		float yCenterRX = yDisplacement;
		float zCenterRX = zDisplacement;
		
		int TXNumberType = 1;
		// Node radii come from nodeConfig keys built as type number plus "-radius", for example
		// "1-radius" for the transmitter.
		float radiusTX = domainForRXNode.getManager().configWrapper.nodeConfig.get(TXNumberType + "-radius").floatValue();
		
		int RXNumberType = 2;
		float radiusRX = domainForRXNode.getManager().configWrapper.nodeConfig.get(RXNumberType + "-radius").floatValue();
		
		int RXTXNumberType = 3;
		float radiusRXTX = domainForRXNode.getManager().configWrapper.nodeConfig.get(RXTXNumberType + "-radius").floatValue();
		
		// the transmitter is placed along x at a distance of simDistance plus both node radii from the receiver
		float distance = simDistance + radiusRX + radiusTX;
		
		// For example, simDistance 10000 with radii 5 and 5 puts the transmitter 10010 further
		// along x than the receiver, on the same y and z.
		float xCenterTX = xCenterRX + distance;
		float yCenterTX = yCenterRX;
		float zCenterTX = zCenterRX;
		
		nodeTX = new SimpleTX(domainForRXNode, xCenterTX, yCenterTX, zCenterTX, TXNumberType, observer);
		// Only the transmitter gets the configured burst; the receiver's is set to 0.
		nodeTX.burstEmission = burst;

		nodeRX = new SimpleRX(domainForRXNode, xCenterRX, yCenterRX, zCenterRX, RXNumberType, observer);	
		nodeRX.burstEmission = 0;
		// Receiver behaviour flags are copied from this model's fields, so they must be set before
		// networkCreation.
		nodeRX.receptorStats = this.receptorStats;
		nodeRX.receptorRandomTime = this.receptorRandomTime;
		nodeRX.absorbentReceiver = this.absorbentReceiver;
		nodeRX.rejectingReceiver = this.rejectingReceiver;
		
		nodeRX.setColor(Color.LIGHT_GRAY);

		System.out.println(">>> simulation distance: " + simDistance);
		System.out.println(">>> TX node - Released Burst: " + burst);
		System.out.println(">>> TX Node  -  x: " + xCenterTX + ", y: " + yCenterTX + ", z: " + zCenterTX);
		System.out.println(">>> RX Node  -  x: " + xCenterRX + ", y: " + yCenterRX + ", z: " + zCenterRX);
		System.out.println();
		
		// Both flags stay set on the receiver; this only prints a warning.
		if( this.rejectingReceiver && absorbentReceiver ) {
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
	 * Returns {azimuth, polar}: atan2(vy, vx) and acos(vz / module). For (1, 1, 0) the module is
	 * about 1.414, giving azimuth pi/4 and polar pi/2; a zero vector gives {0, 0}.
	 */
	public float[] getPositionForCarrier(float vx, float vy, float vz) {
		float[] angles = new float[2];
		float module = (float) Math.sqrt( vx*vx + vy*vy + vz*vz ); 
		angles[0] = 0F;
		angles[1] = 0F;

		// Angle between the z-axis and the vector
		if (module != 0) {
			float thetaArg = vz / module;
			// clamp the argument of acos to [-1, 1]
			if (thetaArg > 1F) thetaArg = 1F;
			else if( thetaArg < -1F ) thetaArg = -1F;
			angles[1] = (float) Math.acos( thetaArg ); 
		}  
	
		if( !Double.isNaN(vy) && !Double.isNaN(vx) ) {
			angles[0] = (float) Math.atan2( vy, vx );
		} else {
			// NaN components fall back to a zero angle
			angles[0] = 0F;
		}
		return angles;
	}

	@Override
	public void move(List<NanoObj> nanoList) {
		// only delegate when there is something to move
		if( nanoList.size() > 0 )
			try {
				// Any exception from the threading strategy terminates the process with status 1.
				threadingStrategy.move(nanoList);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
	}
}
