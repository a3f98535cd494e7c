package MainLibrary;

/**
 * The way a nano-object moves at each simulation step. Implementations are singletons.
 * @see NanoObj#getMotionStrategy()
 */
public abstract class MotionStrategy {

	/**
	 * Moves the nano-object by one simulation step.
	 * @param n the nano-object to move
	 */
	public abstract void move(NanoObj n);
}
