package MainLibrary;

import Octree.Octree_2;

import java.awt.Color;

/**
 * This is the carrier class for the nanosensors.
 * @see NanoObj
 */
public abstract class CarrierObj extends NanoObj {

	private NodeObj parent=null;
	public int packetType = 0;

	public abstract LigandObserver getMyObserver();
	public abstract void specializedDetach();
	
	/**
	 * Constructor that sets the attributes of the carrier and attaches it on the inner domain of its parent.
	 * @param domain the Domain of the carrier
	 * @param n the parent node
	 * @param x the initial x position
	 * @param y the initial y position
	 * @param z the initial z position
	 * @param mass the mass of the carrier
	 * @param r the radius of the carrier
	 * @param TTL the time to live
	 * @param zoom the zoom on 3D view
	 * @param numberType the type number of the carrier
	 */
	public CarrierObj(AbstractDomain domain, NodeObj n, float x, float y, float z, float mass, float r, int TTL, float zoom, int numberType) {
		// getMyObserver runs from this superclass constructor before subclass field initializers,
		// so implementations must not rely on subclass instance fields.
		super(domain, x, y, z, mass, r, TTL, numberType);
		
		//RECEPTION MECHANISM
		LigandObserver o = getMyObserver();
		this.attachObs(o);
		// Each carrier is registered with its own type's observer and with the shared generic
		// observer; specializedFinalize removes it from every attached one.
		o.obsLigand(this);
		
		this.attachObs(GenericLigandObserver.getInstance());
		GenericLigandObserver.getInstance().obsLigand(this);
		
		setParent(n);
		
		getParent().getInnerDomain().attachNanoObj(this);
		
		zoom3D = zoom;
		color = Color.orange;
	}

	/**
	 * Constructor that sets the attributes of the carrier and attach it on a domain.
	 * @param domain the Domain of the carrier
	 * @param x the initial x position
	 * @param y the initial y position
	 * @param z the initial z position
	 * @param mass the mass of the carrier
	 * @param r the radius of the carrier
	 * @param TTL the time to live
	 * @param zoom the zoom on 3D view
	 * @param numberType the type number of the carrier 
	 */
	public CarrierObj(AbstractDomain domain, float x, float y, float z, float mass, float r, int TTL, float zoom, int numberType) {
		super(domain, x, y, z, mass, r, TTL, numberType);
		
		//RECEPTION MECHANISM
		LigandObserver o = getMyObserver();
		this.attachObs(o);
		o.obsLigand(this);
		
		this.attachObs(GenericLigandObserver.getInstance());
		GenericLigandObserver.getInstance().obsLigand(this);
		
		zoom3D = zoom;
		color = Color.orange;
		
		//ADDING THE NANOSENSOR
		domain.attachNanoObj(this);
		
		// Runs only after the carrier is on the domain's list.
		disposeOnMedium();
	}

	/**
	 * Constructor that sets the attributes of the carrier and attach it on a domain at the given list position.
	 * @param domain the Domain of the carrier
	 * @param x the initial x position
	 * @param y the initial y position
	 * @param z the initial z position
	 * @param mass the mass of the carrier
	 * @param r the radius of the carrier
	 * @param TTL the time to live
	 * @param zoom the zoom on 3D view
	 * @param numberType the type number of the carrier
	 * @param receptionEnabled if true the ligand observers are attached
	 * @param posOnList the position on the domain list
	 */
	public CarrierObj(AbstractDomain domain, float x, float y, float z, float mass, float r, int TTL, float zoom, int numberType, boolean receptionEnabled, int posOnList) {
		// With receptionEnabled false no ligand observer is attached, so the carrier is never
		// registered for reception.
		super(domain, x, y, z, mass, r, TTL, numberType);
		
		//RECEPTION MECHANISM
		if (receptionEnabled) {
			LigandObserver o = getMyObserver();
			this.attachObs(o);
			o.obsLigand(this);
			
			this.attachObs(GenericLigandObserver.getInstance());
			GenericLigandObserver.getInstance().obsLigand(this);
		}
		zoom3D = zoom;
		color = Color.orange;
		
		//ADDING THE CARRIER
		domain.attachNanoObj(this,posOnList);
		
		initializeWrapper3d();
	}
	
	public CarrierObj (AbstractDomain domain, float initPosX, float initPosY, float initPosZ, float mass, float r, int TTL, float zoom, int numberType, boolean isDisposed) {
		super(domain, initPosX, initPosY, initPosZ, mass, r, TTL, numberType);
		
		//RECEPTION MECHANISM
		LigandObserver o = getMyObserver();
		this.attachObs(o);
		o.obsLigand(this);
		
		this.attachObs(GenericLigandObserver.getInstance());
		GenericLigandObserver.getInstance().obsLigand(this);

		zoom3D = zoom;
		color = Color.orange;
		
		//ADDING THE NANOSENSOR
		setDomain(domain);
		setLifeManager(domain.getLivingObjObserver());
		notifyToLifeManager();
		
		initializeWrapper3d();
		
		synchronized(domain.carrierList) {
			domain.carrierList.add(this); 
		}
	}
	
	@Override
	public void attachOnDomain() {
		this.getDomain().attachNanoObj(this);
	}
	
	@Override
	public void notifyToLifeManager() {
		getLifeManager().addCarrier(this);
	}
	
	@Override
	public void specializedFinalize() {
		try {
			// Any exception stops the remaining observer removals and is only reported as a
			// warning.
			if (getDomain()!=null)
				getDomain().detachNanoObj(this);
			for (int i = 0; i < obsList.size(); i++) 
								obsList.get(i).removeLigand(this);
		}
		catch (Exception e) {
			System.out.println("WARNING - CARRIER SPECIALIZED FINALIZE ERROR!");
		}
	}
	
	/**
	 * Sets the parent of the carrier
	 * @param n the new parent
	 */
	public void setParent(NodeObj n) {
		this.parent=n;
	}
	
	/**
	 * Returns the parent of the carrier
	 * @return the parent
	 */
	public NodeObj getParent() {
		return this.parent;
	}
	
	@Override
	public void specializedDisposeOnDomain() {
		try {
			getDomain().activatePropagationObj(this);
		}
		catch (Exception e) {
			System.out.println("EXCEPTION ON CARRIERS DISPOSE!");
			e.printStackTrace();
		}
		// Reached even if activation threw, so the 3D wrapper is always requested.
		initializeWrapper3d();
	}
	
	@Override
	public void switchDomain(AbstractDomain newDomain) {
		// matches takes a regex, but this pattern has no metacharacters, so only the exact ID
		// turns the carrier pink.
		if (newDomain.ID.matches("SHELL SPHERICAL DOMAIN")) setColor(Color.pink);
		else setColor(Color.black);
		// Detach first so the carrier is never listed in two domains.
		this.removeFromActualDomain();
		newDomain.attachNanoObj(this);
	}
		
	@Override
	public void removeFromActualDomain() {
		getDomain().detachNanoObj(this);
	}
	
	@Override
	public void estabilishContact(NanoObj n) {		
		n.handle(this);
	}
	
	@Override
	public void estabilishContact(AbstractDomain d) {		
		d.handleBoundCollision(this);
	}
	
	@Override
	public void handle(CarrierObj c) {
		getDomain().getMobilityModel().relocateObjs(c, this);
	}
	
	@Override
	public void handle(NodeObj n) {
		n.checkIncomingCarrier(this);
	}
	
	@Override
	public void handle(NanoObj n) {
		this.getDomain().getMobilityModel().relocateObjs(n, this);
	}
	
	/**
	 * Detaches the carrier from the given receptor.
	 * @param r the receptor to be detached
	 */
	public void detach(Receptor r) {
		r.detachCarrier();
		// The receptor is released before the subclass hook runs.
		specializedDetach();
	}
	
	@Override
	public void exec() {}
	
	/**
	 * Basic behavior of carrier within the domain
	 */
	@Override
	public void standardBehavior() {}
	
	@Override
	public void activateOnDomain(AbstractDomain domain) {
		domain.activatePropagationObj(this);
	}
	
	@Override
	public void initializeWrapper3d() {
		if (this.getManager().is3DEnable) {
			this.getManager().engine.addWrapper3D(this);
		}
	}
	
	/**
	 * Links an observer to carrier for receiving.
	 */
	public void reassignLigandObserver() {
		// Re-registers only the type-specific observer, not the generic one.
		this.getMyObserver().obsLigand(this);
	}
	
	@Override
	public void attachOnNodeTree(Octree_2 tree) {
		tree.firstInsertOnNode(this);
	}
}
