/*
 * Fixed-time download state that marks the receptor busy, reads the per-type download time and
 * registers with the event handler. Each tick counts down, then calls download; if the carrier is
 * gone, it returns the receptor to rActive.
 */
package MainLibrary;

public class rDownloading extends ReceptorState{
	
	private int type;
	
	public rDownloading(UniversalReceptor r) {
		super(r);
		setFree(false);
		type = r.getReceptorType();
		setProcessingTime(getTiming());
		r.eventHandler.addActiveReceptor(r);
	}

	@Override
	public int getTiming() {
		return getReceptor().getOuterDomain().getManager().configWrapper.receptorStateConfig.get(type+"-downloadTime").intValue();
	}

	@Override
	public void performAction() {
		if(getReceptor().getCurrentCarrier()!=null){			
			if(remainingTime>0){
				remainingTime--;
			}else{
				getReceptor().download();
			}
		}else{
			getReceptor().setInternalState(new rActive(getReceptor()));
		}	
	}
	

}
