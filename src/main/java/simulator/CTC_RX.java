/*
 * Fixed receiver node that counts circulating tumor cells passing by. It has no velocity, uses
 * NoMotion and ignores setCenter, and it registers in its domain's byPassCollisionNodeObjList. A
 * CTC that touches it forwards the contact here. Each distinct CTC is logged once, and at export
 * time a cumulative count is written to the first OutputDBMySQL output, only when new CTCs have
 * arrived.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NanoObj;
import MainLibrary.NoMotion;
import MainLibrary.NodeObj;
import MainLibrary.OutputStrategy;
import MainLibrary.Receptor;
import MainLibrary.nIdle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTC_RX extends NodeObj {
	public int carrierCreated = 0;
	/**
	 * Size of CTCCollisionList at the last export, used to skip exports when nothing new has
	 * arrived.
	 */
	int lastExportedCollisionListSize =0;
	public String exportAction="Track";
	List<OutputStrategy> output;
	OutputStrategy os=null;
	/**
	 * Each CTC already counted, checked so that repeated contacts with the same cell add no new
	 * log.
	 */
	ArrayList<NanoObj> CTCList = new ArrayList();
	ArrayList<CollisionLog> CTCCollisionList = new ArrayList();
	
	public CTC_RX(AbstractDomain domain, float x, float y, float z,
			int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType,observer);
		this.setState(new nIdle(this));
		getState().setExecutionTime(1000);
		this.getInnerDomain().setCollisionStrategy(new InnerSphericalStrategy(0));
		this.setColor(Color.white);
		this.setVelocityModule(0);
		domain.byPassCollisionNodeObjList.add(this);
		this.name = "CTC-RX";
		output = this.getManager().getOutputStrategy();
		//search db output
		boolean hasFound=false;
		for(int i=0;i<output.size() && !hasFound;i++){
			if(output.get(i) instanceof OutputDBMySQL){
				this.os = output.get(i);
				hasFound=true;
			}
		}
		float[] center = {0,0,0};
		center[0] = this.getCenter()[0];
		center[1] = this.getCenter()[1];
		center[2] = this.getCenter()[2];
		this.exportSingleEvent("Creation", center, this.getManager().getCurrentTime(),0);
	}
	
	@Override
	public void setCenter(float x, float y, float z) {
		// no-op so that this node cannot be moved
	}

	/**
	 * Other kinds of object are ignored, and super is not called, so contact has no effect on this
	 * node beyond the log.
	 */
	@Override
	public void estabilishContact(NanoObj n) {
		//not call super.
		if(n instanceof CTC){
			// contains uses equals, so a CTC that touches the receiver again on later steps is not
			// counted twice.
			if(!CTCList.contains(n)){
				CTCList.add(n);
				CollisionLog cc = new CollisionLog(n,this.getManager().getCurrentTime());
				this.CTCCollisionList.add(cc);
			}
		
		}
		
	}
	
	@Override
	public void specializedFinalize() {
		float[] center = this.getCenter();
		this.exportSingleEvent("Destroy", center, this.getManager().getCurrentTime(),0);
		super.specializedFinalize();
	}
	
	
	
	@Override
	public void idle() {
		
		this.getState().setExecutionTime(1000);
		
		
	}

	@Override
	public void decode() {
		this.setState(new nIdle(this));
		this.getState().setExecutionTime(1000);
		
	}

	@Override
	public void encode() {
		this.setState(new nIdle(this));
		this.getState().setExecutionTime(1000);

		
	}

	@Override
	public void searchNeighbor() {
	

	}

	@Override
	public void processInfo() {

	}

	@Override
	public void transmit() {
		this.setState(new nIdle(this));
		this.getState().setExecutionTime(1000);
		
		
	}

	
	// this node creates no carriers
	public void createCarriers(int n) {
	
		

	}

	@Override
	public void exec() {

	}

	@Override
	public String assignName() {
		return "Receiver node for CTC";
	}

	@Override
	public void createReceptor(int n) {

	}

	@Override
	public void createSingleReceptor(float[] center, float theta, short r, int typeID) {

	}
	
	@Override
	public boolean mandatoryCreation() {
		
		return true;
	}
	/**
	 * Exports coordinates relative to the domain's absolute center. It does nothing when no
	 * OutputDBMySQL strategy was found.
	 */
	public void exportSingleEvent(String action, float[] center, long timestep, long value){
		if(os!=null){
			float[] domainCenter = this.getDomain().getAbsCenter();
		((OutputDBMySQL)os).addToWrapperList(this.getMyID(), 
												Float.toString(center[0]-domainCenter[0]), 
												Float.toString(center[1]-domainCenter[1]), 
												Float.toString(center[2]-domainCenter[2]), 
												Long.toString(timestep), 
												action, 
												Long.toString(value));
		}
	}
	
	/**
	 * The exported value is the running total, not the increase. If 3 CTCs are logged by the first
	 * export, it writes 3. If none arrive, the next export writes nothing. After 2 more, it writes
	 * 5. Unlike CTC, the list is never cleared.
	 */
	public void prepareExportCollisions(){
		int ssize = this.CTCCollisionList.size();
		if(ssize>lastExportedCollisionListSize){
			this.exportSingleEvent("CTC-Collision", this.getCenter(), this.getManager().getCurrentTime(),(ssize));
			lastExportedCollisionListSize=ssize;
		}
	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap();
		// The collision count is exported only on exports where exportThis is set.
		if(exportThis){
			m.put("Typev", "CTC-RX");
			float center[] = new float[3];
			float[] domainCenter = this.getDomain().getAbsCenter();
			center = this.getCenter();
			m.put("IDv", getMyID());
			m.put("Xv", center[0]-domainCenter[0]);
			m.put("Yv", center[1]-domainCenter[1]);
			m.put("Zv", center[2]-domainCenter[2]);
			m.put("TimeStepv", this.getManager().getCurrentTime()+"");
			m.put("Actionv", exportAction);
		
			// Merged after the fields above, so state keys with the same name replace them.
			m.putAll(this.getState().export());
			
			this.prepareExportCollisions();
		
		}
		
		return m;
	}
	public String getMyID(){
		return "CTC-RX-"+ID;
		}

	
	public class CollisionLog{
		NanoObj node;
		long timestep;
		public CollisionLog(NanoObj node, long timestep){
			this.node=node;
			this.timestep=timestep;
		}
		
	}

	@Override
	public void receptorSetup(Receptor r) {
		// An empty observer list makes nextInt throw IllegalArgumentException.
		List<LigandObserver> obsList = this.getObsList();
		int index = rand.nextInt(obsList.size());
		r.attachObs(obsList.get(index));
	}

	@Override
	public void setMotionStrategy() {
		//no move
		this.motionStrategy = NoMotion.getInstance();
	}

	@Override
	public float getAbsDistancePlusRadius(){
		float distance=0;
		if(receptorList.size()>0)
			distance=getAbsDistance()+this.getRadius()+(receptorList.get(0).radius/2);
		else
		distance=getAbsDistance()+this.getRadius();
		
		return distance;
	}
	@Override
	public float getAbsDistanceMinusRadius(){
		float distance=0;
		if(receptorList.size()>0)
			distance=getAbsDistance()-this.getRadius()-(receptorList.get(0).radius/2);
		else
		distance=getAbsDistance()-this.getRadius();
		
		return distance;
	}

}
