package engine;

import com.threed.jpct.SimpleVector;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * MyKeyListener attach an object KeyListener to allow the detection of keys pressed when keyboard used.
 * 
 * @see Engine3D
 * @see KeyEvent
 * @see SimpleVector
 */
public class MyKeyListener implements KeyListener {		
	/** The value of the x coordinate. */
	public static float x = 0;
	/** The value of the y coordinate. */
	public static float y = 0;
	
	/**
	 * The engine whose cameras are controlled by this listener.
	 */
	public Engine3D s;
	
	/** The value of the coordinate X for the mouse cursor position and offset. */
	public float prevMouseX;		
	/** The value of the coordinate Y for the mouse cursor position and offset. */
	public float prevMouseY;
	/** Absolute angle of rotation. */
	public float xAngle = 0;
	
	/**
	 * Constructor.
	 * @param engine the main 3D world application: Engine3D
	 */
	public MyKeyListener(Engine3D engine){
		s = engine;
	}
	
	/**
	 * The step size depends on the modifiers: Shift gives one move call per press, no modifier
	 * 100, Ctrl 1000, and Shift+Ctrl 100000. The distance per call is set by the engine.
	 */
	public void keyPressed(KeyEvent e) {
		// Shift+Ctrl must be tested before Ctrl alone, because the Ctrl branch also matches when
		// Shift is held and would then apply the 1000-step moves instead of 100000.
		if (e.isShiftDown() && e.isControlDown()) {
			//case of <shift>+<ctrl>
			if (e.getKeyCode() == KeyEvent.VK_UP) { //38=<flecha arriba>
				// 100000 calls run inside one key event, so rendering and other input wait until
				// the loop ends.
				for (int i = 0; i < 100000; i++){
					s.moveCameraUp();
				}
			}
			if (e.getKeyCode() == KeyEvent.VK_DOWN) { //40=<flecha abajo>
				for (int i = 0; i < 100000; i++){
					s.moveCameraDown();
				}
			}
			if (e.getKeyCode() == KeyEvent.VK_LEFT) { //37=<flecha izquierda>
				for (int i = 0; i < 100000; i++){
					s.moveCameraLeft();
				}
			}
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) { //39=<flecha derecha>
				for (int i = 0; i < 100000; i++){
					s.moveCameraRight();
				}
			}
		}
		else {
			if (e.isControlDown()) {
				//case of <ctrl>
				
				if (e.getKeyCode() == KeyEvent.VK_UP) { //38=<flecha arriba>
					for (int i = 0; i < 1000; i++){
						s.moveCameraUp();
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_DOWN) { //40=<flecha abajo>
					for (int i = 0; i < 1000; i++){
						s.moveCameraDown();
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_LEFT) { //37=<flecha izquierda>
					for (int i = 0; i < 1000; i++){
						s.moveCameraLeft();
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_RIGHT) { //39=<flecha derecha>
					for (int i = 0; i < 1000; i++){
						s.moveCameraRight();
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {							//<f2>
					// With Ctrl, F2 to F12 select camera n-1 and move it back to its stored posCam
					// and lookCam. Ctrl+F1 has no binding, and none of these change followNano.
					s.world.setCameraTo(s.getMyCam(1));
					s.world.getCamera().setPosition(s.posCam1);
					s.world.getCamera().lookAt(s.lookCam1);
				}
				if (e.getKeyCode() == KeyEvent.VK_F3) {							//<f3>
					s.world.setCameraTo(s.getMyCam(2));
					s.world.getCamera().setPosition(s.posCam2);
					s.world.getCamera().lookAt(s.lookCam2);
				}
				if (e.getKeyCode() == KeyEvent.VK_F4) {							//<f4>
					s.world.setCameraTo(s.getMyCam(3));
					s.world.getCamera().setPosition(s.posCam3);
					s.world.getCamera().lookAt(s.lookCam3);
				}
				if (e.getKeyCode() == KeyEvent.VK_F5) {							//<f5>
					s.world.setCameraTo(s.getMyCam(4));
					s.world.getCamera().setPosition(s.posCam4);
					s.world.getCamera().lookAt(s.lookCam4);
				}
				if (e.getKeyCode() == KeyEvent.VK_F6) {							//<f6>
					s.world.setCameraTo(s.getMyCam(5));
					s.world.getCamera().setPosition(s.posCam5);
					s.world.getCamera().lookAt(s.lookCam5);
				}
				if (e.getKeyCode() == KeyEvent.VK_F7) {							//<f7>
					s.world.setCameraTo(s.getMyCam(6));
					s.world.getCamera().setPosition(s.posCam6);
					s.world.getCamera().lookAt(s.lookCam6);
				}
				if (e.getKeyCode() == KeyEvent.VK_F8) {							//<f8>
					s.world.setCameraTo(s.getMyCam(7));
					s.world.getCamera().setPosition(s.posCam7);
					s.world.getCamera().lookAt(s.lookCam7);
				}
				if (e.getKeyCode() == KeyEvent.VK_F9) {							//<f9>
					s.world.setCameraTo(s.getMyCam(8));
					s.world.getCamera().setPosition(s.posCam8);
					s.world.getCamera().lookAt(s.lookCam8);
				}
				if (e.getKeyCode() == KeyEvent.VK_F10) {							//<f10>
					s.world.setCameraTo(s.getMyCam(9));
					s.world.getCamera().setPosition(s.posCam9);
					s.world.getCamera().lookAt(s.lookCam9);
				}
				if (e.getKeyCode() == KeyEvent.VK_F11) {							//<f11>
					s.world.setCameraTo(s.getMyCam(10));
					s.world.getCamera().setPosition(s.posCam10);
					s.world.getCamera().lookAt(s.lookCam10);
				}
				if (e.getKeyCode() == KeyEvent.VK_F12) {							//<f12>
					s.world.setCameraTo(s.getMyCam(11));
					s.world.getCamera().setPosition(s.posCam11);
					s.world.getCamera().lookAt(s.lookCam11);
				}
			}
			//end of case of <ctrl>
			else {
				if (e.isShiftDown()) {
					//case of <shift>
					
					if (e.getKeyCode() == KeyEvent.VK_UP) { //38=<flecha arriba>
						s.moveCameraUp();
					}
					if (e.getKeyCode() == KeyEvent.VK_DOWN) { //40=<flecha abajo>
						s.moveCameraDown();
					}
					if (e.getKeyCode() == KeyEvent.VK_LEFT) { //37=<flecha izquierda>
						s.moveCameraLeft();
					}
					if (e.getKeyCode() == KeyEvent.VK_RIGHT) { //39=<flecha derecha>
						s.moveCameraRight();
					}
				}
				//end of case of <shift>
				
				else {
					//NO <shift> nor <ctrl> are pressed.
					if (e.getKeyCode() == KeyEvent.VK_UP) { //38=<flecha arriba>
						for (int i = 0; i < 100; i++){
							s.moveCameraUp();
						}
					}
					if (e.getKeyCode() == KeyEvent.VK_DOWN) { //40=<flecha abajo>
						for (int i = 0; i < 100; i++){
							s.moveCameraDown();
						}
					}
					if (e.getKeyCode() == KeyEvent.VK_LEFT) { //37=<flecha izquierda>
						for (int i = 0; i < 100; i++){
							s.moveCameraLeft();
						}
					}
					if (e.getKeyCode() == KeyEvent.VK_RIGHT) { //39=<flecha derecha>
						for (int i = 0; i < 100; i++){
							s.moveCameraRight();
						}
					}
					if (e.getKeyCode() == KeyEvent.VK_F1) {							//<f1>
						s.world.setCameraTo(s.getMyCam(0));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F2) {							//<f2>
						s.world.setCameraTo(s.getMyCam(1));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F3) {							//<f3>
						s.world.setCameraTo(s.getMyCam(2));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F4) {							//<f4>
						s.world.setCameraTo(s.getMyCam(3));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F5) {							//<f5>
						s.world.setCameraTo(s.getMyCam(4));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F6) {							//<f6>
						s.world.setCameraTo(s.getMyCam(5));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F7) {							//<f7>
						s.world.setCameraTo(s.getMyCam(6));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F8) {							//<f8>
						s.world.setCameraTo(s.getMyCam(7));
						s.followNano = false;
					}
					if (e.getKeyCode() == KeyEvent.VK_F9) {							//<f9>
						s.world.setCameraTo(s.getMyCam(8));
						// F9 is the only plain F-key that turns followNano on. F1 to F8 turn it
						// off, and F10 has no plain binding.
						s.followNano = true;
					}
					if (e.getKeyCode() == KeyEvent.VK_F11) {							//<f11>
						// Unlike F1 to F9, plain F11 and F12 also reset the camera to its stored
						// position and look-at target, and they leave followNano unchanged.
						s.world.setCameraTo(s.getMyCam(10));
						s.world.getCamera().setPosition(s.posCam10);
						s.world.getCamera().lookAt(s.lookCam10);
					}
					if (e.getKeyCode() == KeyEvent.VK_F12) {							//<f12>
						s.world.setCameraTo(s.getMyCam(11));
						s.world.getCamera().setPosition(s.posCam11);
						s.world.getCamera().lookAt(s.lookCam11);
					}
					if (e.getKeyCode() == KeyEvent.VK_C) {								//<c>
						System.out.println("+----------------------------+");
						// Prints the active camera's position so it can be copied into the stored
						// posCam values.
						System.out.println("|      CAMERA POSITION       |" + s.world.getCamera().getPosition().toString());
						System.out.println("+----------------------------+");
					}
					if (e.getKeyCode() == KeyEvent.VK_P) {								//<p>
						SimpleVector newVector = new SimpleVector();
						// Closing this reader would also close System.in, which would stop later
						// presses from reading.
						BufferedReader entra = new BufferedReader(new InputStreamReader(
						System.in));
						// These locals shadow the static fields x and y, so the static fields are
						// not changed by this key.
						float x = s.world.getCamera().getPosition().x;
						float y = s.world.getCamera().getPosition().y;
						float z = s.world.getCamera().getPosition().z;
						
						
						try {
							System.out.println("+----------------------------+");
							System.out.println("|   CAMERA NEW POSITION [X]  |");
							System.out.println("+----------------------------+");
							// This runs on the thread delivering key events and blocks there until
							// three lines are typed on the console. If an IOException stops the
							// reads partway, the axes not yet read keep the current camera
							// position.
							x = Float.parseFloat(entra.readLine());
							System.out.println("+----------------------------+");
							System.out.println("|   CAMERA NEW POSITION [Y]  |");
							System.out.println("+----------------------------+");
							y = Float.parseFloat(entra.readLine());
							System.out.println("+----------------------------+");
							System.out.println("|   CAMERA NEW POSITION [Z]  |");
							System.out.println("+----------------------------+");
							z = Float.parseFloat(entra.readLine());
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						// If no exception occurs, all three components come from the console
						// input.
						newVector.set(x, y, z);
						s.world.getCamera().setPosition(newVector);
						System.out.println("+----------------------------+");
						System.out.println("|    CAMERA NEW POSITION     |" + s.world
								.getCamera().getPosition().toString());
						System.out.println("+----------------------------+");
					}
				}
				//end of NO <shift> nor <ctrl> pressed
			}
		}
	}

	/**
	 * Left empty because KeyListener requires it. All handling happens on key press, so held keys
	 * move only on auto-repeat presses.
	 */
	public void keyReleased(KeyEvent arg0) {
		
	}

	public void keyTyped(KeyEvent arg0) {	
	}
}
