/*
 * Records the carriers this observer has seen, at most once each. Adding and removing are
 * synchronized on the observer.
 */
package MainLibrary;

import java.util.ArrayList;
import java.util.List;

public abstract class LigandObserver {

	public String ID = null;

	public List<NanoObj> ligandList;

	public LigandObserver() {
		ligandList = new ArrayList<NanoObj>();
	}


	public synchronized void obsLigand(CarrierObj c) {
		// A null carrier only prints a message and is never stored.
		if (c != null) {
			if (!ligandList.contains(c)) {
				ligandList.add(c);
			}
		} else
			System.out.println(" == ERROR IN LigandObserver: Carrier is NULL!!!");
	}

	public synchronized void removeLigand(CarrierObj c) {
		ligandList.remove(c);
	}

}
