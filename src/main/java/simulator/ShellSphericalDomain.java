package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import com.threed.jpct.SimpleVector;

import java.util.List;
import java.util.Map;

/**
 * Sub-Domain with spherical shape inside a Domain.
 * 
 */
public class ShellSphericalDomain extends AbstractDomain {

	/** The Shell domain Radius. */
	private float radius = 0;

	/** Parabolic focus direction, normalized. */
	private SimpleVector parabolicFocusVersor;
	private float angleCalotta;
	private float lengthCalotta;

	public ShellSphericalDomain(AbstractDomain parentDomain,
			MobilityModel model, AbstractCollisionDomainStrategy strategy,
			boolean isVisibile, boolean isExportable, float radius,
			float[] domainCenter, SimpleVector parabolicFocusVersor,
			float angleCalotta, boolean isOctree) {

		super(parentDomain, model, strategy, isVisibile, isExportable,
				domainCenter, isOctree);
		// setRadius must come before setBoundingRadius, which copies the current radius; a later
		// setRadius leaves the bounding radius unchanged.
		this.setRadius(radius);
		this.setBoundingRadius();
		ID = "SHELL SPHERICAL DOMAIN";
		this.parabolicFocusVersor = parabolicFocusVersor.normalize();
		// The angle is given as a fraction of pi, e.g. 0.5 becomes pi/2 radians.
		this.angleCalotta = (float) (angleCalotta * Math.PI);
		// Cap length is r(1+cos angle): with r 10, fraction 0 gives 20, fraction 0.5 gives 10,
		// fraction 1 gives 0.
		lengthCalotta = (float) (radius * (1 + Math.cos(this.angleCalotta)));

		if (isOctree)
			this.initializeOctree(this.getManager().configurator);
		if (this.isVisible()) {
			this.getManager().engine.addWrapper3DDomain(this);
		}

	}

	public void setRadius(float setRadius) {
		radius = setRadius;

	}

	public void setParabolicVersor(SimpleVector v) {
		parabolicFocusVersor = new SimpleVector(v.normalize());
	}

	public SimpleVector getParabolicVersor() {
		return parabolicFocusVersor;
	}

	public float getAngleCalotta() {
		return angleCalotta;
	}

	public float getCalotta() {
		return lengthCalotta;
	}

	@Override
	public void trigger() {

	}

	@Override
	public void handleBoundCollision(NanoObj n) {
		// Objects owned by this shell are kept inside it; any other object is pushed outside.
		if (n.getDomain() == this) {
			this.getCollisionStrategy().relocateInnerObjs(n, this);
		} else {
			this.getCollisionStrategy().relocateOuterObjs(n, this);
		}
	}

	@Override
	public void handleBoundCollision(NodeObj n) {
		if (n.getDomain() == this) {
			this.getCollisionStrategy().relocateInnerObjs(n, this);
		} else {
			this.getCollisionStrategy().relocateOuterObjs(n, this);
		}
	}

	@Override
	public void handleBoundCollision(CarrierObj c) {
		if (c.getDomain() == this) {
			this.getCollisionStrategy().relocateInnerObjs(c, this);
		} else {
			this.getCollisionStrategy().relocateOuterObjs(c, this);
		}
	}

	@Override
	public Map<Object, Object> export() {
		return null;
	}

	/** Return the domain type. */
	@Override
	public String getType() {
		return "SHELL SPHERICAL DOMAIN";
	}

	@Override
	public float getRadius() {
		return radius;
	}

	@Override
	public void setBoundingRadius() {
		this.boundingRadius = this.getRadius();
	}

	@Override
	public boolean isInside(NanoObj objToCheck) {
		boolean isInside = false;
		float[] distances = this.getCollisionStrategy().getDistanceOnAxis(this,
				objToCheck);
		// calculate the total distance to the center - subtract 1st the
		// radius of the object to check
		float distance = (float) Math.sqrt(distances[0] * distances[0] + distances[1] * distances[1]
				+ distances[2] * distances[2]) - objToCheck.getRadius();
		if (distance <= this.getRadius()) {
			isInside = true;
		}
		return isInside;
	}

	@Override
	public void initializeWrapper3D(Manager m) {

		// Check if instantiate the 3D object
		if (m.is3DEnable) {
			this.getManager().engine.addWrapper3DDomain(this);
		}
	}

	@Override
	public void initializeDirectionAxes() {

		// Set directions
		float[] directionP = new float[3];
		// Default axes: P along y, N along x.
		directionP[0] = 0.0F;
		directionP[1] = 1.0F;
		directionP[2] = 0.0F;
		this.setDirectionP(new SimpleVector(directionP));
		float[] directionN = new float[3];
		directionN[0] = 1.0F;
		directionN[1] = 0.0F;
		directionN[2] = 0.0F;
		this.setDirectionN(new SimpleVector(directionN));
	}

	/**
	 * @see AbstractDomain#isFreeSpace(MainLibrary.NanoObj)
	 */
	@Override
	public boolean isFreeSpace(NanoObj obj) {

		// spatial position of the object
		float[] coords = obj.getCenter();

		// radius of the object to place
		float radius = obj.getRadius();

		// true while no domain or object occupies the space
		boolean isFree = true;
		// variable used to load the center of other objects
		float[] tempCoords = new float[3];
		double tempRadius = 0.0;

		boolean endSearch = false;

		// query all child domains and verify if the object falls inside one
		List<AbstractDomain> childDomainList = this.getAllChildDomains();
		// Child domains are checked first, and the loop stops at the first child that contains the
		// object; object overlap is tested only if no child does.
		for (int i = 0; i < childDomainList.size() && isFree; i++) {
			// check if the object is free for this subdomain
			if (childDomainList.get(i).isInside(obj)) {
				isFree = false;
			}
		}

		if (isFree) {
			// check if this sphere intersects another object in the domain
			List<NanoObj> allNanoObjList = this.getAllDisposedObj();
			for (int i = 0; i < allNanoObjList.size() && !endSearch; i++) {
				// retrieve the location and radius of the nanoobject
				tempCoords = allNanoObjList.get(i).getCenter();
				tempRadius = allNanoObjList.get(i).getRadius();
				// compute the distance between the two objects
				float distance = getDistance(coords, tempCoords);

				// if there is already a sphere then set false and exit
				if (distance < radius + tempRadius) {
					isFree = false;
					endSearch = true;
				}
			}
		}
		return isFree;
	}

	/**
	 * Moves the object from the undisposed list to the active list and
	 * attaches it on the grid of the root domain.
	 * 
	 * @param n
	 *            the object to activate
	 */
	@Override
	public void activatePropagationObj(NanoObj n) {

		// Both list updates are guarded, so activating twice neither fails nor duplicates the
		// object.
		if (this.undisposedGenericObjList.contains(n)) {
			this.undisposedGenericObjList.remove(n);
		}
		if (!this.genericObjList.contains(n)) {
			this.genericObjList.add(n);
		}

		// The object goes on the root domain's grid, not this shell's, and this runs on every
		// call.
		this.getMobilityModel().getRootDomain().attachOnGrid(n);

	}

}
