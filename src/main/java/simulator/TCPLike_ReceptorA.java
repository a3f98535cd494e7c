package simulator;

import MainLibrary.CarrierObj;
import MainLibrary.EventHandlerForReceptors;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Receptor of the TCP-like data carriers (A): it hands each carrier it downloads to its node.
 */
public class TCPLike_ReceptorA extends Receptor {

	/** position of the receptor among the receptors of its node */
	public int index;

	/** carriers downloaded by the receptor */
	public long downloaded = 0;

	public TCPLike_ReceptorA(NodeObj node, boolean canDownload, float[] center, float theta, float fi, short r, int type, EventHandlerForReceptors e,
			int index) {
		super(node, canDownload, center, theta, fi, r, type, e);
		this.index = index;
	}

	public TCPLike_ReceptorA(NodeObj node, boolean canDownload, float[] center, float theta, float fi, short r, int type, EventHandlerForReceptors e) {
		this(node, canDownload, center, theta, fi, r, type, e, 0);
	}

	@Override
	public void downloadCarrier(CarrierObj c) {
		downloaded++;
		node.downloadInfoFrom(c, this);
	}

	/**
	 * Exports one line for the receptor: index, ID, position on its node and downloaded carriers.
	 */
	@Override
	public Map<Object, Object> export() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		m.put("Receptor_" + ID, index + " " + ID + " " + cx + " " + cy + " " + cz + " " + downloaded);
		return m;
	}

	@Override
	public LigandObserver getMyObserver() {
		return TCPLike_CarrierA_Observer.getInstance();
	}

	@Override
	public String assignName() {
		return "TCPLike Receptor A";
	}
}
