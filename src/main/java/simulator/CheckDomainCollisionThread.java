package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.MobilityModel;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Task that checks the carriers of the active domain against the bounds of a range of its child domains
 * (ordered by distance), then counts its latch down. The domain counterpart of CheckNanoObjCollisionThreadLatch.
 */
public class CheckDomainCollisionThread implements Runnable {

	private int start;
	private int stop;
	private List<AbstractDomain> domainsToCheck;
	private MobilityModel model;
	private AbstractDomain activeDomain;
	private List<CarrierObj> carrierList;
	private CountDownLatch latch;

	public CheckDomainCollisionThread(int start, int stop, List<AbstractDomain> domainsToCheck, MobilityModel m, AbstractDomain activeDomain,
			List<CarrierObj> carrierList, CountDownLatch latch) {
		this.start = start;
		this.stop = stop;
		this.domainsToCheck = domainsToCheck;
		this.model = m;
		this.activeDomain = activeDomain;
		this.carrierList = carrierList;
		this.latch = latch;
	}

	@Override
	public void run() {
		try {
			for (int i = start; i < stop; i++) {
				AbstractDomain d = domainsToCheck.get(i);
				float dPlus = d.getDistance() + d.getBoundingRadius();
				float dMinus = d.getDistance() - d.getBoundingRadius();
				for (CarrierObj c : carrierList.toArray(new CarrierObj[0])) {
					if (c.getDomain() == activeDomain && c.getAbsDistancePlusRadius() >= dMinus && c.getAbsDistanceMinusRadius() <= dPlus)
						d.getCollisionStrategy().checkExternalCollisionBound(d, c);
				}
			}
		} catch (Exception e) {
			System.out.println("-- Error on CheckDomainCollisionThread: " + e.toString());
		} finally {
			latch.countDown();
		}
	}
}
