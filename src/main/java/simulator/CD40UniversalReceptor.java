/*
 * Universal receptor that absorbs carriers rather than forwarding them: each download bumps a
 * counter and destroys the carrier. Its position is kept relative to its inner domain and turned
 * into absolute coordinates when needed, which drawSmallPoint uses to place a white marker box in
 * the 3D world.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.EventHandlerForReceptors;
import MainLibrary.LigandObserver;
import MainLibrary.UniversalReceptor;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import engine.Engine3D;

import java.awt.Color;
import java.util.Map;

public class CD40UniversalReceptor extends UniversalReceptor{

	/**
	 * Running count of carriers absorbed; it only grows.
	 */
	public int assimilatedInfo=0;
	public CD40UniversalReceptor(AbstractDomain parent, AbstractDomain outer,
			boolean canDownload, float[] center, float theta, float fi,
			short r, int type, EventHandlerForReceptors e) {
		// The theta and fi angles are accepted but not passed to the parent constructor.
		super(parent, outer,canDownload, center, r, type, e);
	}
	
	@Override
	public void downloadCarrier(CarrierObj c) {
		
		assimilatedInfo++;
		c.kill();

		
	}
	@Override
	public float[] getRelativeCoords(){
		float[] center = {cx,cy,cz};
		return center;
		
	}
	/**
	 * Adds the inner domain's absolute center to the relative center; if any step throws, the
	 * error is printed and the unset components stay 0.
	 */
	@Override
	public float[] getAbsoluteCoords(){
		float[] absCenter = new float[3];
		float[] relativeCenter = this.getRelativeCoords();

		try{
			AbstractDomain domain = this.getInnerDomain();
			absCenter[0] = relativeCenter[0]+domain.getAbsCenter()[0];
			absCenter[1] = relativeCenter[1]+domain.getAbsCenter()[1];
			absCenter[2] = relativeCenter[2]+domain.getAbsCenter()[2];
		
		}catch(Exception e){
			System.out.println("- Error on CD40UniversalReceptor - Cast to CylindricDomain...");
			e.printStackTrace();
		}
		return absCenter;
		
	}
	@Override
	public void finalize(){
		super.finalize();

	}
	
	@Override
	public Map<Object, Object> export() {
	
		
		return null;
	}
	
	/**
	 * Needs the parent domain's manager engine to be an Engine3D. The box is built and translated
	 * before it is added to the world and then compiled.
	 */
	public void drawSmallPoint(AbstractDomain parent){
		SimpleVector v0 = new SimpleVector(this.getAbsoluteCoords());
		Object3D obj3D = null;
		obj3D = Primitives.getBox(100f, 1f);
		obj3D.setCulling(false);
		obj3D.setAdditionalColor(Color.WHITE);
		obj3D.setEnvmapped(true);
		obj3D.build();
		obj3D.translate(v0);
		Engine3D e = (Engine3D) (parent.getManager().engine);
		e.world.addObject(obj3D);
		obj3D.compileAndStrip();
	}

	@Override
	public LigandObserver getMyObserver() {
		return CD40LObserver.getInstance();
	}

	@Override
	public String assignName() {
		return "CD40UniversalReceptor";
	}
}
