/*
 * Download state like rDownloading, but its wait is drawn at random around the configured download
 * time.
 */
package MainLibrary;

import java.util.Random;

public class rRandomDownloading extends ReceptorState{

	private int type;
	
	public rRandomDownloading(UniversalReceptor r) {
		super(r);
		setFree(false);
		type = r.getReceptorType();
		setProcessingTime(getTiming());
		r.eventHandler.addActiveReceptor(r);
	}

	@Override
	public int getTiming() {
		Random rand = new Random();
		int fixedTime = getReceptor().getOuterDomain().getManager().configWrapper.receptorStateConfig.get(type+"-downloadTime").intValue();
		// Inverse-transform sampling of an exponential wait whose mean is fixedTime, truncated to
		// int. Example: fixedTime 10 and nextFloat 0.5 give 6.93, which becomes 6. Since
		// 1-nextFloat lies in (0,1], the log stays finite.
		int randomTime = (int)(-fixedTime*Math.log(1-rand.nextFloat())); 
		return randomTime;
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
