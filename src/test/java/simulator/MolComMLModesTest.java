/*
 * Loads the shipped MolComML input files into ConfiguratorTree and runs the model each one
 * selects, checking the compartment size, the transmitter position and the stored receiver counts.
 * It also checks how MolComNode parses an array value and what Start prints for a missing input
 * file. readConfigurations fills the static xmlRootNode, so each run depends on the file loaded
 * just before it.
 */
package simulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.manager;
import static simulator.SimulationTestSupport.node;
import static simulator.SimulationTestSupport.objects;
import static simulator.SimulationTestSupport.start;
import static simulator.SimulationTestSupport.values;

import MainLibrary.NodeObj;

import MivaRen.ConfiguratorTree;
import MivaRen.MolComNode;

import java.util.List;

import org.junit.Test;

/**
 * -simMolComML as Start builds it from each shipped input file.
 */
public class MolComMLModesTest {

	@Test
	public void freeDiffusion() throws Exception {
		ConfiguratorTree.getConfigurator().readConfigurations("molcomml_free_diffusion.xml");
		assertEquals("Free Diffusion", ConfiguratorTree.xmlRootNode.searchAttributeByName("model").getValue());
		iManager m = manager(new MolcomML_DiffusionModelPieter("Punctiform", ConfiguratorTree.xmlRootNode), 300);
		CubicDomain compartment = (CubicDomain) m.rootDomain.getAllChildDomains().get(0);
		// The free-diffusion file gives the compartment a half side of 500000.
		assertEquals(500000, compartment.getHalfSide(), 0);
		m.run();
		MolComML_Node rx = node(m, MolComML_Node.class);
		// The transmitter stands 3000 from 1000000 on x.
		assertEquals(1003000, node(m, MolcomML_TX_Punctiform.class).getCenter()[0], 1);
		assertTrue(rx.informationCount > 0);
		List<String> counts = values("MolComML-RX-%", "RX assimilation");
		// The 300-step run stores three RX assimilation values, the third equal to the receiver's
		// final count, along with three move rows for the cube.
		assertEquals(3, counts.size());
		assertEquals(Integer.toString(rx.informationCount), counts.get(2));
		assertEquals(3, values("Cube", "move").size());
	}

	@Test
	public void anArrayOfTheInputIsReadValueByValue() {
		// Only the value after each '=' is kept, in order, giving twelve floats.
		float[] values = new MolComNode().getArrayFromString("array(a=1;b=2;c=3;d=4;e=5;f=6;g=7;h=8;i=9;j=10;k=11;l=12)");
		assertArrayEquals(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }, values, 0);
	}

	@Test
	public void ctcDetectionInBloodVesselsRunsThePunctiformNetworkWithItsDefaults() throws Exception {
		ConfiguratorTree.getConfigurator().readConfigurations("molcomml_ctc.xml");
		assertEquals("CTC Detection in Blood Vessels", ConfiguratorTree.xmlRootNode.searchAttributeByName("model").getValue());
		// The CTC file is checked only for its model name; the run itself uses the Punctiform
		// TCP-like model.
		iManager m = manager(new TCPLike_DiffusionModel("Punctiform"), 100);
		m.run();
		assertEquals(100, m.getCurrentTime());
		// with the defaults the receiver lies at the origin, outside the cube, and is not placed
		assertTrue(objects(m, NodeObj.class).isEmpty());
		assertTrue(values("%", "RX assimilation").isEmpty());
	}

	@Test
	public void aMissingInputFileEndsWithTheParserTrace() throws Exception {
		// A missing file makes Start print a FileNotFoundException and exit with 0, not 1.
		String out = start("-simMolComML", "-input:missing.xml");
		assertTrue(out, out.contains("FileNotFoundException"));
		assertTrue(out, out.endsWith("EXIT 0"));
	}
}
