package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.Manager;
import MainLibrary.OutputStrategy;

import Wrappers.OutputWrapperBloodVessel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This class inherits from {@code OutputStrategy},
 * provide DB format output.
 */
public class OutputStrategyDBCubicReceptorDomain extends OutputStrategy {

	public List<OutputWrapperBloodVessel> wrapperList = new ArrayList<OutputWrapperBloodVessel>();
	private static OutputStrategyDBCubicReceptorDomain instance = null;

	/**
	 * Get the use unique instance of output strategy.
	 * @return the unique instance of output strategy.
	 */
	public static OutputStrategyDBCubicReceptorDomain getInstance() {
		if (instance == null) {
			instance = new OutputStrategyDBCubicReceptorDomain();

		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#initialize(MainLibrary.Manager)
	 */
	@Override
	public void initialize(Manager manager) {
	}

	private OutputStrategyDBCubicReceptorDomain() {
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#export(java.util.Map)
	 */
	@Override
	public void export(Map<Object, Object> map) {
		if (map.get("Type") == "CubeReceptorVessel") {
			String ID = (String) map.get("ID");

			String x = map.get("X").toString();
			String y = map.get("Y").toString();
			String z = map.get("Z").toString();

			String timeStep = map.get("TimeStep").toString();

			String assimilations = map.get("Assimilations").toString();

			OutputWrapperBloodVessel o = new OutputWrapperBloodVessel(ID, x, y, z, timeStep, assimilations, "null");

			wrapperList.add(o);
		}
		// Platelet output.
		else if (map.get("Typev") == "PlateletVessel") {

			String ID = map.get("IDv").toString();

			String timeStep = map.get("TimeStepv").toString();

			String x = map.get("Xv").toString();
			String y = map.get("Yv").toString();
			String z = map.get("Zv").toString();

			OutputWrapperBloodVessel o = new OutputWrapperBloodVessel(ID, x, y, z, timeStep, "null", "null");

			wrapperList.add(o);
		}
		// Macrophage output.
		else if (map.get("Typev") == "MacrophageVessel") {
			String ID = map.get("IDv").toString();

			String x = map.get("Xv").toString();
			String y = map.get("Yv").toString();
			String z = map.get("Zv").toString();

			String timeStep = map.get("TimeStepv").toString();

			String assimilations = map.get("Assimilations").toString();

			OutputWrapperBloodVessel o = new OutputWrapperBloodVessel(ID, x, y, z, timeStep, assimilations, "null");

			wrapperList.add(o);
		}
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#close()
	 */
	@Override
	public void close() {
	}

	/* (non-Javadoc)
	 * @see MainLibrary.OutputStrategy#update(java.lang.String)
	 */
	@Override
	public void update(String msg) {
	}

	/**
	 * Search for all cubic receptor domains
	 * @param d the domain to start the search from
	 * @return the cubic receptor domains found in {@code d} and its child domains
	 */
	public Collection<? extends CubicReceptorDomain> searchForCubicReceptorsDomain(AbstractDomain d) {
		List<CubicReceptorDomain> list = new ArrayList<CubicReceptorDomain>();

		// If the current domain is a cubic receptor domain then add it to the list
		if (d instanceof CubicReceptorDomain) {
			list.add((CubicReceptorDomain) d);
		}

		// for each child domain of this domain do a recursive call
		for (AbstractDomain domain : d.getAllChildDomains()) {
			list.addAll(searchForCubicReceptorsDomain(domain));
		}

		return list;
	}

}
