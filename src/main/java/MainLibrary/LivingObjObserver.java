/*
 * Holds one domain's live nodes, carriers and generic objects in three lists and drives them. The
 * add methods give each object a unique ID from class-wide counters, and the remove methods drop
 * it again. trigger calls every object in turn, and killDeadObjs destroys objects whose time to
 * live has run out. The counters are static, so they total over every observer.
 */
package MainLibrary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LivingObjObserver {

	public List<NanoObj> activeGenericObjList;
	public List<NodeObj> activeNodeList;
	public List<CarrierObj> activeCarrierList;
	private AbstractDomain domain;

	/** number of objects existing at any given time */
	private static int objCount = 0;
	/**
	 * total number of objects created throughout the whole simulation
	 */
	private static long globalObjCount = 0;

	public LivingObjObserver(AbstractDomain d) {
		this.activeGenericObjList = new ArrayList<NanoObj>();
		this.activeNodeList = new ArrayList<NodeObj>();
		this.activeCarrierList = new ArrayList<CarrierObj>();
		setDomain(d);
	}

	public void killDeadObjs() {
		// i steps back so that, once destroy() takes the object out of this list, the element that
		// slides into slot i is not skipped.
		for (int i = 0; i < this.activeNodeList.size(); i++)
			if (this.activeNodeList.get(i).getTimeToLive() <= 0) {
				NodeObj o = this.activeNodeList.get(i);
				o.destroy();
				i--;
			}

		for (int i = 0; i < this.activeCarrierList.size(); i++)
			if (this.activeCarrierList.get(i).getTimeToLive() <= 0) {
				CarrierObj o = this.activeCarrierList.get(i);
				o.destroy();
				i--;
			}

		for (int i = 0; i < this.activeGenericObjList.size(); i++)
			if (this.activeGenericObjList.get(i).getTimeToLive() <= 0) {
				NanoObj o = this.activeGenericObjList.get(i);
				o.destroy();
				i--;
			}

	}

	/**
	 * Check if the specified {@link NanoObj} is alive.
	 * 
	 * @return boolean Return true if the timeToLive is > 0.
	 */
	public boolean isAlive(NanoObj n) {
		boolean isAlive = false;

		if (n.getTimeToLive() > 0)
			isAlive = true;

		return isAlive;
	}

	public synchronized void addNode(NodeObj n) {
		this.activeNodeList.add(n);
		// IDs come from the global count, so they start at 1 and are not reused after removal.
		n.setID(increaseObjCount());
	}

	public synchronized void addCarrier(CarrierObj c) {
		this.activeCarrierList.add(c);
		c.setID(increaseObjCount());
	}

	public synchronized void addGenericObj(NanoObj n) {
		this.activeGenericObjList.add(n);
		n.setID(increaseObjCount());
	}

	public synchronized void removeNode(NodeObj n) {
		activeNodeList.remove(n);
		n.setLifeManager(null);
		decreaseObjCount();
	}

	public synchronized void removeCarrier(CarrierObj c) {
		activeCarrierList.remove(c);
		c.setLifeManager(null);
		decreaseObjCount();
	}

	public synchronized void removeGenericObj(NanoObj n) {
		activeGenericObjList.remove(n);
		n.setLifeManager(null);
		decreaseObjCount();
	}

	public void trigger() {

		// Each list has its own try block. An exception, such as a ConcurrentModificationException
		// when a triggered object changes its list, abandons only the rest of that list. Only node
		// errors print a stack trace.
		try{
			for (NodeObj n : activeNodeList)
				n.trigger();
		}catch(Exception e){
			System.out.println("-- Error on LivingObjObs.trigger() - NODE! " + e.toString());
			e.printStackTrace();
		}

		try{
			for (CarrierObj c : activeCarrierList)
				c.trigger();
		}catch(Exception e){
			System.out.println("-- Error on LivingObjObs.trigger() - CARRIER! "+e.toString());
		}


		try{
			for (NanoObj n : activeGenericObjList)
				n.trigger();
		}catch(Exception e){
			System.out.println("-- Error on LivingObjObs.trigger() - GENERIC! "+e.toString());
		}

		// Empty domain lists are replaced by new ArrayLists, and non-empty ones are left as they
		// are.
		if (this.domain.carrierList.isEmpty())
			this.domain.carrierList = new ArrayList<CarrierObj>();
		if (this.domain.undisposedCarrierList.isEmpty())
			this.domain.undisposedCarrierList = new ArrayList<CarrierObj>();
		if (this.domain.nodeList.isEmpty())
			this.domain.nodeList = new ArrayList<NodeObj>();
		if (this.domain.undisposedNodeList.isEmpty())
			this.domain.undisposedNodeList = new ArrayList<NodeObj>();
		if (this.domain.genericObjList.isEmpty())
			this.domain.genericObjList = new ArrayList<NanoObj>();
		if (this.domain.undisposedGenericObjList.isEmpty())
			this.domain.undisposedGenericObjList = new ArrayList<NanoObj>();

	}

	/**
	 * The getters return the live lists themselves, so changes made through them alter this
	 * observer.
	 */
	public synchronized List<NodeObj> getLivingNodes() {
		return this.activeNodeList;
	}

	public synchronized List<CarrierObj> getLivingCarriers() {
		return this.activeCarrierList;
	}

	public synchronized List<NanoObj> getLivingGenericObj() {
		return this.activeGenericObjList;
	}

	public List<NanoObj> getAllLivingObjs() {
		// Builds a new list on each call, with nodes, then carriers, then generic objects. The
		// null checks return an empty list after destroy().
		List<NanoObj> allLivingObjs = new ArrayList<NanoObj>();

		if (activeNodeList != null)
			allLivingObjs.addAll(activeNodeList);
		if (activeCarrierList != null)
			allLivingObjs.addAll(activeCarrierList);

		if (activeGenericObjList != null)
			allLivingObjs.addAll(activeGenericObjList);

		return allLivingObjs;
	}

	public void setDomain(AbstractDomain domain) {
		this.domain = domain;
	}

	public AbstractDomain getDomain() {
		return domain;
	}

	/**
	 * @return The number of objects that exist at the current time instance.
	 */
	public synchronized static int getObjCount() {
		return objCount;
	}

	/**
	 * @return The number of all the objects that existed until now.
	 */
	public synchronized static long getGlobalObjCount() {
		return globalObjCount;
	}

	/**
	 * @return The number of all the objects that existed until now, this one included.
	 */
	public synchronized static long increaseObjCount() {
		// Example: with 3 live and 7 created so far, the call leaves 4 live and returns 8 as the
		// new ID.
		objCount++;
		return ++globalObjCount;
	}

	public synchronized static void decreaseObjCount() {
		objCount--;
	}

	public void destroy() {
		// remove() drops entries only from the copy. The lists are then nulled, so the add, remove
		// and kill methods throw a NullPointerException afterwards.
		final Iterator<NanoObj> itND = getAllLivingObjs().iterator();
		while (itND.hasNext()) {
			final NanoObj n = itND.next();
			n.destroy();
			itND.remove();
		}

		this.activeGenericObjList = null;
		this.activeNodeList = null;
		this.activeCarrierList = null;
		this.domain = null;
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
