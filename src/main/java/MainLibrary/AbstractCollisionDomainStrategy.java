package MainLibrary;

import com.threed.jpct.SimpleVector;

import java.util.List;

/**
 * Abstract class of a specific collision strategy of a AbstractDomain
 *
 */
public abstract class AbstractCollisionDomainStrategy {
	
	protected AbstractDomain domain;
	
	/**
	 * This parameter specifies the type of the strategy, that acts on how the NanoObjs collide on the domain border
	 */
	public int type;
	
	/**
	 * This parameter specifies the inelastic coefficient for collisions with the domain border
	 */
	public float inelasticCoefficient = 1f;
	public float inelasticCoefficientLongit = 1f;
	
	public abstract void checkExternalCollisionBound(AbstractDomain externalDomain, NanoObj objToCheck);
	public abstract void checkInternalCollisionBound(List<NanoObj> objListToCheck);
	public abstract void checkInternalCollisionBound(NanoObj n);
	public abstract void relocateInnerObjs(NanoObj objToRelocate, AbstractDomain externalDomain);
	public abstract void relocateOuterObjs(NanoObj objToRelocate, AbstractDomain externalDomain);
	
	public abstract double getExternalCollisionTime(NanoObj n, AbstractDomain domain);
	public abstract double getInternalCollisionTime(NanoObj n, AbstractDomain domain);
	public abstract boolean isAnInternalCollisionBound(NanoObj n);
	
	public abstract boolean isCollidingFromOutside(AbstractDomain externalDomain, NanoObj objToCheck);
	
	public AbstractCollisionDomainStrategy(int type) {
		this.type = type;
		this.inelasticCoefficient = Configurator2.m.domainStrategyConfig.get(type+"-e");
		this.inelasticCoefficientLongit = Configurator2.m.domainStrategyConfig.get(type+"-elongit");
	}
	
	/**
	 * Set the reference AbstractDomain of this strategy
	 * @param d
	 */
	public void setDomain(AbstractDomain d) {
		domain = d;
	}
	
	/**
	 * Returns the angle between two vectors 
	 * @param v1 this is the first vector
	 * @param v2 this is the second vector
	 * @return the angle in radians
	 */
	public float getAngle(SimpleVector v1, SimpleVector v2) {
		return v1.calcAngle(v2);
	}
	
	/**
	 * This function first detaches the NanoObj from ActualDomain and than attaches it to domainToRelocate. 
	 * Also it activates it on the new domain.
	 * @param toRelocate that is the NanoObj to switch.
	 * @param domainToRelocate the domain to relocate it
	 */
	public void switchDomain(NanoObj toRelocate, AbstractDomain domainToRelocate) {
		
		toRelocate.switchDomain(domainToRelocate);
		toRelocate.activateOnDomain(domainToRelocate);
		
		domainToRelocate.addToExceptionList(toRelocate);
		
		toRelocate.switchMotionStrategy(LinearMotion.getInstance());
	}
	
	/**
	 * This function calculates the next position of the NanoObj
	 * @param n the NanoObj
	 * @return the next position of the NanoObj
	 */
	public float[] checkNextStepCollision(NanoObj n) {
		float[] nanoCenter = n.getCenter();
		float[] component = n.getVelocityComponent();
		
			
		float[] nextPosition = new float[3];
		
		nextPosition[0] = nanoCenter[0] + component[0];
		nextPosition[1] = nanoCenter[1] + component[1];
		nextPosition[2] = nanoCenter[2] + component[2];
		
		return nextPosition;
	}
	
	/**
	 * This function calculates the distance of the NanoObj on the domain versors
	 * @param domainToCheck a AbstractDomain
	 * @param objToCheck the NanoObj that will be checked
	 * @return an array composed as this: [0] distance on P vector, [1] distance on N vector, [2] distance on O vector
	 */
	public float[] getDistanceOnAxis(AbstractDomain domainToCheck, NanoObj objToCheck) {
		
		SimpleVector nanoObjRelativeCenter = getRelativeCenter(domainToCheck, objToCheck);
		SimpleVector d = domainToCheck.getDirectionP();
		SimpleVector n = domainToCheck.getDirectionN();
		SimpleVector o = domainToCheck.getDirectionO();
		
		//calculate the distance on the directions
		float distanceN = nanoObjRelativeCenter.calcDot(n);
		float distanceO = nanoObjRelativeCenter.calcDot(o);
		float distanceP = nanoObjRelativeCenter.calcDot(d);
		
		distanceN = Math.abs(distanceN);
		distanceO = Math.abs(distanceO);
		distanceP = Math.abs(distanceP);
		
		return new float[]{distanceP,distanceN,distanceO};
		
	}
	
	/**
	 * This function calculates the signed distance of the NanoObj on the domain versors
	 * @param domainToCheck a AbstractDomain
	 * @param objToCheck the NanoObj that will be checked
	 * @return an array composed as this: [0] distance on P vector, [1] distance on N vector, [2] distance on O vector
	 */
	public float[] getSignedDistanceOnAxis(AbstractDomain domainToCheck, NanoObj objToCheck) {
		
		SimpleVector nanoObjRelativeCenter = getRelativeCenter(domainToCheck, objToCheck);
		SimpleVector d = domainToCheck.getDirectionP();
		SimpleVector n = domainToCheck.getDirectionN();
		SimpleVector o = domainToCheck.getDirectionO();
		
		//calculate the distance on the directions
		float distanceN = nanoObjRelativeCenter.calcDot(n);
		float distanceO = nanoObjRelativeCenter.calcDot(o);
		float distanceP = nanoObjRelativeCenter.calcDot(d);
		
		
		return new float[]{distanceP,distanceN,distanceO};
		
	}
	
	/**
	 * This function calculates the distance of a domain on the reference domain versors
	 * @param referenceDomain the AbstractDomain of reference
	 * @param domainToCheck the AbstractDomain to check
	 * @return an array composed as this: [0] distance on P vector, [1] distance on the direction orthogonal to P in the plane of the relative center vector.
	 */
	public float[] getDistanceOnAxis(AbstractDomain referenceDomain, AbstractDomain domainToCheck) {
		
		SimpleVector nanoObjRelativeCenter = getRelativeCenter(referenceDomain, domainToCheck);
		float nanoObjRelativeModule = nanoObjRelativeCenter.length();
			
		SimpleVector d = referenceDomain.getDirectionP();
		
		double angleP = getAngle(d,nanoObjRelativeCenter);
		
		float distanceP = (float) Math.abs((nanoObjRelativeModule*Math.cos(angleP)));
		
		double angleN = (Math.PI/2.0)-angleP;
		
		float distanceN = (float) Math.abs((nanoObjRelativeModule*Math.cos(angleN)));
		
		return new float[]{distanceP,distanceN};
		
	}
	
	/**
	 * Returns the center of nanoObject relative to domain system of reference 
	 * @param domainToCheck the domain of reference
	 * @param objToCheck the NanoObj to check the center on the domain reference system
	 * @return the reference system vector
	 */
	public SimpleVector getRelativeCenter(AbstractDomain domainToCheck, NanoObj objToCheck) {
		
		float[] domainCenter = domainToCheck.getAbsCenter();
		float[] nanoCenter = objToCheck.getCenter();
		float x,y,z;
		
		x = nanoCenter[0]-domainCenter[0];
		y = nanoCenter[1]-domainCenter[1];
		z = nanoCenter[2]-domainCenter[2];
		
		SimpleVector nanoObjRelativeCenter = new SimpleVector(x,y,z);
		
		return nanoObjRelativeCenter;
		
	}
	
	/**
	 * Returns the center of domainToCheck2 relative to domain system of reference 
	 * @param domainToCheck1 the domain of reference
	 * @param domainToCheck2 the domain to check the center on the domain reference system
	 * @return the reference system vector
	 */
	public SimpleVector getRelativeCenter(AbstractDomain domainToCheck1, AbstractDomain domainToCheck2) {
		
		float[] domainCenter = domainToCheck1.getAbsCenter();
		float[] nanoCenter = domainToCheck2.getAbsCenter();
		float x,y,z;
		
		x = nanoCenter[0]-domainCenter[0];
		y = nanoCenter[1]-domainCenter[1];
		z = nanoCenter[2]-domainCenter[2];
		
		SimpleVector nanoObjRelativeCenter = new SimpleVector(x,y,z);
		
		return nanoObjRelativeCenter;
		
	}
	
	
}
