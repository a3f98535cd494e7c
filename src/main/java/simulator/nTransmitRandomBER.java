package simulator;

import MainLibrary.NodeObjState;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the bit-error-rate receiver while it sends a random BER pattern: at every step it lets the node
 * release the random bit due in that step.
 */
public class nTransmitRandomBER extends NodeObjState {

	public nTransmitRandomBER(TCPLike_Node_RX_BER n) {
		super(n);
	}

	@Override
	public Map<Object, Object> export() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		m.put("State", "TransmitRandomBER");
		return m;
	}

	@Override
	public void performSpecificAction() {
		((TCPLike_Node_RX_BER) getContext()).transmitRandomBER();
	}
}
