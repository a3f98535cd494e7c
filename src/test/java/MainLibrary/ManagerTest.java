/*
 * Exercises three parts of the simulation core against the results database: a run stops at its
 * set length and its buffered rows reach the results table; rows that a failed store leaves behind
 * are written by a later store; and heap reordering sorts a domain's collision list. The tests
 * share the instance from OutputDBMySQL.getInstance and read rows back with the rows and
 * simulationId helpers, so they need a reachable MySQL server.
 */
package MainLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.freeDiffusion;
import static simulator.SimulationTestSupport.manager;
import static simulator.SimulationTestSupport.simulationId;
import static simulator.SimulationTestSupport.rows;

import simulator.FreeDiffusionModel;
import simulator.OutputDBMySQL;
import simulator.TCPLike_Carrier_A;
import simulator.iManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ManagerTest {

	@Test
	public void theManagerStopsAtSimulationTimeAndStoresWhatItsOutputBuffered() throws Exception {
		FreeDiffusionModel model = freeDiffusion(10000, 20);
		iManager m = manager(model, 150);
		// Exporting every 50 steps in a 150-step run gives exports at steps 50, 100 and 150, the
		// three timesteps the query below expects.
		m.configWrapper.exportTimeLength = 50;
		m.run();

		assertEquals(150, m.getCurrentTime());
		// An empty wrapper list shows that no buffered row was left unstored when run returned.
		assertTrue(OutputDBMySQL.getInstance().wrapperList.isEmpty());
		List<String> steps = new ArrayList<String>();
		for (String[] r : rows("SELECT timestep FROM results WHERE simulation=? AND type='RX assimilation' ORDER BY timestep", simulationId()))
			steps.add(r[0]);
		// the exports of steps 50 and 100, stored at step 100 (every storingFactorTime steps), and of step 150,
		// stored at the end
		assertEquals(List.of("50", "100", "150"), steps);
	}

	@Test
	public void rowsTheDatabaseDoesNotTakeAreStoredWithTheNextOnes() throws Exception {
		iManager m = manager(freeDiffusion(10000, 0), 1);
		OutputDBMySQL out = OutputDBMySQL.getInstance();
		// The private url field is swapped through reflection, so the first store points at a port
		// with no server and must fail while keeping its rows.
		Field url = OutputDBMySQL.class.getDeclaredField("url");
		url.setAccessible(true);
		String primary = (String) url.get(out);
		url.set(out, "jdbc:mysql://127.0.0.1:1/bins"); // no server there
		out.initialize(m);
		out.update("unreachable");
		// Row A has a whole-number timestep, so it stays buffered until a store succeeds.
		out.addToWrapperList("A", "0", "0", "0", "1", "kept", "1");
		out.addToWrapperList("B", "0", "0", "0", "1.5", "kept", "2"); // not a timestep: left out alone
		out.store();
		url.set(out, primary.substring(0, primary.lastIndexOf('/')) + "/information_schema"); // no results table
		out.addToWrapperList("C", "0", "0", "0", "2", "kept", "3");
		// This store reaches a server but not a results table, so A and C both remain buffered.
		out.store();
		// Back on the primary url, the last store writes A, C and D together; B, with its
		// non-integer timestep, never appears.
		url.set(out, primary);
		out.addToWrapperList("D", "0", "0", "0", "3", "kept", "4");
		out.store();

		List<String> ids = new ArrayList<String>();
		for (String[] r : rows("SELECT nanoobj FROM results WHERE simulation=? AND type='kept' ORDER BY timestep", simulationId()))
			ids.add(r[0]);
		assertEquals(List.of("A", "C", "D"), ids);
		m.close();
	}

	@Test
	public void collisionsAreHandledFromTheEarliestOne() {
		FreeDiffusionModel model = freeDiffusion(10000, 0);
		iManager m = manager(model, 1);
		AbstractDomain cube = m.rootDomain.getAllChildDomains().get(0);
		TCPLike_Carrier_A a = new TCPLike_Carrier_A(cube, 1100000, 1000000, 1000000, 5);
		TCPLike_Carrier_A b = new TCPLike_Carrier_A(cube, 1100010, 1000000, 1000000, 5);
		// The same pair gets four collisions, added out of dt order: 0.1, 0.7, 0.4, 0.9.
		for (double dt : new double[] { 0.1, 0.7, 0.4, 0.9 })
			cube.getCollisionsList().add(new NanoCollision(a, b, dt));

		cube.getMobilityModel().reorderCollision_byHeap(cube);

		List<Double> order = new ArrayList<Double>();
		for (AbstractCollision c : cube.getCollisionsList())
			order.add(c.getDt());
		// After reordering, the dt values run in descending order, so the smallest dt, 0.1, is at
		// the end of the list.
		assertEquals(List.of(0.9, 0.7, 0.4, 0.1), order);
		m.close();
	}
}
