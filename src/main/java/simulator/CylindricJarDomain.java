package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.MobilityModel;

/**
 * The jar of the endothelial culture: a cylinder that, from a level displaced from its bottom, releases
 * CD40L carriers at the given concentration (carriers per cubic micrometre of the jar) over the given minutes.
 */
public class CylindricJarDomain extends CylindricDomain {

	/** carrier type of the released CD40L */
	private static final int CARRIER_TYPE = 1;

	private float releaseLevelDisplacement;
	private long carriersToRelease;
	private long releaseSteps;
	private long released = 0;

	public CylindricJarDomain(AbstractDomain parentDomain, MobilityModel model, AbstractCollisionDomainStrategy strategy, boolean visible,
			boolean export, float height, float radius, float[] center, float releaseLevelDisplacement, float carriersConcentration,
			float minutes, boolean useOctree) {
		super(parentDomain, model, strategy, visible, export, height, radius, center, useOctree);
		this.releaseLevelDisplacement = releaseLevelDisplacement;
		this.carriersToRelease = (long) (carriersConcentration * Math.PI * radius * radius * height * 1e-9);
		this.releaseSteps = Math.max(1, (long) (minutes * 60 / (getManager().get_dt() * 1e-9)));
		if (useOctree)
			initializeOctree(getManager().configurator);
		if (isVisible())
			getManager().engine.addWrapper3DDomain(this);
	}

	/**
	 * Releases the carriers due at the current step, at random points of the release level.
	 */
	@Override
	public void trigger() {
		long due = Math.min(carriersToRelease, carriersToRelease * getManager().getCurrentTime() / releaseSteps);
		float[] c = getAbsCenter();
		for (; released < due; released++) {
			double r = radius * Math.sqrt(rr.nextDouble());
			double fi = 2 * Math.PI * rr.nextDouble();
			CD40LCarrier carrier = new CD40LCarrier(this, (float) (c[0] + r * Math.cos(fi)), c[1] - height / 2 + releaseLevelDisplacement,
					(float) (c[2] + r * Math.sin(fi)), CARRIER_TYPE);
			carrier.setMotionStrategy(BrownianMotion.getInstance());
		}
	}
}
