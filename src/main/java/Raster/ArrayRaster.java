package Raster;

import MainLibrary.AbstractDomain;
import MainLibrary.NanoObj;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;

import simulator.MolcomML_DiffusionModelPieter;

/**
 * An array based raster data structure.
 */
public class ArrayRaster {
      /**
       * cell_ids and objects are parallel arrays: objects[k] occupies the cell with id
       * cell_ids[k]. Once the constructor returns, cell_ids is sorted ascending, so equal ids form
       * contiguous runs.
       */
      private final int[] cell_ids;
      private final Object[] objects;
      private final double rasterSize;
      /**
       * Used to divide the raster operations over the cores of the machine
       */
      private final ForkJoinPool fjp;
      /**
       * The Diffusionmodel that holds the NanoObj's
       */
      private final MolcomML_DiffusionModelPieter dm;

      /**
       * Computes the cell ids and links them to their belonging NanoObj.
       * In other words generates the raster.
       * @param objectList The NanoObjects to write,in the raster
       * @param rasterSize The size of the cell
       * @param dm The parent Diffusion model
       * @param fjp The ForkJoinPool used for parallelization
       */
      public ArrayRaster(ArrayList<Object> objectList, double rasterSize, MolcomML_DiffusionModelPieter dm, ForkJoinPool fjp) {
            this.rasterSize = rasterSize;
            this.fjp = fjp;
            this.dm = dm;
            final int cores = Runtime.getRuntime().availableProcessors();
            // For example, 50,000 objects on 8 cores gives min(5, 80) = 5 batches. Fewer than
            // 20,000 objects gives a single batch.
            final int nr_batches = Math.max(1, Math.min(objectList.size() / 10000, 10 * cores));
            ArrayList<ObjectCellCounter> counters = new ArrayList<>();
            for (int j = 0; j < nr_batches; j++) {
                  // The long product keeps j * size from overflowing int. Bounds of the form j * n
                  // / b tile [0, n) with no gaps or overlaps.
                  counters.add(new ObjectCellCounter(objectList, (int) (((long) j) * objectList.size() / nr_batches), (int) (((long) (j + 1)) * objectList.size() / nr_batches)));
            }
            // Counting first lets both arrays be allocated at their exact size before any mapper
            // writes to them.
            fjp.invokeAll(counters);
            int rasterLength = 0;
            for (ObjectCellCounter occ : counters) {
                  rasterLength += occ.count;
            }
            cell_ids = new int[rasterLength];
            objects = new Object[rasterLength];
            LinkedList<ObjectMapper> mappers = new LinkedList<>();
            int currentSizeRasterPos = 0;
            for (int j = 0; j < nr_batches; j++) {
                  // These bounds must match the counters' bounds exactly. Each mapper starts at
                  // the sum of the counts of the earlier batches, so their writes never overlap.
                  // For example, counts 4, 7 and 3 give offsets 0, 4 and 11.
                  mappers.add(new ObjectMapper(objectList, (int) (((long) j) * objectList.size() / nr_batches), (int) (((long) (j + 1)) * objectList.size() / nr_batches), currentSizeRasterPos));
                  currentSizeRasterPos += counters.get(j).count;
            }
            fjp.invokeAll(mappers);
            // The end index is inclusive. An empty raster gives (0, -1), which sorts nothing.
            fjp.invoke(new SortAction(0, rasterLength - 1));
      }

      /**
       * Check for partial collisions within each cell.
       * It only allows objects with partial collisions to be tested against each other once.
       * Partial collisions happen with objects that are in the same cell, even if they do not actually collide.
       * For example 2 spheres on opposite sides of a cell will create a partial collision.
 This is due to the cell being a cube shape instead of a sphere.
 However, they occupy the same cell so partial collisions are detected between them.
 Their real collision is checked later as the objects iterate over their hash neighbours.

 * @return A {@link java.util.concurrent.CountDownLatch} on which the {@link simulator.MolcomML_DiffusionModelPieter} can await for finishing
       */
      public CountDownLatch detectIntraRasterCollisions() {
            final int cores = Runtime.getRuntime().availableProcessors();
            final int nr_batches = Math.max(1, Math.min(cell_ids.length / 10000, 10 * cores));
            // Each comparator counts down once. The work runs asynchronously on fjp, so the caller
            // must await the latch before relying on the checks being done.
            CountDownLatch out = new CountDownLatch(nr_batches);
            for (int j = 0; j < nr_batches; j++) {
                  fjp.execute(new InRasterComparator((int) (((long) j) * cell_ids.length / nr_batches), (int) (((long) (j + 1)) * cell_ids.length / nr_batches), out));
            }
            return out;
      }

      /**
       * Check for partial collisions between the cells of this raster and the cells of another raster.
       * It only allows objects with partial collisions to be tested against each other once.
       * Partial collisions happen with objects that are in the same cell, even if they do not actually collide.
       * For example 2 spheres on opposite sides of a cell will create a partial collision.
       * This is due to the cell being a cube shape instead of a sphere.
       * However, they occupy the same cell so partial collisions are detected between them.
       * Their real collision is checked later as the objects iterate over their hash neighbours.
       *
       * @param r The {@link Raster.ArrayRaster} to check with
       * @return A {@link java.util.concurrent.CountDownLatch} on which the {@link simulator.MolcomML_DiffusionModelPieter} can await for finishing
       */
      public CountDownLatch detectInterRasterCollisions(ArrayRaster r) {
            final int cores = Runtime.getRuntime().availableProcessors();
            final int nr_batches = Math.max(1, Math.min(cell_ids.length / 10000, 10 * cores));
            CountDownLatch out = new CountDownLatch(nr_batches);
            for (int j = 0; j < nr_batches; j++) {
                  // Only this raster is split into batches. Each batch finds its own starting
                  // point in r with search.
                  fjp.execute(new BetweenRasterComparator((int) (((long) j) * cell_ids.length / nr_batches), (int) (((long) (j + 1)) * cell_ids.length / nr_batches), r, out));
            }
            return out;
      }

      /**
       * Search for a given hash-key.
       *
       * @param key the hash-key to search for
       * @return The first occurrence of the given key.
       * Will return the index of an element with this hash-key if it exists.
       * Otherwise, it will return the logical index where the element with this key would be inserted.
       */
      public int search(int key) {
            // This is a lower bound: it returns the first index whose id is >= key, which need not
            // equal key. It returns the length when every id is smaller. Callers must compare the
            // value to know whether it matched.
            int low = 0;
            int high = cell_ids.length - 1;
            while (low <= high) {
                  int mid = (low + high) >>> 1;
                  int midVal = cell_ids[mid];
                  if (midVal < key) {
                        low = mid + 1;
                  } else {
                        // Returning only when the previous id is smaller lands on the first
                        // element of a run of equal ids.
                        if ((mid <= 0) || (cell_ids[mid - 1] < key)) {
                              return mid;
                        }
                        high = mid - 1;
                  }
            }
            return cell_ids.length;
      }

      /**
       * Runnable to parallelize collision detection within a cell.
       */
      private class InRasterComparator implements Runnable {
            private int start;
            private int end;
            private CountDownLatch latch;

            private InRasterComparator(int start, int end, CountDownLatch latch) {
                  this.start = start;
                  this.end = end;
                  this.latch = latch;
            }

            @Override
            public void run() {
                  // This skips the tail of a run that began in the previous batch. The previous
                  // batch's end extension already covers that tail.
                  if (start != 0) {
                        while (start < cell_ids.length && cell_ids[start] == cell_ids[start - 1]) {
                              start++;
                        }
                  }
                  // This extends end to finish a run that straddles the boundary. Together with
                  // the start skip, every run belongs to exactly one batch. An end of 0 is left
                  // alone to avoid reading index -1.
                  if (end != 0) {
                        while (end != cell_ids.length && cell_ids[end] == cell_ids[end - 1]) {
                              end++;
                        }
                  }

                  int cellStart = start;

                  for (int i = start; i < end; i++) {
                        // A change of id closes the run [cellStart, i).
                        if (cell_ids[i] != cell_ids[cellStart]) {
                              checkCollisionWithinCell(cellStart, i);
                              cellStart = i;
                        }
                  }

                  if (cellStart < end) { //none when the batch lies in the run of the batch before, or the raster is empty
                        checkCollisionWithinCell(cellStart, end);
                  }

                  latch.countDown();
            }

            /**
             * Check collision between particles inside a cell.
             * Particles are found to be in the same cell, since they share the exact same cell id.
             *
             * @param cellStart index of the first object of that cell
             * @param cellEnd   index after the last object of that cell
             */
            private void checkCollisionWithinCell(int cellStart, int cellEnd) {
                  int cell_id = cell_ids[cellStart];
                  for (int i = cellStart; i < cellEnd; i++) {
                        Object iObj = objects[i];
                        float[] ib = getBoundingBox(iObj);
                        // Starting j at i + 1 visits each unordered pair in the run once.
                        for (int j = i + 1; j < cellEnd; j++) {
                              Object jObj = objects[j];
                              float[] jb = getBoundingBox(jObj);
                              if (boxCollision(ib, jb)) {
                                    // A pair whose boxes share several cells is tested only in the
                                    // cell given by minSharedCell. This means checkCollision is
                                    // called once per pair, not once per shared cell.
                                    if (minSharedCell(ib, jb) == cell_id) {
                                          dm.checkCollision(iObj, jObj);
                                    }
                              }
                        }
                  }
            }
      }

      /**
       * Runnable to parallelize collision detection between cells.
       */
      private class BetweenRasterComparator implements Runnable {
            private final int start;
            private final int end;
            private final ArrayRaster toRaster;
            private final CountDownLatch latch;

            private BetweenRasterComparator(int start, int end, ArrayRaster toRaster, CountDownLatch latch) {
                  this.start = start;
                  this.end = end;
                  this.toRaster = toRaster;
                  this.latch = latch;
            }

            @Override
            public void run() {
                  final int[] toIds = toRaster.cell_ids;
                  int thisStart = -1;
                  int toStart = -1;
                  int thisPos = start;
                  // The guard covers an empty batch, where start can equal the length of an empty
                  // raster and cell_ids[start] must not be read.
                  int toPos = (start < end) ? toRaster.search(cell_ids[start]) : toIds.length;
                  while (thisPos < end && toPos < toIds.length) {
                        // This is a merge walk over two sorted arrays. The other raster advances
                        // while its id is <= the current one, and the first equal id records where
                        // both runs start.
                        if (toIds[toPos] <= cell_ids[thisPos]) {
                              if (thisStart == -1 && toIds[toPos] == cell_ids[thisPos]) {
                                    thisStart = thisPos;
                                    toStart = toPos;
                              }
                              toPos++;
                        } else {
                              thisPos++;
                              // By the time thisPos reaches a new id, toPos is already past every
                              // equal id in the other raster, so [toStart, toPos) is the full
                              // matching run there.
                              if (thisStart != -1 && thisPos < end && cell_ids[thisStart] != cell_ids[thisPos]) {//Shared sub-cell was found, so lets check collision between the objects
                                    checkCollisionBetweenCells(thisStart, thisPos, toStart, toPos);
                                    thisStart = -1;
                              }
                        }
                  }
                  // The loop can stop mid-run when either side runs out. Runs are not realigned to
                  // batch edges here, so a run split across batches is handled in parts, with each
                  // object of this raster still visited once.
                  if (thisStart != -1) { //Might be that last cell has shared sub-cells
                        while (thisPos < end && cell_ids[thisStart] == cell_ids[thisPos]) {
                              thisPos++;
                        }
                        checkCollisionBetweenCells(thisStart, thisPos, toStart, toPos);
                  }
                  latch.countDown();
            }

            /**
             * Check collision between particles of different cells.
             *
             * @param fromStart index of the first object of the first cell
             * @param fromEnd   index after the last object of the first cell
             * @param toStart   index of the first object of the second cell
             * @param toEnd     index after the last object of the second cell
             */
            private void checkCollisionBetweenCells(int fromStart, int fromEnd, int toStart, int toEnd) {
                  int cell_id = cell_ids[fromStart];
                  for (int i = fromStart; i < fromEnd; i++) {
                        Object iObj = objects[i];
                        float[] ib = getBoundingBox(iObj);
                        for (int j = toStart; j < toEnd; j++) {
                              Object jObj = toRaster.objects[j];
                              float[] jb = getBoundingBox(jObj);
                              if (boxCollision(ib, jb)) {
                                    // The same minimum-shared-cell rule as within one raster
                                    // limits each pair to one test.
                                    if (minSharedCell(ib, jb) == cell_id) {
                                          dm.checkCollision(iObj, jObj);
                                    }
                              }
                        }
                  }
            }
      }

      /**
       * Divide objects in their cell ids and write them into the raster.
       */
      private class ObjectMapper implements Callable<Void> {

            private final ArrayList<Object> objs;
            private final int objStart;
            private final int objEnd;
            private final int rasterStart;

            private ObjectMapper(ArrayList<Object> objs, int objStart, int objEnd, int rasterStart) {
                  this.objs = objs;
                  this.objStart = objStart;
                  this.objEnd = objEnd;
                  this.rasterStart = rasterStart;
            }

            @Override
            public Void call() throws Exception {
                  // objectToCells floors the same bounds as nrCells, so it yields exactly the
                  // counted number of ids. Any mismatch would spill writes into the next batch's
                  // region.
                  int rasterPos = rasterStart;
                  for (int i = objStart; i < objEnd; i++) {
                        Object o = objs.get(i);
                        ArrayList<Integer> codes = objectToCells(o);
                        for (int j = 0; j < codes.size(); j++) {
                              cell_ids[rasterPos + j] = codes.get(j);
                              objects[rasterPos + j] = o;
                        }
                        dm.checkInternalCollision(o);//Internal collisions are checked here, to avoid a new iteration over all objects later
                        rasterPos += codes.size();
                  }
                  return null;
            }
      }

      /**
       * Counts the number of cells occupied by a range of objects.
       */
      private class ObjectCellCounter implements Callable<Void> {

            private final ArrayList<Object> objs;
            private final int start;
            private final int end;
            /**
             * The count stays -1 until call has run. It is only read after invokeAll returns.
             */
            public int count = -1;

            private ObjectCellCounter(ArrayList<Object> objs, int start, int end) {
                  this.objs = objs;
                  this.start = start;
                  this.end = end;
            }

            @Override
            public Void call() {
                  int nr_cells = 0;
                  for (int i = start; i < end; i++) {
                        nr_cells += nrCells(objs.get(i));
                  }
                  count = nr_cells;
                  return null;
            }

            private int nrCells(Object o) {
                  float[] bb = getBoundingBox(o);
                  final long xMin = (long) Math.floor(bb[0] / rasterSize);
                  final long xMax = (long) Math.floor(bb[1] / rasterSize);
                  final long yMin = (long) Math.floor(bb[2] / rasterSize);
                  final long yMax = (long) Math.floor(bb[3] / rasterSize);
                  final long zMin = (long) Math.floor(bb[4] / rasterSize);
                  final long zMax = (long) Math.floor(bb[5] / rasterSize);
                  // For example, x bounds of 0.5 to 2.5 with rasterSize 1.0 span cells 0 to 2,
                  // which is 3 cells. That span is multiplied by the y and z spans.
                  return (int) ((xMax - xMin + 1) * (yMax - yMin + 1) * (zMax - zMin + 1));
            }
      }

      /**
       * Return a float[] with six elements representing a cube bounding the object
       * result = {xMin, xMax, yMin, yMax, zMin, zMax}
       *
       * @param o The object to compute the bb of
       */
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
                  // Any other element type in objectList aborts construction with this exception.
                  throw new IllegalArgumentException("Only AbstractDomains and/or NanoObjs have bounding boxes");
            }
            // The box is a cube with side 2 * radius centred on the object.
            float[] out = new float[]{center[0] - radius, center[0] + radius, center[1] - radius, center[1] + radius, center[2] - radius, center[2] + radius};
            return out;
      }

      /**
       * Compute all cell coordinates that a Nanoobject is associated with.
       *
       * @param o The object to compute cell ids of
       */
      public ArrayList<Integer> objectToCells(Object o) {
            float[] boundingBox = getBoundingBox(o);
            final long xMin = (long) Math.floor(boundingBox[0] / rasterSize);
            final long xMax = (long) Math.floor(boundingBox[1] / rasterSize);
            final long yMin = (long) Math.floor(boundingBox[2] / rasterSize);
            final long yMax = (long) Math.floor(boundingBox[3] / rasterSize);
            final long zMin = (long) Math.floor(boundingBox[4] / rasterSize);
            final long zMax = (long) Math.floor(boundingBox[5] / rasterSize);

            //Add all possible relevant cells for this object to the list
            ArrayList<Integer> out = new ArrayList<>();
            for (long x = xMin; x <= xMax; x++) {
                  for (long y = yMin; y <= yMax; y++) {
                        for (long z = zMin; z <= zMax; z++) {
                              out.add(hash(x, y, z));
                        }
                  }
            }
            return out;
      }

      /**
       * Computes a hash for a cell.
       */
      private static final int hash(long x, long y, long z) {
            long p1 = 2376512323L;
            long p2 = 3625334849L;
            long p3 = 3407524639L;
            // The products wrap in long arithmetic and the cast keeps the low 32 bits. Distinct
            // cells can therefore share an id, and the raster groups objects by id only.
            return (int) (x * p1 + y * p2 + z * p3);
      }

      /**
       * Get the id of the minimum shared cell of two bounding boxes.
       * (The minimum shared cell is the cell with minimal x, y and z coordinates.)
       * Assumes that a collision between the objects is known.
       */
      private int minSharedCell(float[] bb1, float[] bb2){
            final long xMin1 = (long) Math.floor(bb1[0] / rasterSize);
            final long yMin1 = (long) Math.floor(bb1[2] / rasterSize);
            final long zMin1 = (long) Math.floor(bb1[4] / rasterSize);
            final long xMin2 = (long) Math.floor(bb2[0] / rasterSize);
            final long yMin2 = (long) Math.floor(bb2[2] / rasterSize);
            final long zMin2 = (long) Math.floor(bb2[4] / rasterSize);
            // For example, minimum cells (2,5,1) and (3,4,1) give (3,5,1). Because the boxes
            // overlap, this cell lies inside both boxes' cell ranges.
            return hash(Math.max(xMin1, xMin2),Math.max(yMin1, yMin2),Math.max(zMin1, zMin2));
      }

      /**
       * Does a simple check to test if two boxes collide with each other.
       *
       * @param bb1 First bounding box
       * @param bb2 Second bounding box
       * @return true if the 2 boxes collide with each other
       */
      private static boolean boxCollision(float[] bb1, float[] bb2) {
            // The comparisons are inclusive, so boxes that only touch count as colliding.
            return bb1[0] <= bb2[1] && bb2[0] <= bb1[1] && bb1[2] <= bb2[3] && bb2[2] <= bb1[3] && bb1[4] <= bb2[5] && bb2[4] <= bb1[5];
      }

      /**
       * Class to parallelize the sorting of the Arrays.
       */
      private class SortAction extends RecursiveAction {
            /**
             * Both bounds are inclusive.
             */
            int start, end;

            public SortAction(int start, int end) {
                  this.start = start;
                  this.end = end;
            }

            @Override
            public void compute() {
                  // Ranges of fewer than 10000 elements are sorted sequentially. Larger ranges are
                  // partitioned once and both halves run in parallel.
                  if (end - start < 10000) {
                        quickSort(start, end);
                  } else {
                        int pivot = partition(start, end);
                        LinkedList<SortAction> acts = new LinkedList<>();
                        if (start < pivot - 1) {
                              acts.add(new SortAction(start, pivot - 1));
                        }
                        if (pivot < end) {
                              acts.add(new SortAction(pivot, end));
                        }
                        invokeAll(acts);
                  }
            }

            private void insertionSort(int lowerIndex, int higherIndex) {
                  for (int i = lowerIndex; i <= higherIndex; i++) {
                        for (int j = i; j > lowerIndex; j--) {
                              if (cell_ids[j] < cell_ids[j - 1]) {
                                    swap(j - 1, j);
                              }
                        }
                  }
            }

            private void quickSort(int lowerIndex, int higherIndex) {
                  // Ranges of up to 20 elements use insertion sort.
                  if (higherIndex - lowerIndex < 20) {
                        insertionSort(lowerIndex, higherIndex);
                        return;
                  }
                  int pivot = partition(lowerIndex, higherIndex);
                  if (lowerIndex < pivot - 1) {
                        quickSort(lowerIndex, pivot - 1);
                  }
                  if (pivot < higherIndex) {
                        quickSort(pivot, higherIndex);
                  }
            }

            private int partition(int lowerIndex, int higherIndex) {
                  // Afterwards, [lower, i-1] holds ids <= pivot and [i, higher] holds ids >=
                  // pivot, so sorting those two ranges sorts the whole range.
                  int pivot = cell_ids[(lowerIndex + higherIndex) >> 1];
                  int i = lowerIndex;
                  int j = higherIndex;
                  while (i <= j) {
                        while (cell_ids[i] < pivot) {
                              i++;
                        }
                        while (cell_ids[j] > pivot) {
                              j--;
                        }
                        if (i <= j) {
                              swap(i, j);
                              i++;
                              j--;
                        }
                  }
                  return i;
            }

            private void swap(int a, int b) {
                  int t = cell_ids[a];
                  cell_ids[a] = cell_ids[b];
                  cell_ids[b] = t;
                  // Objects move together with their ids so the parallel arrays stay paired.
                  Object o = objects[a];
                  objects[a] = objects[b];
                  objects[b] = o;
            }
      }
}
