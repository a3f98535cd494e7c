package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.MobilityModel;

import com.threed.jpct.SimpleVector;

import java.util.HashMap;
import java.util.Map;

/**
 * Sub-Domain with cylindric shape inside a Domain.
 * 
 */
public class ShellCylindricDomain extends CylindricDomain {

	/** Principal direction of the shell, normalized. */
	private SimpleVector focusVersor;

	private SimpleVector ortogonalVersor;

	/**
	 * Creates a new Domain object in which will be possible to place and move
	 * objects (Nano/Node).
	 * 
	 * @param parentDomain
	 *            is the up node in the hierarchical structure of the domains.
	 * @param model
	 *            is the mobility model of the domain.
	 * @param strategy
	 *            is the strategy behavior of object-object collision.
	 */

	public ShellCylindricDomain(AbstractDomain parentDomain, MobilityModel model,
			AbstractCollisionDomainStrategy strategy, boolean isVisibile,
			boolean isExportable, float height, float radius,
			float[] domainCenter, SimpleVector principalDirection,
			SimpleVector cylinderOrtogonalOrientation, boolean useOctree) {

		// ID and versors are set before octree setup and 3D registration, so those steps run on a
		// domain whose orientation is already final.
		super(parentDomain, model, strategy, isVisibile, isExportable, height,
				radius, domainCenter, useOctree);
		this.ID = "SHELL CYLINDRIC DOMAIN";

		// Normalize versors
		focusVersor = principalDirection.normalize();
		// Each versor is normalized on its own; nothing forces the orthogonal versor to be
		// perpendicular to the focus versor.
		ortogonalVersor = cylinderOrtogonalOrientation.normalize();

		// Set versors
		setDirectionP(focusVersor);
		setDirectionN(ortogonalVersor);

		// Octree Setup
		if (useOctree)
			this.initializeOctree(this.getManager().configurator);

		// Add the 3D object if the domain is visible
		if (this.isVisible()) {
			this.getManager().engine.addWrapper3DDomain(this);
		}

		// set the export time
		this.localExportTime *= 500;
	}

	public void setParabolicVersor(SimpleVector v) {
		// Stores a normalized copy but, unlike the constructor, does not update directionP.
		focusVersor = new SimpleVector(v.normalize());
	}

	public SimpleVector getParabolicVersor() {
		return focusVersor;
	}
	
	@Override
	public String getType() {
		return "SHELL CYLINDRIC DOMAIN";

	}

	@Override
	public Map<Object, Object> export() {
		// A new map is built on every call and always carries the ID, even on steps with nothing
		// else to export.
		exportString = new HashMap<Object, Object>();
		exportString.put("ID", ID);
		long objCount = 0;
		boolean hasToExport = false;
		long time = getManager().getCurrentTime();
		// Export also happens at time 1000 whatever the interval.
		if (time % localExportTime == 0 || time == 1000) {
			hasToExport = true;
			objCount = this.getActiveNanoObjListSize();
		}
		if (hasToExport) {

			exportString.put("Type", "CYLINDER");
			float[] center = this.getAbsCenter();
			float[] domainCenter = this.getParentDomain().getAbsCenter();

			exportString.put("X", center[0] - domainCenter[0]);
			exportString.put("Y", center[1] - domainCenter[1]);
			exportString.put("Z", center[2] - domainCenter[2]);
			exportString.put("TimeStep", "" + time);
			exportString.put("Value", "" + objCount);
			exportString.put("Action", "Objs count");

			// Carrier entries are keyed by index suffix; the count under carrierList tells a
			// reader how many suffixes 0 to n-1 exist.
			int ssize = carrierList.size();
			exportString.put("carrierList", "" + ssize);
			for (int i = 0; i < ssize; i++) {
				float[] ccenter = carrierList.get(i).getCenter();
				exportString.put("Type_" + i,
						"CarrierInsideShell_" + carrierList.get(i).ID);
				exportString.put("TimeStep_" + i, "" + time);
				exportString.put("X_" + i, ccenter[0]);
				exportString.put("Y_" + i, ccenter[1]);
				exportString.put("Z_" + i, ccenter[2]);

			}
		}

		return exportString;
	}

}
