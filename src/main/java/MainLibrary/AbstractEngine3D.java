package MainLibrary;

import Octree.OctreeNode;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;

/**
 * My abstraction class of the 3D Engine.
 *
 */
public abstract class AbstractEngine3D implements Runnable{
	
	//common parameters for the 3D engine
	public Manager m;

	/**
	 * the 3D camera center vector
	 */
	public float[] cameraCenter = new float[3];
	
	/**
	 * the 3D camera looking vector
	 */
	public SimpleVector cameraLookAt = new SimpleVector();
	
	/**
	 * the 3D lights vector
	 */
	public int[] lights = new int[3];
	public int[] frameSize = {320,200};
	public String title = "3D View";
	
	@Override
	public abstract void run();
	
	/**
	 * Sets the manager that uses the 3D engine
	 * @param m
	 */
	public abstract void setManager(Manager m);
	
	/**
	 * Adds a wrapper on 3D simulation
	 * @param n the nanoObj to add
	 */
	public abstract void addWrapper3D(NanoObj n);
	
	/**
	 * Adds a wrapper on 3D simulation
	 * @param n the nodeObj to add
	 */
	public abstract void addWrapper3D(NodeObj n);
	
	/**
	 * Adds a wrapper on 3D simulation
	 * @param c the carrierObj to add
	 */
	public abstract void addWrapper3D(CarrierObj c);
	
	/**
	 * Removes a wrapper on 3D simulation
	 * @param n the nanoObj to remove
	 */
	public abstract void removeWrapper3D(NanoObj n);
	
	/**
	 * Changes a wrapper position on 3D simulation
	 * @param n the nanoObj to change
	 */
	public abstract void changeWrapper3D(NanoObj n);
	
	/**
	 * Changes a wrapper position on 3D simulation
	 * @param n the nodeObj to change
	 */
	public abstract void changeWrapper3D(NodeObj n);
	
	/**
	 * Changes a wrapper position on 3D simulation
	 * @param c the carrierObj to change
	 */
	public abstract void changeWrapper3D(CarrierObj c);
	
	/**
	 * Removes a wrapper on 3D simulation
	 * @param d the domain to remove
	 */
	public abstract void removeWrapper3D(AbstractDomain d);
	
	/**
	 * Adds a wrapper on 3D simulation
	 * @param d the domain to add
	 */
	public abstract void addWrapper3DDomain(AbstractDomain d);
	
	/**
	 * Adds a wrapper of the root cubic domain on 3D simulation
	 * @param center the center of the domain
	 * @param side the side of the domain
	 */
	public abstract void addWrapper3DRootCubicDomain(float[] center, float side);
	
	public abstract void addWrapper3DOctree(OctreeNode o);
	
	/**
	 * Changes a wrapper position on 3D simulation
	 * @param d the domain to change
	 */
	public abstract void changeWrapper3DDomain(AbstractDomain d);
	
	/**
	 * Changes a nanoObj color on 3D simulation
	 * @param n the nanoObj to change
	 * @param c the new color
	 */
	public abstract void changeObjColor(NanoObj n, Color c);
	
	/**
	 * Changes a domain color on 3D simulation
	 * @param d the domain to change
	 * @param c the new color
	 */
	public abstract void changeDomainColor(AbstractDomain d, Color c);
	
	/**
	 * Creates a 3D point on position p of color c
	 * @param x coordinate
	 * @param y coordinate
	 * @param z coordinate
	 * @param c color
	 */
	public abstract void createPoint(float x, float y, float z, Color c);
	
	/**
	 * Returns the 3D object reference of the domain given as argument
	 * @param d the domain
	 * @return the 3D object reference of the domain
	 */
	public abstract Object3D getWrapperDomain3D(AbstractDomain d);
	
	//CONSTRUCTORS
	
	public AbstractEngine3D(){}
	
	public AbstractEngine3D(Manager m) {
		this.m = m;
		cameraCenter = m.configWrapper.camera;
		cameraLookAt = m.configWrapper.lookAt;
		lights = m.configWrapper.lights;
		frameSize = m.configWrapper.window;
	}
	
	/**
	 * Initializes the boundary cams.
	 * @param center looking vector
	 * @param translate vector to translate the camera
	 */
	public abstract void initializeBoundaryCams(SimpleVector center, SimpleVector translate);
}
