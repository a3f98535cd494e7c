/*
 * A non-root octree cell that keeps links to its parent and root, sits one level below its parent,
 * and shares the root's domain; first insertions go straight to the inherited insert.
 */
package Octree;

import MainLibrary.CarrierObj;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

public class OctreeNode extends Octree_2{

    private Octree_2 parent;
	private OctreeRoot root;

	public OctreeNode(OctreeRoot root, Octree_2 parent, String type, float centerX, float centerY, float centerZ, 
							float sideLength, int maxCapacity, int minSide){
		super(centerX, centerY, centerZ, sideLength, maxCapacity, minSide);
		this.parent = parent;
		this.type = type;
		// The parent must be non-null, since depth is counted from it.
		this.level = parent.level+1;
		this.root = root;
		setDomain(root.getDomain());
	}

	public Octree_2 getParent() {
		return parent;
	}

	@Override
	public OctreeRoot getRoot() {
		return root;
	}

	@Override
	public void firstInsertOnNode(NanoObj b){
		 insert(b);
	}

	@Override
	public void firstInsertOnNode(NodeObj b){
		 insert(b);
	}

	@Override
	public void firstInsertOnNode(CarrierObj b){
		 insert(b);
	}
	
}
