package MainLibrary;

import Octree.OctreeNode;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;

/** This class represent the no-3d renderer. it simply do nothing
 * with the 3D engine.
 */

public class NoEngine3D extends AbstractEngine3D {

	@Override
	public void run() {
		// Do nothing
	}

	@Override
	public void setManager(Manager m) {
		// Do nothing
	}

	@Override
	public void addWrapper3D(NanoObj obj) {
		// Do nothing
	}
	
	@Override
	public void addWrapper3D(NodeObj obj) {
		// Do nothing
	}
	
	@Override
	public void addWrapper3D(CarrierObj obj) {
		// Do nothing
	}
	
	@Override
	public void changeWrapper3D(NanoObj obj) {
		// Do nothing
	}
	
	@Override
	public void changeWrapper3D(NodeObj obj) {
		// Do nothing
	}
	
	@Override
	public void changeWrapper3D(CarrierObj obj) {
		// Do nothing
	}

	@Override
	public void addWrapper3DDomain(AbstractDomain d) {
		// Do nothing
	}
	
	@Override
	public void changeWrapper3DDomain(AbstractDomain d) {
		// Do nothing		
	}

	@Override
	public void changeObjColor(NanoObj obj, Color color) {
		// Do nothing
	}
	
	@Override
	public void changeDomainColor(AbstractDomain obj, Color color) {
		// Do nothing
	}

	@Override
	public void removeWrapper3D(NanoObj obj) {
		// Do nothing
	}
	
	@Override
	public void createPoint(float x, float y, float z, Color c) {
		// Do nothing
	}

	@Override
	public void initializeBoundaryCams(SimpleVector maxC, SimpleVector minC) {
		// Do nothing
	}

	@Override
	public void removeWrapper3D(AbstractDomain d) {
		// Do nothing		
	}

	@Override
	public Object3D getWrapperDomain3D(AbstractDomain d) {
		// Do nothing
		return null;
	}	

	@Override
	public void addWrapper3DRootCubicDomain(float center[], float halfSide) {
		// Do nothing
	}

	@Override
	public void addWrapper3DOctree(OctreeNode octreeNode) {
		// Do nothing
	}
}
