/*
 * Checks the geometry of diffusion domains inside the cube of one free-diffusion manager that all
 * tests share. It covers the Brownian step spread against Stokes-Einstein, containment and wall
 * reflection in cylinders and cubes, recursive destruction of nested domains, and how a cylindric
 * shell admits, reflects or releases carriers at each base. Positions are offsets from C = 1000000
 * on each axis, and each probe is a carrier built with a chosen velocity vector.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static simulator.SimulationTestSupport.freeDiffusion;
import static simulator.SimulationTestSupport.manager;

import MainLibrary.AbstractDomain;
import MainLibrary.NanoObj;

import com.threed.jpct.SimpleVector;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DiffusionGeometryTest {

	/**
	 * The manager is created once in setUp and closed in tearDown, so domains added by one test
	 * stay in the cube; each test places its domain at a different offset to keep them apart.
	 */
	private static iManager m;
	private static CubicDomain cube;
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

	/**
	 * The velocity vector is turned into a module and two angles through getVelocityAngles,
	 * because setVelocityComponent takes it in that form.
	 */
	private static TCPLike_Carrier_A carrier(AbstractDomain d, float x, float y, float z, float vx, float vy, float vz) {
		TCPLike_Carrier_A c = new TCPLike_Carrier_A(d, C + x, C + y, C + z, 5);
		float[] angles = c.getVelocityAngles(vx, vy, vz);
		c.setVelocityComponent((float) Math.sqrt(vx * vx + vy * vy + vz * vz), angles[0], angles[1]);
		return c;
	}

	@Test
	public void aBrownianStepSpreadsAsTheStokesEinsteinDiffusionOverTheStep() {
		TCPLike_Carrier_A c = carrier(cube, 0, 0, 0, 0, 0, 0);
		// sqrt(2 D dt) with D = kT / (6 pi eta r): 310 K, 1.1 mPa s, r = 10 nm, dt = 1 ms, in nm
		double expected = Math.sqrt(2 * 1.381e-23 * 310 / (6 * Math.PI * 0.0011 * 10e-9) * 1e-3) * 1e9;
		// With kT = 4.28e-21 J and 6 pi eta r = 2.07e-10, D is about 2.07e-11 m²/s, so the
		// expected spread sqrt(2 D dt) is about 203 nm.
		assertEquals(expected, cube.getMobilityModel().getDiffusionCoefficient(c), expected * 0.01);
		double sum = 0, sum2 = 0;
		int n = 20000;
		// Each of the 20000 trials restarts at the centre, so every dx is a single step; the x
		// velocity must match that displacement, the mean must be near zero, and the root mean
		// square near the expected spread.
		for (int i = 0; i < n; i++) {
			c.setCenter(C, C, C);
			BrownianMotion.getInstance().move(c);
			double dx = c.getCenter()[0] - C;
			sum += dx;
			sum2 += dx * dx;
			assertEquals(dx, c.getVelocityComponent()[0], 0.1);
		}
		assertEquals(0, sum / n, expected * 0.05);
		assertEquals(expected, Math.sqrt(sum2 / n), expected * 0.03);
	}

	@Test
	public void aCylinderHoldsWhatReachesWithinItsHeightAndRadius() {
		CylindricDomain cyl = new CylindricDomain(cube, cube.getMobilityModel(), new CylindricStrategy(0), false, false, 4000, 1000, new float[] { 20000, 0, 0 },
				false);
		// The axis runs along y with height 4000, so 1990 from the centre is inside the 2000 half
		// height and 2020 is outside.
		assertTrue(cyl.isInside(carrier(cube, 20000, 1990, 0, 0, 0, 0)));
		assertFalse(cyl.isInside(carrier(cube, 20000, 2020, 0, 0, 0, 0)));
		// Radially, sqrt(700² + 700²) is about 990, inside radius 1000, while sqrt(720² + 720²) is
		// about 1018, outside.
		assertTrue(cyl.isInside(carrier(cube, 20700, -1500, 700, 0, 0, 0)));
		assertFalse(cyl.isInside(carrier(cube, 20720, 0, 720, 0, 0, 0)));
	}

	@Test
	public void theWallOfACylinderReflectsWhatCrossesIt() {
		CylindricDomain cyl = new CylindricDomain(cube, cube.getMobilityModel(), new CylindricStrategy(0), false, false, 4000, 1000, new float[] { 40000, 0, 0 },
				false);
		// A carrier 995 from the axis, moving outward at 100, crosses the side wall; after
		// handling, its edge is back within 1000, its x velocity is negative, and it stays in the
		// cylinder.
		TCPLike_Carrier_A c = carrier(cyl, 40995, 0, 0, 100, 0, 0);
		cyl.handleBoundCollision(c);
		assertTrue(c.getCenter()[0] - C - 40000 + c.getRadius() <= 1000 + 0.5f);
		assertTrue(c.getVelocityComponent()[0] < 0);
		assertSame(cyl, c.getDomain());
	}

	@Test
	public void theWallOfACubeReflectsWhatReachesIt() {
		CubicDomain inner = new CubicDomain(cube, cube.getMobilityModel(), new CubicStrategy(0), false, false, 1000, new float[] { 0, 40000, 0 }, false);
		TCPLike_Carrier_A c = carrier(inner, 0, 40000, 0, 100, 100, 0);
		float r = c.getRadius();
		// its edge 15 nm beyond the face, its centre still inside: it comes back as far as it went, along x
		c.setCenter(C + 1000 - r + 15, C + 40000, C);
		inner.handleBoundCollision(c);
		// The reflection mirrors the carrier across the face, from 1000 - r + 15 back to 1000 - r
		// - 15, and leaves y unchanged.
		assertEquals(1000 - r - 15, c.getCenter()[0] - C, 0.5);
		assertEquals(40000, c.getCenter()[1] - C, 0.5);
		assertTrue(c.getVelocityComponent()[0] < 0);
	}

	@Test
	public void destroyingADomainDestroysTheDomainsInIt() {
		CylindricDomain outer = new CylindricDomain(cube, cube.getMobilityModel(), new CylindricStrategy(0), false, false, 4000, 3000, new float[] { 0, -40000, 0 },
				false);
		// The inner cylinder is a child of outer, so destroy must remove it too, as well as detach
		// outer from the cube.
		new CylindricDomain(outer, cube.getMobilityModel(), new CylindricStrategy(0), false, false, 1000, 1000, new float[] { 0, 0, 0 }, false);
		outer.destroy();
		assertFalse(cube.getAllChildDomains().contains(outer));
		assertTrue(outer.getAllChildDomains().isEmpty());
	}

	private ShellCylindricDomain shell(float x, boolean bottomless) {
		// axis along x: the base at +x faces the transmitter and is open
		return new ShellCylindricDomain(cube, cube.getMobilityModel(), new ShellCylindricStrategy(0, bottomless), false, false, 4000, 1000,
				new float[] { x, 0, 0 }, new SimpleVector(1, 0, 0), new SimpleVector(0, 0, 1), false);
	}

	@Test
	public void aCylindricShellLetsObjectsThroughItsOpenBaseAndReflectsTheRest() {
		ShellCylindricDomain shell = shell(60000, false);
		// The open base lies at 62000, half the 4000 height beyond the centre, so a carrier at
		// 61995 moving inward is handed to the shell.
		NanoObj entering = carrier(cube, 61995, 100, 0, -100, 0, 0);
		shell.handleBoundCollision(entering);
		assertSame(shell, entering.getDomain());

		// A carrier that hits the side from outside stays in the cube and ends no closer to the
		// axis than 1005.
		NanoObj side = carrier(cube, 60000, 1005, 0, 0, -100, 0);
		shell.handleBoundCollision(side);
		assertSame(cube, side.getDomain());
		assertTrue(side.getCenter()[1] - C >= 1005);

		// Leaving through the open base hands the carrier back to the cube.
		NanoObj leaving = carrier(shell, 62005, 0, 0, 100, 0, 0);
		shell.handleBoundCollision(leaving);
		assertSame(cube, leaving.getDomain());

		// At the closed base, 2000 below the centre at 58000, the carrier is reflected and stays
		// in the shell.
		NanoObj bottom = carrier(shell, 57995, 0, 0, -100, 0, 0);
		shell.handleBoundCollision(bottom);
		assertSame(shell, bottom.getDomain());
		assertTrue(bottom.getVelocityComponent()[0] > 0);

		ShellCylindricDomain bottomless = shell(80000, true);
		// With bottomless set, the base at -x is open as well, so the carrier at 77995 passes out
		// to the cube.
		NanoObj out = carrier(bottomless, 77995, 0, 0, -100, 0, 0);
		bottomless.handleBoundCollision(out);
		assertSame(cube, out.getDomain());
	}

	@Test
	public void aCylindricShellExportsWhereItStandsInItsCube() {
		Map<Object, Object> e = shell(100000, false).export();
		// X and Y come out as positions within the cube, 100000 and 0, without the 1000000 of
		// absolute coordinates.
		assertEquals(100000f, (Float) e.get("X"), 0.5f);
		assertEquals(0f, (Float) e.get("Y"), 0.5f);
	}
}
