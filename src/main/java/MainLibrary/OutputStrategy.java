package MainLibrary;

import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;

/**
 * The way the results of a simulation are stored. Implementations are singletons; the manager
 * initializes them, hands them what the domains and the nodes export, and closes them.
 */
public abstract class OutputStrategy {

	private String randomFileName = null;

	/**
	 * Stores the exported values of a domain or a nano-object.
	 * @param results the exported values
	 */
	public abstract void export(Map<Object, Object> results);

	/**
	 * Prepares the output for the simulation run by the manager.
	 * @param m the manager
	 */
	public abstract void initialize(Manager m);

	/**
	 * Ends the output at the end of the simulation.
	 */
	public abstract void close();

	/**
	 * Adds a text to the description of the simulation.
	 * @param text the text to add
	 */
	public abstract void update(String text);

	/**
	 * Returns a name, random and dated, chosen once for the files of this output.
	 */
	public String getRandomFileName() {
		if (randomFileName == null) {
			GregorianCalendar gc = new GregorianCalendar();
			randomFileName = "_id" + new Random().nextInt(1000) + "[" + gc.get(GregorianCalendar.YEAR) + "-" + (gc.get(GregorianCalendar.MONTH) + 1) + "-"
					+ gc.get(GregorianCalendar.DAY_OF_MONTH) + "]@" + gc.get(GregorianCalendar.HOUR_OF_DAY) + "-" + gc.get(GregorianCalendar.MINUTE) + "-"
					+ gc.get(GregorianCalendar.SECOND);
		}
		return randomFileName;
	}
}
