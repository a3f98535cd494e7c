package MainLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Task that checks collision between every living NanoObj in a range and checks collision against the internal bound of the active domain.
 * @see NanoObj
 * @see MobilityModel
 * @see CheckNanoObjCollisionThread
 *
 */
public class CheckNanoObjCollisionThreadLatch implements Runnable {
	
	private List<NanoObj> objsToCheck = new ArrayList<NanoObj>();
	private MobilityModel model;
	private int start;
	private int stop;
	public CountDownLatch latch;
	public AbstractDomain activeDomain = null;
	
	public CheckNanoObjCollisionThreadLatch(int start, int stop, List<NanoObj> objsToCheck, MobilityModel d, AbstractDomain activeDomain, CountDownLatch latch){
		
		this.objsToCheck = objsToCheck;
		this.model = d;
		this.start = start;
		this.stop = stop;
		this.latch = latch;
		this.activeDomain = activeDomain;
	}
	
	@Override
	public void run(){
		try { // the latch is counted down whatever happens, or its waiter would wait forever

		AbstractCollisionDomainStrategy strategy = activeDomain.getCollisionStrategy();
		
		boolean isFinish = false;
		
		NanoObj n = null;
		
		// Each task owns outer indices [start, stop); inner j starts past i, so every pair is
		// checked once across all tasks.
		for (int i=start;i<stop;i++){
			
			n = objsToCheck.get(i);
			
			// Expired objects skip pair checks but still get the bound check.
			if (n.getTimeToLive()<0) isFinish=true;
			else isFinish = false;
			
			//CHECK COLLISION BETWEEN NANOSENSORS
			for (int j=i+1;j<objsToCheck.size() && !isFinish;j++){
				if (objsToCheck.get(j).getTimeToLive()>=0){
					// The first live j whose outer edge is inside n's inner edge ends the scan, so
					// later entries must lie no farther out.
					if (objsToCheck.get(j).getAbsDistancePlusRadius()>=n.getAbsDistanceMinusRadius()){
						model.detectCollision(objsToCheck.get(j), n);
					}
					else isFinish = true;
				}
				// Counts every visited pair, expired ones included.
				AbstractDomain.upCollisionCounter();
			}
			
			//CHECK COLLISION AGAINST THE DOMAIN BOUND
			strategy.checkInternalCollisionBound(n);
			
		}
		
		} finally {
			latch.countDown();
		}
	}
}
