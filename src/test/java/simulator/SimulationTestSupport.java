package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.Configurator2;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Joins a model to the simulator's manager and output as Start does, for a short simulation, and reads back
 * what it wrote.
 */
public class SimulationTestSupport {

	/**
	 * Returns the model of -simFreeDiffusion -d&lt;distance&gt; -xd1000000 -yd1000000 -zd1000000 -burst&lt;burst&gt;.
	 */
	public static FreeDiffusionModel freeDiffusion(int distance, int burst) {
		FreeDiffusionModel model = new FreeDiffusionModel("FreeDiffusion");
		model.simDistance = distance;
		model.xDisplacement = model.yDisplacement = model.zDisplacement = 1000000;
		model.burst = burst;
		return model;
	}

	/**
	 * Builds the manager of Start for the model, with its own simulation in the database, for the given steps.
	 */
	public static iManager manager(MobilityModel model, long steps) {
		// Clears the output singleton and its simulation id so getInstance starts a new
		// simulation; otherwise every test would write under the first run's id and values would
		// mix runs.
		try {
			for (String name : new String[] { "instance", "simulationID" }) {
				Field f = OutputDBMySQL.class.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		iManager m = new iManager(model, OutputDBMySQL.getInstance(), null, true);
		m.configWrapper.simulationTimeLength = steps;
		return m;
	}

	public static String simulationId() throws ReflectiveOperationException {
		Field f = OutputDBMySQL.class.getDeclaredField("simulationID");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/**
	 * Returns the rows of a query on the database of config.xml, each as an array of strings.
	 */
	public static List<String[]> rows(String sql, Object... params) throws Exception {
		// Every call reads the five connection settings from config.xml anew.
		String url = "jdbc:mysql://" + Configurator2.readCustomStringConfigurations("config.xml", "Database", "address") + ":"
				+ Configurator2.readCustomStringConfigurations("config.xml", "Database", "port") + "/"
				+ Configurator2.readCustomStringConfigurations("config.xml", "Database", "db");
		try (Connection c = DriverManager.getConnection(url, Configurator2.readCustomStringConfigurations("config.xml", "Database", "user"),
				Configurator2.readCustomStringConfigurations("config.xml", "Database", "password"))) {
			PreparedStatement s = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				s.setObject(i + 1, params[i]);
			ResultSet r = s.executeQuery();
			List<String[]> rows = new ArrayList<String[]>();
			while (r.next()) {
				String[] row = new String[r.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = r.getString(i + 1);
				rows.add(row);
			}
			return rows;
		}
	}

	/**
	 * Returns the value of the first column of the rows of this run's simulation with the given object and type.
	 */
	public static List<String> values(String nanoobj, String type) throws Exception {
		List<String> values = new ArrayList<String>();
		// nanoobj is a LIKE pattern, so '%' matches any suffix, as in "TCPLike-RX-Node-%"; rows
		// come in timestep order.
		for (String[] r : rows("SELECT value FROM results WHERE simulation=? AND nanoobj LIKE ? AND type=? ORDER BY timestep", simulationId(), nanoobj, type))
			values.add(r[0]);
		return values;
	}

	/**
	 * Returns the living objects of a class in every domain of the manager.
	 */
	public static <T extends NanoObj> List<T> objects(iManager m, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (AbstractDomain d : m.getAllDomains())
			for (NanoObj n : d.getLivingObjObserver().getAllLivingObjs())
				if (type.isInstance(n))
					found.add(type.cast(n));
		return found;
	}

	public static <T extends NodeObj> T node(iManager m, Class<T> type) {
		// Returns the first match, and throws IndexOutOfBoundsException when there is none.
		return objects(m, type).get(0);
	}

	/**
	 * Runs simulator.Start in its own JVM from the project root and returns what it printed.
	 */
	public static String start(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		// Uses the same java binary and classpath as the tests, with target/native as the native
		// library path.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-Djava.library.path=target/native");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("simulator.Start");
		for (String a : args)
			command.add(a);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Output is read to its end before waiting, so a full pipe cannot stall the child; if the
		// child still runs after five minutes, exitValue throws IllegalThreadStateException.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor(5, TimeUnit.MINUTES);
		// Callers check the exit status by the trailing "EXIT n".
		return out + "\nEXIT " + p.exitValue();
	}
}
