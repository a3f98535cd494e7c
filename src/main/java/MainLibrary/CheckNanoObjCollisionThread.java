/*
 * Checks collisions for the objects at positions start through stop of a shared list, handing each
 * qualifying pair to the model's detectCollision. Each object is compared only with later ones, so
 * each pair is seen once.
 */
package MainLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread that checks collision between a range of NanoObj
 * @see NanoObj
 * @see MobilityModel
 * @see CheckNanoObjCollisionThreadLatch
 *
 */
public class CheckNanoObjCollisionThread extends Thread {
	
	private List<NanoObj> objsToCheck = new ArrayList<NanoObj>();
	private MobilityModel model;
	private int start;
	private int stop;
	public ArrayList<NanoCollision> list = new ArrayList<NanoCollision>(); 
	
	public CheckNanoObjCollisionThread(int start, int stop, List<NanoObj> objsToCheck, MobilityModel d){
		
		this.objsToCheck = objsToCheck;
		this.model = d;
		this.start = start;
		this.stop = stop;
		// Daemon threads do not keep the JVM running.
		this.setDaemon(true);
	}
	
	@Override
	public void run(){
		
		boolean isFinish = false;
		
		// stop is inclusive.
		for (int i=start;i<=stop;i++){
			
			isFinish = false;
			
			//CHECK COLLISION BETWEEN NANOSENSORS
			for (int j=i+1;j<objsToCheck.size() && !isFinish;j++){
				// The first miss ends this object's scan, which assumes no later object can
				// overlap.
				if (objsToCheck.get(j).getAbsDistancePlusRadius()>=objsToCheck.get(i).getAbsDistanceMinusRadius()){
					model.detectCollision(objsToCheck.get(j), objsToCheck.get(i));
				}
				else isFinish = true;
			}
		}
	}
}
