/*
 * Runs one thread's share of a single movement step for blood-flow objects. The blood flow model's
 * laminar movement is applied to the whole slice first. Each object then makes its own strategy
 * move, has its velocity recombined when needed, and its center shifted by that velocity. Objects
 * inside the configured monitoring windows are tagged. The latch is counted down once the slice is
 * done, so a coordinating thread can wait on all slices; the constructor reads the domain and
 * model from the first list element, so the list must not be empty.
 */
package simulator;

import MainLibrary.CarrierObj;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FlowModelMoveThread2Timesteps implements Runnable {

    protected List<NanoObj> partialNanoObjList = new ArrayList<NanoObj>();
    protected BloodFlowModel model;
    protected int size = 0;
    public CountDownLatch latch;
    public CylindricDomain domain;
    public int ddt_step = 1;
    public float monitorRBCLength = -1.0F; // if < 0, no monitoring should be done
    public boolean hasToMonitorCarriers = false; // configured in Domain;
    public float startMonitor = 0.0F; // configured in Domain;
    public float stopMonitor = 0.0F; // configured in Domain;
    public List<NanoObj> monitoredObjList;
    
    
    public FlowModelMoveThread2Timesteps(List<NanoObj> nanoList, CountDownLatch latch, MobilityModel m, List<NanoObj> objList) {
        this.partialNanoObjList = nanoList;
        this.domain = (CylindricDomain) this.partialNanoObjList.get(0).getDomain();
        this.model = (BloodFlowModel) domain.getMobilityModel();
        this.size = this.partialNanoObjList.size();
        this.latch = latch;
        this.monitoredObjList =  objList;
        // Number of sub-steps per time unit, truncated to an int: with timeUnit 1.0 and _dt 0.25
        // this is 4, so non-carriers advance a quarter of their velocity on each run.
        this.ddt_step = (int) (m.getManager().configWrapper.timeUnit / m.getManager().configWrapper._dt);
        
        // The configured length is rounded to a whole number; without RBC monitoring it stays at
        // -1 and the RBC tagging below is skipped.
        if( model.hasToMonitorRBCPositions ) this.monitorRBCLength = Math.round(MobilityModel.runtimeConfig.get("monitorRBCLength").floatValue());
        
        // Only blood-vessel domains supply a carrier monitoring window; for other domains carrier
        // monitoring stays off.
        if (domain instanceof CylindricBloodVesselDomain) {
        	CylindricBloodVesselDomain ddb = (CylindricBloodVesselDomain) domain;
        	this.hasToMonitorCarriers = ddb.hasToMonitorArea;
        	this.startMonitor = ddb.startMonitor;
        	this.stopMonitor = ddb.stopMonitor;
        }
    }

    @Override
    public void run() {
    	try { // call the Laminar movement method before all singular movements on carriers
			// A failure here is only printed, and the per-object moves below still run.
			model.laminarFlowMovement(partialNanoObjList);
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    	
        NanoObj p = null;
        for (int i = 0; i < size; i++) {
            try {
            	p = partialNanoObjList.get(i);
                if (p != null) {
                    p.getMotionStrategy().move(p);
                    
                    float[] vTOT = new float[3];
                    boolean isCarrier = (p instanceof CarrierObj);
                    boolean isRBC     = (p instanceof RedBloodCell);
                    int divider = 1;
                    
                    if (isCarrier || p.getManager().configWrapper.ddt < 1.0F) { // apply lambda coeff only for carriers or when ddt has been reduced
	                    // combine multi and singular movement vectors 
	                    float[] vMM = p.getVelocityComponentMM();
	                    float[] vMS = p.getVelocityComponentMS();
	                    
	                    // The total velocity is the sum of the MS and MM components, which is then
	                    // stored back on the object as a module plus two angles.
	                    vTOT[0] = vMS[0] + vMM[0];
	                    vTOT[1] = vMS[1] + vMM[1];
	                    vTOT[2] = vMS[2] + vMM[2];
	                    
	                    float[] anglesTOT = p.getVelocityAngles(vTOT[0], vTOT[1], vTOT[2]);
	                    float vModuleTOT = (float) Math.sqrt( vTOT[0] * vTOT[0] + vTOT[1] * vTOT[1] + vTOT[2] * vTOT[2] );
	                    
	                    // set new velocity
	                    p.setVelocityComponent(vModuleTOT, anglesTOT[0], anglesTOT[1]);
                    }
                    
                    if (!isCarrier) { // non-carriers move by a fraction of their velocity per step
                    	// Non-carriers move by their stored velocity, which has just been
                    	// rewritten from the combined vector if ddt was reduced.
                    	vTOT = p.getVelocityComponent();
                    	divider = this.ddt_step;
                    	
                    	if (isRBC && this.monitorRBCLength > 0) { // RBCs are tracked only within the monitored length of the vessel
                			float pc = p.getCenter()[1];
                			float dci = domain.getAbsCenter()[1];
                			// The window runs along y from the domain's absolute center to that
                			// plus the length, both ends included: center y 100 and length 50 give
                			// [100, 150].
                			float dcf = dci + this.monitorRBCLength;

                			if( pc >= dci && pc <= dcf ) p.exportThis = true;
                			else p.exportThis = false;
                		}
                    }
                    
                    // A new array is built so the new position is computed apart from the object's
                    // current center before setCenter.
                    float[] nano_center = p.getCenter();
                    float[] center = {nano_center[0], nano_center[1], nano_center[2]};
                    
                    // calc new center
                    center[0] += vTOT[0] / divider;
                    center[1] += vTOT[1] / divider;
                    center[2] += vTOT[2] / divider;
                    
                    // set new center
                    p.setCenter(center[0], center[1], center[2]);
                    
                    // The monitored array is indexed by object ID, and column 1 is set to 1 while
                    // the carrier's y lies in [startMonitor, stopMonitor], otherwise 0. The
                    // carrier is appended to the shared list on every run in which it is inside.
                    if (isCarrier && this.hasToMonitorCarriers) {
                    	float pc = p.getCenter()[1];
                    	if( pc >= this.startMonitor && pc <= this.stopMonitor ) {
                    		domain.getMonitoredObjArray()[(int)p.getID()][1] = 1L;
                    		this.monitoredObjList.add( p );
                    	}
                    	else {
                    		domain.getMonitoredObjArray()[(int)p.getID()][1] = 0L;
                    	}
                    }
                    
                }
                else {
                	// A null entry is only reported, with the domain's disposed and undisposed
                	// counts, and the loop goes on.
                	System.out.println("========================");
                	System.out.println(partialNanoObjList.get(0).getDomain().ID);
                	System.out.println("FlowModelMoveThread -> p is NULL!!! - size: " + size + " - Iteration: " + i);
                	System.out.println("disposed: " + partialNanoObjList.get(0).getDomain().getAllDisposedObj().size() + " - undisposed: " + partialNanoObjList.get(0).getDomain().getAllUndisposedObj().size());
                	System.out.println("========================");
                }
            }
            catch (Exception e) {
                System.out.println("--Error on FlowModelMoveThread.run() - SIZE: " + size + " - p.size(): " + partialNanoObjList.size());
                e.printStackTrace();
                // Any other failure on an object ends the whole process with status 1.
                System.exit(1);
            }
        }
        // Counted down only after the whole slice has been processed.
        latch.countDown();
    }
}
