/*
 * Builds an OctreeRoot by hand in the cube of a free-diffusion manager and checks how it
 * distributes carriers. Each object must end up alone in the leaf that holds its centre, and a
 * leaf over capacity is replaced by eight children. A removed object must be gone from every leaf.
 * The parallel newFillUp must split in the same way when limited to one thread.
 */
package Octree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.freeDiffusion;
import static simulator.SimulationTestSupport.manager;

import MainLibrary.NanoObj;

import simulator.FreeDiffusionModel;
import simulator.TCPLike_Carrier_A;
import simulator.iManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OctreeTest {

	@Test
	public void theOctreePutsEachObjectInTheLeafOfItsCentreAndSplitsLeafsOverCapacity() {
		FreeDiffusionModel model = freeDiffusion(10000, 0);
		iManager m = manager(model, 1);
		// The centre is at 1000000 on each axis with side 1600, so the (-,-,-) octant spans 999200
		// to 1000000 and its children split at 999600; 999700 and 999500 therefore fall in
		// different children.
		OctreeRoot root = new OctreeRoot(1000000, 1000000, 1000000, 1600, 2, 100);
		root.setDomain(m.rootDomain.getAllChildDomains().get(0));
		// three objects in the octant (-,-,-), each in another of its octants, and one in (+,+,+)
		float[][] at = { { 999700, 999700, 999700 }, { 999500, 999500, 999500 }, { 999700, 999500, 999700 }, { 1000500, 1000500, 1000500 } };
		List<NanoObj> objs = new ArrayList<NanoObj>();
		for (float[] p : at)
			objs.add(new TCPLike_Carrier_A(root.getDomain(), p[0], p[1], p[2], 5));

		root.fillUp_Down_To_Leafs(objs);

		// the octant (-,-,-) held three objects over a capacity of two: its eight children replace it
		assertEquals(15, root.getLeafList().size());
		for (NanoObj n : objs) {
			// The walk descends through locateChildFor until it reaches a node with no children,
			// then checks that this leaf holds the object alone and that the centre lies within
			// half a side of the leaf centre on every axis.
			Octree_2 leaf = root;
			while (!leaf.getChildList().isEmpty())
				leaf = leaf.locateChildFor(n);
			assertTrue(leaf.getAllNanoObjs().contains(n));
			assertEquals(1, leaf.getAllNanoObjs().size());
			for (int i = 0; i < 3; i++)
				assertTrue(Math.abs(n.getCenter()[i] - leaf.center[i]) <= leaf.sideLength / 2);
		}
		// Index 14, the last of the 15 leaves, must carry the same domain that was set on the
		// root.
		assertSame(root.getDomain(), root.getLeafList().get(14).getDomain());

		root.remove(objs.get(1));
		for (OctreeNode leaf : root.getLeafList())
			assertFalse(leaf.getAllNanoObjs().contains(objs.get(1)));
		root.shutDown();
		m.close();
	}

	@Test
	public void onOneProcessorTheParallelFillUpStillSplitsTheLeafsOverCapacity() throws Exception {
		iManager m = manager(freeDiffusion(10000, 0), 1);
		OctreeRoot root = new OctreeRoot(1000000, 1000000, 1000000, 1600, 2, 100);
		root.setDomain(m.rootDomain.getAllChildDomains().get(0));
		// maxThreads is private, so reflection sets it to 1 to make newFillUp run as on a single
		// processor.
		Field processors = OctreeRoot.class.getDeclaredField("maxThreads");
		processors.setAccessible(true);
		processors.set(root, 1);
		List<NanoObj> objs = new ArrayList<NanoObj>();
		// Offsets of 300, 500 and 700 below the centre give 999700, 999500 and 999300: three
		// objects in the (-,-,-) octant, one over its capacity of two.
		for (float d : new float[] { 300, 500, 700 })
			objs.add(new TCPLike_Carrier_A(root.getDomain(), 1000000 - d, 1000000 - d, 1000000 - d, 5));

		root.newFillUp(objs);

		// the octant (-,-,-) held three objects over a capacity of two: its eight children replace it
		assertEquals(15, root.getLeafList().size());
		root.shutDown();
		m.close();
	}
}
