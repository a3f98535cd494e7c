/*
 * Keeps a jPCT mesh positioned at a NanoObj's center on each draw call, and lets the camera follow
 * one chosen object. When the object is null or its time-to-live is -1, it removes the mesh from
 * the engine's world and unregisters itself. It can also add white marker boxes to the world.
 */
package engine;

import MainLibrary.NanoObj;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import java.awt.Color;

public class Wrapper3D {
	private NanoObj 	obj;
	private Object3D 	obj3D;
	private Engine3D 	engine;
	
	public Wrapper3D(NanoObj obj, Object3D obj3D, Engine3D engine) {
		super();
		
		this.obj = obj;
		this.obj3D = obj3D;
		this.engine = engine;
	}

	public void draw3D() {
		SimpleVector center;
		
		// A null object or a time-to-live of -1 selects the removal branch.
		if(obj != null && obj.getTimeToLive() != -1) {
			center = new SimpleVector(obj.getCenter()[0], obj.getCenter()[1], obj.getCenter()[2]);
			
			// The object with ID -69 is followed by the camera when enabled
			if(obj.getID() == -69 && engine.followNano) {
				// The camera is offset from the center by 10 on x, -10 on z and minus the radius
				// on y.
				SimpleVector cameraPos = new SimpleVector(10, -obj.getRadius(), -10);
				cameraPos.add(center);
				engine.world.getCamera().setPosition(cameraPos);
			}
			
			if(!obj3D.getTranslation().equals(center)){
				// translate is relative, so the delta is applied: translation (1,0,0) and center
				// (4,2,0) give a move of (3,2,0).
				center = center.calcSub(obj3D.getTranslation());
				obj3D.translate(center);
			}	
		} else {
			engine.world.removeObject(obj3D);
			engine.removeWrapper3d(this);
			
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void drawSmallPoint(SimpleVector point) {
		// This local shadows the field, so the marker is a separate object from the tracked mesh.
		Object3D obj3D = null;
		
		obj3D = Primitives.getBox(5, 1);
	
		obj3D.setCulling(false);
		obj3D.setAdditionalColor(Color.WHITE);
		obj3D.setEnvmapped(true);
		
		obj3D.build();
		obj3D.translate(point);
		engine.world.addObject(obj3D);
		
		obj3D.compileAndStrip();
		
		engine.addSmallPoint(obj3D);
	}

	public NanoObj getObj() {
		return obj;
	}

	public Object3D getObject3d() {
		return obj3D;
	}
	
	public void changeObj3DColor(Color color) {
		obj3D.setAdditionalColor(color);
	}
}
