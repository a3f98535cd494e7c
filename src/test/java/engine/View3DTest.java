package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.freeDiffusion;

import MainLibrary.AbstractDomain;
import MainLibrary.NanoObj;

import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import simulator.FreeDiffusionModel;
import simulator.OutputDBMySQL;
import simulator.SimulationTestSupport;
import simulator.iManager;

import org.junit.Test;

public class View3DTest {

	@Test
	public void theWrappersFollowTheSimulatedObjects() throws Exception {
		FreeDiffusionModel model = freeDiffusion(2000, 50);
		Engine3D engine = new Engine3D();
		// The final true argument turns on the 3D view, which the next assertion confirms.
		iManager m = new iManager(model, OutputDBMySQL.getInstance(), engine, true);
		m.configWrapper.simulationTimeLength = 30;
		assertTrue(m.is3DEnable);
		assertEquals(800, engine.frameSize[0]);
		m.run();
		engine.drawFrame();

		// the two nodes and the carriers released by the transmitter that still live, each at its object's place
		int alive = 0;
		for (Wrapper3D w : engine.wrappers) {
			NanoObj n = w.getObj();
			// Objects whose time to live has run out are not compared.
			if (n.getTimeToLive() > 0) {
				alive++;
				assertEquals(new SimpleVector(n.getCenter()), w.getObject3d().getTranslation());
			}
		}
		assertEquals(SimulationTestSupport.objects(m, NanoObj.class).size(), alive);
		assertTrue(alive > 40);

		// a moving domain leaves a trail of its newest 500 points at most (in a view of its own: the view of the
		// run may still draw its last frame)
		AbstractDomain cube = m.rootDomain.getAllChildDomains().get(0);
		Engine3D view = new Engine3D();
		WrapperDomain3D w = new WrapperDomain3D(cube, Primitives.getBox(10, 1), view);
		int before = view.world.getSize();
		for (int i = 1; i <= 1000; i++) {
			// The cube moves one unit along x per step. With the trail capped at 500 points, the
			// oldest point kept sits 499 behind the final centre.
			cube.setCenter(1000000 + i, 1000000, 1000000);
			w.draw3D();
		}
		assertTrue(view.world.getSize() - before <= 500);
		assertEquals(cube.getAbsCenter()[0] - 499, view.smallPoint.get(0).getTranslation().x, 0.5f);
	}
}
