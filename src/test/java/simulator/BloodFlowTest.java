/*
 * Checks the blood-vessel model with one shared configuration: a vessel 100000 long with radius
 * 10000, mean flow 500 and CFL 2000. The tests cover the laminar velocity profile across the
 * vessel, whether generated red cells and platelets keep clear of the wall layer and the vessel
 * ends, and whether a CTC passing its receiver is recorded once.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.manager;
import static simulator.SimulationTestSupport.node;
import static simulator.SimulationTestSupport.objects;

import MainLibrary.NanoObj;

import java.util.List;

import org.junit.Test;

public class BloodFlowTest {

	private static BloodFlowModel model() {
		BloodFlowModel model = new BloodFlowModel("CTC");
		model.vesselLength = 100000;
		model.vesselRadius = 10000;
		model.meanFlowVel = 500;
		model.CFL = 2000;
		model.typePLA = 46;
		return model;
	}

	@Test
	public void theLaminarFlowIsTwiceTheMeanOnTheAxisAndVanishesAtTheWall() {
		iManager m = manager(model(), 1);
		CylindricBloodVesselDomain vessel = (CylindricBloodVesselDomain) m.rootDomain.getAllChildDomains().get(0);
		float[] c = vessel.getAbsCenter();
		// Three probes are placed on the axis, halfway to the wall along x, and at the wall along
		// z.
		TCPLike_Carrier_A axis = new TCPLike_Carrier_A(vessel, c[0], c[1], c[2], 5);
		TCPLike_Carrier_A half = new TCPLike_Carrier_A(vessel, c[0] + 5000, c[1], c[2], 5);
		TCPLike_Carrier_A wall = new TCPLike_Carrier_A(vessel, c[0], c[1], c[2] + 10000, 5);
		((BloodFlowModel) vessel.getMobilityModel()).laminarFlowMovement(List.of(axis, half, wall));

		// 500 um/s over 1 ms steps: 500 nm per step on average
		assertEquals(1000, axis.getVelocityModuleMM(), 0.5);
		// The parabolic profile 2v(1 - r²/R²) at r = R/2 gives 1000 × (1 - 0.25) = 750; at the
		// wall it gives 0.
		assertEquals(750, half.getVelocityModuleMM(), 0.5);
		assertEquals(0, wall.getVelocityModuleMM(), 0.5);
		// On the axis the flow runs entirely along y, so the x component is near 0.
		float[] v = axis.getVelocityComponentMM();
		assertEquals(1000, v[1], 0.5);
		assertEquals(0, v[0], 0.5);
		m.close();
	}

	@Test
	public void cellsStayOutOfTheCellFreeLayer() {
		BloodFlowModel model = model();
		model.concRBC = 0.002f;
		model.concPLA = 0.002f;
		iManager m = manager(model, 1);
		CylindricBloodVesselDomain vessel = (CylindricBloodVesselDomain) m.rootDomain.getAllChildDomains().get(0);
		List<NanoObj> cells = objects(m, NanoObj.class);
		assertTrue(cells.size() > 20);
		for (NanoObj n : cells) {
			float[] d = vessel.getCollisionStrategy().getDistanceOnAxis(vessel, n);
			// Radial distance plus object radius must stay within 10000 minus the 2000 set as CFL,
			// that is 8000, with 0.5 of slack for float rounding.
			assertTrue(Math.sqrt(d[1] * d[1] + d[2] * d[2]) + n.getRadius() <= 10000 - 2000 + 0.5);
			// Axial distance plus radius must stay within 50000, half of the 100000 length, so
			// d[0] is measured from the vessel centre.
			assertTrue(d[0] + n.getRadius() <= 50000 + 0.5);
		}
		m.close();
	}

	@Test
	public void theCtcIsCountedOnceAsItPassesItsReceiver() {
		BloodFlowModel model = model();
		model.isCTCScenarioEnabled = true;
		model.creationTimeCTC = 0.01f;
		model.typeCTC = 43;
		model.typeRXCTC = 44;
		model.distanceFromCTC = 20000;
		iManager m = manager(model, 200);
		m.run();

		CTC ctc = node(m, CTC.class);
		CTC_RX rx = node(m, CTC_RX.class);
		// created at the inlet on the axis at step 10 and carried at about 1000 nm per step, the CTC passes its
		// receiver 20000 nm downstream, and passes it again once the periodic vessel brings it round: one count
		assertEquals(List.of(ctc), rx.CTCList);
		// A single collision entry shows that the second passage was not counted again.
		assertEquals(1, rx.CTCCollisionList.size());
	}
}
