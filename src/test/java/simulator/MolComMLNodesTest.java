/*
 * Builds a one-step manager from the free-diffusion MolComML configuration and checks that the
 * receiving node's first receptor takes a MolComML carrier but not a TCP-like one, counts and
 * exports it, and that the punctiform transmitter releases its 500 carriers only once.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.manager;
import static simulator.SimulationTestSupport.node;

import MainLibrary.Receptor;

import MivaRen.ConfiguratorTree;

import java.util.Map;

import org.junit.Test;

public class MolComMLNodesTest {

	@Test
	public void theReceiverTakesAndCountsMolComMLCarriersAndTheTransmitterReleasesItsBurstOnce() throws Exception {
		ConfiguratorTree.getConfigurator().readConfigurations("molcomml_free_diffusion.xml");
		iManager m = manager(new MolcomML_DiffusionModelPieter("Punctiform", ConfiguratorTree.xmlRootNode), 1);
		MolComML_Node rx = node(m, MolComML_Node.class);
		MolcomML_TX_Punctiform tx = node(m, MolcomML_TX_Punctiform.class);
		assertEquals(500, tx.burstEmission);

		MolComML_Carrier c = new MolComML_Carrier(tx.getInnerDomain(), tx, 0, 0, 0, -1);
		TCPLike_Carrier_A other = new TCPLike_Carrier_A(rx.getDomain(), 1000000, 1000000, 1002000, 5);
		Receptor r = rx.receptorList.get(0);
		assertTrue(r.checkCarrierCompatibility(c));
		assertFalse(r.checkCarrierCompatibility(other));
		// The download raises informationCount from 0 to 1 and must leave the carrier with a
		// negative time to live.
		r.downloadCarrier(c);
		assertEquals(1, rx.informationCount);
		assertTrue(c.getTimeToLive() < 0);
		m.currentTime = 100;
		Map<Object, Object> export = rx.specializedExport();
		assertEquals("MolComML-RX", export.get("Typev"));
		assertEquals("1", export.get("Assimilationsv"));

		// Three further steps leave carrierCreated at 500, so no step repeats the burst.
		for (long t = 1; t <= 3; t++) {
			m.currentTime = t;
			m.nextSimulationStep();
			assertEquals(500, tx.carrierCreated);
		}
		m.close();
	}
}
