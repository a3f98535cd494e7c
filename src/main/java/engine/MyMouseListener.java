package engine;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * MyMouseListener attach an object MouseListener to allow the detection of mouse motion.
 * 
 * 
 * @see Engine3D
 * @see MouseEvent
 */
public class MyMouseListener implements MouseMotionListener, MouseListener, MouseWheelListener {		
	/** The value of the x coordinate. */
	public static float x = 0;
	/** The value of the y coordinate. */
	public static float y = 0;
	
	/**
	 * The engine whose camera is controlled by this listener.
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
	public MyMouseListener(Engine3D engine){
		s = engine;
	}

	
	public void mouseMoved(MouseEvent arg0) {
	}	
	
	public void mouseClicked(MouseEvent arg0) {
		
	}
	
	/**
	  * This method is used for the mouse motion.
	  */
	public void mouseDragged(MouseEvent arg0) {	
		if (arg0.isShiftDown()) {
			//with <shift>: move the camera one step per direction
			int newMouseX = arg0.getX();
			int newMouseY = arg0.getY();
			if (newMouseX - prevMouseX < 0) {
				s.moveCameraLeft();
			}
			else if (newMouseX - prevMouseX > 0) {
				s.moveCameraRight();
			}
			if (prevMouseY - newMouseY < 0) {
				s.moveCameraDown();
			}
			else if (prevMouseY - newMouseY > 0) {
				s.moveCameraUp();
			}
			prevMouseX = newMouseX;
			prevMouseY = newMouseY;
		} 		
		else{															//!isShiftDown
			//without <shift>: rotate the camera
			int newMouseX = arg0.getX();
			int newMouseY = arg0.getY();
			float difX = 0;
			float difY = 0;
			if (newMouseX - prevMouseX < 0) {
				difX = -1;
			}
			else if (newMouseX - prevMouseX > 0) {
				difX = 1;
			}								

			if (prevMouseY - newMouseY < 0) {
				difY = -1;
			}
			else if (prevMouseY - newMouseY > 0) {
				difY = 1;
			}
			prevMouseX = newMouseX;
			prevMouseY = newMouseY;

			if (difX != 0){
				s.rotateCameraX(difX);
			}
			if (difY != 0){
				s.rotateCameraY(difY);
			}
		}
	}

	public void mouseEntered(MouseEvent arg0) {
	}	
	public void mouseExited(MouseEvent arg0) {
	}	
	public void mouseWheelMoved(MouseWheelEvent event) {
		if (event.isAltDown()) {
			//case of <alt> pressed
			
			if (event.getWheelRotation() < 0) {
				s.moveCameraOut(10000000);
			}
			else if (event.getWheelRotation() > 0) {
				s.moveCameraIn(10000000);
			}
		}
		else { 
			
			if (event.isShiftDown() && event.isControlDown()) {
				//case of <shift>+<ctrl> pressed
			
				if (event.getWheelRotation() < 0) {
					for (int i = 0; i < 100000; i++){
						s.moveCameraOut();
					}
				}
				else if (event.getWheelRotation() > 0) {
					for (int i = 0; i < 100000; i++){
						s.moveCameraIn();
					}
				}
			}
			else {
				if (event.isControlDown()){
					//case of <ctrl> pressed
					if (event.getWheelRotation() < 0) {
						for (int i = 0; i < 10000; i++){
							s.moveCameraOut();
						}
					}
					else if (event.getWheelRotation() > 0) {
						for (int i = 0; i < 10000; i++){
							s.moveCameraIn();
						}
					}
				}
				//end of case of <ctrl> pressed
				
				else { 
					if (event.isShiftDown()){
						//case of <shift> pressed
						if (event.getWheelRotation() < 0) {
							s.moveCameraOut();
						}
						else if (event.getWheelRotation() > 0) {
							s.moveCameraIn();
						}
						//end of case of <shift> pressed
					}
					else{
						//!shift, <ctrl> or <alt> pressed: NO KEYS.
						if (event.getWheelRotation() < 0) {
							for (int i = 0; i < 1000; i++) {
								s.moveCameraOut();
							}
						}
						else if (event.getWheelRotation() > 0) {
							for (int i = 0; i < 1000; i++) {
								s.moveCameraIn();
							}
						}
					}
				}
			}
		}
	}
	public void mousePressed(MouseEvent arg0) {
	}	
	public void mouseReleased(MouseEvent arg0) {
	}
}
