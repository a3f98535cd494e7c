package MainLibrary;

/**
 * Collision between two nano-objects.
 */
public class NanoCollision extends AbstractCollision {

	private NanoObj p1;
	private NanoObj p2;

	public NanoCollision(NanoObj p1, NanoObj p2, double dt) {
		this.p1 = p1;
		this.p2 = p2;
		setDt(dt);
	}

	/**
	 * Establishes the contact between the two objects, if both are still alive.
	 */
	public void handleCollision() {
		if (p1.isValid() && p2.isValid())
			p1.estabilishContact(p2);
	}
}
