package simulator;

import MainLibrary.MotionStrategy;
import MainLibrary.NanoObj;

import java.util.Random;

/**
 * Brownian motion: at every step the object takes a random displacement whose components are Gaussian,
 * with the standard deviation that the mobility model of its domain gives as diffusion coefficient.
 */
public class BrownianMotion extends MotionStrategy {

	private static BrownianMotion instance = null;
	private Random rand = new Random();

	protected BrownianMotion() {
	}

	public static BrownianMotion getInstance() {
		if (instance == null) {
			instance = new BrownianMotion();
		}
		return instance;
	}

	/**
	 * Draws the Brownian displacement of a step: three Gaussian components with the diffusion coefficient of the
	 * object's mobility model as their standard deviation.
	 */
	protected float[] step(NanoObj obj) {
		float sigma = obj.getDomain().getMobilityModel().getDiffusionCoefficient(obj);
		return new float[] { (float) (rand.nextGaussian() * sigma), (float) (rand.nextGaussian() * sigma), (float) (rand.nextGaussian() * sigma) };
	}

	@Override
	public void move(NanoObj obj) {
		float[] d = step(obj);
		float[] angles = obj.getVelocityAngles(d[0], d[1], d[2]);
		obj.setVelocityComponent((float) Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]), angles[0], angles[1]);

		float[] center = obj.getCenter();
		obj.setCenter(center[0] + d[0], center[1] + d[1], center[2] + d[2]);
	}
}
