package simulator;

import MainLibrary.CarrierObj;
import MainLibrary.EventHandlerForReceptors;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Receptor of the TCP-like control carriers (B): it hands each carrier it downloads to its node.
 */
public class TCPLike_ReceptorB extends Receptor {

	/** carriers downloaded by the receptor */
	public long downloaded = 0;

	public TCPLike_ReceptorB(NodeObj node, boolean canDownload, float[] center, float theta, float fi, short r, int type, EventHandlerForReceptors e) {
		super(node, canDownload, center, theta, fi, r, type, e);
	}

	@Override
	public void downloadCarrier(CarrierObj c) {
		downloaded++;
		node.downloadInfoFrom(c, this);
	}

	/**
	 * Exports one line for the receptor: ID, position on its node and downloaded carriers.
	 */
	@Override
	public Map<Object, Object> export() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		m.put("Receptor_" + ID, ID + " " + cx + " " + cy + " " + cz + " " + downloaded);
		return m;
	}

	@Override
	public LigandObserver getMyObserver() {
		return TCPLike_CarrierB_Observer.getInstance();
	}

	@Override
	public String assignName() {
		return "TCPLike Receptor B";
	}
}
