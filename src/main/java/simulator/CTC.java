/*
 * Circulating tumor cell node that drifts with the blood-stream Brownian motion and logs where and
 * when it hits its domain. On creation and destruction, and on each export, it writes events to
 * the first OutputDBMySQL strategy found among the manager's outputs. If there is none, those
 * events are dropped. Collisions with the domain build up in stentCollisionLogList until
 * specializedExport reduces them to a first and last event. Contact with a CTC_RX node is handed
 * to that receiver, so the receiver rather than this cell records the meeting.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.InnerSphericalStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.NanoObj;
import MainLibrary.NodeObj;
import MainLibrary.NodeObserver;
import MainLibrary.OutputStrategy;
import MainLibrary.Receptor;
import MainLibrary.nIdle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTC extends NodeObj {
	/**
	 * Kept as a public counter; this class never changes it.
	 */
	public int carrierCreated = 0;
	/**
	 * Simulation time of the latest domain collision, updated in
	 * estabilishContact(AbstractDomain).
	 */
	long lastCollisionTime=0;
	public String exportAction="Track";
	List<OutputStrategy> output;
	/**
	 * Stays null when no OutputDBMySQL strategy exists, which turns exportSingleEvent into a
	 * no-op.
	 */
	OutputStrategy os=null;
	ArrayList<CollisionLog> stentCollisionLogList = new ArrayList();
	
	public CTC(AbstractDomain domain, float x, float y, float z,
			int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType,observer);
		this.setState(new nIdle(this));
		// Every state handler below resets the execution time to 1000, so the node stays idle on a
		// fixed period.
		getState().setExecutionTime(1000);
		this.getInnerDomain().setCollisionStrategy(new InnerSphericalStrategy(0));
		NodeObserver o = this.getMyObserver();
		attachObs(o);
		o.obsLigand(this);
		this.name = "CTC";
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
		// Copies the components so the creation event does not share the node's own center array.
		center[0] = this.getCenter()[0];
		center[1] = this.getCenter()[1];
		center[2] = this.getCenter()[2];
		this.exportSingleEvent("Creation", center, this.getManager().getCurrentTime(),0);
	}
	
	@Override
	public void estabilishContact(AbstractDomain d) {
		
		float[] center = this.getCenter();
		// The center is read before super.estabilishContact, so the log keeps the position at the
		// moment of contact.
		CollisionLog cc = new CollisionLog(this.getManager().getCurrentTime(),center[0],center[1],center[2]);
		this.stentCollisionLogList.add(cc);
		lastCollisionTime = this.getManager().getCurrentTime();
		super.estabilishContact(d);
		}

	public NodeObserver getMyObserver() {
		return CTCObserver.getInstance();
	}
	
	/**
	 * Only contacts with a CTC_RX are redirected. Every other object goes through the normal
	 * NodeObj handling.
	 */
	public void estabilishContact(NanoObj n){
		if(n instanceof CTC_RX){
			// the receiver records the contact
			n.estabilishContact(this);
			
		
		}else{
			super.estabilishContact(n);
		}
		
	}
	
	@Override
	public void specializedFinalize() {
		float[] center = this.getCenter();
		float[] domainCenter = this.getDomain().getAbsCenter();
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
		return "Circulating Tumor Cell";
	}

	@Override
	public void createReceptor(int n) {

	}

	@Override
	public void createSingleReceptor(float[] center,float theta, short r, int typeID) {

	}
	
	@Override
	public boolean mandatoryCreation() {
		
		return true;
	}
	/**
	 * Coordinates are exported relative to the domain's absolute center: a cell at (12,5,0) in a
	 * domain centered at (10,5,0) exports "2.0","0.0","0.0". Numbers are written as strings.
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
	
	
	public void prepareExportCollisions_OLD_BUGGED(){
		int ssize = this.stentCollisionLogList.size();
		int j=0;
		int collisionCount=1;
		for(int i=0;i<ssize;i+=100){ //prepare exported structure
			if(i==0)
				collisionCount=1;
			else
			collisionCount = (i-collisionCount);
			float[] center = {this.stentCollisionLogList.get(i).x,this.stentCollisionLogList.get(i).y,this.stentCollisionLogList.get(i).z};
				this.exportSingleEvent("STENT-Collision", center,this.stentCollisionLogList.get(i).timestep,collisionCount);
			j=i+1;
		}
		if(ssize>1){
			float[] center = {this.stentCollisionLogList.get(ssize-1).x,this.stentCollisionLogList.get(ssize-1).y,this.stentCollisionLogList.get(ssize-1).z};
			this.exportSingleEvent("STENT-Collision", center,this.stentCollisionLogList.get(ssize-1).timestep,(ssize-j));
			}
		this.stentCollisionLogList.clear();
	}
	/**
	 * Reduces the collision log to at most two events. With 5 logs it exports the first one with
	 * value 1 and the last one with value 5, then clears the list. With 1 log it exports a single
	 * event. With an empty list it does nothing.
	 */
	public void prepareExportCollisions(){
		int ssize = this.stentCollisionLogList.size();
		if(ssize>0){
			float[] center = {this.stentCollisionLogList.get(0).x,this.stentCollisionLogList.get(0).y,this.stentCollisionLogList.get(0).z};
				this.exportSingleEvent("STENT-Collision", center,this.stentCollisionLogList.get(0).timestep,1);
			if(ssize>1){
				float[] center1 = {this.stentCollisionLogList.get(ssize-1).x,this.stentCollisionLogList.get(ssize-1).y,this.stentCollisionLogList.get(ssize-1).z};
				this.exportSingleEvent("STENT-Collision", center1,this.stentCollisionLogList.get(ssize-1).timestep,(ssize));
			}
			this.stentCollisionLogList.clear();
		}
	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap();
		// The collision log is flushed only when exportThis is set, so otherwise it keeps growing
		// between exports.
		if(exportThis){
			m.put("Typev", "CTC");
			float center[] = new float[3];
			float[] domainCenter = this.getDomain().getAbsCenter();
			center = this.getCenter();
			m.put("IDv", getMyID());
			m.put("Xv", center[0]-domainCenter[0]);
			m.put("Yv", center[1]-domainCenter[1]);
			m.put("Zv", center[2]-domainCenter[2]);
			m.put("TimeStepv", this.getManager().getCurrentTime()+"");
			m.put("Actionv", exportAction);
		
			// State fields are merged last, so a state key with the same name overrides the values
			// put above.
			m.putAll(this.getState().export());
			
			this.prepareExportCollisions();
		
		}
		
		return m;
	}
	public String getMyID(){
		return "CTC-"+ID;
		}

	
	/**
	 * Inner class, so each log entry holds a reference to its CTC.
	 */
	public class CollisionLog{
		long timestep;
		float x,y,z;
		public CollisionLog(long timestep,float x,float y,float z){
			this.timestep=timestep;
			this.x=x;
			this.y=y;
			this.z=z;
		}
		
	}

	@Override
	public void receptorSetup(Receptor r) {
		List<LigandObserver> obsList = this.getObsList();
		// Attaches one observer picked at random from the node's list. An empty list makes nextInt
		// throw IllegalArgumentException.
		int index = rand.nextInt(obsList.size());
		r.attachObs(obsList.get(index));
	}

	@Override
	public void setMotionStrategy() {

		this.motionStrategy = BrownianMotionBloodStream.getInstance();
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
