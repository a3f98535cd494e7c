/*
 * A receiver that inherits carrier intake from TCPLike_Node_RX but does nothing on its own each
 * step. On export steps it reports its position relative to its domain, its assimilation count and
 * the packet types received. Served, busy and missed receptor counts are added only when
 * receptorStats is on.
 */
package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.LigandObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receiver of the free diffusion: it takes the data carriers as a {@link TCPLike_Node_RX} does (through its
 * receptors, or absorbing or rejecting them all), without the TCP-like protocol.
 */
public class SimpleRX extends TCPLike_Node_RX {

	public SimpleRX(AbstractDomain domain, float x, float y, float z, int nodeNumberType, List<LigandObserver> observer) {
		super(domain, x, y, z, nodeNumberType, observer);
		// The inherited isFirstStart flag is cleared right after the parent constructor has run.
		isFirstStart = false;
	}

	@Override
	public void standardBehavior() {
	}

	@Override
	public Map<Object, Object> specializedExport() {
		// A new map per call; between export times it stays empty.
		Map<Object, Object> m = new HashMap<Object, Object>();
		long time = getManager().getCurrentTime();
		// Only steps that are multiples of exportTimeLength export. For example, with a length of
		// 100, times 0, 100 and 200 fill the map while 150 returns it empty.
		if (time % getManager().configWrapper.exportTimeLength == 0) {
			float[] center = getCenter();
			float[] domainCenter = getDomain().getAbsCenter();
			m.put("Type", "Simple-RX-Node");
			m.put("ID", "Simple-RX-Node-" + ID);
			// Coordinates are relative to the domain's absolute centre, not absolute.
			m.put("X", center[0] - domainCenter[0]);
			m.put("Y", center[1] - domainCenter[1]);
			m.put("Z", center[2] - domainCenter[2]);
			m.put("CRON_TimeStep", time + "");
			// The assimilation count is stored as a string, while the packet types and the
			// receptor counters are stored as they are.
			m.put("CRON_Value", informationCount + "");
			m.put("CRON_Action", "RX assimilation");
			m.put("packetTypes_TimeStep", time + "");
			m.put("packetTypes_Value", differentReceivedPacketType);
			m.put("packetTypes_Action", "packetTypes");
			// Each counter gets its own time, value and action keys, labelled lambda_a, lambda_r
			// and lambda_m.
			if (receptorStats) {
				m.put("SERVED_TimeStep", time + "");
				m.put("SERVED_Value", served);
				m.put("SERVED_Action", "lambda_a");
				m.put("BUSY_TimeStep", time + "");
				m.put("BUSY_Value", busy);
				m.put("BUSY_Action", "lambda_r");
				m.put("MISSED_TimeStep", time + "");
				m.put("MISSED_Value", missed);
				m.put("MISSED_Action", "lambda_m");
			}
		}
		return m;
	}

	@Override
	public String assignName() {
		return "Simple-RX Node";
	}
}
