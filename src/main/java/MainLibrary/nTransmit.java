package MainLibrary;

import java.util.HashMap;
import java.util.Map;

public class nTransmit extends NodeObjState{

	/**Costruttore complesso
	 * @param n
	 */
	public nTransmit(NodeObj n){
		super(n);
		this.setExecutionTime(
				n.getManager().configWrapper.nodeStateConfig.get(type+
						"-transmitTime").intValue());
	}
	
	@Override
	public Map<java.lang.Object, java.lang.Object> export() {
		Map<java.lang.Object, java.lang.Object> m = new HashMap<java.lang.Object, java.lang.Object>();
		m.put("State", "Transmit");
		return m;
	}
	
	/**Qui si definisce il comportamento del nodo quando è installato nello stato transmit.*/
	@Override
	public void performSpecificAction(){
		if(this.getExecutionTime()<=0)	
			getContext().transmit();
		else{
			this.setExecutionTime(this.getExecutionTime()-1);
		}
	}

}
