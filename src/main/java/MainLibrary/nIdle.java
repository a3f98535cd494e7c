package MainLibrary;

import java.util.HashMap;
import java.util.Map;

public class nIdle extends NodeObjState{
	
	/**Costruttore complesso
	 * @param n
	 */
	public nIdle(NodeObj n){
		super(n);
		this.setExecutionTime(
				n.getManager().configWrapper.nodeStateConfig.get(type+
						"-idleTime").intValue());
	}
	
	@Override
	public Map<java.lang.Object, java.lang.Object> export() {
		Map<java.lang.Object, java.lang.Object> m = new HashMap<java.lang.Object, java.lang.Object>();
		m.put("State", "Idle");
		return m;
	}
	
	/**Qui si definisce il comportamento del nodo quando è installato nello stato idle.*/
	@Override
	public void performSpecificAction(){
		if(this.getExecutionTime()<=0){
				getContext().idle();
		}else{
			this.setExecutionTime(this.getExecutionTime()-1);
		}
	}

}
