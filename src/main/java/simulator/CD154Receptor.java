/*
 * The CD154 receptor's wiring to CD40L carriers. A downloaded carrier goes to the owning node. The
 * receptor answers to the same CD40LObserver singleton that CD40LCarrier returns. It exports
 * nothing of its own.
 */
package simulator;

import MainLibrary.CarrierObj;
import MainLibrary.EventHandlerForReceptors;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The CD40 ligand receptor (CD154), counterpart of {@link CD40Receptor}: it handles the CD40L carriers.
 */
public class CD154Receptor extends Receptor {

	public CD154Receptor(NodeObj node, boolean canDownload, float[] center, float theta, float fi, short r, int type, EventHandlerForReceptors e) {
		super(node, canDownload, center, theta, fi, r, type, e);
	}

	@Override
	public void downloadCarrier(CarrierObj c) {
		// The node does the work, and gets this receptor so it knows which receptor took the
		// carrier.
		node.downloadInfoFrom(c, this);
	}

	@Override
	public Map<Object, Object> export() {
		// A fresh empty map on every call, so the receptor adds no keys to the export.
		return new HashMap<Object, Object>();
	}

	@Override
	public LigandObserver getMyObserver() {
		// This is the same instance CD40LCarrier.getMyObserver returns, which pairs this receptor
		// with those carriers.
		return CD40LObserver.getInstance();
	}

	@Override
	public String assignName() {
		return "CD154Receptor";
	}
}
