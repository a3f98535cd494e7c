/*
 * Abstract receptor state holding a countdown: processingTime sets the duration, remainingTime is
 * reset to it, and subclasses supply the timing and the per-step action.
 */
package MainLibrary;

public abstract class ReceptorState {
		
	private int processingTime = 10;
	/**
	 * remainingTime starts at the default of 10 and stays there until setProcessingTime or
	 * initRemainingTime resets it.
	 */
	public int remainingTime = processingTime;
	private boolean isFree = false;
	private UniversalReceptor receptor;
	
	public abstract void performAction();
	public abstract int getTiming();
	
	public ReceptorState(UniversalReceptor r){
		setReceptor(r);
	}
	
	public void setProcessingTime(int processingTime){
		this.processingTime = processingTime;
		initRemainingTime();
	}
	
	public int getProcessingTime(){
		return this.processingTime;
	}
	
	public UniversalReceptor getReceptor(){
		return receptor;
	}
	
	public void setReceptor(UniversalReceptor r){
		receptor = r;
	}
	
	public void setFree(boolean isFree){
		this.isFree = isFree;
	}
	
	public boolean isFree(){
		return isFree;
	}
	
	public void initRemainingTime(){
		remainingTime = processingTime;
	}
	
}
