package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.LigandObserver;
import MainLibrary.Receptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transmitter of the bit-error-rate evaluation, mirror of {@link TCPLike_Node_RX_BER}: it answers the
 * START of the receiver with one burst of A carriers (the ACK), then counts the B carriers that the receiver
 * releases for the bits of its pattern, one count every timeForAssimilation steps.
 */
public class TCPLike_Node_TX_BER extends TCPLike_Node_TX {

	private boolean acked = false;
	private long windowStart = -1;
	private int assimilations = 0;

	public TCPLike_Node_TX_BER(AbstractDomain domain, float x, float y, float z, int nodeNumberType, int txEmissionThreshold, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType, txEmissionThreshold, observer);
		events.put("ASSIMILATION", new ArrayList<String[]>());
		events.put("sendACK", new ArrayList<String[]>());
	}

	@Override
	public void execute(String command) {
		long now = getManager().getCurrentTime();
		if (command.equals("START") && !acked) {
			System.out.println("======   RECEIVED START (TX BER): SEND ACK  ======");
			addEvent("sendACK", now, createCarriers(currentBurst), "send ACK");
			acked = true;
			windowStart = now;
		}
	}

	@Override
	public void downloadInfoFrom(CarrierObj c, Receptor r) {
		if (acked) {
			informationCount++;
			assimilations++;
			c.destroy();
		} else
			super.downloadInfoFrom(c, r);
	}

	@Override
	public void standardBehavior() {
		long now = getManager().getCurrentTime();
		if (acked && now > windowStart && (now - windowStart) % symbolTime == 0) {
			addEvent("ASSIMILATION", now, assimilations, "assimilation");
			assimilations = 0;
		}
		super.standardBehavior();
	}

	@Override
	public Map<Object, Object> specializedExport() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		if (!events.get("ASSIMILATION").isEmpty() || !events.get("sendACK").isEmpty()) {
			putPosition(m, assignName(), assignName() + "-" + ID);
			putSeries(m, "ASSIMILATION");
			putSeries(m, "sendACK");
			m.putAll(getState().export());
		}
		return m;
	}

	@Override
	public String assignName() {
		return "TCPLike_BER-TX Node";
	}
}
