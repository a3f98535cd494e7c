/*
 * Feeds synthetic AWT key and wheel events to the listeners of a fresh Engine3D and checks how far
 * and in which direction the active camera moves, or which camera becomes active. moveOf measures
 * one key press as the position afterwards minus the position before. The arrow assertions
 * therefore depend on the engine's default camera, and the function-key test also checks the
 * followNano flag.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.SimpleVector;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.Test;

public class CameraControlsTest {

	/**
	 * JUnit creates a new test-class instance for each test method, so every test starts from an
	 * untouched engine and its default camera.
	 */
	private final Engine3D engine = new Engine3D();
	private final Canvas canvas = new Canvas();
	private final MyKeyListener keys = new MyKeyListener(engine);

	private void press(int key, int modifiers) {
		keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
	}

	private SimpleVector moveOf(int key, int modifiers) {
		SimpleVector before = engine.world.getCamera().getPosition();
		press(key, modifiers);
		return engine.world.getCamera().getPosition().calcSub(before);
	}

	@Test
	public void arrowsMoveTheCameraByStepsThatShiftAndCtrlChange() {
		SimpleVector up = engine.world.getCamera().getUpVector();
		// A plain arrow press moves 100 STEPs along the up vector; Shift reduces the move to one
		// STEP and Ctrl raises it to 1000.
		SimpleVector move = moveOf(KeyEvent.VK_UP, 0);
		assertEquals(100 * Engine3D.STEP, move.length(), 0.01);
		assertEquals(0, move.calcAngle(up), 0.001);
		assertEquals(Engine3D.STEP, moveOf(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK).length(), 0.01);
		assertEquals(1000 * Engine3D.STEP, moveOf(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK).length(), 0.1);
		// Unmodified right and left presses move in opposite directions, an angle of pi apart.
		assertEquals(Math.PI, moveOf(KeyEvent.VK_RIGHT, 0).calcAngle(moveOf(KeyEvent.VK_LEFT, 0)), 0.001);
	}

	@Test
	public void functionKeysSwitchBetweenTheCameras() {
		// F3 activates camera 2 with followNano off, and F9 activates camera 8 with followNano on.
		press(KeyEvent.VK_F3, 0);
		assertSame(engine.getMyCam(2), engine.world.getCamera());
		assertFalse(engine.followNano);
		press(KeyEvent.VK_F9, 0);
		assertSame(engine.getMyCam(8), engine.world.getCamera());
		assertTrue(engine.followNano);

		press(KeyEvent.VK_UP, 0);
		// Ctrl+F2 activates camera 1, which must stand at posCam1 even after the arrow press; F12
		// then activates camera 11 at posCam11.
		press(KeyEvent.VK_F2, InputEvent.CTRL_DOWN_MASK);
		assertSame(engine.getMyCam(1), engine.world.getCamera());
		assertEquals(engine.posCam1, engine.world.getCamera().getPosition());
		press(KeyEvent.VK_F12, 0);
		assertSame(engine.getMyCam(11), engine.world.getCamera());
		assertEquals(engine.posCam11, engine.world.getCamera().getPosition());
	}

	@Test
	public void theWheelMovesTheCameraInAndOut() {
		MyMouseListener mouse = new MyMouseListener(engine);
		SimpleVector before = engine.world.getCamera().getPosition();
		SimpleVector direction = engine.world.getCamera().getDirection();
		// One notch of unit scrolling moves the camera 1000 STEPs along its viewing direction, at
		// an angle of 0 to it.
		mouse.mouseWheelMoved(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		SimpleVector move = engine.world.getCamera().getPosition().calcSub(before);
		assertEquals(1000 * Engine3D.STEP, move.length(), 0.1);
		assertEquals(0, move.calcAngle(direction), 0.001);
	}
}
