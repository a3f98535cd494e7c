package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import com.threed.jpct.SimpleVector;

import java.util.HashMap;
import java.util.Map;

/**
 * Sub-Domain with the shape of a cylinder: its axis is the direction P of the domain (y unless set otherwise),
 * its bases lie at height/2 from the centre along the axis.
 */
public class CylindricDomain extends AbstractDomain {

	/** length of the cylinder along its axis */
	public float height;

	/** radius of the cylinder */
	public float radius;

	public CylindricDomain(AbstractDomain parentDomain, MobilityModel model, AbstractCollisionDomainStrategy strategy, boolean visible,
			boolean export, float height, float radius, float[] center, boolean useOctree) {
		super(parentDomain, model, strategy, visible, export, center, useOctree);
		this.height = height;
		this.radius = radius;
		setBoundingRadius();
		ID = "CYLINDRIC DOMAIN";
	}

	public float getHeight() {
		return height;
	}

	@Override
	public float getRadius() {
		return radius;
	}

	/**
	 * Returns the angle between the position rel, relative to the centre, and its component orthogonal to the axis.
	 * @param rel position relative to the centre of the domain
	 * @param distanceN distance from the axis along N
	 * @param distanceO distance from the axis along O
	 */
	public double getAngleN(SimpleVector rel, float distanceN, float distanceO) {
		double module = rel.length();
		if (module == 0)
			return 0;
		return Math.acos(Math.min(1d, Math.sqrt(distanceN * distanceN + distanceO * distanceO) / module));
	}

	@Override
	public void handleBoundCollision(NanoObj n) {
		if (n.getDomain() == this)
			getCollisionStrategy().relocateInnerObjs(n, this);
		else
			getCollisionStrategy().relocateOuterObjs(n, this);
	}

	@Override
	public void handleBoundCollision(NodeObj n) {
		handleBoundCollision((NanoObj) n);
	}

	@Override
	public void handleBoundCollision(CarrierObj c) {
		handleBoundCollision((NanoObj) c);
	}

	@Override
	public String getType() {
		return "CYLINDRIC DOMAIN";
	}

	@Override
	public void setBoundingRadius() {
		boundingRadius = (float) Math.sqrt(radius * radius + height * height / 4);
	}

	@Override
	public void trigger() {
	}

	@Override
	public Map<Object, Object> export() {
		exportString = new HashMap<Object, Object>();
		exportString.put("ID", ID);
		return exportString;
	}

	/**
	 * Tells whether the object reaches into the cylinder.
	 */
	@Override
	public boolean isInside(NanoObj objToCheck) {
		float[] distances = getCollisionStrategy().getDistanceOnAxis(this, objToCheck);
		float distanceP = distances[0] - objToCheck.getRadius();
		float distanceN = (float) Math.sqrt(distances[1] * distances[1] + distances[2] * distances[2]) - objToCheck.getRadius();
		return distanceP <= height / 2 && distanceN <= radius;
	}

	@Override
	public void initializeWrapper3D(Manager m) {
		if (m.is3DEnable)
			getManager().engine.addWrapper3DDomain(this);
	}

	@Override
	public void initializeDirectionAxes() {
		setDirectionP(new SimpleVector(0, 1, 0));
		setDirectionN(new SimpleVector(1, 0, 0));
	}
}
