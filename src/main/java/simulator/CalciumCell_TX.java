package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NoMotion;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;
import MainLibrary.nEncode;
import MainLibrary.nIdle;
import MainLibrary.nTransmit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalciumCell_TX extends NodeObj {

	
	/** Number of emitted carriers */
	public int carrierCreated = 0;

	private long[] releaseTimeLog = new long[10];
	private int[] releaseCarrierLog = new int[10]; 
	private int indexReleaseLog = 0;
	private int indexExportedLog = 0;

	private ArrayList<float[]> releasePositions = new ArrayList<float[]>();

	public int internalReservoirOfCarrier = 0;
	private float releaseRateSeconds = 1.74E09f;
	private int releaseRateTimeStep = 1;
	
	public CalciumCell_TX(AbstractDomain domain, float x, float y, float z, int nodeNumberType,
			List<LigandObserver> observer) {
		super(domain, x, y, z,  nodeNumberType, observer);
		this.getInnerDomain().setCollisionStrategy( new InnerSphericalStrategy(0) );
		releaseRateTimeStep = (int) (releaseRateSeconds * domain.getManager().get_dt()  * 1E-9) ;
		internalReservoirOfCarrier = 129000000;
		//the cell starts transmitting immediately
		setState( new nTransmit( this ) );
		this.getState().setExecutionTime( 0 );
	}

	/**
	 * Enlarge the release log time buffer
	 */
	public void enlargeReleaseTimeLog() {
		long[] temp = releaseTimeLog;
		int[] tempCarrier = releaseCarrierLog;
		int size = temp.length;
		//Enlarge the buffer of 50%
		size += size / 2;
		releaseTimeLog = new long[size];
		releaseCarrierLog = new int[size];
		for (int i = 0; i < temp.length; i++) {
			releaseTimeLog[i] = temp[i];
			releaseCarrierLog[i] = tempCarrier[i];
		}
	}
	

	
	@Override
	public boolean mandatoryCreation() {
		return true;
	}
	
	
	@Override
	public void standardBehavior() {
		super.standardBehavior();
	}
	

	@Override
	public void idle() {
		//just idle ...
		this.getState().setExecutionTime( 10 );
	}
	
	
	@Override 
	public void decode() { 
		this.setState(new nIdle(this));
	}
	
	@Override
	public void encode() {
		this.setState(new nIdle(this));
	}
	
	@Override
	public void processInfo() {
	
	}

	@Override 
	public void searchNeighbor() { }
	
	/** 
	 * Releases new carriers while the internal reservoir is not exhausted.
	 */	
	@Override 
	public void transmit() {
		if ( this.carrierCreated < this.internalReservoirOfCarrier	) {
			createCarriers(releaseRateTimeStep);
		}
	}
	
	public void transmit_OLD() {
		if ( (this.getManager().getCurrentTime()) % (this.releaseRateTimeStep) == 0 ) {
			createCarriers(this.burstEmission);
		}
	}
	
	
	public int createCarriers(int numbOfCarriers ) {
		int createdNow = 0;
		while ( numbOfCarriers > 0 ) {
			new CalciumCarrier(this.getInnerDomain(), 
					this, this.getCenter()[0], this.getCenter()[1], this.getCenter()[2], 2);
			numbOfCarriers--;
			createdNow++;
		}
		this.carrierCreated += createdNow;
		return createdNow;
	}
	

	
	/**
	 * Export cell dynamics
	 */
	
	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		if (carrierCreated > 0) {
			m.put("Typev", "CalciumCellTX"); 
			float[] center = new float[3];
			float[] domainCenter = this.getDomain().getAbsCenter();
			center = this.getCenter();
			m.put("IDv", "CalciumCellTX-" + this.ID); 
			m.put("Xv", center[0] - domainCenter[0]);
			m.put("Yv", center[1] - domainCenter[1]);
			m.put("Zv", center[2] - domainCenter[2]); 
			m.put("TimeStepv", "" + getManager().getCurrentTime()); 
			m.put("Emissionv", carrierCreated); 
			m.put("Actionv", "emitted"); 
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
		//create a new CD40L receptor
		Receptor r = new CD154Receptor( this, true, cdCenter, theta, fi, receptorRadius, rType, eventHandler );
		receptorList.add( r );
		//<CUSTOM METHOD> - Setup the receptor
		receptorSetup( r );
		//</CUSTOM METHOD>
	}
	
	/**
	 * From the superclass - setup of receptors on to the cell.
	 * Each new receptor is put onto a random point of a narrow spherical cap
	 * of the cell surface, around the z axis.
	 */
	@Override
	public void createReceptor(int numbOfReceptors) {
		CalciumReceptor r = null; float theta = 0; float fi = 0;
		for (int i = 0; i < numbOfReceptors; i++) {
			fi = (float) (2 * Math.PI * rand.nextFloat());
			theta = (float) (Math.acos(2 * rand.nextFloat() - 1 )/52.33);
			double radius = this.getRadius();
			float xc = (float) (radius * Math.sin(theta)*Math.cos(fi));			
			float yc = (float) (radius * Math.sin(theta)*Math.sin(fi));
			float zc = (float) (radius * Math.cos(theta));
			
			float[] coords = new float[3];
			coords[0] = xc; coords[1] = yc; coords[2] = zc;
			r = new CalciumReceptor( this, false, coords, theta, fi, 
					this.getManager().configWrapper.receptorStateConfig.get( this.receptorNumberType + "-radius").shortValue(), 
					this.receptorNumberType, eventHandler );
			receptorList.add( r );
			//Setup the receptor
			receptorSetup(r);
		}
	}
	
	/**
	 * In this method receptors are created at random points of the cell
	 * surface, positioning them on a spherical cap with the vertex lying
	 * on the z axis. Each receptor is also drawn as a small point.
	 * @see #createReceptor(int)
	 */
	
	public void createReceptor_Calotta(int numbOfReceptors) {
		CalciumReceptor r = null; float theta = 0; float fi = 0;
		for (int i = 0; i < numbOfReceptors; i++) {
			fi = (float) (2 * Math.PI * rand.nextFloat());
			theta = (float) (Math.acos(2 * rand.nextFloat() - 1 )/2.55);
			double radius = this.getRadius();
			float xc = (float) (radius * Math.sin(theta)*Math.cos(fi));			
			float yc = (float) (radius * Math.sin(theta)*Math.sin(fi));
			float zc = (float) (radius * Math.cos(theta));
			
			float[] coords = new float[3];
			coords[0] = xc; coords[1] = yc; coords[2] = zc;
			r = new CalciumReceptor( this, false, coords, theta, fi, 
					this.getManager().configWrapper.receptorStateConfig.get( this.receptorNumberType + "-radius").shortValue(), 
					this.receptorNumberType, eventHandler );
			receptorList.add( r );
			//Setup the receptor
			receptorSetup(r);
			r.drawSmallPoint( this.getDomain() );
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
	 //</CUSTOM METHOD>
	 
	 @Override
	 public void setMotionStrategy() {
	 	this.motionStrategy = NoMotion.getInstance();
	 }
	 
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
	
	 
	 
	 public void activateCell() {
			float check = -900000.0f;
			if ( this.getCenter()[1] >= check ) {
				this.setState(new nEncode(this));	
				this.getState().setExecutionTime( 1 );
			}
	 }
	 
		@Override
		public String assignName() {
			return "Calcium Cell TX";
		}
    
}
