/*
 * Runs the TCP-like protocol nodes on one cubic domain of a single free-diffusion manager that all
 * tests share: receptor matching by observer, the transmitter's reaction to received patterns of B
 * carriers, its shutdown without commands, the receivers' estimates, the cut-only receiver's round
 * trip and the punctiform emitter's timing. Tests move the shared currentTime forward from where
 * earlier ones left it, and each node sits at its own x offset from C.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.freeDiffusion;
import static simulator.SimulationTestSupport.manager;

import MainLibrary.LigandObserver;
import MainLibrary.Receptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProtocolNodesTest {

	private static iManager m;
	private static CubicDomain cube;
	/**
	 * Equals the 1000000 displacement freeDiffusion sets on each axis; nodes are placed at C plus
	 * an x offset.
	 */
	private static final float C = 1000000;

	@BeforeClass
	public static void setUp() {
		FreeDiffusionModel model = freeDiffusion(10000, 0);
		m = manager(model, 1);
		cube = (CubicDomain) m.rootDomain.getAllChildDomains().get(0);
	}

	@AfterClass
	public static void tearDown() {
		m.close();
	}

	private static List<LigandObserver> observers(LigandObserver... o) {
		List<LigandObserver> l = new ArrayList<LigandObserver>();
		for (LigandObserver x : o)
			l.add(x);
		return l;
	}

	@Test
	public void receptorsTakeOnlyTheCarriersOfTheirObserver() {
		TCPLike_Node_RX rx = new TCPLike_Node_RX(cube, C + 100000, C, C, 27, observers(TCPLike_CarrierA_Observer.getInstance()));
		TCPLike_Node_TX tx = new TCPLike_Node_TX(cube, C + 120000, C, C, 26, 0, observers(TCPLike_CarrierB_Observer.getInstance()));
		TCPLike_Carrier_A a = new TCPLike_Carrier_A(cube, C + 110000, C, C, 5);
		// B is made inside the receiver's inner domain with rx as owner; the receiver's receptors
		// must reject it and accept A, and the transmitter's the reverse.
		TCPLike_Carrier_B b = new TCPLike_Carrier_B(rx.getInnerDomain(), rx, C + 100000, C, C, 4);
		assertFalse(rx.receptorList.isEmpty());
		for (Receptor r : rx.receptorList) {
			assertTrue(r.checkCarrierCompatibility(a));
			assertFalse(r.checkCarrierCompatibility(b));
		}
		for (Receptor r : tx.receptorList) {
			assertTrue(r.checkCarrierCompatibility(b));
			assertFalse(r.checkCarrierCompatibility(a));
		}
	}

	/** Lets the TX download count B carriers at each step, from step 1, then the steps of decoding pass. */
	private String receive(TCPLike_Node_TX tx, int... counts) {
		// Counts begin one step after the current time, so repeated calls keep moving the shared
		// clock forward.
		long start = m.currentTime + 1;
		for (int i = 0; i < counts.length; i++) {
			m.currentTime = start + i;
			for (int k = 0; k < counts[i]; k++)
				tx.downloadInfoFrom(new TCPLike_Carrier_B(tx.getInnerDomain(), tx, tx.getCenter()[0], tx.getCenter()[1], tx.getCenter()[2], 4), null);
			tx.standardBehavior();
		}
		// Then 3 * 150 = 450 more steps pass, one pattern of three symbols of 150 steps, before
		// the phase is read.
		for (long end = m.currentTime + 3 * 150; m.currentTime < end;) {
			m.currentTime++;
			tx.standardBehavior();
		}
		return tx.phase;
	}

	private static int[] burstAt(int... slots) {
		// carriers arriving in symbols of 150 steps: slots[i] carriers in symbol i
		int[] steps = new int[450];
		// For example burstAt(8, 6, 4) puts 8 at step 0, 6 at 150 and 4 at 300, leaving the other
		// 447 of the 450 steps at zero.
		for (int i = 0; i < slots.length; i++)
			steps[150 * i] = slots[i];
		return steps;
	}

	@Test
	public void theTransmitterStartsCutsAndStopsAsTheReceiverSays() {
		TCPLike_Node_TX tx = new TCPLike_Node_TX(cube, C + 200000, C, C, 26, 0, observers(TCPLike_CarrierB_Observer.getInstance()));
		// With these strategies a CUT is expected to halve currentBurst, 50 to 25, and double
		// timeForEmission to 100.
		tx.currentEmissionStrategy = "HALVE";
		tx.timeForEmissionStrategy = "DOUBLE";
		assertFalse(tx.isEmitting);

		// START (1): the tail of the burst in the next symbols, up to four fifths of the burst, is no symbol
		assertEquals("START", receive(tx, burstAt(8, 6, 4)));
		assertTrue(tx.isEmitting);
		assertEquals(50, tx.currentBurst);
		assertTrue(tx.carrierCreated > 0);

		// CUT (101): half the burst, twice the time between emissions
		assertEquals("CUT", receive(tx, burstAt(6, 0, 6)));
		assertEquals(25, tx.currentBurst);
		assertEquals(100, tx.timeForEmission);
		assertTrue(tx.isEmitting);

		// STOP (11): a second burst over the tail of the first; no more emissions, the total released is recorded
		assertEquals("STOP", receive(tx, burstAt(7, 9)));
		assertFalse(tx.isEmitting);
		int released = tx.carrierCreated;
		// 500 more steps with a behaviour call must release nothing once stopped.
		m.currentTime += 500;
		tx.standardBehavior();
		assertEquals(released, tx.carrierCreated);
		Map<Object, Object> export = tx.specializedExport();
		assertEquals("TCPLike-TX-Node", export.get("Type"));
		assertEquals(1, export.get("STOP_TotalCarrier_TOTAL"));
		assertEquals(Integer.toString(released), export.get("STOP_TotalCarrier_Value_0"));
		assertEquals(1, export.get("START_TOTAL"));
	}

	@Test
	public void theTransmitterShutsDownAfterShutDownWindowsWithoutCommands() {
		TCPLike_Node_TX tx = new TCPLike_Node_TX(cube, C + 300000, C, C, 26, 0, observers(TCPLike_CarrierB_Observer.getInstance()));
		// Two windows with no command: the loop stops when emission ends or after 1000 steps, and
		// it must end after exactly 2 * 3 * 150 = 900.
		tx.shutDown = 2;
		tx.transmitNow();
		long start = m.currentTime;
		while (tx.isEmitting && m.currentTime < start + 1000) {
			m.currentTime++;
			tx.standardBehavior();
		}
		// a window: the longest pattern (3 symbols) of 150 steps
		assertEquals(start + 2 * 3 * 150, m.currentTime);
	}

	@Test
	public void theReceiversEstimateTheRateOfAssimilationsSinceTheCut() {
		TCPLike_Node_RX rx = new TCPLike_Node_RX(cube, C + 400000, C, C, 27, observers(TCPLike_CarrierA_Observer.getInstance()));
		// With informationCount 5 and t_now 20 the expected value is 5 / 20 = 0.25; the MolComML
		// receiver, with its extra 1000 argument, must give the same.
		rx.informationCount = 5;
		rx.t_now = 20;
		rx.linearEstimation();
		assertEquals(0.25, rx.a, 1e-9);

		TCPLike_Node_RX_MolComML ml = new TCPLike_Node_RX_MolComML(cube, C + 450000, C, C, 27, 1000, observers(TCPLike_CarrierA_Observer.getInstance()));
		ml.informationCount = 5;
		ml.t_now = 20;
		ml.linearEstimation();
		assertEquals(0.25, ml.a, 1e-9);
	}

	@Test
	public void theReceiverOfCutsMeasuresTheRoundTripFromItsStart() {
		TCPLike_Node_RX_OnlyCUT rx = new TCPLike_Node_RX_OnlyCUT(cube, C + 500000, C, C, 27, observers(TCPLike_CarrierA_Observer.getInstance()));
		// After sendStart come 40 rounds of transmit and behaviour; the A carrier arriving after
		// them must be recorded as a round trip of 41.
		rx.sendStart();
		for (int step = 0; step < 40; step++) {
			rx.transmit();
			rx.standardBehavior();
		}
		rx.downloadInfoFrom(new TCPLike_Carrier_A(cube, C + 500000, C, C, 5), null);
		assertEquals("41", rx.specializedExport().get("RTT_Value_0"));
	}

	@Test
	public void thePunctiformEmitterReleasesItsPatternOneSymbolEverySymbolTime() {
		int before = cube.getCarrierList().size();
		m.currentTime = 1000;
		// The 27 carriers must average about 3000 right of the emitter's x, within 20, and the
		// next release happens at 1020, 20 steps after the first, not at 1019.
		PunctiformEmitter e = new PunctiformEmitter(cube, C - 200000, C, C, 1000, (short) 0, 27, 20, 3000, 10, "101");
		e.exec();
		assertEquals(27, cube.getCarrierList().size() - before);
		double x = 0;
		for (int i = before; i < cube.getCarrierList().size(); i++)
			x += cube.getCarrierList().get(i).getCenter()[0];
		assertEquals(C - 200000 + 3000, x / 27, 20);
		m.currentTime = 1019;
		e.exec();
		assertEquals(27, e.released);
		m.currentTime = 1020;
		e.exec();
		assertEquals(54, e.released);
	}
}
