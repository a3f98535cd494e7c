package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NoMotion;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;
import MainLibrary.nIdle;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalciumCell_RX extends NodeObj {

	private long firstContact = -1;

	/** Number of assimilated carriers */
	public long assimilatedIons = 0;
	public long assimilatedBG = 0;

	public CalciumCell_RX(AbstractDomain domain, float x, float y, float z,
			int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z,  nodeNumberType, observer);
		
		//Receiving nodes are initialized in a sort of 'idle' state, where they just receive information
		setState( new nIdle(this) );
		this.getState().setExecutionTime( 1000 );
		
		this.getInnerDomain().setCollisionStrategy( new InnerSphericalStrategy(0) );
		this.setColor( Color.white );
		
		this.informationCount = 0;
		assimilatedIons = 0;
		assimilatedBG = 0;
	}

	
	/////////////CELL STATES/////////////
	/**
	 * Idle state - just process the collected information.
	 */
	@Override
	public void idle() {
		processInfo();
	}
///////////////////////////////////////////
	
	/**
	 * Overridden methods from the superclass: the idea here is just to
	 * set the state of the cell as 'idle'
	 */
	
	/////////////CELL STATES/////////////
	@Override public void decode() { 
		this.setState(new nIdle(this));
	}
	///////////////////////////////////////////

	
	/////////////CELL STATES/////////////
	@Override
	public void encode() {
		this.setState(new nIdle(this));
		this.getState().setExecutionTime( 1000 );
	}
	///////////////////////////////////////////
	

	@Override 
	public void searchNeighbor() { }
	
	
	/////////////CELL STATES/////////////
	@Override 
	public void transmit() { 
		//the transmit state is disabled: the cell will do nothing in this state
		this.setState(new nIdle(this));
		this.getState().setExecutionTime( 1000 );
	}
	///////////////////////////////////////////
	

	/**
	 * Create "numbOfCarriers" new carriers from the cell.
	 */
	public void createCarriers( int numbOfCarriers ) {
		CD40LCarrier cc;
		while ( numbOfCarriers > 0 ) {
			cc = new CD40LCarrier(this.getInnerDomain(), 
					this, this.getCenter()[0], this.getCenter()[1], this.getCenter()[2], 1);

			cc.setMotionStrategy( BrownianMotion.getInstance() );
			numbOfCarriers--;
		}
	}
	
	
	/**
	 * Export cell dynamics
	 */
	
	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		if (assimilatedIons > 0 || assimilatedBG > 0 ) {
			m.put("Typev", "CalciumCellRX"); 
			float[] center = new float[3];
			float[] domainCenter = this.getDomain().getAbsCenter();
			center = this.getCenter();
			m.put("IDv", "CalciumCellRX-" + this.ID + "-Ca++"); 
			m.put("Xv", center[0] - domainCenter[0]);
			m.put("Yv", center[1] - domainCenter[1]);
			m.put("Zv", center[2] - domainCenter[2]); 
			m.put("TimeStepv", "" + getManager().getCurrentTime()); 
			m.put("Assimilationsv", assimilatedIons); 
			m.put("Actionv", "assimilation"); 
			
			m.put("IDv2", "CalciumCellRX-" + this.ID + "-BG"); 
			m.put("Xv2", center[0] - domainCenter[0]);
			m.put("Yv2", center[1] - domainCenter[1]);
			m.put("Zv2", center[2] - domainCenter[2]); 
			m.put("TimeStepv2", "" + getManager().getCurrentTime()); 
			m.put("Assimilationsv2", assimilatedBG); 
			m.put("Actionv2", "assimilationBG"); 

			m.putAll(this.getState().export());
		}
		return m;
	}
	
	/**
	 * Custom setup of receptors depending on the cell.
	 * @param cdCenter	The location of the receptor, defined IN TERMS OF 3D coordinates
	 * 					with respect to cell center as origin (0,0,0).
	 * @param radius	The radius of the cell, in order to calculate spherical angles
	 * 					from "cdCenter".
	 * @param receptorRadius	The radius of the new created receptor.
	 */
	@Override
	public void createSingleReceptor(float[] cdCenter, float radius, 
			short receptorRadius, int rType) {
		float[] angles = convertSphericalAngles( cdCenter[0], cdCenter[1], cdCenter[2], radius );
		
		float theta = angles[1]; float fi = angles[0];
		//create a new CD40 receptor
		Receptor r = new CD40Receptor( this, true, cdCenter, theta, fi, receptorRadius, rType, eventHandler );
		receptorList.add( r );
		//<CUSTOM METHOD> - Setup the receptor
		receptorSetup( r );
		//</CUSTOM METHOD>
	}
	
	/**
	 * From the superclass - setup of receptors on to the cell.
	 * Each new receptor is put onto a random point of the surface of the spherical cell.
	 */
	@Override
	public void createReceptor(int numbOfReceptors) {
		Receptor r = null; float theta = 0; float fi = 0;
		for (int i = 0; i < numbOfReceptors; i++) {
			theta = getDomain().getMobilityModel().getRandomAngles()[0];
			fi = getDomain().getMobilityModel().getRandomAngles()[1];
			
			double radius = this.getRadius();
			float xc = (float) (radius * Math.sin(theta)*Math.cos(fi));			
			float yc = (float) (radius * Math.sin(theta)*Math.sin(fi));
			float zc = (float) (radius * Math.cos(theta));

			float[] coords = new float[3];
			coords[0] = xc; coords[1] = yc; coords[2] = zc;
			r = new CD40Receptor( this, true, coords, theta, fi, 
					this.getManager().configWrapper.receptorStateConfig.get( this.receptorNumberType + "-radius").shortValue(), 
							this.receptorNumberType, eventHandler );
			receptorList.add( r );
			//Setup the receptor
			receptorSetup(r);
		}
	}
	
	/**
	 * <CUSTOM METHOD>
	 * Setup of the receptor: a random observer is attached to it.
	 */
	 @Override
	 public void receptorSetup(Receptor r) {
		List<LigandObserver> obsList = this.getObsList();
		int index = rand.nextInt( obsList.size() );
		r.attachObs( obsList.get(index) );
	 }
	 
	 @Override
	 public void setMotionStrategy() {
	 	this.motionStrategy = NoMotion.getInstance();
	 }
	 
	//</CUSTOM METHOD>
	
	 
	 @Override
	 public float getAbsDistancePlusRadius() {
		 float distance = 0.0f;
		 if ( this.receptorList.size() > 0 ) {
			 distance = getAbsDistance() + getRadius() + 
					 (receptorList.get(0).radius/2);
		}
		else {
			distance = getAbsDistance() + getRadius();
		}
		return distance;
	}

	 @Override
	 public float getAbsDistanceMinusRadius() {
		float distance = 0.0f;
		if ( this.receptorList.size() > 0 ) {
			distance = getAbsDistance() - getRadius() - 
					(receptorList.get(0).radius/2);
		}
		else {
			distance = getAbsDistance() - getRadius();
		}
		return distance;
	}	
	 

	/** 
	 * Records the time of the first collision with the cell.
	 */
	
	@Override
	public void processInfo() {
		if ( getCollisionCount() > 0 && firstContact < 0) {
			firstContact = this.getManager().getCurrentTime();
		}
	}
	
	@Override
	public String assignName() {
		return "Ca++ Cell RX";
	}
	
	/////////////OVERRIDDEN METHODS/////////////
		
	
	@Override
	public void checkIncomingCarrier(CarrierObj c) {
		//If a carrier downloaded is still alive proceed, otherwise ignore it
		if ( c.getTimeToLive() > 0 ) {
			downloadCarrier( c );
		}
	}

	
	public void downloadCarrier(CarrierObj c) {
		if ( c instanceof CalciumCarrier  ) {
			assimilatedIons++;
		}
		else if ( c instanceof CalciumCarrierBG  ) {
			assimilatedBG++;
		}
		// the carrier is consumed by the cell
		c.kill();
	}

}
