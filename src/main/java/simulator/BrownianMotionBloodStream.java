package simulator;

import MainLibrary.MotionStrategy;
import MainLibrary.NanoObj;

import java.util.Random;

/**
 * Brownian motion in the blood stream: it draws the Brownian displacement of the step, with the spread of
 * {@link BrownianMotion}, as the MS velocity of the object, without moving it; the flow model adds the laminar
 * flow and moves the object.
 */
public class BrownianMotionBloodStream extends MotionStrategy {

	private static BrownianMotionBloodStream instance = null;
	private Random rand = new Random();

	private BrownianMotionBloodStream() {
	}

	public static BrownianMotionBloodStream getInstance() {
		if (instance == null) {
			instance = new BrownianMotionBloodStream();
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
		obj.setVelocityComponentMS((float) Math.sqrt(dx * dx + dy * dy + dz * dz), angles[0], angles[1]);
	}
}
