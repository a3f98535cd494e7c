/*
 * Abstract node that owns a spherical inner domain centred on its own position, a set of surface
 * receptors and a pluggable state object. The constructor reads per-type settings from nodeConfig
 * under keys built as "<type>-<name>". When the time to live is above -1 it also creates the
 * receptors through the subclass, attaches observers and prunes overlapping receptors quadrant by
 * quadrant. Each exec() rebuilds the free-receptor list before running the current state.
 * Colliding carriers are caught by a free receptor near the rewound contact point, otherwise they
 * are bounced away. Moving the node shifts every object disposed in its inner domain by the same
 * amount.
 */
package MainLibrary;

import Octree.Octree_2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * 
 * The class contains all data to be associated to a basic node and the node location
 *
 */
public abstract class NodeObj extends NanoObj {

	/**
	 * Every receptor on the node; pruned by checkOverlappingReceptors() and emptied in
	 * specializedFinalize().
	 */
	public List<Receptor> receptorList;
	/**
	 * Rebuilt at each exec() from the free entries of receptorList; getOutgoingReceptor() removes
	 * what it picks, so one receptor is handed out at most once per step.
	 */
	public List<Receptor> freeReceptorList;
	public EventHandlerForReceptors eventHandler;
	protected InnerSphericalDomain innerDomain;
	/**
	 * Stays 0 when the node is created with a time to live of -1 or less.
	 */
	public int receptorNumberType;
	
	protected int stateType;
	private NodeObjState currentState;
	public int burstEmission;

	/**
	 * Only created when the time to live is above -1, so it is null for other nodes.
	 */
	protected ReceptorLocalizationService receptorService;
	
	public abstract void searchNeighbor();

	public abstract void idle();

	public abstract void encode();

	public abstract void transmit();

	public abstract void decode();

	public abstract void receptorSetup(Receptor rec);
	
	public abstract void createReceptor(int nReceptor);
	
	public abstract void createSingleReceptor(float[] coords , float fi , short theta , int type );

	public abstract void processInfo();

    /**
     * Config keys concatenate the type number with a suffix, e.g. type 2 reads "2-mass",
     * "2-radius" and "2-ttl" for the superclass.
     */
    public NodeObj(AbstractDomain domain, float x , float y , float z , int nodeNumberType , List<LigandObserver> observer) {

		super( domain  , x , y , z , domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-mass").floatValue() , domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-radius").floatValue() , domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-ttl").intValue() , nodeNumberType);
		
		this.receptorList = new ArrayList<Receptor>();
		this.freeReceptorList = new ArrayList<Receptor>();
		this.eventHandler = new EventHandlerForReceptors();
		this.receptorNumberType = 0;

		// Creation of the domain carrier container

		float[] dCenter = new float[3];
		// Position relative to the domain's absolute centre, e.g. node at (5,0,0) in a domain
		// centred at (2,0,0) gives (3,0,0).
		dCenter[0] = x - domain.getAbsCenter()[0];
		dCenter[1] = y - domain.getAbsCenter()[1];
		dCenter[2] = z - domain.getAbsCenter()[2];

		// The inner domain has no mobility of its own and is owned by this node, so it moves only
		// through setCenter()/adjChildsCenter().
		InnerSphericalDomain inner = new InnerSphericalDomain( domain , this, new NoMobilityModel(this.getManager().rootDomain) , new InnerSphericalStrategy(0), false, false, dCenter);
		this.setInnerDomain(inner);
		this.innerDomain.setOwner(this);

		// Nodes with a time to live of -1 or less skip receptors, observers, colour and state, so
		// currentState stays null until the first exec() installs nIdle.
		if (this.getTimeToLive() > -1) {
			// Creation of all Receptors

			int receptorNumber = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-receptor").intValue();
			this.receptorNumberType = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-receptorType").intValue();

            this.zoom3D = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-zoom3D").floatValue();
			this.color = Color.white;
			this.stateType = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-stateType").intValue();
			this.setState( new nIdle(this));
			this.burstEmission = domain.getManager().configWrapper.nodeConfig.get(nodeNumberType+"-burstEmission").intValue();

			// Add observer
			if ( observer.size() > 0 ) {
				for ( int i = 0 ; i < observer.size() ; i++ ) {
					this.attachObs(observer.get(i));
				}
			} else {
				this.attachObs( GenericLigandObserver.getInstance() );
			}

			// Create receptor system
			this.receptorService = new ReceptorLocalizationService(this, this.radius);
			this.createReceptor(receptorNumber);

			// Chek that receptors do not overlap
			for ( short q = 0 ; q < 8 ; q++ )
				this.checkOverlappingReceptors(this.receptorService.getQuadrantList(q));
		}
	}

	@Override
	public void attachOnDomain() {
		this.getDomain().attachNanoObj(this);
	}

	public InnerSphericalDomain getInnerDomain() {
		return innerDomain;
	}

	public void setInnerDomain(InnerSphericalDomain d) {
		this.innerDomain = d;
	}

	/**
	 * Acts only if currentObs is attached; newObs is appended to the node's list, then attached to
	 * each receptor whose getObsList() equals currentObs.
	 */
	public void switchObserverType(LigandObserver currentObs , LigandObserver newObs) {
		if (this.obsList.contains(currentObs)) {
			this.obsList.remove(currentObs);
			this.obsList.add(newObs);

			for (int i = 0; i < this.receptorList.size(); i++)
				if (this.receptorList.get(i).getObsList().equals(currentObs))
					this.receptorList.get(i).attachObs(newObs);
		}
	}

    @Override
    public void notifyToLifeManager() {
        this.getLifeManager().addNode(this);
    }

	public void removeReceptor(Receptor r) {
		this.receptorList.remove(r);
		r.finalize();
	}

    /**
     * Compares each receptor with every later one by great-circle distance on the node sphere (fi
     * as latitude, theta as longitude, haversine formula); a later receptor closer than the sum of
     * both radii is dropped. Example: node radius 10, both fi 0, theta differing by 0.1 gives
     * a≈0.0025, c≈0.1, distance 1.0, so with radii 0.6 each (sum 1.2) the second is removed.
     * Entries must be Receptor instances or the cast throws.
     */
    public void checkOverlappingReceptors( ArrayList<UniversalReceptor> rList ) {
        List<UniversalReceptor> receptorList = rList;
        List<Receptor> receptorToRemove = new ArrayList<Receptor>();

        for (int i = 0; i < receptorList.size() - 1; i++) {

            Receptor r1 = (Receptor) receptorList.get(i);

            float dim1 = r1.radius;
            double lat1 = r1.fi;
            double lon1 = r1.theta;

            for (int j = i + 1; j < receptorList.size(); j++) {

                Receptor r2 = (Receptor) receptorList.get(j);

                float dim2 = r2.radius;
                double lat2 = r2.fi;
                double lon2 = r2.theta;

                //lat = fi
                //lon = theta

                double dLat = (lat2 - lat1);
                double dLon = (lon2 - lon1);

                double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
                double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                float distance = (float) (this.getRadius() * c);

                if (distance < dim1 + dim2 && !receptorToRemove.contains(j)) {
                    // Aggiungo s_j alla lista degli elementi da rimuovere
                    receptorToRemove.add(r2);
                }
            }

            // Removal waits until the inner scan ends so j indices do not shift mid-loop; every
            // queued receptor lies after position i, so the outer index stays valid. The receptor
            // is removed from rList itself and from the service.
            for (int k = 0; k < receptorToRemove.size(); k++) {
                receptorList.remove(receptorToRemove.get(k));
                this.receptorService.removeReceptor(receptorToRemove.get(k));
            }

            receptorToRemove.clear();
        }
    }

	/**
	 * Same pairwise haversine pruning as above, but over all of receptorList and without touching
	 * the receptor service.
	 */
	public void checkOverlappingReceptors() {
		List<Receptor> receptorToRemove = new ArrayList<Receptor>();

		for (int i = 0; i < this.receptorList.size() - 1; i++) {
			float dim1 = this.receptorList.get(i).radius;
			double lat1 = this.receptorList.get(i).fi;
			double lon1 = this.receptorList.get(i).theta;

			for (int j = i + 1; j < this.receptorList.size(); j++) {
				float dim2 = this.receptorList.get(j).radius;
				double lat2 = this.receptorList.get(j).fi;
				double lon2 = this.receptorList.get(j).theta;

				//lat = fi
				//lon = theta

				double dLat = (lat2 - lat1);
				double dLon = (lon2 - lon1);

				double a = Math.sin(dLat / 2)
						* Math.sin(dLat / 2)
						+ Math.cos(lat1) * Math.cos(lat2)
						* Math.sin(dLon / 2) * Math.sin(dLon / 2);
				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				float distance = (float) (this.getRadius() * c);

				if (distance < dim1 + dim2
						&& !receptorToRemove.contains(j)) {
					// Aggiungo s_j alla lista degli elementi da rimuovere
					receptorToRemove.add(this.receptorList.get(j));
				}
			}

			for (int k = 0; k < receptorToRemove.size(); k++) {
				this.receptorList.remove(receptorToRemove.get(k));
			}

			receptorToRemove.clear();
		}
	}

	/**
	 * Projects both velocities onto the unit vector from this centre to p2's, then divides the
	 * overlap depth by the relative normal speed to get how far back contact happened. Example:
	 * radii 2 and 1, distance 2.5, normal speeds 1 and -1 give (3-2.5)/2 = 0.25. Results above
	 * 1.1, including infinity from equal normal speeds, become 1; values in (1, 1.1] pass
	 * unchanged.
	 */
	public double getCollisionTime(CarrierObj p2) {

		float[] center1 = this.getCenter();
		float[] center2 = p2.getCenter();

		float[] velocity1 = this.getVelocityComponent();
		float[] velocity2 = p2.getVelocityComponent();

		float r1 = this.getRadius();
		float r2 = p2.getRadius();

		double dt = 0;

		float dx21 = center2[0] - center1[0];
		float dy21 = center2[1] - center1[1];
		float dz21 = center2[2] - center1[2];

		float distance = (float) Math.sqrt(dx21 * dx21 + dy21 * dy21 + dz21
				* dz21);

		float ax = dx21 / distance;
		float ay = dy21 / distance;
		float az = dz21 / distance;

		float va1n = velocity1[0] * ax + velocity1[1] * ay + velocity1[2] * az;

		float va2n = velocity2[0] * ax + velocity2[1] * ay + velocity2[2] * az;

		dt = (r1 + r2 - distance) / Math.abs(va1n - va2n);

		if (dt > 1.1)
			dt = 1;

		return dt;
	}

	/**
	 * Rewinds the carrier along its velocity by the collision time to estimate its centre at
	 * contact, then looks for the first free, compatible receptor whose absolute position is
	 * within the summed radii of that point.
	 */
	public void checkIncomingCarrier(CarrierObj c) {

		float r1;
		float[] coords1 = null;

		float dt = (float) this.getCollisionTime(c);

		float[] velocity = c.getVelocityComponent();

		float x = c.getCenter()[0] - velocity[0] * dt;
		float y = c.getCenter()[1] - velocity[1] * dt;
		float z = c.getCenter()[2] - velocity[2] * dt;

		float r = c.getRadius();

		boolean catched = false;

		// A carrier inside the inner domain can only leave through a receptor that cannot download
		// (upload side, distance test inclusive); one arriving from outside needs a receptor that
		// can download (strict distance test).
		if (c.getDomain() == this.getInnerDomain()) {
			for (int i = 0; i < this.receptorList.size() && !catched; i++) {				
				if (this.receptorList.get(i).isFree() && !this.receptorList.get(i).canDownload()) {
                    coords1 = this.receptorList.get(i).getAbsoluteCoords();
					r1 = this.receptorList.get(i).radius;

					float dx = (coords1[0] - x);
					float dy = (coords1[1] - y);
					float dz = (coords1[2] - z);

					float distance = (float) Math.sqrt(dx * dx + dy * dy + dz
							* dz);

					if ( distance <= ( r1 + r ) && this.receptorList.get(i).checkCarrierCompatibility(c) ) {
						catched = true;
						this.receptorList.get(i).configureForUpload(c);
					}
				}
			}
						
			// No receptor caught it, so the inner collision strategy keeps the carrier inside the
			// node.
			if ( !catched )				
				this.getInnerDomain().getCollisionStrategy().relocateInnerObjs(c, this.getInnerDomain());

		} else {

			for (int i = 0; i < this.receptorList.size() && !catched; i++) {
				if (this.receptorList.get(i).isFree() && (this.receptorList.get(i).canDownload())) {

					coords1 = this.receptorList.get(i).getAbsoluteCoords();
					r1 = this.receptorList.get(i).radius;

					float dx = (coords1[0] - x);
					float dy = (coords1[1] - y);
					float dz = (coords1[2] - z);

					float distance = (float) Math.sqrt(dx * dx + dy * dy + dz* dz);

					if (distance < ( r1 + r ) && this.receptorList.get(i).checkCarrierCompatibility(c)) {
						catched = true;
						this.receptorList.get(i).configureForDownload(c);												
					}
				}
			}
			// No receptor caught it, so the outer mobility model pushes the carrier off the node.
			if ( !catched)
				this.getDomain().getMobilityModel().relocateObjs(c, this);
		}
	}

	public NodeObjState getState() {
		return currentState;
	}

	public void setState(NodeObjState s) {
		this.currentState = s;
	}

	public int getStateType() {
		return this.stateType;
	}

	public void setStateType(int s) {
		this.stateType = s;
	}

	/**
	 * Order matters: the free list is built after eventHandler.trigger(), so it reflects whatever
	 * that call changes, and the state action then sees this step's free receptors. Exceptions
	 * from the action are printed and swallowed; a null state is replaced by nIdle, which first
	 * acts on the next exec().
	 */
	@Override
	public void exec() {

		this.freeReceptorList.clear();

		this.eventHandler.trigger();

		for (int i = 0; i < this.receptorList.size(); i++) {
			if (this.receptorList.get(i).isFree()) {
				this.freeReceptorList.add(this.receptorList.get(i));
			}
		}

		if ( currentState != null ) {
			try { currentState.performAction(); } catch (Exception e) { System.out.println("-- Error on NodeObj.exec() "+e.toString() ); }
		} else {
			this.setState(new nIdle(this) );
		}

	}
	
	/**
	 * Receptors are finalized and removed through the iterator to avoid a concurrent-modification
	 * error; the inner domain must still be set here, so this has to run before any
	 * setDomain(null).
	 */
	@Override
	public void specializedFinalize() {

		if (receptorList != null) {
			Iterator<Receptor> itR = receptorList.iterator();
			while (itR.hasNext()) {
				Receptor r = itR.next();
				r.finalize();
				itR.remove();
			}
		}

        this.getDomain().byPassCollisionNodeObjList.remove(this);

		this.getInnerDomain().destroy();

	}

    /**
     * Activates the node for propagation in its domain, then registers it with the 3D engine when
     * 3D is enabled.
     */
    @Override
    public void specializedDisposeOnDomain() {
        this.getDomain().activatePropagationObj(this);
        this.initializeWrapper3d();
    }

	@Override
	public void estabilishContact(NanoObj n) {
		n.handle(this);
	}

	@Override
	public void estabilishContact(AbstractDomain d) {
		try {
            // AVVISA IL DOMINIO CHE L'OGGETTO HA TOCCATO IL CONFINE
            d.handleBoundCollision(this);
		} catch (Exception e) {
            e.printStackTrace();
			System.out.println("--- Error on estabilishContact(AbstractDomain d).  "+e.toString());
            e.printStackTrace();
		}
	}

	/**
	 * The three domains are read before the try so the catch can print their IDs; the node leaves
	 * its domain, the inner domain leaves its parent, and every receptor loses its outer domain
	 * even if detaching failed.
	 */
	@Override
	public void removeFromActualDomain() {
        AbstractDomain dd = this.getDomain();
        AbstractDomain dd1 = this.getInnerDomain();
        AbstractDomain dd2 = this.getInnerDomain().getParentDomain();
        try {
            this.getDomain().detachNanoObj(this);
            this.getInnerDomain().getParentDomain().detachChildDomain(this.getInnerDomain());
        } catch (Exception e) { System.out.println(dd.ID+" - "+dd1.ID+" - "+dd2.ID); e.printStackTrace(); }
        for ( UniversalReceptor rr : this.receptorList )
            rr.setOuterDomain(null);
	}

	@Override
	public void handle(CarrierObj c) {

		try {
            this.checkIncomingCarrier(c);
		} catch (Exception e) {
			System.out.println("-- EXCEPTION! NodeObj.Handle(CARRIER) by "+this.toString()+"   -   "+e.toString());
            e.printStackTrace();
		}
	}

	/**
	 * An object living in this node's inner domain is kept inside by the collision strategy; any
	 * other object is pushed off the node by the outer mobility model.
	 */
	@Override
	public void handle(NodeObj n) {

		try {
			if (this.getInnerDomain() == n.getDomain()) {
				this.getInnerDomain().getCollisionStrategy().relocateInnerObjs(n,this.getInnerDomain());
			} 
            else {
				this.getDomain().getMobilityModel().relocateObjs(n, this);
			}
		} catch (Exception e) {
            System.out.println("-- EXCEPTION! NodeObj.Handle(NODE) "+e.toString());
		}
	}

	/**
	 * Same inside/outside relocation rule as handle(NodeObj), for any other object type.
	 */
	@Override
	public void handle(NanoObj n) {

		try {
			if (this.getInnerDomain() == n.getDomain()) {
				this.getInnerDomain().getCollisionStrategy().relocateInnerObjs(n,this.getInnerDomain());
			} else {
				this.getDomain().getMobilityModel().relocateObjs(n, this);
			}
		} catch (Exception e) {
			System.out.println("-- EXCEPTION! NodeObj.Handle(NANO-GENERIC) "+e.toString());
		}
	}

	/**
	 * Candidates are receptors still free whose observer matches the carrier's or is the generic
	 * one; one is picked uniformly at random and removed from freeReceptorList. Returns null when
	 * there are no candidates.
	 */
	public Receptor getOutgoingReceptor(CarrierObj c) {
		Random rand = new Random();
		Receptor receptorChoosen = null;
        List<Receptor> freeCandidates = new ArrayList<Receptor>();

		for (int i = 0; i < this.freeReceptorList.size(); i++) {
            if ( this.freeReceptorList.get(i).isFree() && ( this.freeReceptorList.get(i).getObsList().equals( c.getMyObserver() ) || this.freeReceptorList.get(i).getObsList().equals( GenericLigandObserver.getInstance() ) ) )
                freeCandidates.add(this.freeReceptorList.get(i));
		}

        if ( freeCandidates.size() != 0 ) {

            int index = rand.nextInt(freeCandidates.size());
            receptorChoosen = freeCandidates.get( index );
            this.freeReceptorList.remove( receptorChoosen);

        }

		return receptorChoosen;
	}

	/**
	 * Walks the inner domain's undisposed carriers from last to first, giving each an outgoing
	 * receptor configured for upload; carriers arriving after the candidates run out get no
	 * receptor in this call.
	 */
	@Override
	public void standardBehavior() {

		int cSize = this.getInnerDomain().undisposedCarrierList.size();

        // Se ci sono carriers all'interno del dominio cerca r libero e configura per upload
		if ( cSize > 0 ) {
            // Ritorna il receptor in cui lanciare il carrier trovato
            for (int i = (cSize-1) ; i >= 0  ; i-- ) {                
                Receptor r = this.getOutgoingReceptor(this.getInnerDomain().undisposedCarrierList.get(i));
                if (r != null)
                    r.configureForUpload(this.getInnerDomain().undisposedCarrierList.get(i));

            }
        }
	}

	/**
	 * Each downloaded carrier adds one to informationCount and is destroyed.
	 */
	public void downloadInfoFrom(CarrierObj c , Receptor r) {

		this.informationCount++;

		c.destroy();
    }

    /**
     * Adds the same displacement to the centre of every object disposed in the given domain.
     */
    public void adjChildsCenter( AbstractDomain domain , float[] displacement ) {

        float[] oldCenter = null;
        List<NanoObj> allDisposedObj = domain.getAllDisposedObj();

        for ( int j = 0 ; j < allDisposedObj.size() ; j++ ) {

            oldCenter = allDisposedObj.get(j).getCenter();

            allDisposedObj.get(j).setCenter(oldCenter[0]+displacement[0] ,
                    oldCenter[1]+displacement[1] ,
                    oldCenter[2]+displacement[2]);
        }
    }

	/**
	 * The displacement is taken from the old centre before super.setCenter() overwrites it, e.g.
	 * moving from (1,1,1) to (2,1,1) shifts every inner object by (1,0,0); a zero move skips the
	 * shift.
	 */
	@Override
	public void setCenter( float x , float y , float z ) {

        float[] oldCenter = this.getCenter();
        float[] displacement = new float[3];

        displacement[0] = x - oldCenter[0];
        displacement[1] = y - oldCenter[1];
        displacement[2] = z - oldCenter[2];

        if ( displacement[0] != 0 || displacement[1] != 0 || displacement[2] != 0 )
            this.adjChildsCenter( this.getInnerDomain() , displacement );


		super.setCenter(x,y,z);
		
	}

	/**
	 * A null domain is rejected before detaching, so the node is not left without a domain.
	 */
	@Override
	public void switchDomain(AbstractDomain newDomain) {
		Objects.requireNonNull(newDomain, "no domain to switch to");
		this.removeFromActualDomain();
		newDomain.attachNanoObj(this);
	}

    @Override
    public void activateOnDomain( AbstractDomain domain ) {
        domain.activatePropagationObj(this);
    }

	@Override
	public void initializeWrapper3d() {
		if (this.getManager().is3DEnable)
			this.getManager().engine.addWrapper3D(this);
	}

	/**
	 * A non-null domain also updates the stored domain ID and re-parents the inner domain; null
	 * clears both the outer and inner domain.
	 */
	@Override
	public void setDomain( AbstractDomain domain ) {
		if ( domain != null ) {
			super.setDomain( domain );
            this.setDomainID(domain.ID);
			// Modify node inner domain
			if ( this.getInnerDomain() != null )
				this.getInnerDomain().changeParentDomain(domain);
		} else {
            super.setDomain(null);
            this.setInnerDomain(null);
        }
	}

    @Override
    public void attachOnNodeTree( Octree_2 tree ) {
       tree.firstInsertOnNode(this);
    }

}
