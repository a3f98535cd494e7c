package MainLibrary;

import java.util.List;

/**
 * Abstract strategy of multithreading development. Each specific implementation has to divide the work between the threads to apply the MobilityModel
 * @see MobilityModel
 *
 */
public abstract class AbstractThreadingStrategy {
	
	protected MobilityModel m;
	
	public abstract void move(List<NanoObj> objs);
	
	public abstract void checkCollision(List<NanoObj> objs);
	
	public AbstractThreadingStrategy(MobilityModel m) {
		this.m = m;
	}

	public MobilityModel getModel() {
		return m;
	}

	public void setModel(MobilityModel m) {
		this.m = m;
	}

	/**
	 * Stops the threads of the strategy.
	 */
	public void shutDown() {
	}
}
