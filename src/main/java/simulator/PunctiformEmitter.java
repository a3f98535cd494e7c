package simulator;

import MainLibrary.AbstractDomain;

/**
 * Punctiform transmitter: it releases the symbols of its pattern, one every symbolTimestep steps. At each '1'
 * it disposes burst data carriers on a cubic lattice of step cStep centred at the transmitter, which lies at
 * the given distance from the centre of the receiver, along x, or turned by 45 or 90 degrees in the x-y plane
 * for alignment types 1 and 2.
 */
public class PunctiformEmitter {

	private AbstractDomain domain;
	private float[] centerTX = new float[3];
	private int burst;
	private float cStep;
	private int symbolTimestep;
	private String pattern;

	private int indexPattern = 0;
	private long startTime = -1;

	/** carriers released so far */
	public int released = 0;

	public PunctiformEmitter(AbstractDomain domain, float xRX, float yRX, float zRX, float radiusRX, short alignmentType, int burst, float cStep,
			float distance, int symbolTimestep, String pattern) {
		this.domain = domain;
		// Type 2 at distance 10 puts the transmitter at (xRX, yRX + 10, zRX).
		double angle = alignmentType * Math.PI / 4;
		centerTX[0] = (float) (xRX + distance * Math.cos(angle));
		centerTX[1] = (float) (yRX + distance * Math.sin(angle));
		centerTX[2] = zRX;
		this.burst = burst;
		this.cStep = cStep;
		this.symbolTimestep = symbolTimestep;
		this.pattern = pattern;
	}

	/**
	 * Releases the symbols whose time has come.
	 */
	public void exec() {
		long now = domain.getManager().getCurrentTime();
		// Timing starts at the first call.
		if (startTime < 0)
			startTime = now;
		// Symbol k is due at startTime + k × symbolTimestep; the loop catches up on every symbol
		// due since the last call.
		while (indexPattern < pattern.length() && now >= startTime + (long) indexPattern * symbolTimestep) {
			if (pattern.charAt(indexPattern) == '1') {
				release();
				System.out.println(">>> PUNCTIFORM EMITTER: symbol " + indexPattern + " released at step " + now + " (" + released + " carriers)");
			}
			indexPattern++;
		}
	}

	private void release() {
		// Edge of the smallest cube holding burst carriers: burst 10 gives 3, and the first 10 of
		// the 27 lattice points are filled in i, j, k order.
		int size = (int) Math.ceil(Math.pow(burst, 1.0 / 3.0));
		int created = 0;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				for (int k = 0; k < size && created < burst; k++) {
					// Subtracting (size - 1) × cStep / 2 centres the lattice: size 3 and cStep 2
					// give offsets -2, 0 and 2.
					TCPLike_Carrier_A carrier = new TCPLike_Carrier_A(domain, centerTX[0] + i * cStep - (size - 1) * cStep / 2f,
							centerTX[1] + j * cStep - (size - 1) * cStep / 2f, centerTX[2] + k * cStep - (size - 1) * cStep / 2f, 5);
					carrier.setMotionStrategy(BrownianMotion.getInstance());
					created++;
				}
			}
		}
		released += created;
	}
}
