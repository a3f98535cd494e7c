package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A platelet carried by the blood flow: at its first step it releases the burstEmission carriers of its node
 * type, and it exports its track every export time.
 */
public class Platelet extends SimpleTX {

	public Platelet(AbstractDomain domain, float x, float y, float z, int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType, observer);
		setColor(Color.yellow);
	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		long time = getManager().getCurrentTime();
		if (time % getManager().configWrapper.exportTimeLength == 0) {
			float[] center = getCenter();
			float[] domainCenter = getDomain().getAbsCenter();
			m.put("Typev", "Platelet");
			m.put("IDv", "Platelet-" + ID);
			m.put("Xv", center[0] - domainCenter[0]);
			m.put("Yv", center[1] - domainCenter[1]);
			m.put("Zv", center[2] - domainCenter[2]);
			m.put("TimeStepv", time + "");
			m.put("Actionv", "Track");
		}
		return m;
	}

	@Override
	public void setMotionStrategy() {
		motionStrategy = BrownianMotionBloodStream.getInstance();
	}

	@Override
	public String assignName() {
		return "Platelet";
	}
}
