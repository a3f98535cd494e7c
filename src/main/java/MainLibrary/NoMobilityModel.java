package MainLibrary;

import java.util.List;

/** This class is responsible to manage the nano-objects motion in the case of nano-object that are not moving.
 * It does nothing and can be used to switch off the motion.
 */
public class NoMobilityModel extends MobilityModel
{
	/** Constructor for No-Mobility Model that simply store the Root Domain.
	 * @param rootDomain The <code>RootDomain</code> of the mobility model
	 */
	public NoMobilityModel(RootDomain rootDomain)
	{
		setRootDomain(rootDomain);		
	}
	
	/** Do nothing.
	 * @param n1 The object that is the master of the collision
	 * @param n2 The object that does suffer the collision
	 */
	@Override
	public void detectCollision(NanoObj n1, NanoObj n2) {
		// Do nothing
	}
	
	/** Do nothing.
	 * @param domain The domain containing the objects to be checked
	 */
	@Override
	public void avoidCollision(AbstractDomain domain) {
		// Do nothing
	}
	
	/** Do nothing.
	 * @param n1 The object that is the master of the collision
	 * @param n2 The object that does suffer the collision
	 */
	@Override
	public void relocateObjs(NanoObj n1, NanoObj n2) {
		// Do nothing
	}
	
	/** Do nothing.
	 * @param nanoObjList The list of objects to be checked if they do collide with the domain surface
	 */
	@Override
	public void checkCollision(List<NanoObj> nanoObjList) {
		// Do nothing
	}

	/** Fake! do nothing
	 * @param domain The domain to perform the algorithm on
	 */
	@Override
	public void algorithm(AbstractDomain domain) {
		// Do nothing
	}

	/** Fake! Do nothing.
	 * @param nanoObjList The list of the objects to be moved by the NoMobilityModel
	 */
	@Override
	public void move(List<NanoObj> nanoObjList) {
		// Do nothing
	}

	/** Fake!! do nothing
	 * @param p The nano-object to get the diffusion coefficient
	 * @return always 0
	 */
	@Override
	public float getDiffusionCoefficient(NanoObj p) {
		// Do nothing
		return 0;
	}

	/** Fake!! do nothing
	 */
	@Override
	public void networkCreation() {
		// Do nothing
	}

	/** Fake!! do nothing
	 * @return always false
	 */
	@Override
	public boolean checkCoords(float x, float y, float z) {
		// Do nothing
		return false;
	}

	/* (non-Javadoc)
	 * @see MainLibrary.MobilityModel#getThreadingStrategy()
	 */
	@Override
	public AbstractThreadingStrategy getThreadingStrategy() {
		return null;
	}	
}
