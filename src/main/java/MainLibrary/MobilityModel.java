package MainLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ForkJoinPool;

/**
 * The model that moves the nano-objects of a domain and resolves their collisions.
 * The model of the root domain also builds the network of the simulation.
 */
public abstract class MobilityModel {

	/** parameters given on the command line for the current run */
	public static Map<String, Float> runtimeConfig = new HashMap<String, Float>();

	/** information on the model added to the description of the simulation */
	public String extraInfo = "";

	/** time spent moving, checking and avoiding collisions [ns], since the last export */
	public long moveTime = 0, checkTime = 0, avoidTime = 0;

	/** number of collisions between nano-objects since the last export */
	public long cCollision = 0;

	/** elastic collision coefficient */
	public double ed = 1d;

	/** time step of the model, as given by the model's own configuration */
	public float dt = 1;

	/** pool shared by the parallel collision checks */
	public ForkJoinPool forkJoinPool = ForkJoinPool.commonPool();

	private RootDomain rootDomain;
	private Random rand = new Random();

	public MobilityModel() {
	}

	public MobilityModel(RootDomain d) {
		setRootDomain(d);
	}

	public abstract void detectCollision(NanoObj n1, NanoObj n2);

	public abstract void avoidCollision(AbstractDomain domain);

	public abstract void relocateObjs(NanoObj n1, NanoObj n2);

	public abstract void checkCollision(List<NanoObj> nanoObjList);

	public abstract void algorithm(AbstractDomain domain);

	public abstract void move(List<NanoObj> nanoObjList);

	public abstract float getDiffusionCoefficient(NanoObj p);

	/**
	 * Builds the domains and the nano-objects of the simulation.
	 */
	public abstract void networkCreation();

	public abstract boolean checkCoords(float x, float y, float z);

	public abstract AbstractThreadingStrategy getThreadingStrategy();

	/**
	 * Returns the manager of the simulation, through the root domain.
	 */
	public Manager getManager() {
		return rootDomain.getManager();
	}

	public RootDomain getRootDomain() {
		return rootDomain;
	}

	/**
	 * Sets the root domain, and takes the elastic collision coefficient of its configuration.
	 */
	public void setRootDomain(RootDomain d) {
		rootDomain = d;
		if (d != null && d.getManager() != null && d.getManager().configWrapper != null)
			ed = d.getManager().configWrapper.ed;
	}

	/**
	 * Returns a random direction, uniform on the sphere: [0] the polar angle theta, [1] the azimuth fi.
	 */
	public float[] getRandomAngles() {
		float[] angles = new float[2];
		angles[0] = (float) Math.acos(2 * rand.nextFloat() - 1);
		angles[1] = (float) (2 * Math.PI * rand.nextFloat());
		return angles;
	}

	public long getTotalCollisions() {
		return cCollision;
	}

	public void resetTotalCollisions() {
		cCollision = 0;
	}

	/**
	 * Returns the child domains of d, ordered by the distance of their outer bound from the centre of d.
	 */
	public List<AbstractDomain> reorderDomain_byHeap(AbstractDomain d) {
		List<AbstractDomain> domains = new ArrayList<AbstractDomain>(d.getAllChildDomains());
		new HeapSorter_Domains().sort(domains);
		return domains;
	}

	/**
	 * Orders the collisions of d by their time, the collision that happened first (largest dt) first.
	 * @return true when the list has been ordered
	 */
	public boolean reorderCollision_byHeap(AbstractDomain d) {
		new HeapSorter_Collisions(d).sort(d.getCollisionsList());
		return true;
	}

	/**
	 * Stops the threads of the model.
	 */
	public void shutDown() {
		if (getThreadingStrategy() != null)
			getThreadingStrategy().shutDown();
	}
}
