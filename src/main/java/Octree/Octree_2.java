package Octree;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import java.util.ArrayList;
import java.util.List;

/**
 * A cube of the octree that partitions the objects of a domain: it holds the objects whose centre lies in it,
 * or, once split, its eight children do.
 */
public abstract class Octree_2 {

	protected String type = "";
	protected int level = 0;

	protected float[] center = new float[3];
	protected float sideLength;
	protected int maxCapacity;
	protected int minSide;

	private AbstractDomain domain;
	private ArrayList<OctreeNode> childList = new ArrayList<OctreeNode>();
	private List<NanoObj> genericList = new ArrayList<NanoObj>();
	private List<NodeObj> nodeList = new ArrayList<NodeObj>();
	private List<CarrierObj> carrierList = new ArrayList<CarrierObj>();

	/**
	 * @param sideLength side of the cube
	 * @param maxCapacity number of objects above which the cube splits
	 * @param minSide side under which the cube does not split
	 */
	public Octree_2(float centerX, float centerY, float centerZ, float sideLength, int maxCapacity, int minSide) {
		center[0] = centerX;
		center[1] = centerY;
		center[2] = centerZ;
		this.sideLength = sideLength;
		this.maxCapacity = maxCapacity;
		this.minSide = minSide;
	}

	public abstract OctreeRoot getRoot();

	public abstract void firstInsertOnNode(NanoObj b);

	public abstract void firstInsertOnNode(NodeObj b);

	public abstract void firstInsertOnNode(CarrierObj b);

	public ArrayList<OctreeNode> getChildList() {
		return childList;
	}

	/**
	 * Splits the cube in its eight children, which take its place among the leafs of the root.
	 */
	public void createChilds() {
		float q = sideLength / 4;
		for (int i = 0; i < 8; i++) {
			childList.add(new OctreeNode(getRoot(), this, type + i, center[0] + ((i & 1) == 0 ? -q : q), center[1] + ((i & 2) == 0 ? -q : q),
					center[2] + ((i & 4) == 0 ? -q : q), sideLength / 2, maxCapacity, minSide));
		}
		ArrayList<OctreeNode> leafs = getRoot().getLeafList();
		synchronized (leafs) {
			leafs.remove(this);
			leafs.addAll(childList);
		}
	}

	/**
	 * Returns the child whose octant holds the point, or this cube if it has no children.
	 */
	public Octree_2 locateChildFor(float[] point) {
		if (childList.isEmpty())
			return this;
		int i = (point[0] < center[0] ? 0 : 1) + (point[1] < center[1] ? 0 : 2) + (point[2] < center[2] ? 0 : 4);
		return childList.get(i);
	}

	public Octree_2 locateChildFor(NanoObj n) {
		return locateChildFor(n.getCenter());
	}

	/**
	 * Puts the object in the leaf below this cube that holds its centre.
	 */
	public void insert(NanoObj n) {
		if (childList.isEmpty())
			addToGenericList(n);
		else
			locateChildFor(n).insert(n);
	}

	public void insert(NodeObj n) {
		if (childList.isEmpty())
			addToNodeList(n);
		else
			locateChildFor(n).insert(n);
	}

	public void insert(CarrierObj c) {
		if (childList.isEmpty())
			addToCarrierList(c);
		else
			locateChildFor(c).insert(c);
	}

	public synchronized void addToGenericList(NanoObj n) {
		genericList.add(n);
	}

	public synchronized void addToNodeList(NodeObj n) {
		nodeList.add(n);
	}

	public synchronized void addToCarrierList(CarrierObj c) {
		carrierList.add(c);
	}

	/**
	 * Removes the object from the cube that holds it.
	 */
	public void remove(NanoObj n) {
		if (!removeFrom(locateLeafFor(n), n))
			removeFrom(this, n);
	}

	public void remove(NodeObj n) {
		remove((NanoObj) n);
	}

	public void remove(CarrierObj c) {
		remove((NanoObj) c);
	}

	private Octree_2 locateLeafFor(NanoObj n) {
		Octree_2 leaf = this;
		while (!leaf.getChildList().isEmpty())
			leaf = leaf.locateChildFor(n);
		return leaf;
	}

	private static boolean removeFrom(Octree_2 node, NanoObj n) {
		boolean removed;
		synchronized (node) {
			removed = node.genericList.remove(n) | node.nodeList.remove(n) | node.carrierList.remove(n);
		}
		for (OctreeNode child : node.getChildList())
			removed |= removeFrom(child, n);
		return removed;
	}

	/**
	 * Returns the objects held by this cube itself.
	 */
	public synchronized ArrayList<NanoObj> getAllNanoObjs() {
		ArrayList<NanoObj> all = new ArrayList<NanoObj>(nodeList);
		all.addAll(carrierList);
		all.addAll(genericList);
		return all;
	}

	public synchronized void clearNanoObjsLists() {
		genericList.clear();
		nodeList.clear();
		carrierList.clear();
	}

	/**
	 * Tells whether the cube holds more objects than its capacity and its children would not be smaller than the minimum side.
	 */
	public boolean hasToSplit() {
		return getAllNanoObjs().size() > maxCapacity && sideLength / 2 >= minSide;
	}

	/**
	 * Moves the objects of this cube down into the leafs below it.
	 */
	public void relocateAllToLeafs() {
		if (childList.isEmpty())
			return;
		ArrayList<NanoObj> all;
		synchronized (this) {
			all = getAllNanoObjs();
			clearNanoObjsLists();
		}
		for (NanoObj n : all) {
			Octree_2 leaf = locateLeafFor(n);
			if (n instanceof NodeObj)
				leaf.addToNodeList((NodeObj) n);
			else if (n instanceof CarrierObj)
				leaf.addToCarrierList((CarrierObj) n);
			else
				leaf.addToGenericList(n);
		}
	}

	/**
	 * Returns the leafs below the given cube.
	 */
	public ArrayList<Octree_2> getLeafs(Octree_2 node) {
		ArrayList<Octree_2> leafs = new ArrayList<Octree_2>();
		if (node.getChildList().isEmpty())
			leafs.add(node);
		for (OctreeNode child : node.getChildList())
			leafs.addAll(getLeafs(child));
		return leafs;
	}

	/**
	 * Sets the domain partitioned by this cube and by its children.
	 */
	public void setDomain(AbstractDomain d) {
		domain = d;
		for (OctreeNode child : childList)
			child.setDomain(d);
	}

	public AbstractDomain getDomain() {
		return domain;
	}
}
