/*
 * Checks collisions on one worker thread for the radius groups with indices from start up to stop,
 * using one spatial hash per group. For each such group, its objects are put into a grid of cubes
 * one group diameter wide. Objects of that group and of every later group are then tested against
 * the stored objects that share a cell. Two nano objects go to the model's collision detection and
 * bump a global counter, a nano object and a domain go to the domain's collision strategy, and two
 * domains are ignored. The latch is counted down on exit so a coordinating thread can wait for
 * this worker.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.MobilityModel;
import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

public class checkNanoObjCollisionFlowThreadLatchPieter implements Runnable {
	
	private ArrayList<NewFlowThreadingStrategy.ObjectRadiusGroup> oGroups = new ArrayList<NewFlowThreadingStrategy.ObjectRadiusGroup>();
	private MobilityModel model; 
	private int start;
	private int stop;
	public CountDownLatch latch;
	public AbstractDomain activeDomain = null;
	
	public checkNanoObjCollisionFlowThreadLatchPieter(
			int start,
			int stop,
			ArrayList<NewFlowThreadingStrategy.ObjectRadiusGroup> oGroups,
			MobilityModel d,
			AbstractDomain activeDomain,
			CountDownLatch latch
		) 
	{
		this.oGroups = oGroups;
		this.model = d;
		this.start = start;
		this.stop = stop;
		this.latch = latch;
		this.activeDomain = activeDomain;
	}

	@Override
	public void run() 
	{
		try { // the latch is counted down whatever happens, or its waiter would wait forever
		
		for (int i = start; i < stop; i++) 
		{
			// A cell edge equals the group's diameter, so an object of this group spans at most
			// two cells per axis; each group gets a fresh raster.
			float rasterSize = 2 * oGroups.get(i).radius;
			HashMap<NewDiffusionThreadingStrategy.D3RasterCell, LinkedList<Object>> raster = new HashMap<NewDiffusionThreadingStrategy.D3RasterCell, LinkedList<Object>>();
		
			// Only groups from i onward are read, so each pair of groups (i, j) with j ≥ i is
			// handled only in pass i.
			for (int j = i; j < oGroups.size(); j++) 
			{
				for (Object o : oGroups.get(j).objects) 
				{
					
					// One set per object, so a partner sharing several cells is tested only once.
					HashSet<Object> alreadyChecked = new HashSet<Object>();
					
					float[] center;
					float radius;
					if (o instanceof NanoObj) 
					{
						NanoObj no = ((NanoObj) o);
						center = no.getCenter();
						radius = no.getRadius();
					}
					else if (o instanceof AbstractDomain) 
					{
						AbstractDomain ad = ((AbstractDomain) o);
						center = ad.getRelativeCenter();
						radius = ad.getBoundingRadius();
					}
					else
						throw new IllegalArgumentException("Only AbstractDomains and/or NanoObjs can collide");
					
					// Casting to long truncates toward zero. Example: rasterSize 2, center (3,
					// 0.5, -1) and radius 1 give x cells 1 to 2, y cell 0 and z cells -1 to 0,
					// four cells in all.
					long xMin = (long) ((center[0] - radius) / rasterSize);
					long xMax = (long) ((center[0] + radius) / rasterSize);
					long yMin = (long) ((center[1] - radius) / rasterSize);
					long yMax = (long) ((center[1] + radius) / rasterSize);
					long zMin = (long) ((center[2] - radius) / rasterSize);
					long zMax = (long) ((center[2] + radius) / rasterSize);
					
					for (long x = xMin ; x <= xMax ; x++) 
					{
						for (long y = yMin ; y <= yMax ; y++) 
						{
							for (long z = zMin ; z <= zMax ; z++) 
							{
								NewDiffusionThreadingStrategy.D3RasterCell cell = new NewDiffusionThreadingStrategy.D3RasterCell(x, y, z);
								LinkedList<Object> cellEls = raster.get(cell);
								if (cellEls != null) 
								{
									for (Object o2 : cellEls) 
									{
										if (alreadyChecked.add(o2)) 
										{
											if (o instanceof NanoObj) 
											{
												if (o2 instanceof NanoObj) 
												{
													NanoObj bo = null;
													NanoObj bo2 = null;
													bo = ((NanoObj) o);
													bo2 = ((NanoObj) o2);
													
													model.detectCollision(bo, bo2);
													AbstractDomain.upCollisionCounter();
												}
												else if (o2 instanceof AbstractDomain) 
												{
													AbstractDomain ad = (AbstractDomain) o2;
													ad.getCollisionStrategy().checkExternalCollisionBound(ad, (NanoObj) o);
												}
											}
											else if (o instanceof AbstractDomain) 
											{
												AbstractDomain ad = (AbstractDomain) o;
												if (o2 instanceof NanoObj) 
												{
													ad.getCollisionStrategy().checkExternalCollisionBound(ad, (NanoObj)o2);
												}
												else if (o2 instanceof AbstractDomain) 
												{
													// Domain-domain collisions are not handled
												}
											}
										}   
									}
								}
								// Only group-i objects are stored, so a later-group object meets
								// only group-i objects. Inside group i an object meets only those
								// stored before it, so each pair is tested once.
								if (i == j) 
								{
									if (cellEls == null) 
									{
										cellEls = new LinkedList<Object>();
										raster.put(cell, cellEls);
									}
									cellEls.add(o);
								}
							}
						}
					}
					// The internal boundary check runs once per nano object, during its own
					// group's pass.
					if (i == j) 
					{
						// Check domain boundaries
						if (o instanceof NanoObj) 
						{
							NanoObj no = (NanoObj) o;	
							no.getDomain().getCollisionStrategy().checkInternalCollisionBound(no);
						}
						else if (o instanceof AbstractDomain) 
						{
							// Domain boundaries of domains are not checked
						}
					}
				}
			}
		}
		} finally {
			latch.countDown();
		}
	}
}
