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

	private BrownianMotion() {
	}

	public static BrownianMotion getInstance() {
		if (instance == null) {
			instance = new BrownianMotion();
		}
		return instance;
	}

	@Override
	public void move(NanoObj obj) {
		float sigma = obj.getDomain().getMobilityModel().getDiffusionCoefficient(obj);
		float dx = (float) (rand.nextGaussian() * sigma);
		float dy = (float) (rand.nextGaussian() * sigma);
		float dz = (float) (rand.nextGaussian() * sigma);

		float[] angles = obj.getVelocityAngles(dx, dy, dz);
		obj.setVelocityComponent((float) Math.sqrt(dx * dx + dy * dy + dz * dz), angles[0], angles[1]);

		float[] center = obj.getCenter();
		obj.setCenter(center[0] + dx, center[1] + dy, center[2] + dz);
	}
}
