/*
 * A cube-shaped simulation domain whose surface carries receptors that can capture carriers
 * arriving from outside. Receptors are placed at random, either on the flat bottom face or bent
 * onto the wall of the cylindrical parent around a HUVEC centre. Overlapping receptors are then
 * discarded, and each survivor gets one observer picked at random from obsList. On a boundary
 * collision by a foreign carrier, the carrier's position is rewound to the moment of impact and
 * projected onto the vessel wall. Only the receptors in that carrier's quadrant of receptorService
 * are then tested for capture. All receptors share one eventHandler, which trigger() drives, and
 * export() reports the summed assimilations.
 */
package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.EventHandlerForReceptors;
import MainLibrary.HeapSorterReceptors;
import MainLibrary.LigandObserver;
import MainLibrary.Manager;
import MainLibrary.MobilityModel;
import MainLibrary.ReceptorLocalizationService;
import MainLibrary.UniversalReceptor;

import Wrappers.OutputWrapper;

import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import engine.Engine3D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CubicReceptorDomain extends CubicDomain
{
	/**
	 * Used both as the prefix of the "<type>-radius" configuration key and as the type passed to
	 * every receptor created here.
	 */
	protected int receptorType;

	/**
	 * Replaced by the constructor argument; receptorSetup draws from it, so it must be non-empty
	 * before any receptor is created.
	 */
	protected 	ArrayList<LigandObserver> obsList = new ArrayList<LigandObserver>();
	protected 	Random rand = new Random();
	/**
	 * Holds the map last returned by exportBAK, so an unchanged export can be detected and
	 * suppressed.
	 */
	protected 	Map<Object, Object> oldExport = new HashMap();

	/**
	 * Incremented once for each carrier caught in checkIncomingCarrier.
	 */
	private int totalAssimilations=0;

	private OutputWrapper output;

	/**
	 * Every receptor built in this class receives this same handler, and trigger() forwards to it.
	 */
	public EventHandlerForReceptors eventHandler = new EventHandlerForReceptors(); //mega-hub for receptors

	public float rotationAngleP=0;

	public int receptorQuantity=0;

	/**
	 * Groups receptors into quadrant lists (quadrants 0 to 3 in the loops below), so that capture
	 * checks and overlap removal scan a single quadrant instead of every receptor.
	 */
	protected ReceptorLocalizationService receptorService;

	/**
	 * 
	 * RECEPTOR DOMAIN
	 * 
	 * @param parentDomain
	 * @param mobility
	 * @param collision
	 * @param visibleOn3D
	 * @param exportable
	 * @param halfSide
	 * @param cubeRelCenter
	 * @param receptor
	 * @param newReceptors
	 * @param newObsList
	 * @param octree
	 */
	public CubicReceptorDomain(AbstractDomain parentDomain, MobilityModel mobility, AbstractCollisionDomainStrategy collision, boolean visibleOn3D, boolean exportable, float halfSide, float[] cubeRelCenter, int receptor, int newReceptors, ArrayList<LigandObserver> newObsList, boolean octree)
	{
		// The parent constructor runs first, so the half side, centre and manager are available to
		// the service and ID lines below.
		super(parentDomain, mobility, collision, visibleOn3D, exportable, halfSide, cubeRelCenter, octree);

		this.receptorType=receptor;
		this.obsList=newObsList;
		this.receptorQuantity=newReceptors;

		// The service is sized with the full edge length, which is twice the half side.
		this.receptorService=new ReceptorLocalizationService(this, 2*halfSide);

		// Recolouring happens only when this domain is visible and the manager has 3D enabled.
		if(this.visibleOn3D && this.getManager().is3DEnable)
			this.getManager().engine.changeDomainColor(this, Color.green);

		// With a relative centre of (1, 2, 3) the ID becomes "CubeReceptor[1.0,2.0,3.0]".
		this.ID = "CubeReceptor["+this.getRelativeCenter()[0]+","+this.getRelativeCenter()[1]+","+this.getRelativeCenter()[2]+"]";
	}


	@Override
	public void handleBoundCollision(CarrierObj c)
	{
		// A carrier owned by this domain is pushed back inside; any other carrier is treated as
		// arriving at the surface and tested against receptors.
		if(c.getDomain()==this)
			this.getCollisionStrategy().relocateInnerObjs(c, this);
		else 
			checkIncomingCarrier(c);
	}

	/**
	 * checks the presence of compatible receptors on the domain surface
	 * 
	 * @param c
	 */
	public void checkIncomingCarrier (CarrierObj c)
	{
		// Once set, this stops the scan, so a carrier is bound to at most one receptor per
		// collision.
		boolean catched=false;

		//COMPUTES THE PREVIOUS POSITION AT THE TIME OF THE COLLISION
		float dt = (float)this.getCollisionStrategy().getExternalCollisionTime(c, this);
		// The centre is moved back along the velocity by the collision time: x = 10, vx = 2 and dt
		// = 0.5 give x = 9.
		float[] velocity = c.getVelocityComponent();
		float x = c.getCenter()[0] - velocity[0] * dt;
		float y = c.getCenter()[1] - velocity[1] * dt;
		float z = c.getCenter()[2] - velocity[2] * dt;

		float r = c.getRadius();
		float[] coords=null;

		//CLAMPS THE CARRIER ONTO THE CYLINDRIC CHANNEL SURFACE
		float[] hitRelocated = {x,y,z};

		// These are offsets from the vessel axis in the x-z plane only; the parent must be a
		// CylindricBloodVesselDomain, otherwise the cast throws ClassCastException.
		float xxd = (x - ((CylindricBloodVesselDomain) this.getParentDomain()).getX());
		float zzd = (z - ((CylindricBloodVesselDomain) this.getParentDomain()).getZ());

		double checkR = Math.sqrt(xxd*xxd + zzd*zzd);
		float rd=((CylindricBloodVesselDomain) this.getParentDomain()).getRadius();
		// This ratio scales the radial offset onto the vessel wall. With radius 5, the offset (6,
		// 0, 8) has length 10, so the ratio is 0.5 and the offset becomes (3, 0, 4).
		float diff = (float)(rd/checkR);

		SimpleVector nn = new SimpleVector(xxd, 0f, zzd);
		nn.scalarMul(diff);
		hitRelocated[0]= nn.x + ((CylindricBloodVesselDomain) this.getParentDomain()).getX();
		hitRelocated[2]= nn.z + ((CylindricBloodVesselDomain) this.getParentDomain()).getZ();

		// Only x and z move onto the wall; y keeps its rewound value.
		x= hitRelocated[0];
		z= hitRelocated[2];


		//CHECKS FOR COLLISION WITH RECEPTORS

		//check for collision with EVERY receptor in the correct quadrant
		ArrayList<UniversalReceptor> receptorList = receptorService.getQuadrantList(receptorService.getQuadrantForCarrier(this, c));

		for(int i=0; i<receptorList.size() && !catched; i++)
		{
			// Busy or non-downloadable receptors are skipped before any distance is computed.
			if(receptorList.get(i).isFree() && receptorList.get(i).canDownload())
			{
				coords = receptorList.get(i).getAbsoluteCoords();

				float dim = receptorList.get(i).radius;

				float dx=(coords[0]-x);
				float dy=(coords[1]-y);
				float dz=(coords[2]-z);
				float distance = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);

				// This is a sphere-contact test, and compatibility is checked last. With a
				// receptor radius of 2 and a carrier radius of 3, a distance of 4.5 is a hit.
				if(distance<=dim+r && receptorList.get(i).checkCarrierCompatibility(c))
				{			
					totalAssimilations++;

					catched=true;
					receptorList.get(i).configureForDownload(c);
				}
			}		
		}


	}

	@Override
	public ArrayList<UniversalReceptor> getReceptors()
	{
		// The field itself is returned, so callers see and can modify the live list.
		return receptorList;
	}



	/**
	 * Places receptors at random on the bottom face (y = -halfSide). The count that survives
	 * overlap removal can be lower than recCount.
	 */
	public void createReceptors(int recCount)
	{

		float phi=0;
		float teta=0;

		int created = 0;

		float[] cdCenter1 = new float[3];

		while(created<recCount)
		{
			UniversalReceptor r=null;

			//*****************************
			//			INIT X-Z
			float xx = rand.nextFloat()*2*this.getHalfSide()-this.getHalfSide();
			// nextFloat lies in [0, 1), so each coordinate falls in [-halfSide, halfSide).
			float zz = rand.nextFloat()*2*this.getHalfSide()-this.getHalfSide();
			//*****************************
			//			ARRAY

			cdCenter1[0]=xx;
			cdCenter1[1]=-this.getHalfSide();
			cdCenter1[2]=zz;

			//*****************************
			//			CREATION
			r = new CD40UniversalReceptor(this,this.parentDomain,true,cdCenter1,phi,teta, this.getManager().configWrapper.receptorStateConfig.get(this.receptorType+"-radius").shortValue(), receptorType, eventHandler);
			receptorList.add(r);
			receptorSetup(r);
			created++;

		}
		System.out.println();
		System.out.println(this.toString());	

		// Overlaps are removed once, across the whole list. Receptors created here are not added
		// to receptorService.
		removeOverlappedReceptors(receptorList);

		System.out.println("RECEPTOR SURVIVED: " + receptorList.size());

	}


	/**
	 * receptor distribution on surface of the HUVEC body
	 * 
	 * @param recCount
	 * @param huvecNumber
	 * @param ithHuvec
	 * @param huvecCenter
	 * @param yVersor
	 */
	public void createReceptorsForHUVEC(int recCount, int huvecNumber, int ithHuvec, SimpleVector huvecCenter, SimpleVector yVersor)
	{

		// Both angles stay zero for every receptor created by this method.
		float phi=0;
		float teta=0;

		int created = 0;

		float[] cdCenter = new float[3];

		float halfSideC=this.getHalfSide();

		// The parent must be a CylindricDomain; its radius is the wall that receptors are bent
		// onto.
		CylindricDomain parent = (CylindricDomain)this.parentDomain;


		// Only accepted points increase created, so rejected samples make the loop run extra
		// iterations.
		while(created<recCount)
		{
			UniversalReceptor r=null;


			//*****************************
			//			INIT X-Z
			float xx = rand.nextFloat()*2*halfSideC-halfSideC;
			float zz = rand.nextFloat()*2*halfSideC-halfSideC;

			// Because nextFloat can return 0, this test drops the rare sample that lands exactly
			// on the negative edge.
			if(xx>-halfSideC && xx<halfSideC && zz>-halfSideC && zz<halfSideC)
			{

				SimpleVector receptorVector = new SimpleVector();

				receptorVector.x=xx;
				receptorVector.y=0;
				receptorVector.z=zz;


				//CUBE-SURFACE ROTATION

				SimpleVector planeVersor = new SimpleVector(0f, 1f, 0f);

				// The point is lifted to the top face (y = halfSide), then rotated about the cross
				// product of (0,1,0) and the cube direction, by the angle between them, onto the
				// face the cube points along. A direction of (0,1,0) gives a zero angle and no
				// rotation.
				SimpleVector cubeDirection = new SimpleVector(this.getDirectionP());

				SimpleVector rotationVersor = planeVersor.calcCross(cubeDirection);

				float angle = planeVersor.calcAngle(cubeDirection);

				receptorVector.y+=halfSideC;

				Matrix rotation = new Matrix();

				rotation.rotateAxis(rotationVersor, angle);

				receptorVector.rotate(rotation);


				//ORIENTATION IN THE WORLD

				Matrix rotation2 = new Matrix();
				// This spins the face about the cube direction by one share of a full turn. With
				// huvecNumber 4 and ithHuvec 1 the angle is 2π/4·3 = 3π/2; with ithHuvec equal to
				// huvecNumber it is 0.
				rotation2.rotateAxis(cubeDirection, (float)(2*Math.PI/huvecNumber) * (huvecNumber-ithHuvec));

				receptorVector.rotate(rotation2);


				cdCenter[0]=receptorVector.x;
				cdCenter[1]=receptorVector.y;
				cdCenter[2]=receptorVector.z;



				//CURVE ADAPTATION


				float[] curveCoords = new float[3];

				// This is the vector from the HUVEC centre to the receptor's absolute position.
				curveCoords[0]=cdCenter[0]+this.getAbsCenter()[0]-huvecCenter.x;
				curveCoords[1]=cdCenter[1]+this.getAbsCenter()[1]-huvecCenter.y;
				curveCoords[2]=cdCenter[2]+this.getAbsCenter()[2]-huvecCenter.z;

				SimpleVector curveVector = new SimpleVector(curveCoords);

				SimpleVector curveVectorTemp = new SimpleVector(curveCoords);

				// This is the elevation of that vector from the plane perpendicular to yVersor.
				float angleDVersor = (float)(Math.PI/2-curveVectorTemp.calcAngle(yVersor));

				// Scaling the unit vector to R/cos(elevation) puts the point at distance R from
				// the axis. With R = 10 and an elevation of 30°, the length is about 11.55 and the
				// axial offset is about 5.77.
				float module = (float) (parent.getRadius() / Math.cos(angleDVersor));

				curveVector=curveVector.normalize();
				curveVector.scalarMul(module);

				// The point is converted back into coordinates relative to this domain's centre.
				curveVector.x= curveVector.x - this.getAbsCenter()[0]+huvecCenter.x;
				curveVector.y= curveVector.y - this.getAbsCenter()[1]+huvecCenter.y; //x,z centrati, y a seconda di dove si colloca (curva al collo o per il ventre)
				curveVector.z= curveVector.z - this.getAbsCenter()[2]+huvecCenter.z;

				cdCenter[0]=curveVector.x;
				cdCenter[1]=curveVector.y;
				cdCenter[2]=curveVector.z;

				float cylindricProjection = (float) (module * Math.sin(angleDVersor)); //proiezione del lato y sull'asse del cilindro

				// A point is accepted only if its offset along the axis stays within the cube's
				// half side; the 5.77 offset above passes when halfSideC is 6.
				if(cylindricProjection<halfSideC && cylindricProjection>-halfSideC) //per centrare il cubo sull'asse principale
				{
					r = new CD40UniversalReceptor(this,this.parentDomain,true,cdCenter,phi,teta, this.getManager().configWrapper.receptorStateConfig.get(this.receptorType+"-radius").shortValue(), receptorType, eventHandler);
					receptorList.add(r);
					receptorSetup(r);
					created++;

					// Registration here is what lets checkIncomingCarrier find this receptor by
					// quadrant.
					receptorService.addReceptor(r); //aggiunge il recettore creato alle quadrant list del service
				}


			}
		}


		//*****************************
		//   REMOVE OVERLAPPING EACH QUADRANT
		long start = System.nanoTime();
		// Each quadrant is cleaned separately, so receptors in different quadrants are never
		// compared with each other.
		for(short j=0; j<4; j++) //quadrants 0,1,2,3
		{
			removeOverlappedReceptors(receptorService.getQuadrantList(j)); //service per recuperare i recettori di un solo quadrante
		}
		long stop = System.nanoTime();

		// The nanosecond difference divided by 1000 is printed in microseconds.
		System.out.println("Remove OVERLAPPING in: "+(stop-start)/1000);

		System.out.println("RECEPTOR SURVIVED: " + receptorList.size());

	}





	/**
	 * receptor distribution algorithm for HUVEC original ver.
	 * 
	 * @param recCount
	 * @param huvecNumber
	 * @param ithHuvec
	 * @param huvecCenter
	 * @param yVersor
	 */
	public void createReceptorsForHUVEC_ORIGINAL_NO_RECEPTORSERVICE(int recCount, int huvecNumber, int ithHuvec, SimpleVector huvecCenter, SimpleVector yVersor)
	{

		// Placement matches createReceptorsForHUVEC step for step. The differences are that
		// accepted receptors are never added to receptorService, and overlap removal runs once
		// over the whole list.
		float phi=0;
		float teta=0;

		int created = 0;

		float[] cdCenter = new float[3];

		float halfSideC=this.getHalfSide();

		CylindricDomain parent = (CylindricDomain)this.parentDomain;



		while(created<recCount)
		{
			UniversalReceptor r=null;


			//*****************************
			//			INIT X-Z
			float xx = rand.nextFloat()*2*halfSideC-halfSideC;
			float zz = rand.nextFloat()*2*halfSideC-halfSideC;

			if(xx>-halfSideC && xx<halfSideC && zz>-halfSideC && zz<halfSideC)
			{

				SimpleVector receptorVector = new SimpleVector();

				receptorVector.x=xx;
				receptorVector.y=0;
				receptorVector.z=zz;


				//CUBE-SURFACE ROTATION

				SimpleVector planeVersor = new SimpleVector(0f, 1f, 0f);

				SimpleVector cubeDirection = new SimpleVector(this.getDirectionP());

				SimpleVector rotationVersor = planeVersor.calcCross(cubeDirection);

				float angle = planeVersor.calcAngle(cubeDirection);

				receptorVector.y+=halfSideC;

				Matrix rotation = new Matrix();

				rotation.rotateAxis(rotationVersor, angle);

				receptorVector.rotate(rotation);


				//ORIENTATION IN THE WORLD

				Matrix rotation2 = new Matrix();
				rotation2.rotateAxis(cubeDirection, (float)(2*Math.PI/huvecNumber) * (huvecNumber-ithHuvec));

				receptorVector.rotate(rotation2);


				cdCenter[0]=receptorVector.x;
				cdCenter[1]=receptorVector.y;
				cdCenter[2]=receptorVector.z;



				//CURVE ADAPTATION


				float[] curveCoords = new float[3];

				curveCoords[0]=cdCenter[0]+this.getAbsCenter()[0]-huvecCenter.x;
				curveCoords[1]=cdCenter[1]+this.getAbsCenter()[1]-huvecCenter.y;
				curveCoords[2]=cdCenter[2]+this.getAbsCenter()[2]-huvecCenter.z;

				SimpleVector curveVector = new SimpleVector(curveCoords);

				SimpleVector curveVectorTemp = new SimpleVector(curveCoords);

				float angleDVersor = (float)(Math.PI/2-curveVectorTemp.calcAngle(yVersor));

				float module = (float) (parent.getRadius() / Math.cos(angleDVersor));

				curveVector=curveVector.normalize();
				curveVector.scalarMul(module);

				curveVector.x= curveVector.x - this.getAbsCenter()[0]+huvecCenter.x;
				curveVector.y= curveVector.y - this.getAbsCenter()[1]+huvecCenter.y; //x,z centrati, y a seconda di dove si colloca (curva al collo o per il ventre)
				curveVector.z= curveVector.z - this.getAbsCenter()[2]+huvecCenter.z;

				cdCenter[0]=curveVector.x;
				cdCenter[1]=curveVector.y;
				cdCenter[2]=curveVector.z;

				float cylindricProjection = (float) (module * Math.sin(angleDVersor)); //proiezione del lato y sull'asse del cilindro

				if(cylindricProjection<halfSideC && cylindricProjection>-halfSideC) //per centrare il cubo sull'asse principale
				{
					r = new CD40UniversalReceptor(this,this.parentDomain,true,cdCenter,phi,teta, this.getManager().configWrapper.receptorStateConfig.get(this.receptorType+"-radius").shortValue(), receptorType, eventHandler);
					receptorList.add(r);
					receptorSetup(r);
					created++;

				}
			}

		}



		// Pairs from any part of the surface are compared here, since no quadrant split is used.
		removeOverlappedReceptors(receptorList);

		System.out.println("RECEPTOR SURVIVED: " + receptorList.size());

	}


	/**
	 * costruttore recettore singolo per HUVEC
	 * 
	 * @param centerCoords
	 */
	public void createSingleReceptorForHUVEC(float[] centerCoords)
	{

		float phi=0;
		float teta=0;

		UniversalReceptor r=null;

		//*****************************
		//			CREATION
		r = new CD40UniversalReceptor(this,this.parentDomain,true,centerCoords,phi,teta, this.getManager().configWrapper.receptorStateConfig.get(this.receptorType+"-radius").shortValue(), receptorType, eventHandler);
		receptorList.add(r);
		receptorSetup(r);

	}



	/**
	 * remove the overlapping receptors
	 * 
	 * @param receptorList
	 */
	public void removeOverlappedReceptors(ArrayList<UniversalReceptor> receptorList)
	{
		System.out.println();
		System.out.println("TOTAL RECEPTORS: " + receptorList.size());

		float cx=this.getAbsCenter()[0];
		float cy=this.getAbsCenter()[1];
		float cz=this.getAbsCenter()[2];

		SimpleVector coords1 = new SimpleVector();
		double dim1=0;

		SimpleVector coords2 = new SimpleVector();
		double dim2=0;

		int deathCount=0;

		List<UniversalReceptor> receptorToRemove=new ArrayList<UniversalReceptor>();


		boolean isFinished=false;


		deathCount=0;

		long start=System.currentTimeMillis();

		// Sorting is a precondition of the early exit in the inner loop.
		HeapSorterReceptors h = new HeapSorterReceptors();
		h.sort(receptorList);

		long stop=System.currentTimeMillis();

		System.out.println("| Sorted in: "+(stop-start)+" ms |");

		start=System.currentTimeMillis();

		// An empty or single-element list skips the loop, because size()-1 is then at most 0.
		for(int ii=0; ii<receptorList.size()-1; ii++)
		{
			// A receptor already marked for removal cannot eliminate others. If A overlaps B and B
			// overlaps C but A misses C, only B is removed and C survives.
			isFinished = (receptorToRemove.contains(receptorList.get(ii)))? true : false;

			// The early exit relies on the list being ordered by non-increasing relative distance.
			// Once receptor j's distance plus radius falls below receptor ii's distance minus
			// radius, no later j can reach ii.
			for(int j=ii+1; j<receptorList.size() && !isFinished; j++)
			{

				// the list is sorted, so once the ranges stop overlapping no later receptor can overlap
				if(receptorList.get(j).getRelativeDistancePlusRadius()>=receptorList.get(ii).getRelativeDistanceMinusRadius()) 
				{

					//CENTRO1 AND CENTRO2
					coords1 = new SimpleVector(receptorList.get(ii).getAbsoluteCoords());
					// Exact 3D distance decides the overlap; the range test above only prunes
					// candidates.
					dim1= receptorList.get(ii).getRadius();

					coords2 = new SimpleVector(receptorList.get(j).getAbsoluteCoords());
					dim2= receptorList.get(j).getRadius();

					float dx=(coords1.x-coords2.x);
					float dy=(coords1.y-coords2.y);
					float dz=(coords1.z-coords2.z);
					float distance = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);

					// The test is strict, so touching receptors survive: radii 2 and 3 at distance
					// 5 are both kept.
					if(distance<dim1+dim2)
					{
						// This check keeps a receptor from being listed twice, so deathCount
						// counts distinct removals.
						if(!receptorToRemove.contains(receptorList.get(j)))
						{
							receptorToRemove.add(receptorList.get(j));
							deathCount++;
						}

					}
				}
				else
				{
					isFinished=true;
				}

			}


		}

		System.out.println("RECEPTORS -> DEATH COUNT: " + deathCount);

		// Removal is applied both to the argument and to the field. When a quadrant list is
		// passed, the main list shrinks too; when the field itself is passed, the second call
		// finds nothing left.
		receptorList.removeAll(receptorToRemove);
		this.receptorList.removeAll(receptorToRemove);

		// Each discarded receptor's finalize method is called directly once it is out of the
		// lists.
		for(int k=0; k<receptorToRemove.size(); k++)
			receptorToRemove.get(k).finalize();

		receptorToRemove.clear();
		receptorToRemove=null;
	}


	public void receptorSetup(UniversalReceptor r)
	{
		List<LigandObserver> obsList;
		int index;

		//*****************************
		//			RANDOM DOMAIN'S OBSERVERS CHOOSER FOR RECEPTOR
		obsList = this.getObsList();
		// Random.nextInt throws IllegalArgumentException when obsList is empty, so setup requires
		// at least one observer.
		index = rand.nextInt(obsList.size());

		r.attachObs(obsList.get(index));

	}

	//GETTER
	public List<LigandObserver> getObsList()
	{
		return obsList;
	}


	/*
	 * EXPORT WITH ID-assimilation each receptor
	 */
	public Map<Object, Object> exportBAK()
	{
		// Two keys are written for each receptor index: its ID and its assimilatedInfo count; each
		// receptor must be a CD40UniversalReceptor.
		this.exportString = new HashMap<Object,Object>();

		int currentID=0;

		int assimilations=0;

		for(int i=0; i<receptorList.size(); i++) //each object
		{
			currentID=((CD40UniversalReceptor)receptorList.get(i)).getID();

			//receptors assimilated, ligands evolved
			assimilations=((CD40UniversalReceptor)receptorList.get(i)).assimilatedInfo;

			exportString.put("Receptor-"+i,currentID);

			exportString.put("Assimilations-"+i,assimilations);
		}

		// Returns null when nothing changed since the previous call. With no receptors, the first
		// call yields an empty map equal to the initial oldExport, so it also returns null.
		if(oldExport.equals(exportString))
			exportString=null;
		else
			oldExport=exportString;

		return exportString;
	}



	/*
	 * EXPORT aggregated assimilations
	 */
	@Override
	public Map<Object, Object> export()
	{
		this.exportString = new HashMap<Object,Object>();

		int assimilations=0;
		// Counts from every receptor are added into one total for the whole domain.
		for(int i=0; i<receptorList.size(); i++) //each object
		{
			//receptors assimilated
			assimilations+=((CD40UniversalReceptor)receptorList.get(i)).assimilatedInfo;
		}

		// With a zero total the map is returned empty rather than null, and callers receive no
		// keys at all.
		if(assimilations>0)
		{
			float[] center = this.getRelativeCenter();

			this.exportString.put("Type", "CubeReceptor");

			this.exportString.put("ID", ID);

			this.exportString.put("X", center[0]);
			this.exportString.put("Y", center[1]);
			this.exportString.put("Z", center[2]);

			this.exportString.put("TimeStep", this.getManager().getCurrentTime());
			
			this.exportString.put("Assimilations", assimilations);
			this.exportString.put("Action", "assimilation");
		}

		return exportString;

	}


	@Override
	public void trigger()
	{
		// Every receptor here shares this handler, so one call advances all of them.
		this.eventHandler.trigger();
	}

	@Override
	public void initializeWrapper3D(Manager manager)
	{		
		// The parent's 3D setup runs first, then a marker is drawn for each receptor at its own
		// parent.
		super.initializeWrapper3D(manager);

		for(int i=0; i<receptorList.size(); i++)
		{
			CD40UniversalReceptor r = (CD40UniversalReceptor)receptorList.get(i);
			r.drawSmallPoint(r.getParent());
		}
	}



	public int getTotalAssimilations()
	{
		return totalAssimilations;
	}

	public void setTotalAssimilations(int ass)
	{
		this.totalAssimilations=ass;
	}


	public OutputWrapper getOutput()
	{
		return output;
	}

	public void setOutput(OutputWrapper out)
	{
		this.output=out;
	}



	public void drawSmallPoint(AbstractDomain parent, UniversalReceptor r)
	{
		if(this.getManager().is3DEnable)
		{

			float[] rcenter = new float[3]; // XYZ-coords

			// The receptor's relative offsets are added to this domain's absolute centre.
			rcenter[0]=r.cx+this.getAbsCenter()[0];
			rcenter[1]=r.cy+this.getAbsCenter()[1];
			rcenter[2]=r.cz+this.getAbsCenter()[2];

			SimpleVector v0 = new SimpleVector(rcenter);

			//CUBE
			Object3D obj3D = null;                               
			obj3D = Primitives.getBox(100, 1);

			obj3D.setCulling(false);
			obj3D.setAdditionalColor(Color.WHITE);
			obj3D.setEnvmapped(true);
			// The box is built before it is moved, and compiled only after it has been added to
			// the world.
			obj3D.build();
			obj3D.translate(v0);

			Engine3D engine3d = (Engine3D) parent.getManager().engine;

			engine3d.world.addObject(obj3D);
			obj3D.compileAndStrip();

			float[] relcenter = r.getRelativeCoords();
			// The quadrant is computed from relative coordinates, matching how the service groups
			// receptors.
			short quad = this.receptorService.getQuadrant(relcenter[0], relcenter[1], relcenter[2]);

			// color by quadrant
			switch(quad)
			{
			// Each quadrant gets its own colour so the split is visible; any other value keeps the
			// white set above.
			case 0:
				obj3D.setAdditionalColor(Color.WHITE);
				break;
			case 1:
				obj3D.setAdditionalColor(Color.black);
				break;
			case 2:
				obj3D.setAdditionalColor(Color.cyan);
				break;
			case 3:
				obj3D.setAdditionalColor(Color.green);
				break;
			}
		}
	}


	public void drawSmallPoint(AbstractDomain parent, float[] coords)
	{
		// Unlike the other overload, this one does not check for 3D being enabled and takes the
		// coordinates as already absolute.
		SimpleVector v0 = new SimpleVector(coords);

		//CUBE
		Object3D obj3D = null;                               
		obj3D = Primitives.getBox(2, 1);

		obj3D.setCulling(false);
		obj3D.setAdditionalColor(Color.white);
		obj3D.setEnvmapped(true);
		obj3D.build();
		obj3D.translate(v0);

		Engine3D engine3d = (Engine3D) parent.getManager().engine;

		engine3d.world.addObject(obj3D);
		obj3D.compileAndStrip();
	}

}
