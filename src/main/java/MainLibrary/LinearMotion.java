/*
 * A shared stateless motion step that moves an object by its velocity components. It can also
 * append displacement triples to a text file.
 */
package MainLibrary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class LinearMotion extends MotionStrategy {

	private static LinearMotion instance = null;
	private FileOutputStream file;
	private PrintStream Output;

	private LinearMotion() {
	}

	public static LinearMotion getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (instance == null) {
			instance = new LinearMotion();
		}
		return instance;
	}

	public void move(NanoObj obj) {
		float centerArray[] = obj.getCenter();

		float len, dx, dy, dz;

		len = obj.getVelocityModule();
		float component[] = obj.getVelocityComponent();
		dx = component[0];
		dy = component[1];
		dz = component[2];


		// When ddt is below 1, the velocity module is recomputed from the components and the
		// velocity is reset from it and its angles. The displacement below still uses the
		// components read earlier.
		if (obj.getManager().configWrapper.ddt < 1) {
			len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
			float[] angles = obj.getVelocityAngles(dx, dy, dz);
			obj.setVelocityComponent(len, angles[0], angles[1]);
		}

		// Components (1,2,2) move center (0,0,0) to (1,2,2); in the ddt branch the module becomes
		// 3.
		centerArray[0] += dx;
		centerArray[1] += dy;
		centerArray[2] += dz;

		obj.setCenter(centerArray[0], centerArray[1], centerArray[2]);
	}
	
	public void exportLinear(float dx, float dy, float dz){
		 try {
			 // Opened in append mode relative to the working directory, so each call adds one "dx
			 // dy dz" line; the stream is closed in finally.
			 file = new FileOutputStream("Gaussian.txt", true);
				Output = new PrintStream(file);
				Output.println(dx + " " + dy + " " + dz);
		 } catch (IOException e) {
			System.out.println("Output Error: " + e);
		}finally{
	         if(file!= null){
	            try {
	               file.close();
	            } catch (IOException e) {
	            	System.out.println("Output Error [closing file]: " + e);
	            }
	         }
	      }
		
	}

}
