package MainLibrary;

/**
 * A collision found during a simulation step, handled by the mobility model in order of its time.
 * @see HeapSorter_Collisions
 */
public abstract class AbstractCollision {

	/** time elapsed since the collision, in fractions of the step */
	private double dt;

	public double getDt() {
		return dt;
	}

	public void setDt(double dt) {
		this.dt = dt;
	}

	/**
	 * Establishes the contact between the colliding parts.
	 */
	public abstract void handleCollision();
}
