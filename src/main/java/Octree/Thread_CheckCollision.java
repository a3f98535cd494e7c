package Octree;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Checks the collisions of the objects of one leaf of the octree: between them, of the objects that are not
 * nodes against the nodes of the domain in other leafs (nodes are few and large), against the child domains
 * of their domain and against the bound of their domain.
 */
public class Thread_CheckCollision extends Thread {

	private AbstractDomain domain;
	private MobilityModel model;
	private OctreeNode leaf;
	private List<AbstractDomain> childDomains;
	private short objFor1Check;
	private short objFor2Check;
	private CountDownLatch latch;

	/**
	 * @param objFor1Check 0 to check the collisions between two carriers
	 * @param objFor2Check 0 to check the collisions that involve other objects
	 */
	public Thread_CheckCollision(AbstractDomain domain, MobilityModel model, OctreeNode leaf, List<AbstractDomain> childDomains, short objFor1Check,
			short objFor2Check, CountDownLatch latch) {
		this.domain = domain;
		this.model = model;
		this.leaf = leaf;
		this.childDomains = childDomains;
		this.objFor1Check = objFor1Check;
		this.objFor2Check = objFor2Check;
		this.latch = latch;
	}

	@Override
	public void run() {
		try {
			List<NanoObj> objs = leaf.getAllNanoObjs();
			List<NodeObj> otherNodes = new ArrayList<NodeObj>(domain.getNodeList());
			otherNodes.removeAll(objs);
			for (int i = 0; i < objs.size(); i++) {
				NanoObj n = objs.get(i);
				if (!n.isValid())
					continue;
				for (int j = i + 1; j < objs.size(); j++) {
					NanoObj o = objs.get(j);
					boolean carriers = (n instanceof CarrierObj) && (o instanceof CarrierObj);
					if (o.isValid() && (carriers ? objFor1Check : objFor2Check) == 0) {
						model.detectCollision(n, o);
						AbstractDomain.upCollisionCounter();
					}
				}
				if (!(n instanceof NodeObj)) {
					for (NodeObj node : otherNodes) {
						if (node.isValid())
							model.detectCollision(node, n);
					}
				}
				for (AbstractDomain child : childDomains) {
					if (n.getAbsDistancePlusRadius() >= child.getDistance() - child.getBoundingRadius()
							&& n.getAbsDistanceMinusRadius() <= child.getDistance() + child.getBoundingRadius())
						child.getCollisionStrategy().checkExternalCollisionBound(child, n);
				}
				domain.getCollisionStrategy().checkInternalCollisionBound(n);
			}
		} catch (Exception e) {
			System.out.println("-- Error on Thread_CheckCollision: " + e.toString());
			e.printStackTrace();
		} finally {
			latch.countDown();
		}
	}
}
