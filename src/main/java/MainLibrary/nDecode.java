package MainLibrary;

import java.util.HashMap;
import java.util.Map;

public class nDecode extends NodeObjState{

	/**Costruttore complesso
	 * @param n
	 */
	public nDecode(NodeObj n){
		super(n);
		this.setExecutionTime(
				n.getManager().configWrapper.nodeStateConfig.get(type+
						"-decodeTime").intValue());
	}
	
	@Override
	public Map<java.lang.Object, java.lang.Object> export() {
		Map<java.lang.Object, java.lang.Object> m = new HashMap<java.lang.Object, java.lang.Object>();
		m.put("State", "Decode");
		return m;
	}
	
	/**Qui si definisce il comportamento del nodo quando è installato nello stato decode.*/
	@Override
	public void performSpecificAction(){
		if(this.getExecutionTime()<=0)	
			getContext().decode();
		else{
			this.setExecutionTime(this.getExecutionTime()-1);
		}
	}

}
