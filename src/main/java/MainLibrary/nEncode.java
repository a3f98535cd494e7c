package MainLibrary;

import java.util.HashMap;
import java.util.Map;

public class nEncode extends NodeObjState{
	
	/**Costruttore complesso
	 * @param n
	 */
	public nEncode(NodeObj n){
		super(n);
		this.setExecutionTime(
				n.getManager().configWrapper.nodeStateConfig.get(type+
						"-encodeTime").intValue());
	}
	
	@Override
	public Map<java.lang.Object, java.lang.Object> export() {
		Map<java.lang.Object, java.lang.Object> m = new HashMap<java.lang.Object, java.lang.Object>();
		m.put("State", "Encode");
		return m;
	}
	
	/**Qui si definisce il comportamento del nodo quando è installato nello stato encode.*/
	@Override
	public void performSpecificAction(){
		if(this.getExecutionTime()<=0){
			getContext().encode();
		}else{
			this.setExecutionTime(this.getExecutionTime()-1);
		}
	}

}
