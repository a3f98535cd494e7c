/*
 * Keeps a jPCT mesh at a domain's absolute center and marks each new position with a white box, so
 * the boxes trace the domain's path. A null domain removes the mesh and unregisters the wrapper
 * from the engine.
 */
package engine;

import MainLibrary.AbstractDomain;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import java.awt.Color;

public class WrapperDomain3D {
	private AbstractDomain 	domain;
	private Object3D 		obj3D;
	private Engine3D 		engine;

	public WrapperDomain3D(AbstractDomain domain, Object3D obj3d, Engine3D engine) {
		super();
		
		this.domain = domain;
		this.obj3D = obj3d;
		this.engine = engine;
	}

	public void draw3D() {
		SimpleVector center;
		
		if (domain != null) {
			center = new SimpleVector(domain.getAbsCenter()[0], domain.getAbsCenter()[1],
					domain.getAbsCenter()[2]);
			
			// A marker is added only on calls where the position changed, so a stationary domain
			// adds none.
			if(!obj3D.getTranslation().equals(center)){
				center = center.calcSub(obj3D.getTranslation());
				obj3D.translate(center);
				
				// The point is rebuilt from the absolute center because center now holds only the
				// delta.
				SimpleVector point = new SimpleVector(domain.getAbsCenter()[0],
						domain.getAbsCenter()[1], domain.getAbsCenter()[2]);
				
				drawSmallPoint(point);
			}	
		} else {
			engine.world.removeObject(obj3D);
			engine.removeWrapperDomain3d(this);
			
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void drawSmallPoint(SimpleVector point) {
		Object3D obj3D = null;
		
		// The box is size 20, larger than the object markers, and the local shadows the field.
		obj3D = Primitives.getBox(20, 1);
	
		obj3D.setCulling(false);
		obj3D.setAdditionalColor(Color.WHITE);
		obj3D.setEnvmapped(true);
		
		obj3D.build();
		obj3D.translate(point);
		engine.world.addObject(obj3D);
		
		obj3D.compileAndStrip();
		
		engine.addSmallPoint(obj3D);
	}

	public AbstractDomain getDomain() {
		return domain;
	}

	public Object3D getObject3d() {
		return obj3D;
	}
	
	public void changeObj3DColor(Color color) {
		obj3D.setAdditionalColor(color);
	}
}
