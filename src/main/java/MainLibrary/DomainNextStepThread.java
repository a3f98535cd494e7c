package MainLibrary;

import java.util.ArrayList;
import java.util.List;

/** Daemon thread that advances a part of the domains by one simulation step.
 */  
public class DomainNextStepThread extends Thread {
	
	protected List<AbstractDomain> partialDomainList = new ArrayList<AbstractDomain>();
	
	public DomainNextStepThread(List<AbstractDomain> domain) {
		partialDomainList = domain;		
		setDaemon(true);
	}
	
	@Override
	public void run(){
		for(int i=0; i<partialDomainList.size(); i++){
			partialDomainList.get(i).nextSimulationStep();
		}	
	}
}
