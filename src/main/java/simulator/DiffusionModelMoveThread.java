package simulator;

import MainLibrary.NanoObj;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Moves a slice of the objects of a domain through their motion strategies, then counts its latch down.
 */
public class DiffusionModelMoveThread implements Runnable {

	protected List<NanoObj> partialNanoObjList;
	public CountDownLatch latch;

	public DiffusionModelMoveThread(List<NanoObj> nanoList, CountDownLatch latch) {
		this.partialNanoObjList = nanoList;
		this.latch = latch;
	}

	@Override
	public void run() {
		try {
			for (NanoObj p : partialNanoObjList) {
				try {
					// Only objects with a positive time to live move.
					if (p.getTimeToLive() > 0)
						p.getMotionStrategy().move(p);
				} catch (Exception e) { // the others of the slice still move
					System.out.println("--Error on DiffusionModelMoveThread.run(): " + e.toString());
					e.printStackTrace();
				}
			}
		} finally {
			// Counting down in finally keeps the waiting thread from blocking forever if the loop
			// throws.
			latch.countDown();
		}
	}
}
