/*
 * Calcium-specific receptor: the constructor only forwards to Receptor, and every instance reports
 * the shared CalciumObserver singleton as its observer. Carrier downloads are handed to the owning
 * node, export yields no data, and drawSmallPoint places a white marker box at the receptor's
 * absolute position in the parent domain's 3D world.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.EventHandlerForReceptors;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import engine.Engine3D;

import java.awt.Color;
import java.util.Map;

public class CalciumReceptor extends Receptor {
	/** Number of assimilated carriers */
	public int assimilatedInfo = 0;

	public CalciumReceptor(NodeObj node, boolean canDownload, float[] center, float theta, 
			float fi, short r, int type, EventHandlerForReceptors e) {
		super(node, canDownload, center, theta, fi, r, type, e);
	}

	/**
	 * Retrieve the observer which is attached to the receptor
	 */
	@Override
	public LigandObserver getMyObserver() {
		return CalciumObserver.getInstance();
	}
	

	@Override
	public void finalize() {
		super.finalize();
	}

	/**
	 * The receptor exports no dynamics.
	 */
	
	@Override
	public Map<Object, Object> export() {
		
		// Callers receive null rather than an empty map, so they must check for null before
		// reading it.
		Map<Object, Object> m = null;
		
		return m;
	}
	
	public void drawSmallPoint( AbstractDomain parent ) {
		SimpleVector v0 = new SimpleVector( getAbsoluteCoords() );
		Object3D obj3D = null;
		// The box is 15 units in size at scale 1.
		obj3D = Primitives.getBox( 15.0f, 1 );
		obj3D.setCulling(false);
		obj3D.setAdditionalColor(Color.WHITE);
		obj3D.setEnvmapped( true );
		obj3D.build();
		obj3D.translate( v0 );
		
		// The cast throws ClassCastException if the manager's engine is not an Engine3D.
		Engine3D engine3d = (Engine3D) parent.getManager().engine;
		engine3d.world.addObject(obj3D);
		// The box is added to the world before it is compiled.
		obj3D.compileAndStrip();
	}
	
	@Override
	public String assignName() {
		return "CalciumReceptor";
	}
	
	@Override
	public void downloadCarrier(CarrierObj c) {
		// The node performs the actual download and receives this receptor as the one that took in
		// the carrier.
		node.downloadInfoFrom( c,  this );
	}

}
