package simulator;

import MainLibrary.AbstractDomain;
import MainLibrary.NanoObj;

/**
 * Strategy of the cylindric shell around a receiver: the lateral surface reflects like a
 * {@link CylindricStrategy}, the base that faces the transmitter (towards +P) is open, and so is the
 * bottom base (towards -P) when the shell is bottomless. An object whose centre crosses an open base
 * passes from the parent domain into the shell, or from the shell back into the parent.
 */
public class ShellCylindricStrategy extends CylindricStrategy {

	private boolean isBottomless;

	public ShellCylindricStrategy(int type, boolean isBottomless) {
		super(type);
		this.isBottomless = isBottomless;
	}

	/**
	 * Returns the signed distance along the axis of the object centre from the open base it is next to,
	 * positive beyond the base; NaN when the object is not in front of an open base.
	 */
	private float beyondOpenBase(NanoObj n, CylindricDomain shell) {
		float[] d = getSignedDistanceOnAxis(shell, n);
		if (Math.sqrt(d[1] * d[1] + d[2] * d[2]) > shell.getRadius())
			return Float.NaN;
		if (d[0] > 0 || isBottomless)
			return Math.abs(d[0]) - shell.getHeight() / 2f;
		return Float.NaN;
	}

	@Override
	public void relocateInnerObjs(NanoObj toRelocate, AbstractDomain domain) {
		float beyond = beyondOpenBase(toRelocate, (CylindricDomain) domain);
		if (Float.isNaN(beyond) || toRelocate.getRadius() + beyond < 0)
			super.relocateInnerObjs(toRelocate, domain);
		else if (beyond > 0)
			absorb(toRelocate, domain.getParentDomain());
	}

	@Override
	public void relocateOuterObjs(NanoObj toRelocate, AbstractDomain domain) {
		float beyond = beyondOpenBase(toRelocate, (CylindricDomain) domain);
		if (Float.isNaN(beyond))
			super.relocateOuterObjs(toRelocate, domain);
		else if (beyond <= 0)
			absorb(toRelocate, domain);
	}

	private void absorb(NanoObj toRelocate, AbstractDomain domain) {
		toRelocate.switchDomain(domain);
		toRelocate.activateOnDomain(domain);
	}
}
