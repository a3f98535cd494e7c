package MainLibrary;

/** This final class is used to implement the motion strategy of the nano-objects. It does not apply
 * any motion and this can be used to switch off the motion of a nano-object.
 */
public class NoMotion extends MotionStrategy{
	
	// Instance of the singleton
	private static NoMotion instance = null;

	/** Private constructor of the singleton
	 */
	private NoMotion() {}
	
	/** Returns the singleton instance, creating it on first use
	 */
	public static NoMotion getInstance()
	{
		if (instance == null)
			instance = new NoMotion();
		
		return instance;
	}

	/* Do nothing.
	 * @param n The nano-object with this motion strategy
	 */
	@Override
	public void move(NanoObj n) {
		// Do nothing		
	}

}
