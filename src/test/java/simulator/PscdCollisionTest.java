/*
 * Fills a blood vessel domain with moving A carriers placed on, just beside and 40 beyond each
 * disposed object, runs the flow strategy's two collision checks on the same objects and requires
 * the same sorted list of collision time steps from both. The default check must find at least two
 * collisions per node, and an empty object list must give none.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.manager;

import MainLibrary.AbstractCollision;
import MainLibrary.Manager;
import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * -checkCollisionPieter1: the flow model's collision check through the PSCD stand-in (stubs/pscd, loaded from
 * target/native) finds the collisions that the default check finds.
 */
public class PscdCollisionTest {

	private static List<Double> collisions(CylindricBloodVesselDomain vessel) {
		// Collisions are joined into the vessel's list, read as time steps, then cleared so the
		// next check starts from an empty list; sorting makes the comparison independent of the
		// order each check reports in.
		vessel.joinAllCollisionsLists();
		List<Double> dts = new ArrayList<Double>();
		for (AbstractCollision c : vessel.getCollisionsList())
			dts.add(c.getDt());
		vessel.getCollisionsList().clear();
		Collections.sort(dts);
		return dts;
	}

	@Test
	public void thePscdEngineFindsTheCollisionsOfTheDefaultCheck() {
		Manager.BiNS2CheckCollision = false;
		BloodFlowModel model = new BloodFlowModel("CTC");
		model.CFL = 2000;
		model.concRBC = 0.003f;
		iManager m = manager(model, 1);
		CylindricBloodVesselDomain vessel = (CylindricBloodVesselDomain) m.rootDomain.getAllChildDomains().get(0);
		// carriers on and beside the cells, moving
		for (NanoObj cell : new ArrayList<NanoObj>(vessel.getAllDisposedObj())) {
			float[] c = cell.getCenter();
			for (float dx : new float[] { 0, cell.getRadius() + 5, cell.getRadius() + 40 }) {
				TCPLike_Carrier_A a = new TCPLike_Carrier_A(vessel, c[0] + dx, c[1], c[2], 5);
				a.setVelocityComponent(30, 0.5f, 1f);
			}
		}
		NewFlowThreadingStrategy strategy = (NewFlowThreadingStrategy) model.getThreadingStrategy();
		strategy.checkCollisionBiNS2(vessel.getAllDisposedObj());
		List<Double> biNS2 = collisions(vessel);
		strategy.checkCollisionPIETER(vessel.getAllDisposedObj());
		List<Double> pscd = collisions(vessel);

		// The message shows both counts when the default check finds fewer than two collisions per
		// node.
		assertTrue(biNS2.size() + " " + vessel.getNodeList().size(), biNS2.size() >= 2 * vessel.getNodeList().size());
		assertEquals(biNS2, pscd);

		// a domain with nothing in it has no collisions
		strategy.checkCollisionPIETER(new ArrayList<NanoObj>());
		assertTrue(collisions(vessel).isEmpty());
		m.close();
	}
}
