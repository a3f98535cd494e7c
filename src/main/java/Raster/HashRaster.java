/*
 * Places axis-aligned bounding boxes into a hashed uniform 3D grid and hands every pair of
 * overlapping boxes to the diffusion model's checkCollision. The constructor inserts objects one
 * at a time, testing each against the objects already in its cells before adding it, and asks the
 * model to check the object's internal collisions. detectCollisions then splits a list into index
 * ranges that run as tasks on the shared ForkJoinPool. Each task only reads the grid the
 * constructor built, so the constructor must finish before any task runs, and each task counts
 * down a shared latch when its range is done.
 */
package Raster;

import MainLibrary.AbstractDomain;
import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;

import simulator.MolcomML_DiffusionModelPieter;

public class HashRaster {
    //simple raster that stores the boundingboxes of the objects in this model
    private final HashMap<D3RasterCell, LinkedList<Object>> raster = new HashMap<>();
    /**
     * Edge length of a cubic cell: coordinate c lies in cell floor(c / rasterSize), so with size
     * 2, -0.5 falls in cell -1 and 3.9 in cell 1.
     */
    private final double rasterSize;
    private final ForkJoinPool fjp; //service that is used by the threads of the model
    private final MolcomML_DiffusionModelPieter dm;
    
    public HashRaster(ArrayList<Object> objectList, double rasterSize, MolcomML_DiffusionModelPieter dm, ForkJoinPool fjp) {
        this.rasterSize = rasterSize;
        this.fjp = fjp;
        this.dm = dm;

        for (Object o : objectList) {
            float[] box1 = getBoundingBox(o);
            // An object spanning several cells meets the same neighbour in every cell they share.
            // This set makes sure each neighbour is box-tested only once for this object.
            HashSet<Object> alreadyChecked = new HashSet<>();
            // Inclusive cell range per axis: a box from x = 1.5 to 4.2 with size 2 covers cells 0,
            // 1 and 2.
            long xMin = (long) Math.floor(box1[0] / rasterSize);
            long xMax = (long) Math.floor(box1[1] / rasterSize);
            long yMin = (long) Math.floor(box1[2] / rasterSize);
            long yMax = (long) Math.floor(box1[3] / rasterSize);
            long zMin = (long) Math.floor(box1[4] / rasterSize);
            long zMax = (long) Math.floor(box1[5] / rasterSize);

            for (long x = xMin; x <= xMax; x++) {
                for (long y = yMin; y <= yMax; y++) {
                    for (long z = zMin; z <= zMax; z++) {
                        D3RasterCell cell = new D3RasterCell(x, y, z);
                        LinkedList<Object> cellEls = raster.get(cell);
                        if (cellEls != null) {
                            for (Object o2 : cellEls) {
                                if (alreadyChecked.add(o2)) {
                                    //check the first time, each object pair shouldn't get checked more than once
                                    if (boxCollision(box1, getBoundingBox(o2))) {
                                        dm.checkCollision(o, o2);
                                    }
                                    
                                }
                            }
                        } else {
                            cellEls = new LinkedList<>();
                            raster.put(cell, cellEls);
                        }
                        // Adding o only after its cell has been scanned means o is never compared
                        // with itself here. Each pair is tested once, from the side of the object
                        // inserted later.
                        cellEls.add(o);   
                    }
                }
            }
        
            // Runs once per object, after all of its cells have been processed.
            dm.checkInternalCollision(o); //check collision in this object with it's siblings
        }
    }
    
    public CountDownLatch detectCollisions(ArrayList<Object> objs) {
        int cores = Runtime.getRuntime().availableProcessors();
        // Uses one batch per 10,000 objects, capped at ten per core and at least one. For example,
        // 25,000 objects on 4 cores give 2 batches, while 5,000 objects give 1.
        int nr_batches = Math.max(1, Math.min(objs.size() / 10000, 10 * cores)); //division in batches -- min batch size of 10,000

        CountDownLatch out = new CountDownLatch(nr_batches); //this latch can be queried to check when the collision detection is finished
        for(int j =0; j<nr_batches; j++) {
            // The bounds are computed in long so that j * size cannot overflow int. With 25,000
            // objects and 2 batches the ranges are [0, 12500) and [12500, 25000), which are
            // contiguous and together cover the whole list.
            fjp.execute(new BetweenRasterComparator((int) ((long) j*objs.size()/nr_batches), (int) ((long) (j+1)*objs.size()/nr_batches), objs, out));
        }
        
        // Tasks may still be running when this returns. The latch reaches zero once every batch
        // has called countDown.
        return out;
    }
    
    private static float[] getBoundingBox(Object o) {
        float[] center;
        float radius;
        if (o instanceof NanoObj) {
            NanoObj no = (NanoObj) o;
            center = no.getCenter();
            radius = no.getRadius();
        } else if (o instanceof AbstractDomain) {
            AbstractDomain ad = (AbstractDomain) o;
            center = ad.getRelativeCenter();
            radius = ad.getBoundingRadius();
        } else {
            throw new IllegalArgumentException("Only AbstractDomains and/or NanoObjs have bounding boxes");
        }

        // The box is a cube of half-width radius around the center, laid out as xmin, xmax, ymin,
        // ymax, zmin, zmax.
        float[] out = new float[] {center[0]-radius, center[0]+radius, center[1]-radius, center[1]+radius, center[2]-radius, center[2]+radius};
        return out;
    }
    
    /**
     * Boxes collide when their intervals overlap on all three axes; the comparisons are inclusive,
     * so boxes that only touch count as colliding.
     */
    public static boolean boxCollision(float[] bb1, float[] bb2) {
        //bounding box is an 0,1,2,3,4,5: xmin,xmax,ymin,ymax,zmin,zmax
        if (bb1[0] <= bb2[1] && bb2[0] <= bb1[1]) {
            if (bb1[2] <= bb2[3] && bb2[2] <= bb1[3]) {
                if (bb1[4] <= bb2[5] && bb2[4] <= bb1[5]) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private class BetweenRasterComparator implements Runnable {
        private final int start;
        private final int end;
        private final ArrayList<Object> objs;
        private final CountDownLatch latch;
        
        private BetweenRasterComparator(int start, int end, ArrayList<Object> objs, CountDownLatch latch) {
            this.start = start;
            this.end = end;
            this.objs = objs;
            this.latch = latch;
        }

        @Override
        public void run() {
            // Looks up the same cell range as the constructor, but never writes to the raster, so
            // concurrent tasks only read the shared map.
            for (int i = start; i < end; i++) {
                Object o = objs.get(i);
                float[] box1 = getBoundingBox(o);
                HashSet<Object> alreadyChecked = new HashSet<>();
                long xMin = (long) Math.floor(box1[0] / rasterSize);
                long xMax = (long) Math.floor(box1[1] / rasterSize);
                long yMin = (long) Math.floor(box1[2] / rasterSize);
                long yMax = (long) Math.floor(box1[3] / rasterSize);
                long zMin = (long) Math.floor(box1[4] / rasterSize);
                long zMax = (long) Math.floor(box1[5] / rasterSize);

                for (long x = xMin; x <= xMax; x++) {
                    for (long y = yMin; y <= yMax; y++) {
                        for (long z = zMin; z <= zMax; z++) {
                            D3RasterCell cell = new D3RasterCell(x, y, z);
                            LinkedList<Object> cellEls = raster.get(cell);
                            if (cellEls != null) {
                                for (Object o2 : cellEls) {
                                    if (alreadyChecked.add(o2)) {
                                        //check the first time, each object pair shouldn't get checked more than once
                                        if (boxCollision(box1, getBoundingBox(o2))) {
                                            dm.checkCollision(o, o2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            latch.countDown();
        }
    }
    
    private static class D3RasterCell {
        private final long x;
        private final long y;
        private final long z;

        public D3RasterCell(long x, long y, long z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
        
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof D3RasterCell) {
                D3RasterCell cell2 = (D3RasterCell) o;
                if (this.x == cell2.x && this.y == cell2.y && this.z == cell2.z) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        
        @Override
        public int hashCode() {
            // Combines the three coordinates with large constants in long arithmetic and truncates
            // the result to int. Because equals compares all three coordinates exactly, hash
            // clashes only cost lookup time.
            long p1 = 2376512323L;
            long p2 = 3625334849L;
            long p3 = 3407524639L;
            return (int) (p1 * this.x + p2 * this.y + p3 * this.z);
        }
    }
    
}
