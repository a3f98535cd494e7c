package MainLibrary;

import java.util.List;

/** This class represents the no-collision domain model. It simply do nothing
 * with the objects.
 */
public class NoCollisionDomainStrategy extends AbstractCollisionDomainStrategy 
{

	@Override
	public void checkExternalCollisionBound(AbstractDomain domainToCheck, NanoObj objsToCheck) {
		// Do nothing
	}

	@Override
	public void checkInternalCollisionBound(List<NanoObj> objsToCheck) {
		// Do nothing
	}
	
	@Override
	public void checkInternalCollisionBound(NanoObj objsToCheck) {
		// Do nothing
	}

	public NoCollisionDomainStrategy(int sfericCollision) {
		super(sfericCollision);
	}

	@Override
	public void relocateInnerObjs(NanoObj n1, AbstractDomain domaintoRelocateOn) 
	{
		// Do nothing
	}

	@Override
	public void relocateOuterObjs(NanoObj n1, AbstractDomain domaintoRelocateOn) 
	{
		// Do nothing
	}
	
	@Override
	public boolean isCollidingFromOutside(AbstractDomain domainToCheck, NanoObj objToCheck)
	{
		// Fake! do nothing
		return false;
	}
	
	@Override
	public double getInternalCollisionTime(NanoObj n1, AbstractDomain d) 
	{
		// Dummy implementation
		return 0;
	}
	
	@Override
	public double getExternalCollisionTime(NanoObj n1, AbstractDomain d) 
	{
		// Dummy implementation
		return 0;
	}

	@Override
	public boolean isAnInternalCollisionBound(NanoObj internalCollisionBound) {
		// Dummy implementation
		return false;
	}
}
