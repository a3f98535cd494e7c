package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;
import MainLibrary.Receptor;

import MivaRen.MolComNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MolComML receiver (the network element named RX): its receptors take the MolComML carriers, and it
 * exports how many it has taken every export time.
 */
public class MolComML_Node extends SimpleRX {

	/** unit of the position of the receiver in the MolComML file, and the unit it is given in */
	public String refUnit, unitPos;

	public MolComML_Node(AbstractDomain domain, float x, float y, float z, int nodeNumberType, List<LigandObserver> observer,
			MolComNode disposedElement, MolComNode networkElement, String refUnit, String unitPos) {
		super(domain, x, y, z, nodeNumberType, observer);
		this.refUnit = refUnit;
		this.unitPos = unitPos;
	}

	/**
	 * Creates receptors that take the carriers of the node's observers.
	 */
	@Override
	public void createReceptor(int n) {
		super.createReceptor(n);
		for (Receptor r : receptorList)
			receptorSetup(r);
	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		long time = getManager().getCurrentTime();
		if (time % getManager().configWrapper.exportTimeLength == 0) {
			float[] center = getCenter();
			float[] domainCenter = getDomain().getAbsCenter();
			m.put("Typev", "MolComML-RX");
			m.put("IDv", "MolComML-RX-" + ID);
			m.put("Xv", center[0] - domainCenter[0]);
			m.put("Yv", center[1] - domainCenter[1]);
			m.put("Zv", center[2] - domainCenter[2]);
			m.put("TimeStepv", time + "");
			m.put("Assimilationsv", informationCount + "");
			m.put("Actionv", "RX assimilation");
		}
		return m;
	}

	@Override
	public String assignName() {
		return "MolComML-RX Node";
	}
}
