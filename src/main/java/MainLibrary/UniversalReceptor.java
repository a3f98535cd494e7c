/*
 * Abstract spherical receptor that sits between an inner and an outer domain and moves one carrier
 * at a time across that boundary. The configureFor methods pin a carrier to the receptor and
 * install a timed state (rDownloading, rRandomDownloading or rUploading). Each trigger call runs
 * the current state's performAction. When the countdown ends, the state calls download, which
 * moves the carrier into the inner domain, or upload, which places it just outside the receptor in
 * the outer domain; both then reset to rActive. Static counters shared by all instances hand out
 * IDs and count creations and finalizations.
 */
package MainLibrary;

import Octree.Octree_2;

import java.util.ArrayList;
import java.util.Map;

public abstract class UniversalReceptor extends BoundingSphere{

	public int ID = 0;
	/**
	 * Shared by every instance; increaseGlobalCountID increments before returning, so the first
	 * receptor built gets ID 1.
	 */
	private static int globalCountID = 0;
	public static int deleted = 0;
	public static int created = 0;
	
	public LigandObserver obsList;
	public CarrierObj currentCarrier = null;
	public ReceptorState internalState;
	public AbstractDomain outerDomain; 				//dominio contenitore esterno
	public AbstractDomain innerDomain; 				//dominio contenitore interno
	public EventHandlerForReceptors eventHandler = null;
	
	abstract public void downloadCarrier(CarrierObj c);
	abstract public float[] getRelativeCoords();
	abstract public float[] getAbsoluteCoords();
	abstract public Map<java.lang.Object, java.lang.Object> export();
	abstract public LigandObserver getMyObserver();
	
	public float cx,cy,cz;
	public short radius;
	public boolean canDownload = true;
	public int receptorType;
	public float relativeDistance = 0f;
	public String name = "UniversalReceptor";
		
	public UniversalReceptor(AbstractDomain parent,AbstractDomain outer,boolean canDownload,float[] center,short r,int type,EventHandlerForReceptors e){
		cx = center[0];
		cy = center[1];
		cz = center[2];
		// Distance of the centre from the origin of its relative frame, e.g. center (3,4,0) gives
		// 5. The PlusRadius and MinusRadius getters widen or narrow it by the radius.
		this.relativeDistance = (float)Math.sqrt(center[0]*center[0]+center[1]*center[1]+center[2]*center[2]);
		radius = r;
		outerDomain = outer;
		this.innerDomain = parent;
		setReceptorType(type);
		this.eventHandler = e;
		setInternalState(new rActive(this));
		setCanDownload(canDownload);
		ID = increaseGlobalCountID();
		created ++;
		// Called last so a subclass's assignName can already read the ID, type and position.
		name = assignName();
	}
	
	abstract public String assignName();
	
	public float getRelativeDistancePlusRadius(){
		return (this.relativeDistance+this.radius);
	}
	
	public float getRelativeDistanceMinusRadius(){
		return (this.relativeDistance-this.radius);
	}
	
	public int getID(){
		return this.ID;
	}
	
	public int getGlobalCountID(){
		return globalCountID;
	}
	
	public int increaseGlobalCountID(){
		globalCountID ++;
		return globalCountID;
	}
	
	public void setReceptorType(int type){
		this.receptorType = type;
	}
	
	public int getReceptorType(){
		return this.receptorType;
	}
	
	public boolean canDownload(){
		return this.canDownload;
	}
	
	public void setCanDownload(boolean canDownload){
		this.canDownload = canDownload;
	}
	
	public AbstractDomain getOuterDomain(){
		return outerDomain;
	}

	public void setOuterDomain(AbstractDomain domain) {
		this.outerDomain = domain;
	}

	public AbstractDomain getInnerDomain(){
		return innerDomain;
	}
	
	public AbstractDomain getParent(){
		return this.innerDomain;
	}
	
	public void attachObs(LigandObserver o){
		this.obsList = o;
	}
	
	public LigandObserver getObsList(){
		return obsList;
	}
	
	/**
	 * Crea l'attacco fra l'oggetto {@linkplain CarrierObj} e il recettore.
	 * Un {@linkplain CarrierObj} ha un solo stato concorrente alla volta e quindi non 
	 * deve muoversi mentre interagisce con il recettore
	 * @param c
	 */
	public void attachCarrier(CarrierObj c){
		// The carrier is moved onto the receptor's absolute centre before detachNanoObj is called
		// on the domain it currently reports. The state installed afterwards finds it through
		// currentCarrier.
		this.currentCarrier = c;
		float[] absoluteCoords = this.getAbsoluteCoords();
		c.setCenter(absoluteCoords[0],absoluteCoords[1],absoluteCoords[2]);
		c.getDomain().detachNanoObj(c);
	}
	
	public void detachCarrier(){
		currentCarrier=null;
		// The old state's countdown is zeroed before a fresh rActive replaces it.
		internalState.remainingTime=0;
		setInternalState(new rActive(this));
	}
	
	public CarrierObj getCurrentCarrier(){
		return currentCarrier;
	}
	
	public ReceptorState getInternalState() {
		return internalState;
	}

	public void setInternalState(ReceptorState s) {
		this.internalState = s;
	}
	
	public boolean isFree(){
		return getInternalState().isFree();
	}
	
	@Override
	public float getRadius(){
		return this.radius;
	}
	
	
	/**
	 * A random download installs rRandomDownloading, whose wait is drawn at random; otherwise
	 * rDownloading uses the fixed configured time. attachCarrier runs first in every branch,
	 * because the states fall back to rActive when currentCarrier is null.
	 */
	public void configureForDownload(CarrierObj c,boolean isRandomDownload){
		if(isRandomDownload){
			attachCarrier(c);
			setInternalState(new rRandomDownloading(this));
		}else
			this.configureForDownload(c);
	}
	
	public void configureForDownload(CarrierObj c){
		attachCarrier(c);
		setInternalState(new rDownloading(this));	
	}
	
	public void configureForUpload(CarrierObj c){
		attachCarrier(c);
		setInternalState(new rUploading(this));
	}
	
	//per il momento assuno che l'upload sia eseguibile fra due oggetti di tipo UniversalReceptor e CarrierObj
	public void upload(){
		CarrierObj carrier = getCurrentCarrier();
		carrier.setDomain(getOuterDomain());
		this.setCarrierMobility(carrier,this);
		/* se il dominio esterno usa un octree, si controlla solo la foglia che contiene il recettore */
		AbstractDomain d = getOuterDomain();
		// With an octree, the search walks down locateChildFor until it reaches a node with no
		// children. Free space is then checked only against objects in that leaf. If there is no
		// room, the carrier stays attached and the state stays rUploading, so the next trigger
		// retries upload at once.
		if(d.getRootTree()!=null){
			Octree_2 leaf = d.getRootTree();
			boolean done = false;
			while(done==false){
				float[] center = new float[3];
				center[0] = this.cx;
				center[1] = this.cy;
				center[2] = this.cz;
				leaf=leaf.locateChildFor(center);
				if(leaf.getChildList().size()==0){
					done=true;
				}
			}
			ArrayList<NanoObj> disposedObj = leaf.getAllNanoObjs();
			if(getOuterDomain().isFreeSpace(disposedObj,carrier)){
				getOuterDomain().attachNanoObj(carrier);
				carrier.disposeOnMedium();
				detachCarrier();
			}
			return;
		}
		if(getOuterDomain().isFreeSpace(carrier)){
			getOuterDomain().attachNanoObj(carrier);
			carrier.disposeOnMedium();
			detachCarrier();
		}
	}
	
	/**
	 * Attaches the carrier to the inner domain, lets the subclass act on it through
	 * downloadCarrier, then resets to rActive.
	 */
	public void download(){
		CarrierObj carrier = getCurrentCarrier();
		getInnerDomain().attachNanoObj(carrier);
		downloadCarrier(carrier);
		detachCarrier();
	}
	
	/**
	 * Sets the time on the current state object and then calls initRemainingTime on it.
	 */
	public void setProcessingTime(int t){
		internalState.setProcessingTime(t);
		internalState.initRemainingTime();
	}
	
	public int getProcessingTime(){
		return internalState.getProcessingTime();
	}
	
	/**
	 * If the carrier is gone or is reported alive in neither domain, the receptor resets to
	 * rActive before acting. That way the state's performAction never works on a lost carrier.
	 */
	public void trigger(){
		if(this.currentCarrier==null
				||(getInnerDomain().getLivingObjObserver().isAlive(currentCarrier)==false&&getOuterDomain().getLivingObjObserver().isAlive(currentCarrier)==false)){
			this.currentCarrier = null;
			setInternalState(new rActive(this));
		}
		internalState.performAction();
	}
	
	/**
	 * Any carrier is accepted when the observer is the GenericLigandObserver singleton; otherwise
	 * only carriers listed in its ligandList. obsList must already be set through attachObs or
	 * reassignLigandObserver.
	 */
	public boolean checkCarrierCompatibility(CarrierObj c){
		boolean found = false;
		LigandObserver myObsList = getObsList();
		if(myObsList.equals(GenericLigandObserver.getInstance()))
			found=true;
		if(myObsList.ligandList.contains(c))
			found=true;
		return found;
	}
	
	/**
	 * Counts the finalization and destroys any carrier still held.
	 */
	@Override
	public void finalize() {
		deleted ++;
		if(getCurrentCarrier()!=null){
			getCurrentCarrier().destroy();
		}
        try {
            super.finalize();
        } 
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
	
	private static  float approx(double d, int precision){
		// Rounds to the given number of decimals, e.g. approx(1.23456789, 6) gives 1.234568.
		return (float)(Math.round(d*Math.pow(10,precision))/Math.pow(10,precision));
	}
	
	/**
	 * The receptor's relative position is turned into spherical angles around the inner domain's
	 * frame origin. The carrier is placed on that ray at the receptor's distance plus both radii,
	 * so it just touches the receptor's outer side. Its velocity keeps its speed but points along
	 * the same ray. Example: a receptor at (0,0,10) with radius 2 and a carrier of radius 1 gives
	 * theta 0, fi 0 and module 13, so the carrier lands at origin plus (0,0,13).
	 */
	public void setCarrierMobility(CarrierObj c,UniversalReceptor r){
		float[] receptorCenter = r.getRelativeCoords();
		float[] nodeCenter = innerDomain.getAbsCenter();
		float[] nodeCenterRel = innerDomain.getRelativeCenter();
		// Absolute centre minus relative centre gives the absolute position of the inner domain's
		// frame origin.
		nodeCenter[0]-=nodeCenterRel[0];
		nodeCenter[1]-=nodeCenterRel[1];
		nodeCenter[2]-=nodeCenterRel[2];
		float receptorRadius = r.getRadius();
		float dx = approx(receptorCenter[0],6);
		float dy = approx(receptorCenter [1],6);
		float dz = approx(receptorCenter [2],6);
		float module = (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
		float fi = 0f;
		float theta = 0f;
		// For a receptor exactly at the origin, theta stays 0, so the carrier is sent along +z.
		if(module!=0)
			theta = (float)Math.acos(dz/module);
		if(!Double.isNaN(dy)&&!Double.isNaN(dx))
			fi = (float)Math.atan2(dy, dx); 
		else 
			fi=0f;
		module = module+receptorRadius+c.getRadius();
		float x = approx(nodeCenter[0]+module*Math.sin(theta)*Math.cos(fi),6);
		float y = approx(nodeCenter[1]+module*Math.sin(theta)*Math.sin(fi),6);
		float z = approx(nodeCenter[2]+module*Math.cos(theta),6);
		c.setCenter(x,y,z);
		c.setVelocityComponent(c.getVelocityModule(),fi,theta);
	}
	
	public void reassignLigandObserver(){
		this.attachObs(getMyObserver());
	}
	
	/**
	 * Verifica se un {@link CarrierObj} entrante nel recettore debba effettivamente essere
	 * assimilato oppure no.
	 * @param n
	 */
	public void checkIncomingCarrier(NanoObj n){
		// The carrier's position is rewound by the internal collision time along its velocity, and
		// that earlier point is tested for overlap with the receptor sphere. Example: receptor
		// radius 5 and carrier radius 1 are caught at a distance of 6 or less. A catch also needs
		// a free, downloadable receptor and a compatible carrier. It is counted in
		// totalAssimilations and starts a fixed-time download.
		boolean catched = false;
		if(n instanceof CarrierObj){
			CarrierObj c = (CarrierObj)n;
			float dt = (float)getOuterDomain().getCollisionStrategy().getInternalCollisionTime(c, getOuterDomain());
			float[]velocity =c.getVelocityComponent();
			float x = c.getCenter()[0]-velocity[0]*dt;
			float y = c.getCenter()[1]-velocity[1]*dt;
			float z = c.getCenter()[2]-velocity[2]*dt;
			float r = c.getRadius();
			//da espandere a seconda delle condizioni di entrata di un nanooggetto in un receptore
			float[] coords = null;
			if(isFree()&&canDownload()){
				coords = getAbsoluteCoords();
				float dim= radius;
				float dx=coords[0]-x;
				float dy=coords[1]-y;
				float dz=coords[2]-z;
				float distance = (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
				if(distance<=dim+r){
					if(checkCarrierCompatibility(c)){
						this.getOuterDomain().totalAssimilations++;
						catched=true;
						this.configureForDownload(c);
					}
				}
			}
		}
		// Non-carriers and rejected carriers are handed back to the collision strategy to be
		// relocated.
		if(catched==false)
			getOuterDomain().getCollisionStrategy().relocateInnerObjs(n, getOuterDomain());
	}

	/**
	 * Position getters read the absolute coordinates, so bounding-sphere queries follow the
	 * subclass's placement.
	 */
	@Override
	public float getX() {
		return getAbsoluteCoords()[0];
	}

	@Override
	public float getY() {
		return getAbsoluteCoords()[1];
	}

	@Override
	public float getZ() {
		return getAbsoluteCoords()[2];
	}
	
	public float getR(){
		return this.radius;
	}

	@Override
	public boolean isValid() {
		return true;
	}
	
	
}
