package MainLibrary;

import java.util.Map;

public class NoOutputStrategy extends OutputStrategy {

	// Instance of the singleton
	private static NoOutputStrategy instance = null;

	/**
	 * Private constructor of the singleton
	 */
	private NoOutputStrategy() {		
	}

	/**
	 * Returns the singleton instance, creating it on first use
	 */
	public static NoOutputStrategy getInstance() {
		if (instance == null)
			instance = new NoOutputStrategy();

		return instance;
	}

	@Override
	public void export(Map<Object, Object> results) {
		// Do nothing
	}

	@Override
	public void initialize(Manager m) {
		// Do nothing
	}

	@Override
	public void close() {
		// Do nothing	
	}

	@Override
	public void update(String text) {
		// Do nothing		
	}
}
