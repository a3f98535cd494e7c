/*
 * Fixed-time upload state that reads the per-type upload time and registers with the event
 * handler. Each tick counts down, then calls upload, which is retried every tick while no space is
 * free. If the carrier is gone, it returns the receptor to rActive.
 */
package MainLibrary;

public class rUploading extends ReceptorState{
	
	private int type;
	
	public rUploading(UniversalReceptor r) {
		super(r);
		setFree(false);
		type = r.getReceptorType();
		setProcessingTime(getTiming());
		r.eventHandler.addActiveReceptor(r);
	}
	
	@Override
	public int getTiming() {
		return getReceptor().getOuterDomain().getManager().configWrapper.receptorStateConfig.get(type+"-uploadTime").intValue();
	}

	@Override
	public void performAction() {
		if(getReceptor().getCurrentCarrier()!=null){			
			if(remainingTime>0){
				remainingTime--;
			}else{
				getReceptor().upload();
			}
		}else{
			getReceptor().setInternalState(new rActive(getReceptor()));
		}	
	}

}
