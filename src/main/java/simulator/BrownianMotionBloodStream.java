package simulator;

import MainLibrary.NanoObj;

/**
 * Brownian motion in the blood stream: it draws the Brownian displacement of the step, as {@link BrownianMotion}
 * does, as the MS velocity of the object, without moving it; the flow model adds the laminar flow and moves the
 * object.
 */
public class BrownianMotionBloodStream extends BrownianMotion {

	private static BrownianMotionBloodStream instance = null;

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
		float[] d = step(obj);
		float[] angles = obj.getVelocityAngles(d[0], d[1], d[2]);
		obj.setVelocityComponentMS((float) Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]), angles[0], angles[1]);
	}
}
