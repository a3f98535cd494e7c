/*
 * Drives diffusing nano-objects and builds the cell scene they move in. A per-object step size is
 * derived from temperature, viscosity, the scale exponent u, the time step and the object's
 * radius, with the constants computed once on first use. networkCreationVasetti builds a
 * containment tree under the root domain: an external cylindric jar, a thin cylinder inside it and
 * a single square layer of cubic receptor domains, placed using the three createCenter helpers.
 * Each simulation step in algorithm runs move, then checkCollision, then avoidCollision in that
 * order on one domain's objects. Overlapping pairs are queued on p1's domain by detectCollision;
 * relocateObjs rewinds a pair, exchanges their velocity components along the line of centres and
 * advances them again.
 */
package simulator;

import MainLibrary.AbstractCollision;
import MainLibrary.AbstractDomain;
import MainLibrary.AbstractThreadingStrategy;
import MainLibrary.LigandObserver;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;
import MainLibrary.RootDomain;

import Wrappers.OutputWrapper;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DiffusionModel extends MobilityModel {

	/* k = k(Boltzmann) possiamo poi sostituirla con la corretta costante */
	private static final double k = 1.381 * Math.pow(10.0,-23);
	public int nodeCount = 0;
	/**
	 * Counts only the HUVEC nodes made by createHUVECNode whose time to live is positive right
	 * after construction.
	 */
	public int HUVECCount = 0;
	/**
	 * Set to false once the first counted HUVEC has been coloured red, so only that one node gets
	 * the colour.
	 */
	public boolean isTheFirst = true;

	/**
	 * Built with this model, and both move and checkCollision delegate to it, so the threading
	 * behaviour is shared by every list this instance handles.
	 */
	protected AbstractThreadingStrategy threadingStrategy = new NewDiffusionThreadingStrategy(this);

	/**
	 * Cached terms of the diffusion formula, filled by initDiffusionCoeff the first time
	 * getDiffusionCoefficient runs, as signalled by hasInitialized.
	 */
	float powMinusU = 0.0f;
	float constantTerm1 = 0.0f;
	float constantTerm2 = 0.0f;
	float constantTerm3 = 0.0f;
	boolean hasInitialized = false;


	public DiffusionModel() {
		super();
	}

	public DiffusionModel(RootDomain d) {
		super(d);
	}

	/**
	 * constantTerm1 is kT/(6·π·eta·10^u) and constantTerm2 is 2·dt·10^u, so the 10^u factors
	 * cancel and constantTerm3 equals 2·dt·kT/(6·π·eta). Viscosity, T, u and dt are read only
	 * once, so changing them after the first call has no effect on later coefficients.
	 */
	public void initDiffusionCoeff() {

		float eta = getManager().configWrapper.viscosity;
		float T = getManager().configWrapper.T;
		float u = getManager().configWrapper.u;

		powMinusU = (float) Math.pow(10,-u);
		constantTerm1 = (float) ((k*T)/(6*java.lang.Math.PI*eta*Math.pow(10,u)));
		constantTerm2 = (float) (2 * getManager().get_dt() * Math.pow(10,u));
		constantTerm3 = constantTerm1 * constantTerm2;
	}

	@Override
	public float getDiffusionCoefficient(NanoObj p) {

		if (!hasInitialized) {
			initDiffusionCoeff();
			hasInitialized = true;
		}

		/* Nuova formula DiffusionCoefficient con eta = dinamic viscosity
		 * and R = hydrodynamic radius*/				
		float sigma2NEW = (float) (  powMinusU * Math.sqrt(constantTerm3/p.getRadius()) );
		
		return sigma2NEW;
	}

	@Override
	public void networkCreation() {
		networkCreationVasetti();
	}

	/**
	 * Reads every geometry and release parameter from the HUVEC2.0 section of network.xml, then
	 * builds the jar, the inner cylinder and the receptor cubes in that order, because each child
	 * domain needs its parent to exist.
	 */
	public void networkCreationVasetti() {

		System.out.println("-------------------------------------");
		System.out.println("Auto-Create Network... [VASETTI v2.0]");
		System.out.println("-------------------------------------");

		Manager m = getManager();
		float height = m.configurator.readCustomConfigurations("network.xml", "HUVEC2.0", "JarHeight");
		float rad = m.configurator.readCustomConfigurations("network.xml", "HUVEC2.0", "JarRadius");
		float carriersConcentration = m.configurator.readCustomConfigurations("network.xml", "HUVEC2.0", "carriersConcentration");
		float minutes = m.configurator.readCustomConfigurations("network.xml", "HUVEC2.0", "minutesForCompleteRelease");
		float releaseLevelDisplacement = m.configurator.readCustomConfigurations("network.xml", "HUVEC2.0", "releaseLevel_Displacement");
		// The configurator returns floats, so both receptor settings are truncated toward zero by
		// the int cast.
		int receptorsForCell = (int) m.configurator.readCustomConfigurations("network.xml", "HUVEC2.0", "receptorsForCell");
		int receptorsType = (int) m.configurator.readCustomConfigurations("network.xml", "HUVEC2.0", "receptorsType");
		
		float[] cdCenter = new float[3];
		cdCenter[0] = 100000;
		cdCenter[1] = 100000;
		cdCenter[2] = 100000;
		CylindricStrategy cs = new CylindricStrategy(0);

		/* Impostiamo il dominio cilindrico che in realtà rappresenta solo
		 * l'involucro esterno della CellulaNormale */
		DiffusionModel mainDiffusion = new DiffusionModel(getManager().rootDomain);
		CylindricJarDomain mainCylinder = new CylindricJarDomain(getManager().rootDomain, mainDiffusion, cs,
				true,false, height, rad, cdCenter, releaseLevelDisplacement, carriersConcentration, minutes, true); 
		mainCylinder.ID = "EXTERNAL CYLINDER JAR";

		/* Creating a new internal CylindricDomain, named ThickCylinder, instead of use 
		 * Jar Domain. */
		float[] cdCenter1 = new float[3];
		cdCenter1[0] = 0;
		// For height 1000 and displacement 200 the centre y is -500 + 50 = -450, and the cylinder
		// built below is 100 tall, both measured relative to the jar.
		cdCenter1[1] = (-(height/2))+(releaseLevelDisplacement/4);
		cdCenter1[2] = 0;
		CylindricStrategy cs1 = new CylindricStrategy(0);
		DiffusionModel mainDiffusion1 = new DiffusionModel(getManager().rootDomain);
		CylindricDomain thickCylinder = new CylindricDomain(mainCylinder, mainDiffusion1, cs1,
				true,false, (releaseLevelDisplacement/2), rad, cdCenter1, false); 
		thickCylinder.ID = "THICK CYLINDER";

		/* quanti Cubi (simboleggianti gli Endothelial Cell cioè una cellula endoteliale
		 * rappresentata come Cubo con un numero di recettori proporzionale alla propria
		 * dimensione relativa) inscatoliamo nella base del cilindro? In questo caso e' facile 
		 * fare uno strato singolo */
		float halfSide = (float) 7000;
		float diameter = 2 * mainCylinder.getRadius();
		// Equals round(radius / halfSide). With radius 35000 and halfSide 7000 this gives
		// round(70000 / 14000) = 5 cubes per side, so numCubes = 25 in a 5×5 square.
		int cubesForSide = Math.round(diameter / (2*halfSide));
		int numCubes = cubesForSide * cubesForSide;

		/* coordinate dei centri dei cubi in array paralleli */
		float[] centerX = createCenterX(numCubes, cubesForSide, halfSide);
		float[] centerY = createCenterY(numCubes, 1, halfSide);
		float[] centerZ = createCenterZ(numCubes, cubesForSide, 1, cubesForSide, halfSide);

		/* Piazzo (newCube) i cubi sulle rispettive coordinate xcoord,ycoord,
		 * zcoord(xyzCenterCube), aventi lato halfside*/

		for (int i = 0; i < numCubes; i++) {
			/* vettore contenente le coord assolute attuali che forniamo alla CubicDomain
			 * questo array e' centrato su mainCylinder, dobbiamo pero'
			 * fare riferimento ai valori tenuti dal CylindricJarDomain */
			float[] cubeCenter = new float[] {
					centerX[i], //xcoord,
					centerY[i] + (mainCylinder.getHeight()/2) + (halfSide-(halfSide/100)),//ycoord,
					centerZ[i]//zcoord				
			};

			/*devo creare un array di observer per applicargli il CubicReceptorDomain*/
			ArrayList<LigandObserver> observerForDomain = new ArrayList<LigandObserver>();
			// Each cube gets a fresh list holding the shared CD40LObserver singleton.
			observerForDomain.add(CD40LObserver.getInstance());

			CubicStrategy cubicReceptorStrategy = new CubicStrategy(1);
			// Parented to the jar, with this model as the cube's mobility model rather than
			// mainDiffusion.
			CubicReceptorDomain cubeReceptor = new CubicReceptorDomain(mainCylinder, this, cubicReceptorStrategy,
					true, true, halfSide, cubeCenter, receptorsType, receptorsForCell, observerForDomain, false);
			cubeReceptor.ID = "CUBE RECEPTOR " + (i + 1);
			// The ID is assigned first so the output wrapper is created with the numbered name and
			// the cube's absolute centre.
			cubeReceptor.setOutput(new OutputWrapper(cubeReceptor.ID, cubeReceptor.getAbsCenter(), 0L, 0));			

		}
		System.out.println(">>> TOTAL ENDOTHELIAL CELLS: " + numCubes);
		System.out.println();
	}

	/**
	 * Every child of d must be a CylindricDomain, or the casts throw ClassCastException. The first
	 * pass destroys children that poke outside d's radius. The second pass destroys, for each
	 * overlapping pair, the later child in list order and keeps the earlier one. c grows on every
	 * detection across both passes.
	 */
	public void removeOverlappedDomains(CylindricDomain d) {

		double radius = d.getRadius(), radius1 = 0.0, radius2 = 0.0; 
		float[] origin; float[] coords1; float[] coords2; 
		origin = new float[3]; origin[0] = 0; origin[1] = 0; origin[2] = 0;
		coords1 = new float[3]; coords2 = new float[3];
		float distance; int c = 0;
		List<AbstractDomain> childDomains = new ArrayList<AbstractDomain>();	
		childDomains = d.getAllChildDomains();
		List<AbstractDomain> domainsToRemove = new ArrayList<AbstractDomain>();	

		for (int i = 0; i < childDomains.size(); i++) {

			float[] tempCoords1 = new float[3];
			childDomains.get(i).getRelativeCenter();

			//Non consideriamo la y di un CD nella eliminazione overlapped, vedi commento in basso
			tempCoords1[0] = childDomains.get(i).getRelativeCenter()[0];
			tempCoords1[1] = 0;
			tempCoords1[2] = childDomains.get(i).getRelativeCenter()[2];
			radius1 = ((CylindricDomain) childDomains.get(i)).getRadius();
			distance = AbstractDomain.getDistance(tempCoords1, origin); 
			if (distance + radius1 > radius) {

				if(!domainsToRemove.contains(childDomains.get(i)))
					domainsToRemove.add(childDomains.get(i));
				c++;

			}
		}
		// Domains are destroyed only after the scan over childDomains has finished.
		for (int k = 0; k < domainsToRemove.size(); k++) {
			domainsToRemove.get(k).destroy();
		}
		domainsToRemove.clear();
		/* Si puo' tranquillamente eliminare la condizione sulla y, in quanto la 
		 * geometria della Cellula e' stata ottimizzata per evitare overlapping
		 * e il check sulle y su dei cilindri che vanno ad inserirsi uno sull'altro
		 * e' inutile. (piu gioco sulla y, altrimenti puntare su cubi piu alti/bassi) */
		for (int i = 0; i < childDomains.size()-1; i++) {
			coords1 = ((CylindricDomain) childDomains.get(i)).getRelativeCenter();
			radius1 = ((CylindricDomain) childDomains.get(i)).getRadius();		

			for (int j = i+1; j < childDomains.size(); j++) {
				coords2 = ((CylindricDomain) childDomains.get(j)).getRelativeCenter();
				radius2 = ((CylindricDomain) childDomains.get(j)).getRadius();

				distance = AbstractDomain.getDistance(coords1, coords2);
				if (distance < (radius1 + radius2)) {
					if(!domainsToRemove.contains(childDomains.get(j)))
						domainsToRemove.add(childDomains.get(j));
					c++;
				}
			}	
			// Removals are flushed after each i, before the next outer index is examined.
			for (int k = 0; k < domainsToRemove.size(); k++) {
				domainsToRemove.get(k).destroy();
			}
			domainsToRemove.clear();
		}
		System.out.println(">>> OVERLAPPED DOMAINS REMOVED: "+c);	
	}

	/* PRELOAD NANO-OBJ IN DOMAIN */
	public void preloadOfCD40L(AbstractDomain domain, DiffusionModel d, int size, int bound, 
			int[] origin, int scaleFactor, int type) {
		// The generator is unseeded and new on each call, so positions differ from run to run.
		Random rand = new Random();

		for (int i = 0; i < size; i++) {
			int x = (int) ((rand.nextDouble()-0.5)*bound*scaleFactor + origin[0]);
			int y = (int) ((rand.nextDouble()-0.5)*bound*scaleFactor + origin[1]);
			int z = (int) ((rand.nextDouble()-0.5)*bound*scaleFactor + origin[2]);

			@SuppressWarnings("unused")
			CD40LCarrier cd40l = new CD40LCarrier(domain, x, y, z, type);
		}
	}

	public void createHUVECNode(int[] center, AbstractDomain d) {
		int x=center[0];
		int y=center[1];
		int z=center[2];

		List<LigandObserver> observer = new ArrayList<LigandObserver>();
		observer = new ArrayList<LigandObserver>();
		observer.add(CD40LObserver.getInstance());
		// Adding to HUVECCount depends on the node's time to live being positive after
		// construction; nodes with zero or negative time to live are neither counted nor coloured.
		HUVEC huvecNode = new HUVEC(d, x, y, z, 4, observer);
		if (huvecNode.getTimeToLive() > 0) {
			HUVECCount++;
			if (isTheFirst) {
				huvecNode.setColor(Color.red);
				isTheFirst=false;
			}
		}
	}

	/**
	 * Places i nodes along x, each 2·radius beyond the previous one. The direction is negative for
	 * even i and positive for odd i. It returns the last node's centre, so for i=3, x=0, radius 5
	 * nodes go to 10, 20 and 30 and [30, y, z] is returned. For i ≤ 0 no node is made and an
	 * all-zero array is returned.
	 */
	public int[] moveOnXAxis(int i, int[] origin, int radius, AbstractDomain d) {

		int x = origin[0];
		int newOrigin[] = new int[3];
		int residue = i%2;
		short sign = 1; 
		if (residue < 1) { sign = -1;}
		for (int k=1; k<=i; k++) {
			x = x + (2*radius)*sign;

			newOrigin[0] = x;
			newOrigin[1] = origin[1];
			newOrigin[2] = origin[2];

			createHUVECNode(newOrigin, d);
		}
		return newOrigin;
	}

	/**
	 * Same stepping as moveOnXAxis but along y, with the same rule that even i goes negative and
	 * odd i goes positive.
	 */
	public int[] moveOnYAxis(int i, int[] origin, int radius, AbstractDomain d) {

		int y = origin[1];
		int newOrigin[] = new int[3];
		int residue = i%2;
		short sign = 1; 
		if (residue < 1) { sign = -1;}
		for (int k=1; k<=i; k++) {
			y = y + (2*radius)*sign;

			newOrigin[0] = origin[0];
			newOrigin[1] = y;
			newOrigin[2] = origin[2];

			createHUVECNode(newOrigin,d);
		}
		return newOrigin;
	}

	/**
	 * Along z the signs are reversed: odd i steps negative and even i steps positive, so i=2 from
	 * z=0 with radius 5 gives 10 and 20.
	 */
	public int[] moveOnZAxis(int i, int[] origin, int radius, AbstractDomain d) {

		int z = origin[2];
		int newOrigin[] = new int[3];
		int residue = i%2;
		short sign = -1;
		if (residue < 1) { sign = 1;}
		for (int k=1; k<=i; k++) {
			z = z + (2*radius)*sign;

			newOrigin[0] = origin[0];
			newOrigin[1] = origin[1];
			newOrigin[2] = z;

			createHUVECNode(newOrigin, d);
		}
		return newOrigin;
	}

	/**
	 * Phases run in a fixed order: positions are advanced, collisions are detected on the new
	 * positions, then resolved. Each phase adds its elapsed nanoseconds to moveTime, checkTime or
	 * avoidTime. An exception in one phase is printed, and the later phases still run.
	 */
	@Override
	public void algorithm(AbstractDomain d) {


		AbstractDomain domain = d;
		List <NanoObj> nanoObjList = d.getAllDisposedObj();

		try {

			long start = System.nanoTime();
			this.move(nanoObjList);
			long stop = System.nanoTime();
			moveTime+=(stop-start);

		} catch (Exception e) {
			System.out.println("-- Error on DiffusionModel.Algorithm.Move: " + e.toString());
			e.printStackTrace();
		}

		try { 
			long start = System.nanoTime();

			if(nanoObjList.size()>0)
				this.checkCollision(nanoObjList);

			long stop = System.nanoTime();
			checkTime+=(stop-start);

		} catch (Exception e) {
			System.out.println("-- Error on DiffusionModel.Algorithm.Checkcollision: " + e.toString());
		}

		try {

			long start = System.nanoTime();

			// Repeats until the domain reports no pending collisions.
			while(domain.getCollisionsList().size()>0)
				this.avoidCollision(domain);

			long stop = System.nanoTime();
			avoidTime+=(stop-start);

		} catch (Exception e) {
			System.out.println("-- Error on DiffusionModel.Algorithm.AvoidCollision: " + e.toString());
		}
	}

	/**
	 * Queues the pair on p1's domain when the spheres overlap, with dt being the time to back them
	 * apart to contact along the line of centres. For example, radii 5 and 5 at distance 8 give an
	 * overlap of 2; projected speeds of 3 and -1 give dt = 2 / 4 = 0.5.
	 */
	@Override
	public void detectCollision(NanoObj p1, NanoObj p2)  {

		try {

			float[] center1 = p1.getCenter();
			float[] center2 = p2.getCenter();
			float[] velocity1 = p1.getVelocityComponent(); /* Vett. vel. [x1,y1,z1]*/
			float[] velocity2 = p2.getVelocityComponent(); /* Vett. vel. [x2,y2,z2]*/
			double r1 = p1.getRadius();
			double r2 = p2.getRadius();

			/* Parametri che servono (precedenti all'iterazione) per relocate nanoobjs
			 * prima della distanza minima per il calcolo dell'urto tra center1 e center2*/
			float dx, dy, dz, ax, ay, az, distance, va1, va2;

			dx = center2[0] - center1[0];
			dy = center2[1] - center1[1];
			dz = center2[2] - center1[2];
			distance = (float) Math.sqrt(dx*dx + dy*dy + dz*dz);

			if (distance < r1 + r2) {
				// Coincident centres make distance 0, and these unit components become NaN.
				ax = dx/distance;
				ay = dy/distance;
				az = dz/distance;	
				va1 = velocity1[0]*ax+velocity1[1]*ay+velocity1[2]*az;
				va2 = velocity2[0]*ax+velocity2[1]*ay+velocity2[2]*az;

				float dt = 1;
				// Equal projected speeds give an infinite dt, because floating-point division does
				// not throw.
				try{dt = (float) ((r1+r2-distance)/ ( Math.abs(va1-va2)  )); }
				catch(Exception e){System.out.println(e.getMessage());}

				p1.getDomain().addToCollisionsList(p1, p2, dt);
			}

		} catch (Exception e) {
			System.out.println("-- DiffusionModel.Algorithm.detectCollision-INSIDE!: " + e.toString());
			e.printStackTrace();
		}


	}

	/**
	 * Any exception from the strategy prints a trace and terminates the JVM with status 1. An
	 * empty list does nothing.
	 */
	@Override
	public void move(List<NanoObj> nanoList) {

		if(nanoList.size()>0)
			try {		
				threadingStrategy.move(nanoList);	
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.exit(1);
			}
	}

	/**
	 * Unlike move, a failure here is only printed and the simulation continues.
	 */
	@Override
	public void checkCollision(List<NanoObj> objsToCheck) {
		if(objsToCheck.size()>0)
			try {
				threadingStrategy.checkCollision(objsToCheck);
			}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on this model, so resolutions for different domains sharing the instance do not
	 * interleave. isDone only appears in the error message.
	 */
	@Override
	public synchronized void avoidCollision(AbstractDomain d) {

		boolean isDone = false;

		try {	
			isDone = reorderCollision_byHeap(d);
		} catch (Exception e) {
			System.out.println("-1- Error on avoidCollision. Collisionlist: " + d.getCollisionsList().size() + " - " + e.toString());
			e.printStackTrace();
		} 

		try {
			// Size is read once, so entries appended while handling are not visited in this loop;
			// the list is emptied afterwards either way.
			int size = d.getCollisionsList().size();
			for(int i=0; i<size;i++)
				d.getCollisionsList().get(i).handleCollision();
		} catch (Exception e) {
			System.out.println("-2- Error on avoidCollision. " + d.getCollisionsList().size() + " - " + e.toString() + " - isDone: " + isDone); 
			e.printStackTrace();
		}

		d.getCollisionsList().clear();

	}

	/**
	 * Resolves one overlapping pair. Both objects are rewound by dt along their old velocities.
	 * The velocity parts along the line of centres are exchanged using the restitution coefficient
	 * ed, while the orthogonal parts are kept. Both objects are then advanced by dt along their
	 * new velocities. Pairs where both speeds are zero, or that no longer overlap, are left
	 * untouched.
	 */
	@Override
	public void relocateObjs(NanoObj p1, NanoObj p2) {

		float[] center1 = p1.getCenter();
		float[] center2 = p2.getCenter();
		float[] velocity1 = p1.getVelocityComponent(); /* Vett. vel. [x1,y1,z1]*/
		float[] velocity2 = p2.getVelocityComponent(); /* Vett. vel. [x2,y2,z2]*/
		float r1 = p1.getRadius();
		float r2 = p2.getRadius();
		float modVelocity1 = p1.getVelocityModule();
		float modVelocity2 = p2.getVelocityModule();
		float mass1 = p1.getMass();
		float mass2 = p2.getMass();
		double dt = 0;

		// Sum of scalar speed·mass, not a vector sum; it is used only for the 10% growth check
		// further down.
		float momentum1 =  modVelocity1 * mass1;
		float momentum2 =  modVelocity2 * mass2;
		float momentumBefore =  momentum1 + momentum2;

		// Only logs pairs with a negative time to live; they are still processed.
		if (p1.getTimeToLive() < 0 || p2.getTimeToLive() < 0) {
			System.out.println(" *******  KILLED!!!   " + p1.toString() + ": " + p1.getTimeToLive() + ",  " + p2.toString() + ": " + p2.getTimeToLive());
			System.out.println();
		}


		if (modVelocity1 != 0 || modVelocity2 != 0) {

			/* Parametri che servono prima della distanza minima per il calcolo 
			 * dell'urto tra center1 e center2*/
			float dx21, dy21, dz21, dx12, dy12, dz12, ax, ay, az, distance, va1t, va2t;

			//vettore su 2
			dx21 = center2[0] - center1[0];
			dy21 = center2[1] - center1[1];
			dz21 = center2[2] - center1[2];

			//vettore su 1
			dx12 = center1[0] - center2[0];
			dy12 = center1[1] - center2[1];
			dz12 = center1[2] - center2[2];

			distance = (float) Math.sqrt(dx21*dx21 + dy21*dy21 + dz21*dz21);

			if (distance < r1 + r2) {

				synchronized (this) {
					// The shared collision counter is updated under the model's lock because
					// several threads may relocate pairs.
					cCollision+=1;
				}
				ax = dx21/distance;
				ay = dy21/distance;
				az = dz21/distance;
				float alfa = 0;
				if((modVelocity1 * distance) != 0){
					try {
						// The cosine of the angle between velocity1 and the p1→p2 vector is
						// rounded to 3 decimals, so float error such as 1.0000002 becomes 1.000
						// and acos does not return NaN. A NaN cosine makes BigDecimal throw
						// NumberFormatException, which leaves alfa at 0.
						BigDecimal bg = new BigDecimal((velocity1[0]*dx21+velocity1[1]*dy21+velocity1[2]*dz21)/(modVelocity1 * distance)); 
						bg = bg.setScale(3, java.math.BigDecimal.ROUND_HALF_UP);
						alfa = (float) Math.acos(bg.doubleValue()); // angolo tra vettore posizione e velocita'
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				if(ax>1 || ax<-1 || ay>1 || ay<-1 || az>1 || az<-1)
				{
					System.out.println("==========================================================================");
					System.out.println(" RelocateNANOOBJ - gli ax ay e az eccedono i limiti dell'arccos() " + distance );
					System.out.println("==========================================================================");
				}

				// The acos of each unit component gives its angle to an axis, so cos(alfaX1) below
				// is ax again.
				float alfaX1 = (float)Math.acos(dx21/distance); // x1_unitario (vers. rif. originale) 
				float alfaY1 = (float)Math.acos(dy21/distance);
				float alfaZ1 = (float)Math.acos(dz21/distance);

				//Velocità lungo Distance Vector
				float modVa1 = (float) (Math.abs(modVelocity1) * Math.cos(alfa)); // componente velocity1 su distance vector
				// The size of the projection is laid along the p1→p2 unit vector, one axis at a
				// time.
				float vax1 = (float) (Math.abs(modVa1) * Math.cos(alfaX1)); // componente x di va1t_unitario
				float vay1 = (float) (Math.abs(modVa1) * Math.cos(alfaY1));
				float vaz1 = (float) (Math.abs(modVa1) * Math.cos(alfaZ1));

				//Velocità che resta Ortogonale a Distance Vector
				float vbx1 = velocity1[0] - vax1;
				float vby1 = velocity1[1] - vay1;
				float vbz1 = velocity1[2] - vaz1;

				float beta = 0;
				if((modVelocity2 * distance) != 0){
					try {
						// Same decomposition for p2, measured against the p2→p1 vector.
						BigDecimal bg = new BigDecimal((velocity2[0]*dx12+velocity2[1]*dy12+velocity2[2]*dz12)/(modVelocity2 * distance));
						bg = bg.setScale(3, java.math.BigDecimal.ROUND_HALF_UP);
						beta = (float) Math.acos(bg.doubleValue());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				float alfaX2 = (float)Math.acos(dx12/distance);
				float alfaY2 = (float)Math.acos(dy12/distance);
				float alfaZ2 = (float)Math.acos(dz12/distance);

				float modVa2 = (float) (Math.abs(modVelocity2) * Math.cos(beta));
				float vax2 = (float) (Math.abs(modVa2) * Math.cos(alfaX2));
				float vay2 = (float) (Math.abs(modVa2) * Math.cos(alfaY2));
				float vaz2 = (float) (Math.abs(modVa2) * Math.cos(alfaZ2));

				float vbx2 = velocity2[0] - vax2;
				float vby2 = velocity2[1] - vay2;
				float vbz2 = velocity2[2] - vaz2;

				va1t = velocity1[0]*ax+velocity1[1]*ay+velocity1[2]*az;
				va2t = velocity2[0]*ax+velocity2[1]*ay+velocity2[2]*az;	

				// Overlap divided by the relative speed along the line. Values above 1.1 become
				// 1.0, so an infinite dt from equal speeds becomes 1.0, while 1.05 stays as it is.
				// A NaN dt is not capped.
				dt = (r1+r2-distance)/ ( Math.abs(va1t-va2t) ); 

				if(dt>1.1){
					dt = 1.0;
				}

				//DIRECTION = DISTANCE
				//Riarrangiamo in qualche modo i vettori prima dell'spostamento d'urto, in mondo
				//che sulla distance vector la velocità di moltiplichi per il dt dell'urto!

				//centro1
				center1[0] = (float) (center1[0] - velocity1[0] * dt);
				center1[1] = (float) (center1[1] - velocity1[1] * dt);
				center1[2] = (float) (center1[2] - velocity1[2] * dt);

				p1.setCenter(center1[0], center1[1], center1[2]);

				//centro2
				center2[0] = (float) (center2[0] - velocity2[0] * dt);
				center2[1] = (float) (center2[1] - velocity2[1] * dt);
				center2[2] = (float) (center2[2] - velocity2[2] * dt);

				p2.setCenter(center2[0], center2[1], center2[2]);

				float[] vaP1 = new float[3];
				// One-dimensional impact with restitution ed: v1' = v1 +
				// (1+ed)·(v2−v1)·m2/(m1+m2). With ed=1 and equal masses the components swap; with
				// ed=0 both take the average.
				vaP1[0] = (float) (vax1 + (1+ed)*( vax2 - vax1 ) / (1 + mass1/mass2));
				vaP1[1] = (float) (vay1 + (1+ed)*( vay2 - vay1 ) / (1 + mass1/mass2));
				vaP1[2] = (float) (vaz1 + (1+ed)*( vaz2 - vaz1 ) / (1 + mass1/mass2));

				float[] vaP2 = new float[3];
				vaP2[0] = (float) (vax2 + (1+ed)*( vax1 - vax2 ) / (1 + mass2/mass1));
				vaP2[1] = (float) (vay2 + (1+ed)*( vay1 - vay2 ) / (1 + mass2/mass1));
				vaP2[2] = (float) (vaz2 + (1+ed)*( vaz1 - vaz2 ) / (1 + mass2/mass1));				

					float vxRound = vaP1[0] + vbx1;
					float vyRound = vaP1[1] + vby1;
					float vzRound = vaP1[2] + vbz1;					

					velocity1[0] = vxRound;
					velocity1[1] = vyRound;
					velocity1[2] = vzRound;
					
					// The new full velocity is stored through its module and the fi and theta
					// angles rather than component by component.
					float[] angles = p1.getVelocityAngles(velocity1[0],velocity1[1],velocity1[2]);								
					float fi1 = angles[0];
					float theta1 = angles[1];
					float nextVelocityModule1 = (float) Math.sqrt(velocity1[0]*velocity1[0]+
							velocity1[1]*velocity1[1]+
							velocity1[2]*velocity1[2]);												
	
					p1.setVelocityComponent(nextVelocityModule1, fi1, theta1);
					
					vxRound = vaP2[0] + vbx2;
					vyRound = vaP2[1] + vby2;
					vzRound = vaP2[2] + vbz2;
					
					velocity2[0] = vxRound;
					velocity2[1] = vyRound;
					velocity2[2] = vzRound;
					
					float[] angles2 = p2.getVelocityAngles(velocity2[0],velocity2[1],velocity2[2]);								
					float fi2 = angles2[0];
					float theta2 = angles2[1];
					float nextVelocityModule2 = (float) Math.sqrt(velocity2[0]*velocity2[0]+
							velocity2[1]*velocity2[1]+
							velocity2[2]*velocity2[2]);
					
					p2.setVelocityComponent(nextVelocityModule2, fi2, theta2);
				
				//Conservation of total momentum check	
				momentum1 =  nextVelocityModule1 * mass1;	
				momentum2 =  nextVelocityModule2* mass2;
				float momentumAfter =  momentum1 + momentum2;															
			
				// If the speed·mass sum grew by more than 10%, both speeds are scaled back. For
				// example, 10 before and 12.5 after gives a factor of 0.8, restoring 10. The
				// velocity arrays are then re-read so the advance below uses the scaled values.
				if(momentumBefore*1.1<momentumAfter){
									
					float error = momentumBefore/momentumAfter;
					nextVelocityModule1 = nextVelocityModule1 * error;
					nextVelocityModule2 = nextVelocityModule2 * error;
					p1.setVelocityModule(nextVelocityModule1);
					p2.setVelocityModule(nextVelocityModule2);						
					velocity1 = p1.getVelocityComponent();
					velocity2 = p2.getVelocityComponent();
											
				}
					
					//DIRECTION = VELOCITY
					//Riarrangiamo in qualche modo i vettori dopo l'spostamento d'urto, in mondo
					//che lungo la direzione della velocità, cioè del moto reale, la velocità si moltiplichi per il dt dell'urto!
					
					//centro1					
					center1[0] = (float) (center1[0] + velocity1[0] * dt);
					center1[1] = (float) (center1[1] + velocity1[1] * dt);
					center1[2] = (float) (center1[2] + velocity1[2] * dt);
	
					p1.setCenter(center1[0], center1[1], center1[2]);
					
					//centro2
					center2[0] = (float) (center2[0] + velocity2[0] * dt);
					center2[1] = (float) (center2[1] + velocity2[1] * dt);
					center2[2] = (float) (center2[2] + velocity2[2] * dt);
	
					p2.setCenter(center2[0], center2[1], center2[2]);

				modVelocity1 = (float) Math.sqrt(velocity1[0]*velocity1[0] + 
						velocity1[1]*velocity1[1] + 
						velocity1[2]*velocity1[2] );

				modVelocity2 = (float) Math.sqrt(velocity2[0]*velocity2[0] + 
						velocity2[1]*velocity2[1] + 
						velocity2[2]*velocity2[2]);
			}


		} //end modVelocity != 0
	}

	/**
	 * Requires x > 0 and numCubi to be a multiple of x. It fills blocks of numCubi/x equal values,
	 * starting at −(x−1)·halfSide and stepping by 2·halfSide. For x=3 and halfSide 7000 the result
	 * is −14000 three times, then 0 three times, then 14000 three times.
	 */
	private float[] createCenterX(int numCubi, int x, float halfSide) {
		int i = 0;
		float j = 0;
		float centerX[]=new float[numCubi];
		int limit = numCubi/x;
		j = -(x-1) * halfSide;
		while(i < numCubi) {
			while(i < limit) {
				centerX[i] = j;
				i++;
			}
			if (i < numCubi) {
				j = j + 2 * halfSide;
				limit = limit + (numCubi/x);
			}
		}
		return centerX;
	}

	/**
	 * Runs x outer passes; each pass restarts at −(z−1)·halfSide and gives y consecutive indices
	 * the same value before stepping 2·halfSide. For x=z=3, y=1 and halfSide 7000 the result is
	 * −14000, 0, 14000 repeated three times, pairing with createCenterX to cover a 3×3 grid.
	 */
	private float[] createCenterZ(int numCubi, int x, int y, int z, float halfSide) {
		int i = 0;
		float j = 0;
		float centerZ[]=new float[numCubi];
		int limit1, limit2, numeroIterazioni;
		limit2 = numCubi/x;
		numeroIterazioni = 1;
		do {
			j = -(z-1) * halfSide;
			while(i < limit2) {
				limit1 = 0;
				while (limit1 < y) {
					centerZ[i] = j;
					i++;
					limit1++;
				}
				j = j + 2 * halfSide;
			}
			if (i >= limit2) {
				limit2 = limit2 + (numCubi/x);
				numeroIterazioni = numeroIterazioni + 1;
			}
		} while (numeroIterazioni < x + 1);
		return centerZ;
	}

	/**
	 * Repeats the y values −(y−1)·halfSide, …, +(y−1)·halfSide cyclically. gridSize must be a
	 * multiple of y or the inner loop writes past the array end. With y=1 every entry is 0.
	 */
	private float[] createCenterY(int gridSize, int y, float halfSide) {
		int i = 0, limit;
		float j;
		float centerY[]=new float[gridSize];
		while (i < gridSize) {
			j = -(y-1) * halfSide;
			limit = 0;
			while (limit < y) {
				centerY[i] = j;
				limit++;
				i++;
				j = j + 2 * halfSide;
			}
		}
		return centerY;
	}

	@Override
	public boolean checkCoords(float x, float y, float z) {
		return false;
	}

	/**
	 * Returns the same strategy instance that move and checkCollision delegate to.
	 */
	@Override
	public AbstractThreadingStrategy getThreadingStrategy() {
		return threadingStrategy;
	}
	
}
