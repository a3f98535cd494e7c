/*
 * Runs each diffusion mode on a short simulation and checks the counts its nodes hold against the
 * values stored for them. punctiform builds the TCP-like model with a displacement of 1000000 on
 * each axis, the given type, distance and burst, and cStep 20. assertStored compares a receiver's
 * last stored RX assimilation value with its informationCount. The last test runs Start with no
 * arguments.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.manager;
import static simulator.SimulationTestSupport.node;
import static simulator.SimulationTestSupport.start;
import static simulator.SimulationTestSupport.values;

import java.util.List;

import org.junit.Test;

/**
 * Each diffusion mode as Start builds it (model, iManager, OutputDBMySQL), on a short simulation.
 */
public class DiffusionModesTest {

	private static TCPLike_DiffusionModel punctiform(String type, int distance, int burst) {
		TCPLike_DiffusionModel model = new TCPLike_DiffusionModel(type);
		model.simDistance = distance;
		// The chained assignment gives all three axes the same displacement.
		model.xDisplacement = model.yDisplacement = model.zDisplacement = 1000000;
		model.burst = burst;
		model.cStep = 20;
		return model;
	}

	/** The receiver's counts in the database are what the receiver holds. */
	private static void assertStored(String id, int informationCount) throws Exception {
		List<String> counts = values(id, "RX assimilation");
		assertFalse(counts.isEmpty());
		// The last stored value, from the final export, must equal the count the receiver holds
		// when the run ends.
		assertEquals(Integer.toString(informationCount), counts.get(counts.size() - 1));
	}

	@Test
	public void freeDiffusion() throws Exception {
		FreeDiffusionModel model = SimulationTestSupport.freeDiffusion(2000, 300);
		iManager m = manager(model, 300);
		m.run();
		SimpleRX rx = node(m, SimpleRX.class);
		// The free-diffusion transmitter creates exactly the 300 carriers it is configured for.
		assertEquals(300, node(m, SimpleTX.class).carrierCreated);
		assertTrue(rx.informationCount > 0);
		assertStored("Simple-RX-Node-%", rx.informationCount);
	}

	@Test
	public void tcpLike() throws Exception {
		TCPLike_DiffusionModel model = punctiform("", 2000, 1000);
		model.txEmissionThreshold = 5000;
		iManager m = manager(model, 800);
		m.run();
		TCPLike_Node_TX tx = node(m, TCPLike_Node_TX.class);
		// The receiver sends one START carrying the burst of 1000, and the transmitter receives it
		// once; RTT rows show that round trips were measured.
		assertEquals(List.of("1000"), values("TCPLike-RX-Node-%", "send START"));
		assertEquals(1, values("TCPLike-TX-Node-%", "receive START").size());
		assertTrue(tx.carrierCreated > 0);
		assertTrue(node(m, TCPLike_Node_RX.class).informationCount > 0);
		assertFalse(values("TCPLike-RX-Node-%", "RTT").isEmpty());
	}

	@Test
	public void punctiform() throws Exception {
		iManager m = manager(punctiform("Punctiform", 2000, 1000), 300);
		m.run();
		TCPLike_Node_RX rx = node(m, TCPLike_Node_RX.class);
		assertTrue(rx.informationCount > 0);
		assertStored("TCPLike-RX-Node-%", rx.informationCount);
	}

	@Test
	public void punctiformShell() throws Exception {
		TCPLike_DiffusionModel model = punctiform("PunctiformShell", 3000, 1000);
		// The receiver is placed in a spherical shell of radius 2000 with RXShellAngle 0.5, which
		// the domain check below confirms.
		model.RXShellRadius = 2000;
		model.RXShellAngle = 0.5f;
		iManager m = manager(model, 300);
		m.run();
		TCPLike_Node_RX rx = node(m, TCPLike_Node_RX.class);
		assertTrue(rx.getDomain() instanceof ShellSphericalDomain);
		assertTrue(rx.informationCount > 0);
		assertStored("TCPLike-RX-Node-%", rx.informationCount);
	}

	@Test
	public void punctiformCylindricShell() throws Exception {
		TCPLike_DiffusionModel model = punctiform("PunctiformCylindricShell", 3000, 500);
		model.RXShellRadius = 2000;
		model.RXShellHeight = 6000;
		model.punctiformPattern = "101";
		model.symbolTime = 0.1f;
		iManager m = manager(model, 300);
		m.run();
		TCPLike_Node_RX rx = node(m, TCPLike_Node_RX.class);
		assertTrue(rx.getDomain() instanceof ShellCylindricDomain);
		// Pattern 101 holds two 1 symbols, so a burst of 500 each gives 1000 released carriers.
		assertEquals(1000, ((TCPLike_DiffusionModel) m.rootDomain.getAllChildDomains().get(0).getMobilityModel()).emitter.released);
		// the carriers reach the receiver through the open base of its shell
		assertTrue(rx.informationCount > 0);
		assertStored("TCPLike-RX-Node-%", rx.informationCount);
	}

	@Test
	public void punctiformNoShellExportingTheCube() throws Exception {
		TCPLike_DiffusionModel model = punctiform("PunctiformNOShellExportCarriers", 2000, 500);
		model.exportCarriersRootDomain = true;
		model.punctiformPattern = "11";
		model.symbolTime = 0.1f;
		iManager m = manager(model, 200);
		m.run();
		// Symbols of 0.1 s at 1 ms steps last 100 steps, so the 200-step run sends both symbols of
		// pattern 11; check_0 stores two performance rows and the cube two move rows.
		assertEquals(2, values("check_0", "performance").size());
		assertEquals(2, values("Cube", "move").size());
		assertTrue(node(m, TCPLike_Node_RX.class).informationCount > 0);
	}

	@Test
	public void withoutSimTheProgramSaysSo() throws Exception {
		// With no -sim flag, Start reports that the simulation type is not set and exits with 0.
		String out = start();
		assertTrue(out, out.contains("Simulation type not set!"));
		assertTrue(out, out.endsWith("EXIT 0"));
	}
}
