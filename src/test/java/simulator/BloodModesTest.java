/*
 * Builds the endothelial and CTC blood simulations as Start does and checks the rows they store,
 * then runs Start itself with incomplete or out-of-range -simCTCBlood flags and checks its
 * messages and exit codes. values(id, type) returns the stored values for an object id pattern and
 * a result type. The endothelial run checks platelet and carrier counts; the CTC run checks
 * creation, collision, tracking, cell and assimilation rows.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.manager;
import static simulator.SimulationTestSupport.node;
import static simulator.SimulationTestSupport.objects;
import static simulator.SimulationTestSupport.rows;
import static simulator.SimulationTestSupport.simulationId;
import static simulator.SimulationTestSupport.start;
import static simulator.SimulationTestSupport.values;

import MainLibrary.MobilityModel;

import java.util.List;

import org.junit.Test;

/**
 * -simBlood and -simCTCBlood as Start builds them, and the checks Start makes of the CTCBlood flags.
 */
public class BloodModesTest {

	@Test
	public void blood() throws Exception {
		BloodFlowModel model = new BloodFlowModel("Endothelial");
		model.plateletLevel = 10;
		model.meanFlowVel = 500;
		model.ECReceptor = 50;
		iManager m = manager(model, 200);
		m.run();
		assertEquals(10, objects(m, Platelet.class).size());
		// Two PLAT-LIVE values, each 10, match the ten platelets, and twenty Track rows give two
		// per platelet.
		assertEquals(List.of("10", "10"), values("PLAT-LIVE", "PLAT-LIVE"));
		assertEquals(20, values("Platelet-%", "Track").size());
		List<String> deaths = values("DeathCounter", "DEATH");
		// the platelets released 1000 carriers; the endothelium takes some, and they no longer live
		int taken = Integer.parseInt(deaths.get(1));
		assertTrue(taken > 0);
		// The living total is 10 platelets plus 1000 released carriers, less those taken; for
		// example, 50 taken gives 10 + 1000 - 50 = 960.
		assertEquals(Integer.toString(10 + 1000 - taken), values("LivingCounter", "TOTAL OBJS (carr)").get(1));
	}

	@Test
	public void ctcBlood() throws Exception {
		BloodFlowModel model = new BloodFlowModel("CTC");
		model.vesselLength = 100000;
		model.vesselRadius = 10000;
		model.meanFlowVel = 500;
		model.CFL = 1000;
		model.concRBC = 0.001f;
		model.concPLA = 0.0005f;
		model.typePLA = 46;
		model.isCTCScenarioEnabled = true;
		model.creationTimeCTC = 0.05f;
		model.distanceFromCTC = 30000;
		model.isTXNodeScenarioEnabled = true;
		model.creationTimeTX = 0.01f;
		model.latTX = 0.5f;
		model.isEC_Enabled = true;
		model.ECReceptor = 50;
		// runtimeConfig is a static map reached through MobilityModel, so these two switches stay
		// set for any later test in the same JVM.
		MobilityModel.runtimeConfig.put("exportVRSimple", 1f);
		MobilityModel.runtimeConfig.put("burstTransmissionVolume", 300f);
		iManager m = manager(model, 200);
		m.run();

		String ctc = node(m, CTC.class).getMyID(), receiver = node(m, CTC_RX.class).getMyID();
		assertEquals(List.of("0"), values(ctc, "Creation"));
		assertEquals(List.of("0"), values(receiver, "Creation"));
		// The receiver stores a single CTC-Collision value of 1, and the CTC stores two Track
		// rows.
		assertEquals(List.of("1"), values(receiver, "CTC-Collision"));
		assertEquals(2, values(ctc, "Track").size());
		List<String> red = values("RED-LIVE", "RED-LIVE");
		// The second RED-LIVE value must equal the number of red cells still in the simulation,
		// and more than ten of them.
		assertEquals(Integer.toString(objects(m, RedBloodCell.class).size()), red.get(1));
		assertTrue(Integer.parseInt(red.get(1)) > 10);
		// the 300 carriers of the transmission volume, and the taken ones
		List<String> taken = values("AssimilationMap", "AssimilationValue");
		assertTrue(Integer.parseInt(taken.get(1)) > 0);
		assertTrue(rows("SELECT * FROM results WHERE simulation=? AND nanoobj='CarrierMap'", simulationId()).size() > 0);
	}

	@Test
	public void startChecksTheCtcBloodFlags() throws Exception {
		// With only some CTC flags given, Start warns that it will run without CTCs, yet still
		// runs to step 2000.
		String incomplete = start("-simCTCBlood", "-concRBC0.0005", "-timeCTC0.1", "-typeCTC43");
		assertTrue(incomplete, incomplete.contains("The simulation will start without CTCs"));
		assertTrue(incomplete, incomplete.contains("SIMULATION ENDED AT TIME STEP 2000"));

		// Incomplete TX flags, and a run with no cell concentration, both end with exit code 1.
		String tx = start("-simCTCBlood", "-concRBC0.0005", "-timeTX0.1", "-typeTX45");
		assertTrue(tx, tx.contains("Some of the TX Node parameters are missing!"));
		assertTrue(tx, tx.endsWith("EXIT 1"));

		String conc = start("-simCTCBlood", "-vmean100");
		assertTrue(conc, conc.contains("Cells concentration is not defined"));
		assertTrue(conc, conc.endsWith("EXIT 1"));

		// An -angleTX outside [0, 2[ prints the allowed range and ends with exit code 0.
		String angle = start("-simCTCBlood", "-concRBC0.0005", "-angleTX2.5");
		assertTrue(angle, angle.contains("-angleTX is the multiplier of PI and should be [0; 2["));
		assertTrue(angle, angle.endsWith("EXIT 0"));
	}
}
