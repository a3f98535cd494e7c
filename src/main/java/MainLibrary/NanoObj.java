package MainLibrary;

import Octree.Octree_2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** This class is the core class representing all the bio-nanoobjects.
 * 
 */
public abstract class NanoObj extends BoundingSphere {

	// list of observers
	protected List<LigandObserver> obsList = new ArrayList<LigandObserver>();

	/** Strings for obtaining experimental results
	 */
	protected Map<Object, Object> exportString;
	private LivingObjObserver lifeManager;
	
	/** Set the standard color to the NanoObjects - default Color.cyan
	 */
	public Color color = Color.cyan;
	
	/** Random object for internal use
	 */
	public Random rand = new Random();

	// the motion strategy of the nano-object
	protected MotionStrategy motionStrategy;

	// the domain on which we can find the nano-object at any time
	private AbstractDomain outerDomain;
	public String IDDomain = "";
	public int numberType = -1;

	/** The Time To Live of the nano-object, in time steps count or in seconds
	 */
	protected long TTL;

	// array of the coordinates
	private float[] center = new float[3];

	/** Radius of the nano-object
	 */
	protected float radius;

	// module of the velocity vector
	private float velocityModule;

	/** Azimuthal angle of the velocity vector of a nano-object
	 */
	private float fi;

	/** Polar angle of the velocity vector of a nano-object
	 */
	private float theta;
	
	// Secondo metodo per il calcolo del vettore velocità BROWN
	// questa prima parte riguarda il modulo della velocità corrispondente alla
	// distribuzione di Maxwell
	private float velocityModuleMM;
	
	/** Azimuthal angle of the velocity vector of a nano-object (MM method)
	 */
	private float fiMM;

	/** Polar angle of the velocity vector of a nano-object (MM method)
	 */
	private float thetaMM;
	
	// Terzo metodo per il calcolo del vettore velocità BROWN
	// questa parte riguarda il modulo della velocità corrispondente alla
	// distribuzione di Maxwell
	private float velocityModuleMS;
	
	/** Azimuthal angle of the velocity vector of a nano-object (MS method)
	 */
	private float fiMS;

	/** Polar angle of the velocity vector of a nano-object (MS method)
	 */
	private float thetaMS;

	/** number of nano-object collisions
	 */
	public int collisionCount = 0;

	/** number of informational objects carried by the nano-object
	 */
	public int informationCount = 0;

	/** Cached value to store the distance between the centre of the nano-object
	 * and the centre of the domain on which the nano-object is
	 *  in the domain tree
	 */
	private float absDistance = 0;

	/** Zoom for 3D control
	 */
	public float zoom3D = 1f;

	/** Mass of the referring nano-object
	 */
	protected float mass;

	/** ID for identification and distinction purposes
	 */
	public long ID;

	/** name to recognize the nature of the object (ligand, receptor,
	 * endosomes, aggregation points, chemical reactors)
	 */
	public String name;
        
	/** Check value of the nano-object
	 */
	public float check = 0;

	/** Boolean flag to select the exporting of the nano-object external state
	 */
	public boolean exportThis = false;
	
	/** Execute the specialization operations, representing the specific implementation
	 */
	public abstract void exec();

	/** Export of the data ferring the specific implementation class
	 */
	protected abstract Map<Object, Object> specializedExport();

	/** Finalize the nano-object implementation class
	 */
	public abstract void specializedFinalize();

	/** Handle interaction between the current nano-object and a node-object
	 * @param node Node to handle
	 */
	public abstract void handle(NodeObj node);

	/** Handle interaction between the current nano-object and a carrier-object
	 * @param carrier Carrier to handle
	 */
	public abstract void handle(CarrierObj carrier);

	/** Handle interaction between the current nano-object and another nano-object
	 * @param obj Nano-object to handle
	 */
	public abstract void handle(NanoObj obj);

	/** set the behavior for the nano-object at start-up
	 */
	public abstract void standardBehavior();

	/** set the metod to establish the physical contact between two nano-objects mediated by a ligand-receptor reaction
	 * @param partnerLR The other nano-object belonging to the reaction
	 */
	public abstract void estabilishContact(NanoObj partnerLR);

	/** Establish the contact between a nano-object and a domain: function used for adsorbing dd/notdd particles on surfaces
	 * @param d Domain representing the surface on with the particle is adsorbed or dispersed from
	 */
	public abstract void estabilishContact(AbstractDomain d);

	/** Specialized operations performed when the nano-object is stored in the cache of the domain on which it is contained
	 */
	public abstract void specializedDisposeOnDomain();

	/** Select the appropriate motion strategy: Brownian, Domain Based, Nano-Carrier, Indifferent
	 */
	public abstract void setMotionStrategy();

	/** Allow the transmigration between different domains and performs all the operations needed to put in the nano-object in
	 * the new domain: position, motion strategy and physical co-location
	 * @param finalDomain is the parent AbstractDomain to move on
	 */
	public abstract void switchDomain(AbstractDomain finalDomain);

	/** Activate the nano-object on the given domain
	 * @param d Domain on which the nano-object is activated
	 */
	public abstract void activateOnDomain(AbstractDomain d);

	/** Remove the nano-object from the domain on which it currently resides
	 */
	public abstract void removeFromActualDomain();

	/** Attach the nano-object on its current domain
	 */
	public abstract void attachOnDomain();
	
	/** Assign the species name to the nano-object class 
	 * @return A string representing the species name (ligand, receptor, carrier, ecc...)
	 */
	public abstract String assignName();
	
	/** Tells whether the object has to be created ignoring the validity bounds
	 * of the domain; <code>false</code> by default
	 */
	public boolean mandatoryCreation()
	{ return false; }
	
	/** Used to initialize the 3d-Wrapper of the nano-object for the 3D-rendering 
	 */
	public void initializeWrapper3d() {		
		// getManager() returns null when no domain is set, so this needs a domain first.
		if (getManager().is3DEnable == true) {
			getManager().engine.addWrapper3D(this);	
		}
	}
	
	/** Gets the species name of the object followed by its ID
	 */
	public String getTypeNanoObj() {
		// Concatenates the name and ID, for example "ligand" and 42 give "ligand42". If name was
		// never assigned, the result starts with "null".
		return (name + this.ID);
	}

	/** Constructor for Nano-Object. Any nano-object must take in input common parameters like coordinates, radius, ecc... and particularly
	 * two characteristics values <code>timeToLive</code> and <code>number_type</code> to be checked </p>
	 * Any nano-object that cannot be placed gets a negative time to live. If the object is created it is put in the domain (with the right motion
	 * strategy).
	 * @param d domain where the nano-object comes from
	 * @param x x-coordinate of the nano-object
	 * @param y y-coordinate of the nano-object
	 * @param z z-coordinate of the nano-object
	 * @param mass the mass of the nano-object
	 * @param r the radius of the nano-object
	 * @param TTL the "time-to-live" of the nano-object
	 * @param nn the "number type" characterizing the nano-object
	 */
	public NanoObj(AbstractDomain d, float x, float y, float z, float mass,
			float r, int TTL, int nn) {

		// create and initialize the Nano-ojbect if the check of the time to
		// live is passed
		if (TTL > -1) {

			// localize the nano-object
			center[0] = x;
			center[1] = y;
			center[2] = z;

			// establish in which Domain is situated the nano-object
			this.setDomain(d);
			// Needs the domain set on the previous line. With no domain, refreshAbsDistance prints
			// a message, hits a NullPointerException, catches it, and leaves absDistance
			// unchanged.
			this.refreshAbsDistance();

			// update the particle number type creation
			numberType = nn;

			// All three velocity representations (base, MM and MS) start at zero magnitude and
			// zero angles.
			setVelocityModule(0);
			setFi(0);
			setTheta(0);

			setVelocityModuleMM(0);
			setFiMM(0);
			setThetaMM(0);

			setVelocityModuleMS(0);
			setFiMS(0);
			setThetaMS(0);

			this.setRadius(r);

			this.setMass(mass);
			this.setTimeToLive(TTL);

			// setMotionStrategy and assignName are abstract methods called from this constructor,
			// so subclass overrides run before the subclass's own field initializers and
			// constructor body. They must not rely on subclass fields.
			setMotionStrategy();
			name = assignName();

			// Carrier objects skip placement and the collision test here. They keep the given TTL
			// and domain.
			if (!(this instanceof CarrierObj)) {

				if (d.isInside(this) || mandatoryCreation()) {
					this.setDomain(d);
					// The object is attached before the free-space test, so a rejected object
					// stays attached to the domain with TTL -1.
					this.attachOnDomain();

					// Octree approach
					if (d.getRootTree() != null) {
						// Octree path: descend from the root by the centre until reaching a node
						// with no children. Only objects stored in that leaf are tested for
						// overlap.
						Octree_2 leaf = d.getRootTree();
						boolean done = false;

						// search for the leaf node in which the point is stored
						while (!done) {
							leaf = leaf.locateChildFor(center);
							if (leaf.getChildList().size() == 0) {
								done = true;
							}
						}

						// now check for the collision
						ArrayList<NanoObj> disposedObj = leaf.getAllNanoObjs();
						// mandatoryCreation() bypasses the overlap test, just as it bypasses the
						// inside-domain test above.
						if (d.isFreeSpace(disposedObj, this) || mandatoryCreation()) {
							this.disposeOnMedium();
							// Insertion starts from the root tree, not from the leaf found above.
							this.attachOnNodeTree(d.getRootTree());
						} else {
							this.setDomain(d);
							// TTL -1 marks a failed placement, so isValid() returns false. Callers
							// should check isValid() after construction.
							this.setTimeToLive(-1);
						}

					} else { // Hashing Table approach

						// The cast requires getAllDisposedObj() to return an ArrayList at runtime,
						// otherwise a ClassCastException is thrown. On this path the object is
						// never inserted into an octree.
						if (d.isFreeSpace((ArrayList<NanoObj>) (this.getDomain().getAllDisposedObj()), this) || mandatoryCreation())
							this.disposeOnMedium();

						else {
							this.setDomain(d);
							this.setTimeToLive(-1);
						}
					}
				} else {
					this.setDomain(d);
					this.setTimeToLive(-1);
				}
			}
		}
		
	}

	/** Change the domain on which the nano-object currently resides
	 * @param d AbstractDomain destination domain
	 */
	public void changeDomain(AbstractDomain d) {
		// Only the domains' attach lists change here. This method does not call setDomain itself.
		this.getDomain().detachNanoObj(this);
		d.attachNanoObj(this);
	}

	/** Extract the collision count of the nano-object
	 * @return Number of collisions happened
	 */
	public int getCollisionCount() {
		return collisionCount;
	}

	/** method to increase the collision count
	 */
	public void increaseCollisionCount() {
		collisionCount++;
	}

	/** Extract the distance between the nano-object centre and the centre of the domain
	 * @return The absolute value of the distance betwen the nano-object centre and the centre of the domain
	 */
	public float getAbsDistance() {
		return absDistance;
	}

	/** Refresh the value of the distance between the centre of the nano-object and the centre of the current domain
	 */
	public void refreshAbsDistance() {

		try {
			AbstractDomain domain = getDomain();
			if (domain == null) {
				System.out.println();
				System.out.println("**** NULL DOMAIN!!!!!!!!!!! " + getTimeToLive());
				System.out.println();
			}

			float[] domainCenter = this.getDomain().getAbsCenter();
			float dx = -domainCenter[0] + center[0];
			float dy = -domainCenter[1] + center[1];
			float dz = -domainCenter[2] + center[2];
			// For example, a centre at (3, 4, 0) with the domain centre at (0, 0, 0) gives
			// absDistance 5.
			absDistance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		} catch (Exception e) {
			System.out.println("Exception - NanoObj.refreshAbsDistance  "+this.toString());
			e.printStackTrace();
		}
	}

	/** Extract the value of the distance between the centre of the sphere describing the nano-object
	 * and the centre of the current domain containing the nano-object, plus the radius of the nano-object
	 * @return The value of the distance between the centre of the sphere describing the nano-object
	 * and the centre of the current domain containing the nano-object, plus the radius of the nano-object
	 */
	public float getAbsDistancePlusRadius() {
		// Distance to the point of the sphere farthest from the domain centre. For example, 5 +
		// radius 1 = 6.
		return absDistance + radius;
	}

	/** Extract the value of the distance between the centre of the sphere describing the nano-object
	 * and the centre of the current domain containing the nano-object, minus the radius of the nano-object
	 * @return The value of the distance between the centre of the sphere describing the nano-object
	 * and the centre of the current domain containing the nano-object, minus the radius of the nano-object
	 */
	public float getAbsDistanceMinusRadius() {
		// Distance to the nearest point of the sphere. This is negative when the sphere covers the
		// domain centre, for example 0.5 - 1 = -0.5.
		return absDistance - radius;
	}

	// set the objects manager
	public void setLifeManager(LivingObjObserver lifeManager) {
		this.lifeManager = lifeManager;
	}

	public LivingObjObserver getLifeManager() {
		return lifeManager;
	}

	// invoke the manager
	public void notifyToLifeManager() {
		// setLifeManager must be called first, otherwise this throws NullPointerException.
		this.getLifeManager().addGenericObj(this);
	}

	// exterminate the object
	public void kill() {
		this.setTimeToLive(-1);
	}

	// destructor of the object
	public void destroy() {

		try {
			// finalize the specialized part of the object
			this.specializedFinalize();

			if ((this.getDomain() != null) && (this.getDomain().contains(this))) 
			{
				if (this instanceof NodeObj) 
					this.getDomain().detachNanoObj((NodeObj)this);
				else if (this instanceof CarrierObj) 
					this.getDomain().detachNanoObj((CarrierObj)this);
			
				else 
					this.getDomain().detachNanoObj(this);
				
			}

			// mark the object as dead
			this.kill();

			try {
				// Every Throwable from the superclass finalize is printed and swallowed, so
				// destroy() never throws.
				super.finalize();

			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			System.out.println("-- Exception on NanoObj.finalize()");
			e.printStackTrace();
		}
	}

	// attach a certain ligand observer to the current object
	public void attachObs(LigandObserver o) {
		// Duplicates are rejected by equals, so the same observer is kept at most once.
		if (!(obsList.contains(o))) {
			obsList.add(o);
		}
	}

	// return the observers list
	public List<LigandObserver> getObsList() {
		// Returns the live list, so changes made by callers affect this object.
		return obsList;
	}

	// set the object time to live
	public void setTimeToLive(long t) {
		TTL = t;
	}

	// return the object time to live
	public long getTimeToLive() {
		return TTL;
	}

	// return the reference to the Manager
	public Manager getManager() {
		if (outerDomain != null)
			return outerDomain.getManager();
		else
			return null;
	}

	// invoke the specialization operations associate to the object
	public void trigger() {
		
		// TTL drops before exec() runs. An object entering with TTL 0 runs exec() with TTL -1,
		// which isValid() already reports as dead.
		this.TTL = this.TTL - 1;
		
		exec();
	} 

	// set the center coordinates
	public void setCenter(float x, float y, float z) {
		center[0] = x;
		center[1] = y;
		center[2] = z;
		// The cached distance is refreshed only here and in the constructor. Writing into the
		// array from getCenter() leaves it stale.
		this.refreshAbsDistance();
	}

	// set the object radius
	public void setRadius(float r) {
		radius = r;
	}

	// set the object mass
	public void setMass(float mass) {
		this.mass = mass;
	}

	// place on the medium of the nano-object
	public void disposeOnMedium() {

		// This method is used to put the nanoobject on the cache of the domain,
		// initialize it behavior and activate the contained observers

		this.specializedDisposeOnDomain();
	}

	// extract the radius of the object
	@Override
	public float getRadius() {
		return radius;
	}

	// get the object center coordinates
	public float[] getCenter() {
		// Returns the internal array, not a copy.
		return center;
	}

	// get the object mass
	public float getMass() {
		return mass;
	}

	// set the object ID
	public void setID(long ID) {
		this.ID = ID;
	}

	// get the object ID
	public long getID() {
		return ID;
	}

	// collect the informations about the nano-object
	public Map<Object, Object> export() {
		// A new map is built on each call. Specialized entries are merged last, so they overwrite
		// base keys with the same name. specializedExport() must not return null.
		exportString = new HashMap<Object, Object>();
		exportString.put("ID", this.getID());
		exportString.put("x", center[0]);
		exportString.put("y", center[1]);
		exportString.put("z", center[2]);
		exportString.put("Time To Live", TTL);
		exportString.put("Collision Count", collisionCount);
		exportString.put("Number of Information object", informationCount);

		Map<Object, Object> specializedString = specializedExport();
		// putAll throws NullPointerException on a null map.
		exportString.putAll(specializedString);

		return exportString;
	}

	// switch motion strategy
	public void switchMotionStrategy(MotionStrategy m) {
		motionStrategy = m;
	}

	// return the motion strategy of the nano-object
	public MotionStrategy getMotionStrategy() {
		return motionStrategy;
	}

	// set the enclosing domain for the object
	public void setDomain(AbstractDomain domain) {
		if (domain != null){
			this.outerDomain = domain;
			setDomainID(domain.ID);
		} else {
			// Clearing the domain leaves IDDomain at its previous value.
			this.outerDomain = null;
		}		
	}
	
	public void setDomainID(String id)
	{
		IDDomain = id;
	}

	// get the enclosing domain for this object
	public AbstractDomain getDomain() {
		return this.outerDomain;
	}
	
	// set the color of the object and update its 3D wrapper
	public synchronized void setColor(Color c) {
		color = c;
		// Same requirement: without a domain, getManager() is null and this throws.
		if (getManager().is3DEnable) {
			getManager().engine.changeObjColor(this, c);
		}
	}
	
	// set the motionStrategy for the object
	public void setMotionStrategy(MotionStrategy motion)
	{
		motionStrategy = motion;
	}
	
	// set the velocity module
	public void setVelocityModule(float v) {
		velocityModule = v;
	}
	
	// get the module of the velocity vector
	public float getVelocityModule() {
		return velocityModule;
	}

	// set Fi angle of direction of velocity of the object
	public void setFi(float fi){
		this.fi = fi;
	}
	
	public float getFi() {
		return this.fi;
	}
	
	// set Theta angle of direction of velocity of the object
	public void setTheta(float theta){
		this.theta = theta;
	}
	
	public float getTheta() {
		return this.theta;
	}
	
	// get the velocity module - MM method
	public float getVelocityModuleMM() {
		return this.velocityModuleMM;
	}
	
	// set the velocity module - MM method
	private void setVelocityModuleMM(float velocity){
		velocityModuleMM = velocity;
	}

	// get the fi angle - MM method
	public float getFiMM() {
		return fiMM;
	}
	
	// set the fi angle - MM method
	private void setFiMM(float fi) {
		fiMM = fi;
	}

	// get the theta angle - MM method
	public float getThetaMM() {
		return thetaMM;
	}
	
	// set the theta angle - MM method	
	private void setThetaMM(float theta) {
		thetaMM = theta;
	}
		
	// get the velocity module - MS method
	public float getVelocityModuleMS() {
		return this.velocityModuleMS;
	}
	
	// set the velocity module - MS method
	private void setVelocityModuleMS(float velocity){
		velocityModuleMS = velocity;
	}
	
	// get the fi angle - MS method
	public float getFiMS() {
		return this.fiMS;
	}
	
	// set the fi angle - MS method
	private void setFiMS(float fi) {
		fiMS = fi;
	}
	
	// get the theta angle - MS method
	public float getThetaMS() {
		return thetaMS;
	}
	
	// set the theta angle - MS method
	private void setThetaMS(float theta) {
		thetaMS = theta;
	}
	
	// set the velocity vector of the object: get the module (MM) - decompose it - set it
	public void setVelocityComponentMM(float velocity, float fi, float theta) {
		setVelocityModuleMM(velocity);
		setFiMM(fi);
		setThetaMM(theta);
	}
	
	// recover the velocity vector of the object: get the module - decompose it (MM method)
	public float[] getVelocityComponentMM() {
		float[] v = new float[3];
		
		v[0] = (float)(velocityModuleMM * Math.sin(getThetaMM()) * Math.cos(getFiMM()));
		v[1] = (float)(velocityModuleMM * Math.sin(getThetaMM()) * Math.sin(getFiMM()));
		v[2] = (float)(velocityModuleMM * Math.cos(getThetaMM()));
		
		return v;
	}
	
	// set the velocity vector of the object: get the module (MS) - decompose it - set it
	public void setVelocityComponentMS(float velocity, float fi, float theta) {
		setVelocityModuleMS(velocity);
		setFiMS(fi);
		setThetaMS(theta);
	}
	
	// recover the velocity vector of the object: get the module - decompose it (MS method)
	public float[] getVelocityComponentMS() {
		float[] v = new float[3];
		
		v[0] = (float)(velocityModuleMS * Math.sin(getThetaMS()) * Math.cos(getFiMS()));
		v[1] = (float)(velocityModuleMS * Math.sin(getThetaMS()) * Math.sin(getFiMS()));
		v[2] = (float)(velocityModuleMS * Math.cos(getThetaMS()));
		
		return v;
	}	
		
	// set the velocity vector of the object: get the module - decompose it - set it
	public void setVelocityComponent(float velocity, float fi, float theta) {
		setVelocityModule(velocity);
		setFi(fi);
		setTheta(theta);
	}
	
    // get the cartesian components vector of a velocity vector with module
    // "velocity" and its spherical angles
	public float[] getVelocityComponent(float velocity, double fi, double theta) {
		float[] v = new float[3];

		// Spherical to Cartesian with theta measured from the z axis. For example, velocity 2,
		// theta π/2 and fi 0 give (2, 0, 0).
		v[0] = (float) (velocity * Math.sin(theta) * Math.cos(fi));
		v[1] = (float) (velocity * Math.sin(theta) * Math.sin(fi));
		v[2] = (float) (velocity * Math.cos(theta));

		return v;
	}
	
	// recover the velocity vector of the object: get the module - decompose it
	public float[] getVelocityComponent() {
		float[] v = new float[3];

		v[0] = (float) (velocityModule * Math.sin(this.getTheta()) * Math.cos(this.getFi()));
		v[1] = (float) (velocityModule * Math.sin(this.getTheta()) * Math.sin(this.getFi()));
		v[2] = (float) (velocityModule * Math.cos(this.getTheta()));
		
		return v;
	}

	// get the spherical angles (fi, theta) of the speed vector of an object
	public float[] getVelocityAngles(float vx, float vy, float vz) {
		float[] angles = new float[2];

		float module = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
		
		// Random defaults consume two rand values on every call. The polar default survives only
		// for a zero-length vector, while the azimuth default is always overwritten unless vx or
		// vy is NaN.
		angles[0] = (float) ((rand.nextFloat() - 0.5) * Math.PI);
		angles[1] = (float) (rand.nextFloat() * Math.PI);
		
		if (module != 0) {
			float thetaArg = vz / module;
			
			// Rounding can push vz/module slightly past ±1, where acos returns NaN. The clamp
			// keeps theta in [0, π].
			if (thetaArg > 1) 
				thetaArg = 1;

			else if (thetaArg < -1) 
				thetaArg = -1;

			angles[1] = (float) Math.acos(thetaArg);
		}
	
		if (Double.isNaN(vy) || Double.isNaN(vx)) {
			angles[0] = (float) ((rand.nextFloat() - 0.5) * Math.PI);
		} else
			angles[0] = (float) Math.atan2(vy, vx);
		
		return angles;
	}
		
	/**
	 * Deterministic counterpart of getVelocityAngles. The caller supplies the distance, and a zero
	 * distance yields theta 0. For example, (1, 1, 0, √2) gives fi = π/4 and theta = π/2.
	 */
	public float[] convertSphericalAngles(float rrx, float rry, float rrz, float distance){
		float[] angles = new float[2];
		
		angles[0] = 0;
		angles[1] = 0;
		
		if (distance != 0) {
			float thetaArg = rrz / distance;
			
			if (thetaArg > 1) 
				thetaArg = 1;

			else if (thetaArg < -1) 
				thetaArg = -1;

			angles[1] = (float) Math.acos(thetaArg);
		}
	
		if (Double.isNaN(rry) || Double.isNaN(rrx)) {
			angles[0] = 0;
		} else
			angles[0] = (float) Math.atan2(rry, rrx);
		
		return angles;
	}

	// link the object with the Octree for occupancy assessment
	public void attachOnNodeTree(Octree_2 tree) {
		tree.firstInsertOnNode(this);

	}
	
	/** Get X-coordinate of the centre of the NanoObj
	 */
	@Override
	public float getX() {
		return center[0];
	}

	/** Get Y-coordinate of the centre of the NanoObj
	 */
	@Override
	public float getY() {
		return center[1];
	}

	/** Get Z-coordinate of the centre of the NanoObj
	 */
	@Override
	public float getZ() {
		return center[2];
	}

	/** Get R-value of the BoundingSphere radius of the NanoObj
	 */
	public float getR() {
		return radius;
	}

	/** Check that the nano-object is alive (its time to live is >=0)
	 */
	@Override
	public boolean isValid() {
		// kill() sets TTL to -1, which makes this false.
		return TTL >= 0;
	}

}
