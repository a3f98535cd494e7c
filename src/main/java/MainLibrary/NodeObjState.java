/*
 * Holds a node's state: performAction runs the node's standardBehavior, then the subclass's
 * performSpecificAction, each in its own try so a failure in the first does not skip the second.
 */
package MainLibrary;

import java.util.Map;

public abstract class NodeObjState {

	private int executionTime;
	private NodeObj context;
	public int type;
	
	public abstract void performSpecificAction();	

	public abstract Map<Object,Object> export();

	public NodeObjState(NodeObj n) {
		// Execution time stays 1 until setExecutionTime is called.
		executionTime = 1;
		this.context = n;
		this.type = n.getStateType();
	}

	public void performAction() {
		try { this.context.standardBehavior(); } catch ( Exception e ) { e.printStackTrace(); }
		try { this.performSpecificAction(); } catch ( Exception e ) { e.printStackTrace(); }
	}

	public void setExecutionTime(int t) {
		executionTime = t;
	}

	public int getExecutionTime() {
		return executionTime;
	}

	public NodeObj getContext() {
		return context;
	}
	

}
