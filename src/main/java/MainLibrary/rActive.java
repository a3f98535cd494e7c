/*
 * Active receptor state, marked free, with a duration taken from configuration and an action that
 * does nothing.
 */
package MainLibrary;

public class rActive extends ReceptorState{
	
	private int type;
	
	public rActive(UniversalReceptor r) {
		super(r);
		setFree(true);
		// type has to be set before getTiming runs, because the key is built as type plus
		// "-activeTime".
		type = r.getReceptorType();
		setProcessingTime(getTiming());
		r.eventHandler.removeInactiveReceptor(r);
	}

	@Override
	public int getTiming() {
		return getReceptor().getOuterDomain().getManager().configWrapper.receptorStateConfig.get(type+"-activeTime").intValue();
	}

	@Override
	public void performAction() {
		return;	
	}
		
}
