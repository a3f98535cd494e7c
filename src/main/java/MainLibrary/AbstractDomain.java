/*
 * Runs one simulation domain in a tree of nested domains. The domain keeps its objects in pending
 * and active lists, places itself relative to a parent domain, and advances the simulation one
 * step at a time in nextSimulationStep. A step runs the subclass trigger and the life observer,
 * then does one of two things: it moves every active object, rebuilds the octree and checks each
 * non-empty leaf on a fixed thread pool, or it hands the whole step to the mobility model's
 * algorithm; after either path, dead objects are removed. Collisions recorded by
 * addToCollisionsList and addToCollisionsListInternal go into sixteen lock-guarded bucket lists.
 * These are merged into the main list, and avoidCollision is called on it until it is empty.
 * Objects enter pending lists through attachNanoObj, move to active lists through
 * activatePropagationObj and leave through detachNanoObj.
 */
package MainLibrary;

import Octree.OctreeNode;
import Octree.OctreeRoot;
import Octree.Thread_CheckCollision;

import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BoundingSphere's getX, getY, getZ, getRadius and isValid are answered at the bottom of the class
 * from the relative center and boundingRadius.
 */
public abstract class AbstractDomain extends BoundingSphere{

	/**
	 * Handed out by getReceptors; nothing in this class adds receptors to it.
	 */
	protected ArrayList <UniversalReceptor> receptorList  = new ArrayList <UniversalReceptor> ();
	public int totalAssimilations = 0;
	public OctreeRoot rootTree;
	public boolean useOctree = false;
	/**
	 * Both values are passed unchanged to every Thread_CheckCollision task that nextSimulationStep
	 * creates.
	 */
	public short ObjFor1Check = 0;
	public short ObjFor2Check = 0;
		
	//	3D PARAMETERS
	public float boundingRadius = 0.0f;
	public boolean visibleOn3D = false;
	
	/**
	 * Static, so a single count is shared by every domain; it changes only through the
	 * synchronized static up and down methods.
	 */
	private static long countThread = 0;
	

	/**
	 * The pool size equals the processor count read when the domain is built. Every leaf check of
	 * every step is queued on this one pool, so leaves beyond the thread count wait their turn.
	 */
	private final int maxThreads = Runtime.getRuntime().availableProcessors();
	private ExecutorService executorThreads = Executors.newFixedThreadPool(maxThreads);
	
	
	public abstract void initializeDirectionAxes();
	public List <NanoObj> genericObjList = new ArrayList<NanoObj>();
	public List <NodeObj> nodeList = new ArrayList<NodeObj>();
	public List <CarrierObj> carrierList = new ArrayList<CarrierObj>();
	private List <CarrierObj> monitoredObjList = new ArrayList<CarrierObj>();
	/**
	 * Replaced at each step by nextSimulationStep with a table of two columns and one row per
	 * global object plus one; getTotalMonitoredObjs sums its second column.
	 */
	private long[][] monitoredObjArray = new long[1][1];
	/**
	 * The three pending lists hold objects that are attached but not yet activated. The lists
	 * without the prefix are the active ones that move and collide, and getAllUndisposedObj joins
	 * the pending ones.
	 */
	public List <NanoObj> undisposedGenericObjList = new ArrayList<NanoObj>();
	public List <NodeObj> undisposedNodeList = new ArrayList<NodeObj>();
	public List <CarrierObj> undisposedCarrierList = new ArrayList<CarrierObj>();
	/**
	 * Filled slot by slot through attachNanoObj(CarrierObj, int) and copied into carrierList by
	 * consolidateUndisposedCarrierArray; at length zero it accepts no slot until a larger array is
	 * assigned.
	 */
	public CarrierObj[] undisposedCarrierArray_prealloc = new CarrierObj[0];
	
	public ArrayList <NanoObj> exceptionList = new ArrayList <NanoObj>();
	/**
	 * Main collision list that avoidCollision drains; it is fed by joinAllCollisionsLists and
	 * directly by addToCollisionsListExternal.
	 */
	private ArrayList<AbstractCollision> collisionsList = new ArrayList<AbstractCollision>();

	public Random rr = new Random();
	private LivingObjObserver livingObjObserver;
	public Map <Object, Object> exportString;

	public String ID = "";
	private MobilityModel mobilityModel;
	public AbstractCollisionDomainStrategy collisionStrategy;
	public List <AbstractDomain> childDomainList = new ArrayList<AbstractDomain>();
	protected AbstractDomain parentDomain;
	/**
	 * Relative to the parent's absolute center. getRelativeCenter returns this same array, so
	 * writing into the returned array moves the domain.
	 */
	protected float[] center = new float[3];
	public boolean export = false;
	//DIRECTION VECTORS
	private SimpleVector directionP = new SimpleVector(0,0,0);
	/**
	 * directionO is kept by both setters as the normalized cross product of N and P.
	 */
	private SimpleVector directionN = new SimpleVector(0,0,0);
	private SimpleVector directionO = new SimpleVector(0,0,0);
	
	
	public abstract void handleBoundCollision(NanoObj nanoObj);
	public abstract void handleBoundCollision(NodeObj nodeObj);
	public abstract void handleBoundCollision(CarrierObj carrierObj);
	
	
	/**
	 * Every constructor first installs a fresh observer bound to this domain and a
	 * NoCollisionDomainStrategy(0), so collisionStrategy is never null. This one sets no mobility
	 * model, so getManager cannot work until setMobilityModel is called.
	 */
	public AbstractDomain(){
		setLivingObjObserver(new LivingObjObserver(this));
		setCollisionStrategy(new NoCollisionDomainStrategy(0));
	}
	/**
	 * The manager argument is not stored; the manager is later reached through the mobility model.
	 */
	public AbstractDomain(Manager manager, MobilityModel model, boolean export, boolean useOctree){
		this.useOctree = useOctree;
		setLivingObjObserver(new LivingObjObserver(this));
		setMobilityModel(model);
		setCollisionStrategy(new NoCollisionDomainStrategy(0));
	}
	/**
	 * Goes on to initialize, which swaps the placeholder strategy for the given one.
	 */
	public AbstractDomain(AbstractDomain parentDomain, MobilityModel model, AbstractCollisionDomainStrategy strategy, boolean visible, boolean export, float[] dCenter, boolean useOctree){
		this.useOctree = useOctree;
		setLivingObjObserver(new LivingObjObserver(this));
		setCollisionStrategy(new NoCollisionDomainStrategy(0));
		initialize(parentDomain, model, strategy, visible, export, dCenter);
	}
	/**
	 * Step order matters: the model must be set before getManager is used, and the center before
	 * initializeDirectionAxes. dCenter needs at least three entries. The parent must be non-null
	 * except for InnerSphericalDomain, which is not added to its parent's child list. When this is
	 * called from a constructor, a subclass's initializeDirectionAxes runs before that subclass's
	 * own field initializers.
	 */
	public void initialize(AbstractDomain parentDomain, MobilityModel model, AbstractCollisionDomainStrategy strategy, boolean visible, boolean export, float[] dCenter){
		setMobilityModel(model);
		this.parentDomain = parentDomain;
		setCenter(dCenter[0], dCenter[1], dCenter[2]);
		initializeDirectionAxes();
		if (!(this instanceof InnerSphericalDomain))	this.parentDomain.attachChildDomain(this);
		setCollisionStrategy(strategy);
		// The export interval comes from the manager's configuration; a domain built with export
		// true is also registered with the manager.
		localExportTime = getManager().configWrapper.exportTimeLength;
		this.export = export;
		if (export) {
			getManager().addDomainForExport(this);
		}
		visibleOn3D = visible;
	}
	
	
	public void initializeOctree(Configurator2 cc){
		// The octree cube has side 2 * boundingRadius, so setBoundingRadius must have run first.
		// Its origin is the absolute center shifted by the fixed constant on x and z, with y
		// unshifted. Each getAbsCenter call walks the whole parent chain again.
		this.rootTree = new OctreeRoot(this.getAbsCenter()[0] - 63000, this.getAbsCenter()[1], this.getAbsCenter()[2] - 63000, 2 * this.boundingRadius, Configurator2.m.nodeTreeLimit, Configurator2.m.nodeSideLimit);
		this.rootTree.setDomain(this);
	}
	
	//STATISTICHE SUL TEMPO
	protected long moveTime = 0, checkTime = 0, avoidTime = 0, sortTime = 0, pruneTime = 0, globalTime = 0, octreeTime = 0, joinTime = 0, triggerTime = 0;	

	public long localExportTime = 1000;
	
	public abstract void setBoundingRadius();
	
	public OctreeRoot getRootTree(){
		return this.rootTree;
	}
	
	/**
	 * Stops the threads of the domain and of its octree.
	 */
	public void shutDown(){
		// shutdown lets queued checks finish but refuses new ones, so a later octree step throws
		// at execute and the catch around the check loop logs it.
		executorThreads.shutdown();
		if (rootTree != null) rootTree.shutDown();
	}
	
	/**
	 * Besides this domain's timers, it also zeroes the fetch, next and export times on the manager
	 * and the move, check and avoid times on the mobility model.
	 */
	public void resetMonitoringTimes(){
		this.moveTime = 0;
		this.checkTime = 0;
		this.avoidTime = 0;
		this.sortTime = 0;
		this.pruneTime = 0;
		this.globalTime = 0;
		this.octreeTime = 0;
		this.joinTime = 0;
		this.triggerTime = 0;
		this.getManager().fetchTime = 0;
		this.getManager().nextTime = 0;
		this.getManager().exportTime = 0;
		this.getMobilityModel().moveTime = 0;
		this.getMobilityModel().checkTime = 0;
		this.getMobilityModel().avoidTime = 0;
	}
	
	public ArrayList <UniversalReceptor> getReceptors(){
		return this.receptorList;
	}
	
	/**
	 * Each stage sits in its own try, so a failure is printed and the later stages, including the
	 * removal of dead objects, still run. The octree path requires rootTree to have been built by
	 * initializeOctree.
	 */
	public void nextSimulationStep(){
		
		
		//TRIGGER
		long startT = System.nanoTime(); //TEMPO
		try{
			trigger();
		}catch (Exception e1){
			System.out.println("-1- Error on AbstratcDomain.NextSimulationStep() - DomainTrigger: " + e1.toString());
		}
		try{
			getLivingObjObserver().trigger();
			// Rebuilt from the global count on every step, so earlier entries are discarded; a
			// global count of 9 gives a 10 by 2 table.
			long[][] carrierArray = new long[(int) (LivingObjObserver.getGlobalObjCount() + 1)][2];
			this.setMonitoredObjArray(carrierArray);
		}catch (Exception e2){
			System.out.println("-2- Error on AbstratcDomain.NextSimulationStep() - LivingObjObs.Trigger: " + e2.toString());
		}
		long stopT = System.nanoTime();
		triggerTime += (stopT - startT);
		//END OF TRIGGER
		
		
		//MOVIMENTO E CHECK COLLISION
		
		try{
			// Only active objects are moved and checked; pending ones are left where they are. An
			// empty active list skips straight to removing dead objects.
			MobilityModel model = getMobilityModel();
			List <NanoObj> nanoObjList    = this.getAllDisposedObj();
			if (nanoObjList.size() > 0){
				if (this.useOctree){
					long start = System.nanoTime(); //TEMPO
					// Moving comes before the octree refill so that the leaves hold the new
					// positions.
					try{ model.move(nanoObjList); }catch(Exception e){ e.printStackTrace(); System.out.println("-3- Error on AbstractDomain.nextSimulationStep() - Move: " + e.toString());}
					long stop = System.nanoTime(); //TEMPO
					moveTime += (stop - start);
					try{
						long start2 = System.nanoTime(); //TEMPO
						// Leaves are emptied, refilled from the moved list, and only then read, so
						// the leaf list matches this step's positions.
						try{getRootTree().cleanRootLeafs();}catch(Exception e){ e.printStackTrace(); System.out.println("-Oc- Error on AbstractDomain.cleanRootLeafs() - " + e.toString());}
						try{getRootTree().fillUp_Down_To_Leafs(nanoObjList);}catch(Exception e){ e.printStackTrace(); System.out.println("-Oc- Error on AbstractDomain.fillUp() - " + e.toString());}
						ArrayList <OctreeNode> leafs = getRootTree().getLeafList();
						int leafSize = leafs.size();
						long stop2 = System.nanoTime(); //TEMPO
						this.octreeTime += (stop2 - start2);
						
						//LATCH
						
						try{
						// One count per leaf. With 5 leaves of which 2 are empty, the loop
						// releases 2 counts itself; the other 3 can only be released through the
						// latch handed to the tasks.
						CountDownLatch latch = new CountDownLatch(leafSize);
						
						long start1 = System.nanoTime(); //TEMPO
						HeapSorter_Domains h1 = new HeapSorter_Domains();
						// Child domains are sorted here, before being handed to each check task.
						try{h1.sort(this.getAllChildDomains());}catch(Exception e){e.printStackTrace();}
						long stop1 = System.nanoTime(); //TEMPO
						sortTime += (stop1 - start1);
						
						
						long startCheck = System.nanoTime();
						
						long amountOfNanoObjs = nanoObjList.size();
						
						// The stored triple pairs this step's object count with the counter
						// accumulated since the previous reset; the reset then starts this step's
						// count.
						storeCollisionCounter(amountOfNanoObjs);
						resetCollisionCounter();
						for (int i = 0; i < leafSize; i++) {
							// empty leaves only count down the latch
							if (leafs.get(i).getAllNanoObjs().size() > 0) {
								// The task is run as a Runnable on the shared pool; no thread of
								// its own is started here.
								Thread tt = new Thread_CheckCollision(this, model, leafs.get(i), this.getAllChildDomains(), this.ObjFor1Check,this.ObjFor2Check, latch);
								executorThreads.execute(tt);
							}else synchronized (latch) {latch.countDown();}
						}
						// await has no timeout, so the step does not go on until every leaf's
						// count has been released.
						latch.await();
						long stopCheck = System.nanoTime();
						checkTime += (stopCheck - startCheck);
						}catch (Exception e) {
							e.printStackTrace();
							System.out.println("-Oc- Error on AbstractDomain.ThreadCheckCollision() - " + e.toString());
						}
												
						try{
							// Pruning happens only when currentTime is a multiple of 100000:
							// 200000 prunes, 200001 does not.
							if (getManager().currentTime % 100000 == 0){
							long startP = System.nanoTime(); //TEMPO
							getRootTree().prune(nanoObjList);
							long stopP = System.nanoTime(); //TEMPO
							pruneTime += (stopP - startP);
						}
						}catch (Exception e){ 
							System.out.println("-4.1- Error on AbstractDomain.nextSimulationStep() - PRUNING: " + e.toString());
							e.printStackTrace();
						}
						
						long startJ = System.nanoTime(); //TEMPO
						// Runs after the await, so collisions that reached the buckets during the
						// checks move into the main list before avoidance.
						joinAllCollisionsLists();
						long stopJ = System.nanoTime(); //TEMPO
						this.joinTime += (stopJ-startJ);
					}catch(Exception e){	
						System.out.println("-4- Error on AbstractDomain.nextSimulationStep() - Check Collision: " + e.toString());
					e.printStackTrace();
					}
					
					try{
						long startA = System.nanoTime(); //TEMPO
						// The loop ends only when avoidCollision has emptied the list, so each
						// call must remove entries or the step does not finish.
						while (getCollisionsList().size() > 0  ){
							model.avoidCollision(this);
						}
						long stopA = System.nanoTime(); //TEMPO
						avoidTime += (stopA - startA);
					}catch(Exception e){ 
						System.out.println("-5- Error on AbstractDomain.nextSimulationStep() - Avoid Collision: " + e.toString());
					}
					
										
				} else {
					// Without the octree, moving and collision handling are left entirely to the
					// model's algorithm.
					getMobilityModel().algorithm(this);	
				}
				
			}
				
		} catch (Exception e3){
			System.out.println("-3- Error on AbstratcDomain.NextSimulationStep.MobilityModel.Algorithm: " + e3.toString());
		}
		
		//DISPOSING OBJS
		
		try{
			getLivingObjObserver().killDeadObjs();
		}catch (Exception e4){
			System.out.println("-4- Error on AbstratcDomain.NextSimulationStep.killDeadObjs: " + e4.toString());
			e4.printStackTrace();
		}
		
		//DISPOSING OBJS END
		
	}
	
	/**
	 * strategy must be non-null, since it is given a back-link to this domain.
	 */
	public void setCollisionStrategy(AbstractCollisionDomainStrategy strategy){
		this.collisionStrategy = strategy;
		strategy.setDomain(this);
	}
	
	public AbstractCollisionDomainStrategy getCollisionStrategy(){
		return this.collisionStrategy;
	}
	
	public AbstractDomain getParentDomain(){
		return this.parentDomain;
	}
	
	public List<AbstractDomain> getAllChildDomains(){
		return this.childDomainList;
	}
	
	/**
	 * Builds two fresh combined lists on each call and searches them linearly: first the active
	 * objects, then the pending ones.
	 */
	public boolean contains(NanoObj n){
		boolean found = false;
		if (this.getAllDisposedObj().contains(n)){
			found = true;
		}else{
			if (this.getAllUndisposedObj().contains(n)) found = true;
		}
		return found;
	}
	
	/**
	 * Iterates over a copy because each child's destroy removes itself from this childDomainList,
	 * which would break an iterator over the live list; itCD.remove changes only the copy. The
	 * parent must be non-null.
	 */
	public void destroy(){
		Iterator <AbstractDomain> itCD = new ArrayList<AbstractDomain>(childDomainList).iterator(); //each child removes itself from the list
		while (itCD.hasNext()){
			AbstractDomain d = itCD.next();
			d.destroy();
			itCD.remove();
		}
		if (getManager().is3DEnable){
			getManager().engine.removeWrapper3D(this);
		}
		getLivingObjObserver().destroy();
		parentDomain.childDomainList.remove(this);
		//MANCA DA DICHIARARE LA RIMOZIONE DALL'OCTREE
		
		try{
		    super.finalize(); 
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The displacement is the new relative center minus the old one: moving from (10,0,0) to
	 * (15,2,0) shifts by (5,2,0).
	 */
	public void relocateDomain(float x, float y, float z){
			//vecchio domain con cui posso fare il confronto
				float oldCenter[] = this.getRelativeCenter();
				float displacement[] = new float[3];
				//determino lo spostamento
				displacement[0] = x - oldCenter[0];
				displacement[1] = y - oldCenter[1];
				displacement[2] = z - oldCenter[2];
				//riposiziono nuovo centro
				this.setCenter(x, y, z);
				//spiedisco rilocazione ricorsiva
				relocateSubDomain(displacement[0], displacement[1], displacement[2]);
	}
	
	/**
	 * Children are relocated first, then this domain's own objects. Child centers are relative and
	 * stay unchanged, but every descendant shifts its own active and pending objects by the same
	 * delta, so objects at every depth follow the domain. getAllDisposedObj returns a fresh list,
	 * so the addAll here leaves the real lists alone.
	 */
	private void relocateSubDomain(float dx, float dy, float dz){
		List <AbstractDomain> childDomainList = this.getAllChildDomains();
		for (int i = 0; i < childDomainList.size(); i++){
			childDomainList.get(i).relocateSubDomain(dx, dy, dz);
		}
		List <NanoObj> allDomainsObj = this.getAllDisposedObj();
		allDomainsObj.addAll(this.getAllUndisposedObj());
		float nCenter[];
		for (int i = 0; i < allDomainsObj.size(); i++){
			// The shifted values are written back through setCenter, so the object is updated
			// whether getCenter returns its own array or a copy.
			nCenter = allDomainsObj.get(i).getCenter();
			nCenter[0] += dx;
			nCenter[1] += dy;
			nCenter[2] += dz;
			allDomainsObj.get(i).setCenter(nCenter[0], nCenter[1], nCenter[2]);
		}
	}
	
	public void setCenter(float x, float y, float z){
		center[0] = x; center[1] = y; center[2] = z;
	}
	
	public float[] getRelativeCenter(){
		return center;
	}
	
	/**
	 * Adds the relative center to the parent's absolute center, recursing up the chain, so this
	 * version needs a non-null parent. A parent at (10,0,0) and a center of (2,3,0) give (12,3,0).
	 */
	public float[] getAbsCenter(){
		float dCenter[] = new float[3];
		float x = this.parentDomain.getAbsCenter()[0];
		float y = this.parentDomain.getAbsCenter()[1];
		float z = this.parentDomain.getAbsCenter()[2];
		dCenter[0] = x + this.center[0];
		dCenter[1] = y + this.center[1];
		dCenter[2] = z + this.center[2];
		return dCenter;
	}
	
	public void attachChildDomain(AbstractDomain d){
		this.childDomainList.add(d);
	}
	
	public void detachChildDomain(AbstractDomain d){
		this.childDomainList.remove(d);
	}
	
	/**
	 * Counts only active objects; pending ones are excluded.
	 */
	public int getActiveNanoObjListSize(){
		return genericObjList.size() + nodeList.size() + carrierList.size(); 
	}
	
	/**
	 * The duplicate test runs before the lock is taken; the lock covers only the add. The domain,
	 * the life manager and the notification are set only for a carrier that was not already
	 * pending.
	 */
	public void attachNanoObj(CarrierObj c){
		if (!undisposedCarrierList.contains(c)){
			synchronized (undisposedCarrierList){
				undisposedCarrierList.add(c);
			}
		c.setDomain(this);
		c.setLifeManager(getLivingObjObserver());
		c.notifyToLifeManager();
		}
	}
	
	/**
	 * No duplicate test: pos must lie within the current preallocated array, and a second call
	 * with the same pos overwrites the slot.
	 */
	public void attachNanoObj(CarrierObj c, int pos){
		this.undisposedCarrierArray_prealloc[pos] = c;
		c.setDomain(this);
		c.setLifeManager(getLivingObjObserver());
		c.notifyToLifeManager();
	}
	
	/**
	 * Copies every slot of the preallocated array into carrierList, then points the pending
	 * carrier list at a new empty ArrayList. The array itself is not cleared, so a second call
	 * appends the same carriers again.
	 */
	public void consolidateUndisposedCarrierArray(){
		this.undisposedCarrierList = Arrays.asList(this.undisposedCarrierArray_prealloc);
		this.carrierList.addAll(this.undisposedCarrierList);
		this.undisposedCarrierList = new ArrayList<>();
	}
	
	public void attachNanoObj(NanoObj n){
		if (!undisposedGenericObjList.contains(n)){
			undisposedGenericObjList.add(n);
			n.setDomain(this);
			n.setLifeManager(getLivingObjObserver());
			n.notifyToLifeManager();
			
		}
	}
	
	/**
	 * After the domain is assigned, each receptor of the node gets the node's domain as its outer
	 * domain; a node whose receptorList is null skips this.
	 */
	public void attachNanoObj(NodeObj n){
	if (!undisposedNodeList.contains(n)){
		undisposedNodeList.add(n);
		n.setDomain(this);
		n.setLifeManager(getLivingObjObserver());
		n.notifyToLifeManager();
		if (n.receptorList != null){
			List <Receptor> receptorList = n.receptorList;
			for (UniversalReceptor rr : receptorList){
				rr.setOuterDomain(n.getDomain());
				}
			}
		}
	}
	
	/**
	 * Moves the object from pending to active without creating duplicates, then registers it on
	 * the grid of the model's root domain. An object that was never pending is simply added.
	 */
	public void activatePropagationObj(NanoObj n){
		if (undisposedGenericObjList.contains(n)) undisposedGenericObjList.remove(n);
		if (!genericObjList.contains(n)) genericObjList.add(n);
		getMobilityModel().getRootDomain().attachOnGrid(n);
	}
	
	public void activatePropagationObj(NodeObj n){
		if (undisposedNodeList.contains(n)) undisposedNodeList.remove(n);
		if (!nodeList.contains(n)) nodeList.add(n);
		getMobilityModel().getRootDomain().attachOnGrid(n);
	}
	
	/**
	 * Holds both this domain's monitor and the pending carrier list's lock, the same lock
	 * attachNanoObj(CarrierObj) takes around its add.
	 */
	synchronized public void activatePropagationObj(CarrierObj c){
		synchronized (undisposedCarrierList){
		if (undisposedCarrierList.contains(c)) undisposedCarrierList.remove(c);
		if (!carrierList.contains(c)) 	carrierList.add(c);
		getMobilityModel().getRootDomain().attachOnGrid(c);
		}
	}
	
	
	/**
	 * Removes the object from both the pending and the active list, from the observer and from the
	 * octree, and clears its domain.
	 */
	public void detachNanoObj(NanoObj n){
		undisposedGenericObjList.remove(n);
		genericObjList.remove(n);
		getLivingObjObserver().removeGenericObj(n);
		n.setDomain(null);
		this.removeFromOctree(n);
	}
	
	public void detachNanoObj(NodeObj n){
		undisposedNodeList.remove(n);
		nodeList.remove(n);
		getLivingObjObserver().removeNode(n);
		n.setDomain(null);
		this.removeFromOctree(n);
	}
	
	/**
	 * Octree removal is wrapped here, so a failure is printed with this domain's ID instead of
	 * propagating.
	 */
	public void detachNanoObj(CarrierObj c){
		undisposedCarrierList.remove(c);
		carrierList.remove(c);
		getLivingObjObserver().removeCarrier(c);
	try{
		this.removeFromOctree(c);
	}catch (Exception e){ e.printStackTrace(); System.out.println("Eccezione AbstractDomain.detachCarrier -> OCTREE - " + this.ID);}	
	}
	
	
	/**
	 * Does nothing when useOctree is false; otherwise rootTree must already exist.
	 */
	public void removeFromOctree(NanoObj n){
		if (this.useOctree)	this.getRootTree().remove(n);
	}
	
	public void removeFromOctree(NodeObj n){
		if (this.useOctree)	this.getRootTree().remove(n);
	}
	
	public void removeFromOctree(CarrierObj c){
		if (this.useOctree)	this.getRootTree().remove(c);
	}
	
	public Manager getManager(){
		// The manager is always reached through the mobility model, so this fails while no model
		// is set.
		return mobilityModel.getManager();
	}

	public void setMobilityModel(MobilityModel model){
		mobilityModel = model;
	}
		
	public MobilityModel getMobilityModel(){
		return mobilityModel;
	}
	
	/**
	 * Euclidean distance: (0,0,0) and (3,4,0) give 5.
	 */
	public static float getDistance(float[] firstObjCoords, float[] secondObjCoords){		
			float dx = secondObjCoords[0] - firstObjCoords[0];
			float dy = secondObjCoords[1] - firstObjCoords[1];
			float dz = secondObjCoords[2] - firstObjCoords[2];
			float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
			return distance;
	}
	
	/**
	 * Returns a new list in the order nodes, carriers, generic objects, so callers may add to it
	 * or reorder it without touching the domain's lists.
	 */
	public List<NanoObj> getAllDisposedObj(){
		List<NanoObj> allNanoObjList= new ArrayList<NanoObj>();
		allNanoObjList.addAll(nodeList);
		allNanoObjList.addAll(carrierList);
		allNanoObjList.addAll(genericObjList);
		return allNanoObjList;
	}
	
	public List<NanoObj> getAllUndisposedObj(){
		List<NanoObj> allNanoObjList= new ArrayList<NanoObj>();
		allNanoObjList.addAll(undisposedNodeList);
		allNanoObjList.addAll(undisposedCarrierList);
		allNanoObjList.addAll(undisposedGenericObjList);
		return allNanoObjList;
	}
	
	public List<NodeObj> getNodeList(){
		return nodeList;
	}
	
	public List<NanoObj> getGenericObjList(){
		return genericObjList;
	}
	
	public List<CarrierObj> getCarrierList(){
		return carrierList;
	}
	
	public abstract void trigger();
	
	/**
	 * A position is occupied if any child domain contains the object, or if any active object is
	 * closer than the sum of the two radii. Radii 2 and 3 at distance 4.9 overlap; at exactly 5
	 * they do not. If obj is itself in the scanned list, its own entry sits at distance 0 and
	 * counts as an overlap whenever the radii sum is above zero.
	 */
	public boolean isFreeSpace(NanoObj obj){
		float[] coords = obj.getCenter();
		float radius = obj.getRadius();
		boolean isFree = true;
		float[] tempCoords = new float[3];
		double tempRadius = 0;
		boolean endSearch = false; //<- utilizzato per interruzione precoce della ricerca
		
		//implemento controllo su sottodomini

		List <AbstractDomain> childDomainList = this.getAllChildDomains();
		// The child scan stops at the first child that reports the object inside.
		for (int i = 0; (i < childDomainList.size() && isFree); i++){
			if (childDomainList.get(i).isInside(obj)){
				isFree = false;
			}
		}
		
		if (isFree){
			List <NanoObj> allNanoObjList= getAllDisposedObj();
			// The non-short-circuit & evaluates both operands; the loop still stops at the list
			// end or right after the first overlap sets endSearch.
			for (int i = 0;  i < allNanoObjList.size() & !endSearch; i++){
				tempCoords = allNanoObjList.get(i).getCenter();
				tempRadius = allNanoObjList.get(i).getRadius();
				float distance = getDistance(coords, tempCoords);	
				if (distance < (radius + tempRadius)){
					isFree = false;
					endSearch = true;
				}
			}
			return isFree;
		} else{
			return isFree;
		}
	}
	
	/**
	 * Same test, but objects are compared against the supplied list instead of the active lists;
	 * child domains are still checked first.
	 */
	public boolean isFreeSpace(ArrayList<NanoObj> objList,NanoObj obj){
		float[] coords = obj.getCenter();
		float radius = obj.getRadius();
		boolean isFree = true;
		float[] tempCoords = new float[3];
		double tempRadius = 0;
		boolean endSearch = false; //<- utilizzato per interruzione precoce della ricerca
		
		//implemento controllo su sottodomini

		List <AbstractDomain> childDomainList = this.getAllChildDomains();
		 
		for (int i = 0; (i < childDomainList.size() && isFree); i++){
			if (childDomainList.get(i).isInside(obj)){
				isFree = false;
			}
		}
		if (isFree){
			List <NanoObj> allNanoObjList= objList;
			for (int i = 0;  i < allNanoObjList.size() & !endSearch; i++){
				tempCoords = allNanoObjList.get(i).getCenter();
				tempRadius = allNanoObjList.get(i).getRadius();
				float distance = getDistance(coords, tempCoords);	
				if (distance < (radius + tempRadius)){
					isFree = false;
					endSearch = true;
				}
			}
			return isFree;
		} else{
			return isFree;
		}
	}
	
	/**
	 * Identical to the previous overload with the arguments in the opposite order.
	 */
	public boolean isFreeSpace(NanoObj obj, ArrayList<NanoObj> allNanoObjList){
		float[] coords = obj.getCenter();
		float radius = obj.getRadius();
		boolean isFree = true;
		float[] tempCoords = new float[3];
		double tempRadius = 0;
		boolean endSearch = false; //<- utilizzato per interruzione precoce della ricerca
		
		//implemento controllo su sottodomini

		List <AbstractDomain> childDomainList = this.getAllChildDomains();
		for (int i = 0; (i < childDomainList.size() && isFree); i++){
			if (childDomainList.get(i).isInside(obj)){
				isFree = false;
			}
		}
		
		if (isFree){
			for (int i = 0;  i < allNanoObjList.size() & !endSearch; i++){
				tempCoords = allNanoObjList.get(i).getCenter();
				tempRadius = allNanoObjList.get(i).getRadius();
				float distance = getDistance(coords, tempCoords);	
				if (distance < (radius + tempRadius)){
					isFree = false;
					endSearch = true;
				}

			}
			return isFree;
		} else{
			return isFree;
		}
		
	}
	
	//3D FUNCTIONS
	
	public float getBoundingRadius(){
		return this.boundingRadius;
	}

	
	public abstract void initializeWrapper3D(Manager manager);
	
	public boolean isVisible(){
		// Visible only if this domain is flagged visible and the manager has 3D enabled.
		if (visibleOn3D && getManager().is3DEnable) 	return true;
		return false;
	}
	
	//DIRECTIONS FUNCTIONS
	public SimpleVector getDirectionP(){
		return directionP;
	}
	
	public SimpleVector getDirectionN(){
		return directionN;
	}
	
	public SimpleVector getDirectionO(){
		return directionO;
	}
	
	public void setDirectionP(SimpleVector direction){
		// The argument is copied before normalizing, so the caller's vector is left unchanged. O
		// is recomputed from the current N, and only this setter refreshes the 3D wrapper.
		this.directionP = new SimpleVector(direction).normalize();
		this.directionO = new SimpleVector(this.directionN.calcCross(directionP)).normalize();
		if (getManager().is3DEnable)	getManager().engine.changeWrapper3DDomain(this);
	}
	
	public void setDirectionN(SimpleVector direction){
		this.directionN = new SimpleVector(direction).normalize();
		this.directionO = new SimpleVector(this.directionN.calcCross(directionP)).normalize();
	}
	
	public abstract boolean isInside(NanoObj p);
	
	public abstract Map<Object, Object> export();
	
	/**
	 * A pair collision goes into one of the sixteen buckets, and both objects' collision counts go
	 * up.
	 */
	public void addToCollisionsList(NanoObj p1, NanoObj p2, float dt){
		AbstractCollision c = new NanoCollision(p1, p2, dt);
		setToFreeCollisionsList3(c);
		p1.increaseCollisionCount();
		p2.increaseCollisionCount();
	}
	
	/**
	 * Goes into a bucket as well. With 3D enabled, the object turns orange and the struck domain
	 * turns red.
	 */
	public void addToCollisionsListInternal(AbstractDomain sDomain, NanoObj p1, float dt){
		AbstractCollision c = new DomainCollisionInternal(p1, sDomain, dt);
		setToFreeCollisionsList3(c);
		if (getManager().is3DEnable)		{
			p1.setColor(Color.orange);
			if (getManager().is3DEnable)	sDomain.getManager().engine.changeDomainColor(sDomain, Color.red);
		}
		p1.increaseCollisionCount();
	}
	
	/**
	 * Unlike the other two adders, this skips the buckets and goes straight into the main list
	 * through the synchronized setCollisionsList.
	 */
	public void addToCollisionsListExternal(AbstractDomain sDomain, NanoObj p1, float dt){
		AbstractCollision c = new DomainCollisionExternal(p1, sDomain, dt);
		setCollisionsList(c);
		if (getManager().is3DEnable)		{
			p1.setColor(Color.red);
			sDomain.getManager().engine.changeDomainColor(sDomain, Color.red);
		}
		p1.increaseCollisionCount();
	}
	
	/**
	 * Length of the relative center, that is, the distance from the parent's center: (3,4,0) gives
	 * 5.
	 */
	public float getDistance(){
		float[] domainCenter = this.getRelativeCenter();
		float dx = domainCenter[0];
		float dy = domainCenter[1];
		float dz = domainCenter[2];;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
	
	public ArrayList <NanoObj> getExceptionList(){
		return exceptionList;
	}
	
	public void addToExceptionList(NanoObj n){
		// A linear contains check keeps the exception list free of duplicates.
		if (!this.exceptionList.contains(n))	{
			this.exceptionList.add(n);
		}
	}
	
	public boolean isToBeExcepted(NanoObj n){
		boolean isContained = false;
		if (this.exceptionList.contains(n))	isContained = true;  
		return isContained;
	}
	
	/**
	 * Returns whether the object was present before removal.
	 */
	public boolean removeFromExceptionList(NanoObj n){
		boolean isContained = false;
		if (this.exceptionList.contains(n)){
			this.exceptionList.remove(n);
			isContained = true;
		}
		return isContained;
	}
	
	public LivingObjObserver getLivingObjObserver() {
		return livingObjObserver;
	}

	public void setLivingObjObserver(LivingObjObserver livingObjObserver) {
		this.livingObjObserver = livingObjObserver;
	}
	
	public abstract String getType();
	
	/**
	 * The lock covers only handing out the reference; a caller that iterates the list does so
	 * outside it.
	 */
	public synchronized ArrayList<AbstractCollision> getCollisionsList() {
		return collisionsList;
	}

	
	public synchronized void setCollisionsList(AbstractCollision c) {
		 this.collisionsList.add(c);
	}
	
	/**
	 * Replaces the list reference instead of adding to the list.
	 */
	public synchronized void setCollisionsList(ArrayList<AbstractCollision> c) {
		 this.collisionsList = c;
	}
	
	//***************************************************************************************
	//   TEST COLLISION ARRAY A 16 CELLE
	//***************************************************************************************
	
	public ArrayList<AbstractCollision> collisionsList1 = new ArrayList<AbstractCollision>();
	/**
	 * Together with collisionsList1, these make sixteen buckets, each paired with a cl flag and
	 * guarded by its own monitor.
	 */
	public ArrayList<AbstractCollision> collisionsList2 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList3 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList4 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList5 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList6 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList7 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList8 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList9 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList10 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList11 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList12 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList13 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList14 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList15 = new ArrayList<AbstractCollision>();
	public ArrayList<AbstractCollision> collisionsList16 = new ArrayList<AbstractCollision>();
	
	/**
	 * A flag is false only while a thread inside that bucket's lock is adding to it; other threads
	 * that read it as false move on to the next bucket instead of waiting.
	 */
	public boolean cl1 = true;
	public boolean  cl2 = true;
	public boolean  cl3 = true;
	public boolean  cl4 = true;
	public boolean  cl5 = true;
	public boolean  cl6 = true;
	public boolean  cl7 = true;
	public boolean  cl8 = true;
	public boolean  cl9 = true;
	public boolean  cl10 = true;
	public boolean  cl11 = true;
	public boolean  cl12 = true;
	public boolean  cl13 = true;
	public boolean  cl14 = true;
	public boolean  cl15 = true;
	public boolean  cl16 = true;
	
	
	/**
	 * Tries buckets 1 to 16 in order and adds c to the first one it can enter with its flag true;
	 * the done checks ensure exactly one add per call. A thread that read a flag as true before
	 * another set it to false waits on that bucket's monitor and finds the flag true again once
	 * inside. If every flag read false, the while loop starts again from bucket 1.
	 */
	public void setToFreeCollisionsList3(AbstractCollision c){
		boolean done = false;
		while (!done){
				if (!done && cl1){//cl1
					synchronized (collisionsList1) {
						if (cl1){
							cl1 = false;
							collisionsList1.add(c);
							done = true;
							cl1 = true;
						}
					}
				}
				if (!done && cl2){//cl2
					synchronized (collisionsList2) {
						if (cl2){
							cl2= false;
							collisionsList2.add(c);
							done = true;
							cl2= true;
						}
					}
				}
				if (!done && cl3){//cl3
					synchronized (collisionsList3) {
						if (cl3){
							cl3 = false;
							collisionsList3.add(c);
							done = true;
							cl3 = true;
						}
					}
				}
				if (!done && cl4){//cl4
					synchronized (collisionsList4) {
						if (cl4){
							cl4 = false;
							collisionsList4.add(c);
							done = true;
							cl4 = true;
						}
					}
				}
				if (!done && cl5){//cl5
					synchronized (collisionsList5) {
						if (cl5){
							cl5 = false;
							collisionsList5.add(c);
							done = true;
							cl5 = true;
						}
					}
				}
				if (!done && cl6){//cl6
					synchronized (collisionsList6) {
						if (cl6){
							cl6 = false;
							collisionsList6.add(c);
							done = true;
							cl6 = true;
						}
					}
				}
				if (!done && cl7){//cl7
					synchronized (collisionsList7) {
						if (cl7){
							cl7 = false;
							collisionsList7.add(c);
							done = true;
							cl7 = true;
						}
					}
				}
				if (!done && cl8){//cl8
					synchronized (collisionsList8) {
						if (cl8){
							cl8 = false;
							collisionsList8.add(c);
							done = true;
							cl8 = true;
						}
					}
				}
				if (!done && cl9){//cl9
					synchronized (collisionsList9) {
						if (cl9){
							cl9 = false;
							collisionsList9.add(c);
							done = true;
							cl9 = true;
						}
					}
				}
				if (!done && cl10){//cl10
					synchronized (collisionsList10) {
						if (cl10){
							cl10 = false;
							collisionsList10.add(c);
							done = true;
							cl10 = true;
						}
					}
				}
				if (!done && cl11){//cl11
					synchronized (collisionsList11) {
						if (cl11){
							cl11 = false;
							collisionsList11.add(c);
							done = true;
							cl11 = true;
						}
					}
				}
				if (!done && cl12){//cl12
					synchronized (collisionsList12) {
						if (cl12){
							cl12 = false;
							collisionsList12.add(c);
							done = true;
							cl12 = true;
						}
					}
				}
				
				if (!done && cl13){// cl13
					synchronized (collisionsList13) {
						if (cl13){
							cl13 = false;
							collisionsList13.add(c);
							done = true;
							cl13 = true;
						}
					}
				}
				
				
				
				if (!done && cl14){//cl14
					synchronized (collisionsList14) {
						if (cl14){
							cl14 = false;
							collisionsList14.add(c);
							done = true;
							cl14 = true;
						}
					}
				}
				
				
				
				if (!done && cl15){//cl15
					synchronized (collisionsList15) {
						if (cl15){
							cl15 = false;
							collisionsList15.add(c);
							done = true;
							cl15 = true;
						}
					}
				}
				
				
				if (!done && cl16){//cl16
					synchronized (collisionsList16) {
						if (cl16){
							cl16 = false;
							collisionsList16.add(c);
							done = true;
							cl16 = true;
						}
					}
				}
				
		}
	}

	
	
	
	
	
	/**
	 * Appends buckets 1 to 16 in that order to the main list, then gives every bucket a fresh
	 * empty list. In nextSimulationStep it runs after the latch await.
	 */
	public void joinAllCollisionsLists(){
		this.collisionsList.addAll(this.collisionsList1);
		this.collisionsList.addAll(this.collisionsList2);
		this.collisionsList.addAll(this.collisionsList3);
		this.collisionsList.addAll(this.collisionsList4);
		this.collisionsList.addAll(this.collisionsList5);
		this.collisionsList.addAll(this.collisionsList6);
		this.collisionsList.addAll(this.collisionsList7);
		this.collisionsList.addAll(this.collisionsList8);
		this.collisionsList.addAll(this.collisionsList9);
		this.collisionsList.addAll(this.collisionsList10);
		this.collisionsList.addAll(this.collisionsList11);
		this.collisionsList.addAll(this.collisionsList12);
		this.collisionsList.addAll(this.collisionsList13);
		this.collisionsList.addAll(this.collisionsList14);
		this.collisionsList.addAll(this.collisionsList15);
		this.collisionsList.addAll(this.collisionsList16);
		this.collisionsList1 = new ArrayList<AbstractCollision>();
		this.collisionsList2 = new ArrayList<AbstractCollision>();
		this.collisionsList3 = new ArrayList<AbstractCollision>();
		this.collisionsList4 = new ArrayList<AbstractCollision>();
		this.collisionsList5 = new ArrayList<AbstractCollision>();
		this.collisionsList6 = new ArrayList<AbstractCollision>();
		this.collisionsList7 = new ArrayList<AbstractCollision>();
		this.collisionsList8 = new ArrayList<AbstractCollision>();
		this.collisionsList9 = new ArrayList<AbstractCollision>();
		this.collisionsList10 = new ArrayList<AbstractCollision>();
		this.collisionsList11 = new ArrayList<AbstractCollision>();
		this.collisionsList12 = new ArrayList<AbstractCollision>();
		this.collisionsList13 = new ArrayList<AbstractCollision>();
		this.collisionsList14 = new ArrayList<AbstractCollision>();
		this.collisionsList15 = new ArrayList<AbstractCollision>();
		this.collisionsList16 = new ArrayList<AbstractCollision>();
		
	}
	
	
	public float getAngle(SimpleVector v1, SimpleVector v2){
		return v1.calcAngle(v2); 
	}

	/**
	 * Keeps the absolute position: a relative center of (5,0,0) under an old parent at (100,0,0)
	 * becomes (65,0,0) under a new parent at (40,0,0), still absolute 105.
	 */
	public void changeParentDomain(AbstractDomain newParent){
		this.parentDomain.detachChildDomain(this);
		float[] oldParentCenter = this.parentDomain.getAbsCenter();
		float[] newParentCenter = newParent.getAbsCenter();
		float[] newDomainCenter = this.getRelativeCenter();
		// getRelativeCenter returns the center array itself, so these additions already move the
		// domain; setCenter then writes the same values again.
		newDomainCenter[0] += (oldParentCenter[0] - newParentCenter[0]);
		newDomainCenter[1] += (oldParentCenter[1] - newParentCenter[1]);
		newDomainCenter[2] += (oldParentCenter[2] - newParentCenter[2]);
		this.parentDomain = newParent;
		this.parentDomain.attachChildDomain(this);
		this.setCenter(newDomainCenter[0], newDomainCenter[1], newDomainCenter[2]);
	}
	
	/**
	 * The static thread counters are shared across all domains and are changed only under the
	 * class lock.
	 */
	public static synchronized void upCountThread(){
		countThread++;
	}
	
	public static synchronized void downCountThread(){
		countThread--;
	}
	
	public static synchronized long getCountThread(){
		return countThread;
	}
	
	/**
	 * Static, so every domain adds to the same counter; it is reset on each octree step after
	 * being stored.
	 */
	private static long collisionCounter = 0;
	
	public static ArrayList <double[]> storedCollisionCounterList = new ArrayList<double[]>();
	
	public ArrayList <NodeObj> byPassCollisionNodeObjList = new ArrayList<NodeObj>();
	
	public static synchronized long getCollisionCounter(){
		return collisionCounter;
	}
	
	public static synchronized void resetCollisionCounter(){
		collisionCounter = 0;
	}
	
	/**
	 * Stores the object count, the number of distinct pairs n(n-1)/2 computed in long before
	 * widening, and the current counter. For 4 objects the pair count is 6.
	 */
	public static synchronized void storeCollisionCounter(long nanoListSize){
		double[] triple = new double[3];
		triple[0] = nanoListSize;
		triple[1] = (nanoListSize * (nanoListSize - 1)) / 2;
		triple[2] = collisionCounter;
		storedCollisionCounterList.add(triple);
	}
	
	public static synchronized void upCollisionCounter(){
		collisionCounter++;
	}
	
	
	public  List<CarrierObj> getMonitoredObjList() {
		return monitoredObjList;
	}
	
	public synchronized void addToMonitoredObjList(CarrierObj n){
			this.monitoredObjList.add(n);
	}
	
	public long[][] getMonitoredObjArray() {
		return monitoredObjArray;
	}
	
	public void setMonitoredObjArray(long[][] monitoredObjArray) {
		this.monitoredObjArray = monitoredObjArray;
	}
	
	/**
	 * Sums the second column of every row into an int: rows {0,1}, {0,0} and {0,3} give 4.
	 */
	public long getTotalMonitoredObjs(){
		int colSum = 0;
		for (int row = 0 ; row < monitoredObjArray.length ; row++){
			colSum = (int) (colSum + monitoredObjArray[row][1]);
		}
		return colSum;
	}
	
	/**
	 * Keeps the row count and zeroes every cell by allocating a new two-column table.
	 */
	public void resetMonitoredObjArray(){
		int rows = monitoredObjArray.length;
		monitoredObjArray = new long[rows][2];
	}
	

	
	public int getTotalMonitoredObjsFromList(){
		return monitoredObjList.size();
	}
	
	/**
	 * The coordinates returned are the relative center, not the absolute one.
	 */
	@Override
	public float getX() {
		return this.center[0];
	}
	
	@Override
	public float getY() {
		return this.center[1];
	}
	
	@Override
	public float getZ() {
		return this.center[2];
	}
	
	@Override
	public float getRadius() {
		return this.boundingRadius;
	}
	
	/**
	 * Always reports the domain as valid.
	 */
	@Override
	public boolean isValid() {
		return true;
	}
	
}
