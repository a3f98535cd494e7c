package simulator;

import MainLibrary.NodeObjState;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the bit-error-rate receiver while it sends its BER pattern: at every step it lets the node
 * release the bit due in that step.
 */
public class nTransmitBER extends NodeObjState {

	public nTransmitBER(TCPLike_Node_RX_BER n) {
		super(n);
	}

	@Override
	public Map<Object, Object> export() {
		Map<Object, Object> m = new HashMap<Object, Object>();
		m.put("State", "TransmitBER");
		return m;
	}

	@Override
	public void performSpecificAction() {
		((TCPLike_Node_RX_BER) getContext()).transmitBER();
	}
}
