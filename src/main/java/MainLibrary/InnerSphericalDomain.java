/*
 * A spherical domain tied to a node owner, whose radius and center follow that owner. Nano and
 * node objects hitting the bound are handed to the collision strategy's relocateInnerObjs.
 * Carriers are handed to the owner's checkIncomingCarrier. isInside reports false for any object.
 * Export returns only the ID.
 */
package MainLibrary;

import java.util.HashMap;
import java.util.Map;

public class InnerSphericalDomain extends AbstractDomain {
	protected NodeObj owner;
	
	public InnerSphericalDomain(AbstractDomain parentDomain, NodeObj owner, MobilityModel model,
			AbstractCollisionDomainStrategy strategy, boolean visible, boolean export, float[] dCenter) {
		super(parentDomain, model, strategy, visible, export, dCenter, false);
		// Must be assigned before setBoundingRadius, which reads the owner's radius.
		this.owner = owner;	
		
		setBoundingRadius();
		
		this.ID = "INNER SPHERICAL";

		if (isVisible())
			getManager().engine.addWrapper3DDomain(this);

	}
	
	public void setOwner(NodeObj owner) {
		// Only swaps the reference; the bounding radius keeps its earlier value until
		// setBoundingRadius is called again.
		this.owner = owner;
		
	}
	
	public NodeObj getOwner() {
		return owner;
	}
	
	public void handleBoundCollision(NanoObj n) {
		getCollisionStrategy().relocateInnerObjs(n, this);
	}
	
	public void handleBoundCollision(NodeObj n) {
		getCollisionStrategy().relocateInnerObjs(n, this);
	}
	
	public void handleBoundCollision(CarrierObj c) {
		getOwner().checkIncomingCarrier(c);
	}
	
	public boolean isInside(NanoObj objToCheck) {
		return false;
	}
	
	public void trigger() {
	}
	
	public String getType() {
		return "SPHERICAL DOMAIN"; 
	}
	
	public float getRadius() {
		return getBoundingRadius();
	}
	
	public void setBoundingRadius(){
		boundingRadius = owner.getRadius();
	}
	
	/**
	 * Owner center plus relative offset: owner (1,2,3) with offset (0,0,1) gives (1,2,4); a new
	 * array is returned on each call.
	 */
	public float[] getAbsCenter(){
		float[] dCenter = new float[3];
		float x = owner.getCenter()[0];
		float y = owner.getCenter()[1];
		float z = owner.getCenter()[2];
		float[] relativeCenter = getRelativeCenter();
		dCenter[0] = x + relativeCenter[0];
		dCenter[1] = y + relativeCenter[1];
		dCenter[2] = z + relativeCenter[2];
		return dCenter;
	}
	
	public void initializeDirectionAxes(){
		
	}
	
	public void initializeWrapper3D(Manager m){
		
	}
	
	public Map<Object,Object> export(){
		// Each call builds a fresh map, dropping anything stored earlier.
		this.exportString = new HashMap<Object,Object>();
		this.exportString.put("ID", this.ID);
		
		return exportString;
	}
}
