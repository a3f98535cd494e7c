/*
 * A cube-shaped simulation domain, centred on a given point and bounded by a half side length on
 * each axis. The constructor stores the half side before deriving the bounding radius from it,
 * then optionally builds an octree and registers the cube with the 3D engine. Boundary hits are
 * passed to the collision strategy as inner or outer relocations, depending on whether the object
 * belongs to this cube. On export steps, export first sends carrier positions to every output
 * strategy. It then reuses the same map for collision counters and execution timings, and resets
 * those timers and counters afterwards.
 */
package simulator;

import MainLibrary.AbstractCollision;
import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LivingObjObserver;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.NanoCollision;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;
import MainLibrary.OutputStrategy;

import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CubicDomain extends AbstractDomain{
	/**
	 * Distance from the centre to each face; isInside and the bounding radius both read it.
	 */
	private float halfSide = 0.0f;	
	public Random rand = new Random();
	
	public CubicDomain(AbstractDomain parentDomain,
			MobilityModel model,
			AbstractCollisionDomainStrategy strategy,
			boolean visible,
			boolean export,
			float cubeHalfSide,
			float[]center,
			boolean useOctree) {
		super(parentDomain, model, strategy, visible, export, center,useOctree);		

		// The half side must be set before setBoundingRadius runs, because the radius is computed
		// from it; in the other order the radius would be 0.
		setHalfSide(cubeHalfSide);		
		setBoundingRadius();
		ID = "Cube";
		
		if(useOctree)
			initializeOctree(getManager().configurator); 

		if(isVisible()) {		
			getManager().engine.addWrapper3DDomain(this);
		}
		this.localExportTime = this.localExportTime*1;
	}
	

	/**
	 * An object owned by this cube is relocated as an inner object that hit the wall from inside;
	 * any other object is relocated as an outer object.
	 */
	@Override
	public void handleBoundCollision(NanoObj n) {
		if(n.getDomain() == this) {
			getCollisionStrategy().relocateInnerObjs(n, this);
		} else {
			getCollisionStrategy().relocateOuterObjs(n, this);
		}	
	}

	/**
	 * Same inner/outer dispatch as the NanoObj overload, applied to nodes.
	 */
	@Override
	public void handleBoundCollision(NodeObj n) {
		if(n.getDomain() == this) {
			getCollisionStrategy().relocateInnerObjs(n, this);
		} else {
			getCollisionStrategy().relocateOuterObjs(n, this);
		}	
	}
	
	/**
	 * Same inner/outer dispatch, applied to carriers.
	 */
	@Override
	public void handleBoundCollision(CarrierObj c) {
		if(c.getDomain() == this) {
			getCollisionStrategy().relocateInnerObjs(c, this);
		} else {
			getCollisionStrategy().relocateOuterObjs(c, this);
		}	
	}
	
	@Override
	public String getType() {
		return "Cube Domain";
	}	
	
	@Override
	public void setBoundingRadius() {
		// Half the cube's space diagonal, so the sphere touches all eight corners; e.g. half side
		// 10 gives about 17.32.
		boundingRadius = (float) (getHalfSide()*Math.sqrt(3.0) );
	}

	public float getHalfSide() {
		return halfSide;
	}

	public void setHalfSide(float halfSide) {
		this.halfSide = halfSide;
	}


	
	/**
	 * The cube has no per-step action of its own.
	 */
	@Override
	public void trigger() {

	}

	@Override
	public Map<Object, Object> export() {
		exportString = new HashMap<Object, Object>();	
		boolean hasToExport=false, hasTocheckPerformance=false, hasToMonitorExecutionTimes=false;

		long time = getManager().getCurrentTime();
		// Export runs when the time is a multiple of localExportTime, and also at exactly 1000;
		// with localExportTime 50 that means 50, 100, 150 and so on. All three flags are set
		// together.
		if(time%localExportTime == 0||time==1000) {
			hasToExport = true;
			hasTocheckPerformance = true;
			hasToMonitorExecutionTimes = true;
		}
		
		if(hasToExport ) {
			int i=0;
			exportString.put("Type", "CUBECONTAINER");
			exportString.put("TimeStep",time);
			
			// Carriers are written as indexed keys (Type_i, X_i, Y_i, Z_i), and their count is
			// stored as a string under "carrierList".
			int ssize = carrierList.size();
			exportString.put("carrierList", ssize +"");

			for(i=0;i<ssize;i++) {
				float[] ccenter = carrierList.get(i).getCenter();
				exportString.put("Type_"+i, "CarrierInsideShell_"+carrierList.get(i).ID);
				exportString.put("TimeStep_"+i, time + "");	
				exportString.put("X_"+i, ccenter[0]);
				exportString.put("Y_"+i, ccenter[1]);
				exportString.put("Z_"+i, ccenter[2]);
			}


		}

		if(hasTocheckPerformance) {
			// Carriers must be sent to the outputs here, because the clear that follows reuses the
			// map for performance data and would drop them.
			if(hasToExport) //the carriers go out before the map takes the performance
				for(OutputStrategy o : getManager().getOutputStrategy())
					o.export(exportString);
			exportString.clear();
			exportString.put("Type", "CUBEPERFORMANCE");
			exportString.put("TimeStep",time);
			int i=0;
			int div=500;
			// Integer division by 500: 1200 stored entries give 2 rows, and only entries 0 and 1
			// are read. Below 500 the result is 0, so a triple of the live object count and two
			// zeros is appended and one row is reported.
			int ssize = storedCollisionCounterList.size()/div;
			if(ssize==0) {
				double[] triple = new double[] {(double)LivingObjObserver.getObjCount(),
						(double)0,
						(double)0};
				storedCollisionCounterList.add(triple) ;
				ssize=1;
			}
			exportString.put("sizeList", ssize +"");	
			for(i=0;i<ssize;i++) {
				exportString.put("Type_"+i, "check_"+i);
				exportString.put("TimeStep_"+i, time + "");	
				exportString.put("X_"+i, storedCollisionCounterList.get(i)[0]);
				// Every row takes the mobility model's current total collision count, not a stored
				// value.
				exportString.put("Y_"+i, getMobilityModel().getTotalCollisions());
				exportString.put("Z_"+i, storedCollisionCounterList.get(i)[2]);
				String value =  System.currentTimeMillis()+"";
				exportString.put("timemillis_"+i, value);
			}				
			// Emptied after each report, so the next report only sees entries added since this
			// one.
			storedCollisionCounterList.clear();

			// checktimes
			exportString.put("Type_TIMES", "CUBE_EXECUTION_TIMES");
			exportString.put("TimeStepT", time);				
			i=1;						
			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "move");	
			exportString.put("timemillisT_"+i, moveTime+"");	
			i+=1;


			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "check");	
			exportString.put("timemillisT_"+i, checkTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "avoid");	
			exportString.put("timemillisT_"+i, avoidTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "sort");	
			exportString.put("timemillisT_"+i, sortTime+"");
			i+=1;
			
			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "prune");	
			exportString.put("timemillisT_"+i, pruneTime+"");	
			i+=1;
			
			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "octree");	
			exportString.put("timemillisT_"+i, octreeTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "join");	
			exportString.put("timemillisT_"+i, joinTime+"");	
			i+=1;	

			exportString.put("TypeT_"+i, this.ID);	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "trigger");	
			exportString.put("timemillisT_"+i, triggerTime+"");	
			i+=1;
			
			exportString.put("TypeT_"+i, "MobilityModel");	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "move");	
			exportString.put("timemillisT_"+i, getMobilityModel().moveTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, "MobilityModel");	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "check");	
			exportString.put("timemillisT_"+i, getMobilityModel().checkTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, "MobilityModel");	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "avoid");	
			exportString.put("timemillisT_"+i, getMobilityModel().avoidTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, "Manager");	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "fetch");	
			exportString.put("timemillisT_"+i, getManager().fetchTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, "Manager");	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "next");	
			exportString.put("timemillisT_"+i, getManager().nextTime+"");	
			i+=1;

			exportString.put("TypeT_"+i, "Manager");	
			exportString.put("XT_"+i, "0" );	
			exportString.put("YT_"+i, "0" );	
			exportString.put("ZT_"+i, "0" );	
			exportString.put("ActionT_"+i, "export");	
			exportString.put("timemillisT_"+i, getManager().exportTime+"");	
			
			int ssizeT = i;
			exportString.put("sizeListT", ssizeT +"");
			// Timers restart so that each report holds only the time spent since the previous
			// report.
			resetMonitoringTimes();
		}
		// This runs on every call, not only on export steps, so the reported collision total
		// covers only the time since the previous export call.
		getMobilityModel().resetTotalCollisions();
		return exportString;
	}

	@Override
	public boolean isInside(NanoObj objToCheck) {

		boolean isInside=false;

		// Each axis distance is reduced by the object's radius and compared with the half side.
		// With half side 10, radius 1 and distance 10.5, the value is 9.5, so that axis passes;
		// all three axes must pass.
		float[] distances = getCollisionStrategy().getDistanceOnAxis(this, objToCheck);
		float distanceP = distances[0]-objToCheck.getRadius();
		float distanceN = distances[1]-objToCheck.getRadius();
		float distanceO = distances[2]-objToCheck.getRadius();
		if(Math.abs(distanceP)<=getHalfSide() 
				&& Math.abs(distanceN)<=getHalfSide()
				&& Math.abs(distanceO)<=getHalfSide())
			isInside=true;

		return isInside;
	}	

	@Override
	public void initializeWrapper3D(Manager m) {
		// Registration here depends only on the manager's 3D flag, whereas the constructor
		// registers the cube when it is visible.
		if(m.is3DEnable) 
			getManager().engine.addWrapper3DDomain(this);
	}

	@Override
	public void initializeDirectionAxes() {
		// Direction P is the unit y axis and direction N is the unit x axis.
		float[] dCenter1 = new float[3];
		dCenter1[0] = 0;
		dCenter1[1] = 1;
		dCenter1[2] = 0;
		setDirectionP(new SimpleVector(dCenter1));
		float[] dCenter2 = new float[3];
		dCenter2[0] = 1;
		dCenter2[1] = 0;
		dCenter2[2] = 0;
		setDirectionN(new SimpleVector(dCenter2));
	}

	@Override
	public void addToCollisionsList(NanoObj p1, NanoObj p2,float dt) {	
		// The collision is queued together with its time step, and each of the two objects has its
		// own count raised once.
		AbstractCollision c = new NanoCollision(p1, p2,dt);
		setToFreeCollisionsList3(c);
		// increase the collision count of both objects
		p1.increaseCollisionCount();
		p2.increaseCollisionCount();
	}
	
	@Override
	public boolean isFreeSpace(ArrayList<NanoObj> objList, NanoObj obj) {
		boolean result =  false;
		// When Manager.MIMO20RX is set, a MolComML_Node is always given free space without
		// examining objList; every other case uses the parent's check.
		if( Manager.MIMO20RX && obj instanceof MolComML_Node)
			result =  true;
		else
			result = super.isFreeSpace(objList, obj);
		return result;
	}
	
}
