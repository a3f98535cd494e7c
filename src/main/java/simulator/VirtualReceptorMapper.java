/*
 * Counts carrier uptake on a grid of virtual endothelial cells lining a cylindric vessel whose
 * axis runs along y. The grid maps an axial level to an angular sector to a count. createMap sizes
 * the cells so a whole number of them fits the circumference and derives the uptake probability,
 * and initializationSettings then turns the configured reception band into a range of levels. For
 * each incoming carrier, checkIncomingCarrier tests whether its level lies in that band and draws
 * against the probability; it then either records and destroys the carrier or passes it to the
 * owner's collision list. exportMap reports either per-cell counts or two running totals.
 */
package simulator;

import MainLibrary.CarrierObj;
import MainLibrary.MobilityModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * <p>
 * Maps carrier assimilation events of a <code>{@link CylindricBloodVesselDomain}</code> onto a grid of virtual
 * endothelial cells: rings (levels) along the vessel axis, each split into angular sectors.
 * </p>
 *
 *@see HashMap
 */

public class VirtualReceptorMapper {
	/**
	 * Level index (axial, from y) to sector index (angular) to the number of carriers taken up in
	 * that cell.
	 */
	private HashMap<Integer, HashMap<Integer, Integer>> map = new HashMap<Integer, HashMap<Integer,Integer>>();
	private CylindricBloodVesselDomain owner;
	/**
	 * Side length of one cell, used both around the circumference and along the axis; it stays 0
	 * unless createMap runs.
	 */
	private float size = 0;
	private int ringCellCount = 0;
	private short rRadius = 0;
	/**
	 * Uptake probability for a carrier reaching the band, never above 1 once createMap has run.
	 */
	private float prob = 0;
	private int ECReceptor = 0;
	private float carrierRadius = 1;
	private float longitDistanceReceptionArea = -1;
	private float lengthReceptionArea = -1;
	private float probabilityOfReception = -1;
	private float huvecDiameter = 0;
	private boolean simpleExport = false;
	/**
	 * The y of the lower vessel end plus the configured displacement, truncated to int.
	 */
	private int cylEnd1 = -1;
	/**
	 * Inclusive level range of the reception band, found by passing the band's two ends through
	 * getSector.
	 */
	private int startVR = -1;
	private int stopVR = -1;
	/**
	 * Assimilations count addValueToMap calls; collisions count band hits in isActiveReceptor,
	 * whether or not the carrier was then taken up.
	 */
	private int cumulativeAssimilations = 0;
	private int cumulativeCollisions = 0;

	public VirtualReceptorMapper(CylindricBloodVesselDomain owner, int receptorType, int ECReceptor, float size, int carrierNumberType) {
		setOwner(owner);
		this.ECReceptor = ECReceptor;
		this.rRadius = owner.getManager().configWrapper.receptorStateConfig.get(receptorType+"-radius").shortValue();
		this.carrierRadius = owner.getManager().configWrapper.carrierConfig.get(carrierNumberType+"-radius").floatValue();
		this.huvecDiameter = size;
		boolean createMap = true;
		owner.vm = this;
		initializationSettings(createMap);
	}
	
	/**
	 * Sets up only level 0 with sector 0 and skips createMap, so size, ringCellCount and prob keep
	 * their zero defaults.
	 */
	public VirtualReceptorMapper(CylindricBloodVesselDomain owner) {
		setOwner(owner);
		this.initializeMapLevel(0);
		this.initializeMapSector(0, 0);
		
		boolean createMap = false;
		owner.vm = this;
		initializationSettings(createMap);
	}
	
	/**
	 * Negative values mean unset, so the displacement defaults to 0 and the band length to the
	 * vessel height. The map must be built before the band is located, because getSector divides
	 * by size and ringCellCount, which createMap sets.
	 */
	private void initializationSettings(boolean createMap) {
		if(MobilityModel.runtimeConfig.containsKey("longitDisplacementReceptionArea")) {
			this.longitDistanceReceptionArea = MobilityModel.runtimeConfig.get("longitDisplacementReceptionArea").floatValue(); 
		}
		if(MobilityModel.runtimeConfig.containsKey("lengthReceptionArea")) {
			this.lengthReceptionArea = MobilityModel.runtimeConfig.get("lengthReceptionArea").floatValue(); 
		}
		if(MobilityModel.runtimeConfig.containsKey("probabilityOfReception")) {
			this.probabilityOfReception = MobilityModel.runtimeConfig.get("probabilityOfReception").floatValue(); 
		}
		if(MobilityModel.runtimeConfig.containsKey("exportVRSimple")) {
			if(MobilityModel.runtimeConfig.get("exportVRSimple").floatValue() >= 1) {
				this.simpleExport = true;
			}
		}
		this.cumulativeAssimilations = 0;
		this.cumulativeCollisions = 0;
		
		if(this.longitDistanceReceptionArea < 0) {
			this.longitDistanceReceptionArea = 0;
		}
		if(this.lengthReceptionArea < 0) {
			this.lengthReceptionArea = owner.height;
		}
		
		if(createMap) {
			createMap();
		}
		// Example: height 100, center y 0 and displacement 0 give cylEnd1 -50; with size 4.833,
		// startVR is round(-10.35) = -10 and stopVR is round(10.35) = 10.
		this.cylEnd1 = (int) (-owner.height/2f + owner.getAbsCenter()[1]+this.longitDistanceReceptionArea);
		
		this.startVR = getSector(0f, this.cylEnd1, 0f)[0];
		this.stopVR = getSector(0f, this.cylEnd1+this.lengthReceptionArea, 0f)[0];
	}

	public CylindricBloodVesselDomain getOwner() {
		return owner;
	}

	public void setOwner(CylindricBloodVesselDomain owner) {
		this.owner = owner;
	}

	public HashMap<Integer, Integer> getMapLevel(int z) {
		return map.get(z);
	}

	public void setMap(HashMap<Integer, HashMap<Integer, Integer>> map) {
		this.map = map;
	}

	/**
	 * The stored count is unboxed, so reading a level or sector that was never initialized throws
	 * NullPointerException.
	 */
	public int getAssimilationValueMap(int z, int sector) {
		return map.get(z).get(sector);
	}

	public void initializeMapLevel(int z) {
		map.put(z, new HashMap<Integer, Integer>());
	}
	
	public void initializeMapSector(int z, int sector) {
		getMapLevel(z).put(sector, 0);
	}
	
	/**
	 * Adds newValue to the cell but counts one assimilation, whatever newValue is.
	 */
	public void addValueToMap(int z, int sector, int newValue) {
		int previousValue = getAssimilationValueMap(z, sector);

		getMapLevel(z).put(sector, previousValue + newValue);
		this.cumulativeAssimilations += 1;
	}

	public void createMap() {
		// A non-positive cell diameter ends the whole process with exit code 1.
		if(this.huvecDiameter <=0) {
			System.out.println("========================================");
			System.out.println("ERROR: No Huvec Diameter has been set. >>> Simulation Shutdown <<<");
			System.out.println("========================================");
			System.exit(1);
		}else {
			float diameter = this.huvecDiameter;
			CylindricBloodVesselDomain mainCylinder = this.getOwner();
			
			float rad3 = mainCylinder.getRadius();
			float huvecDiameter = diameter;
			float cylinderCircumference = (float)(2f*Math.PI*rad3);
			// Rounding the cell count and then recomputing the side makes the cells tile the
			// circumference exactly: radius 10 gives a circumference of 62.83, which with diameter
			// 5 is 12.57 and rounds to 13 cells of side 4.833.
			int huvecNumber = Math.round(cylinderCircumference/huvecDiameter);
			float finalHuvecSideLengths = cylinderCircumference/huvecNumber;
			float huvecSide = finalHuvecSideLengths;
			float huvecSideSquared = huvecSide;
			
			this.size = huvecSide;
			this.ringCellCount = huvecNumber;
			int totalEC = 0;
			
			int huvecSlides = Math.round(mainCylinder.height/huvecSideSquared);
			// Equals size squared, the area of one square cell, since size is the circumference
			// divided by huvecNumber.
			float huvecSurface = (float)(this.size * 2f * Math.PI * rad3/huvecNumber);
			float receptorSurface = (float)(Math.PI * (this.rRadius + this.carrierRadius) * (this.rRadius + this.carrierRadius));
			// Receptors per cell times the capture disc, whose radius is receptor radius plus
			// carrier radius, over the cell area; a configured probabilityOfReception within [0,1]
			// replaces this value.
			this.prob = this.ECReceptor * receptorSurface / huvecSurface;
			
			if(this.probabilityOfReception >= 0 && this.probabilityOfReception <= 1) {
				this.prob = this.probabilityOfReception;
			}
			if(this.prob > 1) {
				this.prob = 1;
			}
			
			
			// Levels are centered on the level of the vessel center, and (huvecSlides-1)/2 is
			// integer division. Height 100 with side 4.833 gives 21 slides, so center y 0 gives
			// levels -10 to 10. The loop adds a spare level at each end, -11 to 11, which is 23
			// levels of 13 cells, or 299.
			int biasY = Math.round(mainCylinder.getAbsCenter()[1] / huvecSideSquared);
			int start = biasY - (int) Math.floor((huvecSlides-1)/2);
			int stop = biasY + (int) Math.floor((huvecSlides-1)/2);
			for(int j = start - 1; j <= stop + 1; j++) {
				initializeMapLevel(j);
				for(int i = 0; i < huvecNumber; i++) {
					initializeMapSector(j, i);
					totalEC++;
				}
			}
			
			System.out.println(">>> VIRTUAL ENDOTHELIAL CELLS DISPOSED! => " + totalEC);
			System.out.println();
		}
	}
	
	public int[] getSector(float x, float y, float z) {
		// Rounding y/size matches how createMap centers its levels.
		int level = Math.round(y/this.size);
		
		float ax = x - this.owner.getAbsCenter()[0];
		float az = z - this.owner.getAbsCenter()[2];
		
		float angle = (float)(2 * Math.PI / this.ringCellCount);
		// The angle is taken in the x–z plane around the vessel center. atan2 plus π lies in [0,
		// 2π], so only an angle of exactly 2π gives ringCellCount, which is wrapped to 0.
		int sector = (int)Math.floor((Math.atan2(az, ax) + Math.PI) / angle);
		if(sector == this.ringCellCount) sector = 0; //a full turn
		
		int[] res = {level, sector};
		return res;
	}
	
	public float getAssimilationProbability() {
		return this.prob;
	}
	
	/**
	 * A fresh uniform draw in [0,1) is compared with prob. isActiveReceptor runs first and counts
	 * the collision, so the draw only matters inside the band. A carrier outside the band, or one
	 * that fails the draw, goes to the owner's collision list.
	 */
	public void checkIncomingCarrier(CarrierObj c, float dt) {
		Random rr = new Random();
		float prob = rr.nextFloat();
		if(isActiveReceptor(c) && prob <= this.prob) {
			downloadCarrier(c);
		}else {
			this.owner.addToCollisionsListInternal(owner, c, dt);
		}
	}
	
	public int getCumulativeAssimilations() {
		return this.cumulativeAssimilations;
	}
	public int getCumulativeCollisions() {
		return this.cumulativeCollisions;
	}
	
	/**
	 * Synchronized so that concurrent increments of the same cell are not lost; the carrier's
	 * level and sector must already be in the map.
	 */
	public synchronized void downloadCarrier(CarrierObj c) {
		float[] center = c.getCenter();
		int[] pos = getSector(center[0], center[1], center[2]);
		
		addValueToMap(pos[0], pos[1], 1);
		c.destroy();
	}
	
	public boolean isActiveReceptor(CarrierObj c) {
		boolean isActive = false;
		
		float[] center = c.getCenter();
		int[] pos = getSector(center[0], center[1], center[2]);
		
		// Inside the band, levels startVR to stopVR inclusive, this also increments
		// cumulativeCollisions as a side effect.
		if(pos[0] >= this.startVR && pos[0] <= this.stopVR) {
			isActive = true;
			this.cumulativeCollisions += 1;
		}
		
		return isActive;
	}
	
	public HashMap<Object, Object> exportMap(){
		HashMap<Object, Object> exportString = new HashMap<Object, Object>();
		
		// Keys are "level_sector" strings for cells with a positive count, and zero cells are left
		// out; with exportVRSimple at 1 or more only the two totals are returned.
		if(!this.simpleExport) {
			for(Integer key : this.map.keySet()) {
				HashMap<Integer, Integer> ringMap = this.map.get(key);
				Map<Integer, Integer> filteredMap = filterByValue(ringMap, (x) -> x>0);
				
				if(!filteredMap.isEmpty()) {
					for(Integer key2 : filteredMap.keySet()) {
						exportString.put(key+"_"+key2, filteredMap.get(key2));
					}
				}
			}
			return exportString;
		}else {
			exportString.put("AssimilationValue", getCumulativeAssimilations());
			exportString.put("CollisionValue", getCumulativeCollisions());
			return exportString;
		}
	}
	
	/**
	 * Collects the entries whose value passes the predicate into a new map and leaves the input
	 * map unchanged.
	 */
	public <K, V> Map<K, V> filterByValue(Map<K, V> map, Predicate<V> predicate) {
		return map.entrySet().stream()
				.filter(x -> predicate.test(x.getValue()))
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}
	
}
