/*
 * Inactive receptor state, marked not free, with a duration taken from configuration and an action
 * that does nothing.
 */
package MainLibrary;

public class rInactive extends ReceptorState{
	
	private int type;
	
	public rInactive(UniversalReceptor r) {
		super(r);
		setFree(false);
		// type has to be set before getTiming runs, because the key is built as type plus
		// "-inactiveTime".
		type = r.getReceptorType();
		setProcessingTime(getTiming());
		r.eventHandler.removeInactiveReceptor(r);
	}

	@Override
	public int getTiming() {
		return getReceptor().getOuterDomain().getManager().configWrapper.receptorStateConfig.get(type+"-inactiveTime").intValue();
	}

	@Override
	public void performAction() {
		return;
	}

}
