/*
 * Receptor attached to a node that passes each carrier it downloads to its owning node through
 * downloadInfoFrom, and pairs with the shared CD40L observer instance, so matching ligands are
 * tracked by one observer.
 */
package simulator;

import MainLibrary.CarrierObj;
import MainLibrary.EventHandlerForReceptors;
import MainLibrary.LigandObserver;
import MainLibrary.NodeObj;
import MainLibrary.Receptor;

import java.util.Map;

public class CD40Receptor extends Receptor {
	
	public CD40Receptor(NodeObj node, boolean canDownload, float[] center,
			float theta, float fi, short r, int type, EventHandlerForReceptors e) {
		super(node, canDownload, center, theta, fi,r,type,e);
	}

	@Override
	public void downloadCarrier(CarrierObj c) {
			// The node receives the receptor itself along with the carrier, so it can tell which
			// receptor made the download.
			node.downloadInfoFrom(c,this);
	}

	@Override
	public Map<Object, Object> export() {
	
		
		return null;
	}

	@Override
	public LigandObserver getMyObserver() {
		return CD40LObserver.getInstance();
	}

	@Override
	public String assignName() {
		return "CD40Receptor";
	}
	
}
