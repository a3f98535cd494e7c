/*
 * Top of the domain hierarchy: it has no parent, is centred at the origin and has an infinite
 * radius. It treats every nano object as inside, ignores grid attachment, triggers and 3D setup,
 * and destroys any nano, node or carrier object that reaches its bound. The full constructors
 * register it with the manager for export when asked, and its export map carries only the ID.
 */
package MainLibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * Istanza di {@linkplain AbstractDomain} alla base dell'organizzazione gerarchica 
 * di domini. 
 */
public class RootDomain extends AbstractDomain {
	
	private Manager manager;
	
	public RootDomain(Manager manager, MobilityModel model, AbstractCollisionDomainStrategy strategy, boolean export, boolean useOctree){		
		super(manager,model,export,useOctree);
		setManager(manager);
		this.parentDomain=null;
		this.setCenter(0f, 0f, 0f);
		// Only this constructor links the model to this root; the other two constructors do not
		// call setRootDomain.
		model.setRootDomain(this);
		this.setCollisionStrategy(strategy);
		this.ID="ROOT DOMAIN";
		if(export)
		getManager().addDomainForExport(this);
	}
	
	/**
	 * The no-argument form skips the four-argument superclass setup, the manager and the export
	 * registration.
	 */
	public RootDomain(){
		this.parentDomain = null;
		this.setCenter(0, 0, 0);
		this.ID = "ROOT DOMAIN";
	}
	
	public RootDomain(Manager manager,MobilityModel model,boolean export, boolean useOctree){		
		super(manager,model,export,useOctree);
		setManager(manager);
		this.parentDomain = null;
		this.setCenter(0, 0, 0);
		this.ID = "ROOT DOMAIN";
		if(export)
		getManager().addDomainForExport(this);
	}
	
	/**
	 *  Il dominio radice ha raggio infinito e non può quindi avere bound
	 */
	@Override
	public float getRadius(){
		return Float.POSITIVE_INFINITY;
	}
	
	public void attachOnGrid(NanoObj n) {}
	
	public void attachOnGrid(NodeObj n) {}		
	
	public void attachOnGrid(CarrierObj c) {}	
	
	@Override
	public void handleBoundCollision(NanoObj n) {
		n.destroy();
	}

	@Override
	public void handleBoundCollision(NodeObj n) {
		n.destroy();
	}

	@Override
	public void handleBoundCollision(CarrierObj c) {
		c.destroy();
	}

	@Override
	public String getType() {
		return "Root Domain";
	}

	@Override
	public void setBoundingRadius() {
		this.boundingRadius = Float.POSITIVE_INFINITY;		
	}
	
	@Override
	public float[] getAbsCenter(){
		// With no parent, the relative center is also the absolute one.
		return this.getRelativeCenter();
	}
	
	@Override
	public void trigger(){
		return;
	}

	@Override
	public Map<java.lang.Object, java.lang.Object> export() {
		// A fresh map is built on each call and replaces the previous exportString.
		this.exportString = new HashMap<java.lang.Object,java.lang.Object>();
		this.exportString.put("ID", this.ID);
		return this.exportString;
	}
	
	@Override
	public boolean isInside(NanoObj objToCheck) {
		return true;
	}
	
	@Override
	public Manager getManager() {
		return manager;
	}

	public void setManager(Manager manager) {
		this.manager = manager;
	}

	@Override
	public void initializeWrapper3D(Manager m) {
	
	}
	
	@Override
	public void initializeDirectionAxes(){
		return;
	}
}
