/*
 * Detects and resolves collisions between spherical nano objects and a cube-shaped domain whose
 * orientation is given by three directions P, N and O and whose size is a half side. Each check
 * projects the object's center, taken relative to the domain, onto the three directions. It then
 * adds or subtracts the radius to get the sphere's far or near extent on each axis and compares
 * that with the half side. The check methods pick one axis, turn the remaining distance along it
 * into a time step and hand it to the domain's internal list or the parent's external list. The
 * relocate methods use the same axis choice to rewind the object, reflect its velocity with an
 * inelastic factor and step it forward again. getRelativeCenter, getDistanceOnAxis, getAngle, the
 * domain field and inelasticCoefficient come from the base strategy.
 */
package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.NanoObj;

import com.threed.jpct.SimpleVector;

import java.util.List;

/**
 * Every domain passed in is cast to CubicDomain, so any other domain type raises
 * ClassCastException, which only the list-based internal check catches.
 */
public class CubicStrategy extends AbstractCollisionDomainStrategy {

	public CubicStrategy(int type) {
		super(type);
	}

	/**
	 * Scans a batch for objects whose sphere touches or crosses a face from inside and queues each
	 * one with the time it would take to travel back to that face. Objects with a time to live of
	 * zero or less are skipped. Each element has its own try, so a failure on one object is
	 * printed and the loop goes on to the next.
	 */
	@Override
	public void checkInternalCollisionBound(List<NanoObj> objsToCheck) {
		for (int i = 0; i < objsToCheck.size(); i++) {
			try {
				NanoObj objToCheck = objsToCheck.get(i);
				if (objToCheck.getTimeToLive() > 0) {
					CubicDomain domain = (CubicDomain) objToCheck.getDomain();
					SimpleVector dParallel = domain.getDirectionP();
					// Taking |v|cos(angle) gives the signed coordinate of the center along each
					// direction whatever that direction's length; the sign is dropped below
					// because the cube is symmetric about its center.
					SimpleVector nanoVector = new SimpleVector(this.getRelativeCenter(domain, objToCheck));
					float angle0 = nanoVector.calcAngle(dParallel);
					float nanoModule = nanoVector.length();
					float dPOrto = (float) (nanoModule * Math.cos(angle0));

					SimpleVector dOrto = domain.getDirectionN();
					float angle = nanoVector.calcAngle(dOrto);
					float dNOrto = (float) (nanoModule * Math.cos(angle));

					SimpleVector dOrto2 = domain.getDirectionO();
					float angle2 = nanoVector.calcAngle(dOrto2);
					float dNOrto2 = (float) (nanoModule * Math.cos(angle2));

					// Far extent of the sphere on each axis; ds is how far that extent pokes past
					// the face, positive when outside. Example: half side 10, radius 1 and
					// coordinates 9.5, 3 and -2 give extents 10.5, 4 and 3 and ds 0.5, -6 and -7.
					float distanceP = Math.abs(dPOrto) + objToCheck.getRadius();
					float distanceN = Math.abs(dNOrto) + objToCheck.getRadius();
					float dN2 = Math.abs(dNOrto2) + objToCheck.getRadius();

					double dsP = Math.abs(distanceP) - domain.getHalfSide();
					double dsN = Math.abs(distanceN) - domain.getHalfSide();
					double dsN2 = Math.abs(dN2) - domain.getHalfSide();

					float[] velocity1 = objToCheck.getVelocityComponent();
					float dt = 1;
					try {
						// The object is queued only when at least one extent touches or passes its
						// face. The branches pick the axis with the largest overshoot, and ties go
						// to N, then O, then P.
						if ((Math.abs(distanceP) >= domain.getHalfSide() || Math.abs(distanceN) >= domain.getHalfSide()
								|| Math.abs(dN2) >= domain.getHalfSide())) {// il nano sta uscendo dal box
																			// considerato
							if (dsP <= dsN && dsN2 <= dsN) {
								SimpleVector velocityVector = new SimpleVector(velocity1);
								float angleV = velocityVector.calcAngle(domain.getDirectionN());

								// Dividing by the cosine turns the overshoot along the axis into a
								// path length along the velocity, and dividing that by the speed
								// gives the time. A velocity at right angles to the axis or a zero
								// speed makes dt very large or non-finite instead of throwing.
								float dsPV = (float) (dsN / Math.cos(angleV));
								dt = Math.abs(dsPV) / Math.abs(objToCheck.getVelocityModule());

							} else if (dsP <= dsN2 && dsN <= dsN2) {
								SimpleVector velocityVector = new SimpleVector(velocity1);
								float angleV = velocityVector.calcAngle(domain.getDirectionO());

								float dsNV = (float) (dsN2 / Math.cos(angleV));
								dt = Math.abs(dsNV) / Math.abs(objToCheck.getVelocityModule());

							} else if (dsP >= dsN2 && dsN <= dsP) {
								SimpleVector velocityVector = new SimpleVector(velocity1);
								float angleV = velocityVector.calcAngle(domain.getDirectionP());

								// In the example above P wins: at 60 degrees to P with speed 2,
								// 0.5 / 0.5 = 1 and dt = 1 / 2 = 0.5.
								float dsNV = (float) (dsP / Math.cos(angleV));
								dt = Math.abs(dsNV) / Math.abs(objToCheck.getVelocityModule());

							}
							// dt keeps its default of 1 if no branch matched, which with three
							// comparable values can only happen when some ds is NaN.
							domain.addToCollisionsListInternal(domain, objToCheck, dt);
						}

					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}

	}

	/**
	 * Same test as the batch version, for a single object. Only the axis choice and the enqueue
	 * sit inside the try, so an exception from the cast or from projecting the center reaches the
	 * caller.
	 */
	@Override
	public void checkInternalCollisionBound(NanoObj objToCheck) {

		if (objToCheck.getTimeToLive() > 0) {
			CubicDomain domain = (CubicDomain) objToCheck.getDomain();
			SimpleVector dParallel = domain.getDirectionP();
			SimpleVector nanoVector = new SimpleVector(this.getRelativeCenter(domain, objToCheck));
			float angle0 = nanoVector.calcAngle(dParallel);
			float nanoModule = nanoVector.length();
			float dPOrto = (float) (nanoModule * Math.cos(angle0));

			SimpleVector dOrto = domain.getDirectionN();
			float angle = nanoVector.calcAngle(dOrto);
			float dNOrto = (float) (nanoModule * Math.cos(angle));

			SimpleVector dOrto2 = domain.getDirectionO();
			float angle2 = nanoVector.calcAngle(dOrto2);
			float dNOrto2 = (float) (nanoModule * Math.cos(angle2));

			float distanceP = Math.abs(dPOrto) + objToCheck.getRadius();
			float distanceN = Math.abs(dNOrto) + objToCheck.getRadius();
			float dN2 = Math.abs(dNOrto2) + objToCheck.getRadius();

			double dsP = Math.abs(distanceP) - domain.getHalfSide();
			double dsN = Math.abs(distanceN) - domain.getHalfSide();
			double dsN2 = Math.abs(dN2) - domain.getHalfSide();

			float[] velocity1 = objToCheck.getVelocityComponent();
			float dt = 1;
			try {
				if ((Math.abs(distanceP) >= domain.getHalfSide() || Math.abs(distanceN) >= domain.getHalfSide()
						|| Math.abs(dN2) >= domain.getHalfSide())) {// il nano sta uscendo dal box considerato
					if (dsP <= dsN && dsN2 <= dsN) {
						SimpleVector velocityVector = new SimpleVector(velocity1);
						float angleV = velocityVector.calcAngle(domain.getDirectionN());

						float dsPV = (float) (dsN / Math.cos(angleV));
						dt = Math.abs(dsPV) / Math.abs(objToCheck.getVelocityModule());

					} else if (dsP <= dsN2 && dsN <= dsN2) {
						SimpleVector velocityVector = new SimpleVector(velocity1);
						float angleV = velocityVector.calcAngle(domain.getDirectionO());

						float dsNV = (float) (dsN2 / Math.cos(angleV));
						dt = Math.abs(dsNV) / Math.abs(objToCheck.getVelocityModule());

					} else if (dsP >= dsN2 && dsN <= dsP) {
						SimpleVector velocityVector = new SimpleVector(velocity1);
						float angleV = velocityVector.calcAngle(domain.getDirectionP());

						float dsNV = (float) (dsP / Math.cos(angleV));
						dt = Math.abs(dsNV) / Math.abs(objToCheck.getVelocityModule());

					}
					domain.addToCollisionsListInternal(domain, objToCheck, dt);
				}

			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

		}

	}

	/**
	 * Handles an object that has crossed a face of its own domain. It rewinds the object toward
	 * the face, reflects and damps the velocity component normal to that face, then moves the
	 * object forward again for the rewound time. Nothing happens unless the object belongs to the
	 * given domain.
	 */
	@Override
	public void relocateInnerObjs(NanoObj toRelocate, AbstractDomain domain) {
		if (toRelocate.getDomain() == domain) {
			CubicDomain domainToRelocate = (CubicDomain) domain;

			float modVelocity1 = toRelocate.getVelocityModule();
			float modVelocity2 = 0;
			// modVelocity2 is fixed at 0, so this runs only for an object with a non-zero speed,
			// which avoids dividing by a zero speed in relocateFromThisSide.
			if (modVelocity1 != 0 || modVelocity2 != 0) {
				SimpleVector dd = domainToRelocate.getDirectionP();
				SimpleVector nanoVector = new SimpleVector(this.getRelativeCenter(domainToRelocate, toRelocate));
				float angle0 = nanoVector.calcAngle(dd);
				float nanoModule = nanoVector.length();
				float dNOrto0 = (float) Math.abs(nanoModule * Math.cos(angle0));
				float distanceP = dNOrto0 + toRelocate.getRadius();

				SimpleVector dOrto = domainToRelocate.getDirectionN();
				float angle = nanoVector.calcAngle(dOrto);
				float dNOrto = (float) Math.abs(nanoModule * Math.cos(angle));
				float distanceN = dNOrto + toRelocate.getRadius();

				SimpleVector dOrto2 = domainToRelocate.getDirectionO();
				float angle2 = nanoVector.calcAngle(dOrto2);
				float dNOrto2 = (float) Math.abs(nanoModule * Math.cos(angle2));
				float dN2 = Math.abs(dNOrto2) + toRelocate.getRadius();

				if (distanceP >= domainToRelocate.getHalfSide() ||
						distanceN >= domainToRelocate.getHalfSide()
						|| dN2 >= domainToRelocate.getHalfSide()) {// center distances - Radius = distance from the
																	// face, i check if bigger than domain size

					double dsP = Math.abs(distanceP) - domainToRelocate.getHalfSide();
					double dsN = Math.abs(distanceN) - domainToRelocate.getHalfSide();
					double dsN2 = Math.abs(dN2) - domainToRelocate.getHalfSide();

					// The largest overshoot picks the face, as in the internal check. Here the N
					// component is scaled by inelasticCoefficient and subtracted from the sum of
					// the other two, so it reverses and shrinks while P and O are kept. For unit,
					// mutually orthogonal directions, components 1, 2, 0 along P, N, O with a
					// coefficient of 0.5 give v2 = 1, -1, 0 and speed sqrt(2).
					if (dsP <= dsN && dsN2 <= dsN) {
						SimpleVector[] P_N_N2_dt = relocateFromThisSide(dsN, toRelocate, domainToRelocate,
								domainToRelocate.getDirectionN());
						SimpleVector d1 = P_N_N2_dt[0];
						SimpleVector n1 = P_N_N2_dt[1];
						SimpleVector o1 = P_N_N2_dt[2];
						SimpleVector dt1FakeVector = P_N_N2_dt[3];
						n1.scalarMul(inelasticCoefficient);
						d1.add(o1);
						SimpleVector v2 = d1.calcSub(n1);
						// The new velocity is stored as a speed plus the two angles
						// getVelocityAngles derives from v2, so it is read back through
						// getVelocityComponent before stepping.
						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];
						float nextVelocityModule1 = (float) Math.sqrt((v2.x * v2.x) + (v2.y * v2.y) + (v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);

						float[] center1 = toRelocate.getCenter();
						float[] velocity1 = toRelocate.getVelocityComponent();
						// The rewind time travels as the length of the fourth returned vector, so
						// the time spent past the face is replayed with the reflected velocity.
						float dt1 = dt1FakeVector.length();// dal punto in cui ho riportato il nano rifaccio un
															// passo in avanti con la velocità ricalcolata
						center1[0] = center1[0] + (velocity1[0] * dt1);
						center1[1] = center1[1] + (velocity1[1] * dt1);
						center1[2] = center1[2] + (velocity1[2] * dt1);
						toRelocate.setCenter(center1[0], center1[1], center1[2]);

					} else if (dsP <= dsN2 && dsN <= dsN2) {
						SimpleVector[] P_N_N2_dt = relocateFromThisSide(dsN2, toRelocate, domainToRelocate,
								domainToRelocate.getDirectionO());
						SimpleVector d1 = P_N_N2_dt[0];
						SimpleVector n1 = P_N_N2_dt[1];
						SimpleVector o1 = P_N_N2_dt[2];
						SimpleVector dt1FakeVector = P_N_N2_dt[3];
						o1.scalarMul(inelasticCoefficient);
						n1.add(d1);
						SimpleVector v2 = n1.calcSub(o1);

						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];
						float nextVelocityModule1 = (float) Math.sqrt((v2.x * v2.x) + (v2.y * v2.y) + (v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
						float[] center1 = toRelocate.getCenter();
						float[] velocity1 = toRelocate.getVelocityComponent();
						float dt1 = dt1FakeVector.length();// dal punto in cui ho riportato il nano rifaccio un
															// passo in avanti con la velocità ricalcolata
						center1[0] = center1[0] + (velocity1[0] * dt1);
						center1[1] = center1[1] + (velocity1[1] * dt1);
						center1[2] = center1[2] + (velocity1[2] * dt1);
						toRelocate.setCenter(center1[0], center1[1], center1[2]);

					} else if (dsP >= dsN2 && dsN <= dsP) {
						SimpleVector[] P_N_N2_dt = relocateFromThisSide(dsP, toRelocate, domainToRelocate,
								domainToRelocate.getDirectionP());

						SimpleVector d1 = P_N_N2_dt[0];
						SimpleVector n1 = P_N_N2_dt[1];
						SimpleVector o1 = P_N_N2_dt[2];
						SimpleVector dt1FakeVector = P_N_N2_dt[3];
						d1.scalarMul(inelasticCoefficient);
						n1.add(o1);
						SimpleVector v2 = n1.calcSub(d1);
						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];

						float nextVelocityModule1 = (float) Math.sqrt((v2.x * v2.x) + (v2.y * v2.y) + (v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
						float[] center1 = toRelocate.getCenter();
						float[] velocity1 = toRelocate.getVelocityComponent();
						float dt1 = dt1FakeVector.length();// dal punto in cui ho riportato il nano rifaccio un
															// passo in avanti con la velocità ricalcolata
						center1[0] = center1[0] + (velocity1[0] * dt1);
						center1[1] = center1[1] + (velocity1[1] * dt1);
						center1[2] = center1[2] + (velocity1[2] * dt1);
						toRelocate.setCenter(center1[0], center1[1], center1[2]);

					}
				}
			}
		}

	}

	/**
	 * Handles an object, not in this strategy's own domain, whose near extents (center distance
	 * minus radius) are all within the half side of the given domain. The face chosen is the one
	 * with the smallest gap, and the velocity is reflected along that axis exactly as in
	 * relocateInnerObjs.
	 */
	@Override
	public void relocateOuterObjs(NanoObj toRelocate, AbstractDomain domainToRelocate) {
		if (toRelocate.getDomain() != this.domain) {
			CubicDomain domain = (CubicDomain) domainToRelocate;
			float modVelocity1 = toRelocate.getVelocityModule();
			float modVelocity2 = 0;
			if (modVelocity1 != 0 || modVelocity2 != 0) {
				SimpleVector dd = domain.getDirectionP();
				SimpleVector nanoVector = new SimpleVector(this.getRelativeCenter(domainToRelocate, toRelocate));
				float angle0 = nanoVector.calcAngle(dd);
				float nanoModule = nanoVector.length();
				float dNOrto0 = (float) Math.abs(nanoModule * Math.cos(angle0));
				float distanceP = dNOrto0 - toRelocate.getRadius();

				SimpleVector dOrto = domain.getDirectionN();
				float angle = nanoVector.calcAngle(dOrto);
				float dNOrto = (float) Math.abs(nanoModule * Math.cos(angle));
				float distanceN = dNOrto - toRelocate.getRadius();

				SimpleVector dOrto2 = domain.getDirectionO();
				float angle2 = nanoVector.calcAngle(dOrto2);
				float dNOrto2 = (float) Math.abs(nanoModule * Math.cos(angle2));
				float dN2 = Math.abs(dNOrto2) - toRelocate.getRadius();

				if (distanceP <= domain.getHalfSide() && distanceN <= domain.getHalfSide()
						&& dN2 <= domain.getHalfSide()) {// center distances - Radius = distance from the face, i check
															// if within the domain size

					double dsP = Math.abs(Math.abs(distanceP) - domain.getHalfSide());
					double dsN = Math.abs(Math.abs(distanceN) - domain.getHalfSide());
					double dsN2 = Math.abs(Math.abs(dN2) - domain.getHalfSide());

					if (dsP >= dsN && dsN2 >= dsN) {
						SimpleVector[] P_N_N2_dt = relocateFromThisSide(dsN, toRelocate, domain, domain.getDirectionN());

						SimpleVector d1 = P_N_N2_dt[0];
						SimpleVector n1 = P_N_N2_dt[1];
						SimpleVector o1 = P_N_N2_dt[2];
						SimpleVector dt1FakeVector = P_N_N2_dt[3];
						n1.scalarMul(inelasticCoefficient);
						d1.add(o1);
						SimpleVector v2 = d1.calcSub(n1);
						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];
						float nextVelocityModule1 = (float) Math.sqrt((v2.x * v2.x) + (v2.y * v2.y) + (v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
						float[] center1 = toRelocate.getCenter();
						float[] velocity1 = toRelocate.getVelocityComponent();
						float dt1 = dt1FakeVector.length();// dal punto in cui ho riportato il nano rifaccio un
															// passo in avanti con la velocità ricalcolata
						center1[0] = center1[0] + (velocity1[0] * dt1);
						center1[1] = center1[1] + (velocity1[1] * dt1);
						center1[2] = center1[2] + (velocity1[2] * dt1);
						toRelocate.setCenter(center1[0], center1[1], center1[2]);

					} else if (dsP >= dsN2 && dsN >= dsN2) {
						SimpleVector[] P_N_N2_dt = relocateFromThisSide(dsN2, toRelocate, domain,
								domain.getDirectionO());
						SimpleVector d1 = P_N_N2_dt[0];
						SimpleVector n1 = P_N_N2_dt[1];
						SimpleVector o1 = P_N_N2_dt[2];
						SimpleVector dt1FakeVector = P_N_N2_dt[3];
						o1.scalarMul(inelasticCoefficient);
						n1.add(d1);
						SimpleVector v2 = n1.calcSub(o1);
						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];
						float nextVelocityModule1 = (float) Math.sqrt((v2.x * v2.x) + (v2.y * v2.y) + (v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
						float[] center1 = toRelocate.getCenter();
						float[] velocity1 = toRelocate.getVelocityComponent();
						float dt1 = dt1FakeVector.length();// dal punto in cui ho riportato il nano rifaccio un
															// passo in avanti con la velocità ricalcolata
						center1[0] = center1[0] + (velocity1[0] * dt1);
						center1[1] = center1[1] + (velocity1[1] * dt1);
						center1[2] = center1[2] + (velocity1[2] * dt1);
						toRelocate.setCenter(center1[0], center1[1], center1[2]);

					} else if (dsP <= dsN2 && dsN >= dsP) {

						SimpleVector[] P_N_N2_dt = relocateFromThisSide(dsP, toRelocate, domain, domain.getDirectionP());
						SimpleVector d1 = P_N_N2_dt[0];
						SimpleVector n1 = P_N_N2_dt[1];
						SimpleVector o1 = P_N_N2_dt[2];
						SimpleVector dt1FakeVector = P_N_N2_dt[3];

						d1.scalarMul(inelasticCoefficient);
						n1.add(o1);
						SimpleVector v2 = n1.calcSub(d1);
						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];

						float nextVelocityModule1 = (float) Math.sqrt((v2.x * v2.x) + (v2.y * v2.y) + (v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
						float[] center1 = toRelocate.getCenter();
						float[] velocity1 = toRelocate.getVelocityComponent();
						float dt1 = dt1FakeVector.length();// dal punto in cui ho riportato il nano rifaccio un
															// passo in avanti con la velocità ricalcolata
						center1[0] = center1[0] + (velocity1[0] * dt1);
						center1[1] = center1[1] + (velocity1[1] * dt1);
						center1[2] = center1[2] + (velocity1[2] * dt1);
						toRelocate.setCenter(center1[0], center1[1], center1[2]);

					}
				}
			}
		}
	}

	/**
	 * Queues an outside object that isCollidingFromOutside accepts, with the time needed to cover
	 * the smallest face gap along its velocity. The entry goes to the parent domain's external
	 * list, not to this domain's own list, and dt falls back to 1 when the time computation
	 * throws.
	 */
	@Override
	public void checkExternalCollisionBound(AbstractDomain domainToCheck, NanoObj objToCheck) {

		if (this.isCollidingFromOutside(domainToCheck, objToCheck)) {
			CubicDomain domain = (CubicDomain) domainToCheck;

			SimpleVector dParallel = domain.getDirectionP();
			SimpleVector nanoVector = new SimpleVector(this.getRelativeCenter(domainToCheck, objToCheck));
			float angle0 = nanoVector.calcAngle(dParallel);
			float nanoModule = nanoVector.length();
			float dPOrto = (float) (nanoModule * Math.cos(angle0));

			SimpleVector dOrto = domain.getDirectionN();
			float angle = nanoVector.calcAngle(dOrto);
			float dNOrto = (float) (nanoModule * Math.cos(angle));

			SimpleVector dOrto2 = domain.getDirectionO();
			float angle2 = nanoVector.calcAngle(dOrto2);
			float dNOrto2 = (float) (nanoModule * Math.cos(angle2));

			// Near extents and gaps are computed as in relocateOuterObjs, so for the same position
			// the axis chosen here is the one that relocation reflects from.
			float dP = Math.abs(dPOrto) - objToCheck.getRadius();
			float dN = Math.abs(dNOrto) - objToCheck.getRadius();
			float dN2 = Math.abs(dNOrto2) - objToCheck.getRadius();
			double dsP = Math.abs(Math.abs(dP) - domain.getHalfSide());
			double dsN = Math.abs(Math.abs(dN) - domain.getHalfSide());
			double dsN2 = Math.abs(Math.abs(dN2) - domain.getHalfSide());

			float[] velocity1 = objToCheck.getVelocityComponent();
			float dt = 1;

			// prendo l'asse per il quale ho la minor ds e calcolo quanto tempo dt ci ho
			// messo per passare quella ds
			try {
				if (dsP >= dsN && dsN2 >= dsN) {
					SimpleVector velocityVector = new SimpleVector(velocity1);
					float angleV = velocityVector.calcAngle(domain.getDirectionN());

					float dsPV = (float) (dsN / Math.cos(angleV));
					dt = Math.abs(dsPV) / Math.abs(objToCheck.getVelocityModule());
					dt = dt + 0;

				} else if (dsP >= dsN2 && dsN >= dsN2) {
					SimpleVector velocityVector = new SimpleVector(velocity1);
					float angleV = velocityVector.calcAngle(domain.getDirectionO());

					float dsNV = (float) (dsN2 / Math.cos(angleV));
					dt = Math.abs(dsNV) / Math.abs(objToCheck.getVelocityModule());

				} else if (dsP <= dsN2 && dsN >= dsP) {
					SimpleVector velocityVector = new SimpleVector(velocity1);
					float angleV = velocityVector.calcAngle(domain.getDirectionP());

					float dsNV = (float) (dsP / Math.cos(angleV));
					dt = Math.abs(dsNV) / Math.abs(objToCheck.getVelocityModule());

				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

			domain.getParentDomain().addToCollisionsListExternal(domain, objToCheck, dt);
		}
	}

	/**
	 * Moves the Nano Object back along its velocity by the time needed to cover ds
	 * along the given axis (capped to 1 when above 1.1), then decomposes its
	 * velocity into components along the P, N and O directions of the domain.
	 *
	 * @param ds:         distanza lungo l'asse da controllare
	 * @param toRelocate: object to relocate
	 * @param domain:     domain
	 * @param axes:       axes on which i have to compute the ds
	 * @return array of d1 (velocity component along P), n1 (velocity component
	 *         along N), o1 (velocity component along O) and a vector whose length
	 *         is dt
	 **/

	private SimpleVector[] relocateFromThisSide(double ds, NanoObj toRelocate, CubicDomain domain,
			SimpleVector axes) {

		// Center and velocity are read before rewinding; the velocity itself is left unchanged
		// here and is only split into components.
		float[] velocity1 = toRelocate.getVelocityComponent();
		SimpleVector velocityVector = new SimpleVector(velocity1);
		float[] nanoCenter = toRelocate.getCenter();

		// Same time formula as the checks: the gap along the axis divided by the cosine to the
		// velocity, then divided by the speed.
		float angleV = velocityVector.calcAngle(axes);

		float dsV = (float) (ds / Math.cos(angleV));
		float dt = Math.abs(dsV) / Math.abs(toRelocate.getVelocityModule());

		// Times above 1.1 are cut to 1, while times from 1 up to 1.1 pass unchanged: 1.05 stays
		// 1.05, 1.2 becomes 1.
		if (dt > 1.1) {
			dt = 1;
		}

		float spostamento0 = velocity1[0] * dt;
		float spostamento1 = velocity1[1] * dt;
		float spostamento2 = velocity1[2] * dt;

		// The center is rewound by velocity times dt and written back through setCenter, so the
		// object itself moves.
		nanoCenter[0] = nanoCenter[0] - spostamento0;
		nanoCenter[1] = nanoCenter[1] - spostamento1;
		nanoCenter[2] = nanoCenter[2] - spostamento2;
		toRelocate.setCenter(nanoCenter[0], nanoCenter[1], nanoCenter[2]);

		SimpleVector v1 = new SimpleVector(toRelocate.getVelocityComponent());
		// Only P is normalised; N and O are used as the domain returns them, so n1 and o1 are true
		// projections only if those directions have unit length.
		SimpleVector d = domain.getDirectionP();
		double dModule = Math.sqrt((d.x * d.x) + (d.y * d.y) + (d.z * d.z));

		float[] dVersorComponent = new float[3];
		dVersorComponent[0] = (float) (d.x / dModule);
		dVersorComponent[1] = (float) (d.y / dModule);
		dVersorComponent[2] = (float) (d.z / dModule);
		SimpleVector dVersor = new SimpleVector(dVersorComponent);

		SimpleVector oTempVersor = domain.getDirectionO();
		SimpleVector nTempVersor = domain.getDirectionN();

		// Each component is the speed times the cosine of the angle between velocity and
		// direction, laid along that direction; the cosine's sign records whether the velocity
		// points with or against it.
		float alfa = nTempVersor.calcAngle(v1);

		double n1Module = toRelocate.getVelocityModule() * Math.cos(alfa);

		float[] n1components = new float[3];
		n1components[0] = (float) (n1Module * nTempVersor.x);
		n1components[1] = (float) (n1Module * nTempVersor.y);
		n1components[2] = (float) (n1Module * nTempVersor.z);
		SimpleVector n1 = new SimpleVector(n1components);

		float gamma = dVersor.calcAngle(v1);
		double d1Module = toRelocate.getVelocityModule() * Math.cos(gamma);
		float[] d1components = new float[3];
		d1components[0] = (float) (d1Module * dVersor.x);
		d1components[1] = (float) (d1Module * dVersor.y);
		d1components[2] = (float) (d1Module * dVersor.z);
		SimpleVector d1 = new SimpleVector(d1components);

		float ro = oTempVersor.calcAngle(v1);
		double o1Module = toRelocate.getVelocityModule() * Math.cos(ro);

		float[] o1components = new float[3];
		o1components[0] = (float) (o1Module * oTempVersor.x);
		o1components[1] = (float) (o1Module * oTempVersor.y);
		o1components[2] = (float) (o1Module * oTempVersor.z);

		SimpleVector o1 = new SimpleVector(o1components);

		// dt is returned as a unit x vector scaled by dt, so its length is dt; dt is not negative
		// here because it is built from absolute values.
		SimpleVector dtFakeVector = new SimpleVector(1, 0, 0);

		dtFakeVector.scalarMul(dt);
		SimpleVector[] results_P_N_N2_dt = { d1, n1, o1, dtFakeVector };

		return results_P_N_N2_dt;
	}

	/**
	 * Internal collisions are always given a full time step of 1.
	 */
	@Override
	public double getInternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		return 1.0;
	}

	/**
	 * Picks the smallest-gap axis from the current position as checkExternalCollisionBound does,
	 * then returns the time to cover that gap, capped as in relocateFromThisSide. axes stays null
	 * only if no branch matches, which needs a NaN gap.
	 */
	@Override
	public double getExternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		CubicDomain domain = (CubicDomain) d;
		float[] velocity1 = collisionObj.getVelocityComponent();

		SimpleVector velocityVector = new SimpleVector(velocity1);
		SimpleVector dd = domain.getDirectionP();
		SimpleVector nanoVector = new SimpleVector(this.getRelativeCenter(domain, collisionObj));
		float angle0 = nanoVector.calcAngle(dd);
		float nanoModule = nanoVector.length();
		float dNOrto0 = (float) Math.abs(nanoModule * Math.cos(angle0));
		float distanceP = dNOrto0 - collisionObj.getRadius();

		SimpleVector dOrto = domain.getDirectionN();
		float angle = nanoVector.calcAngle(dOrto);
		float dNOrto = (float) Math.abs(nanoModule * Math.cos(angle));
		float distanceN = dNOrto - collisionObj.getRadius();

		SimpleVector dOrto2 = domain.getDirectionO();
		float angle2 = nanoVector.calcAngle(dOrto2);
		float dNOrto2 = (float) Math.abs(nanoModule * Math.cos(angle2));
		float dN2 = Math.abs(dNOrto2) - collisionObj.getRadius();

		double dsP = Math.abs(Math.abs(distanceP) - domain.getHalfSide());
		double dsN = Math.abs(Math.abs(distanceN) - domain.getHalfSide());
		double dsN2 = Math.abs(Math.abs(dN2) - domain.getHalfSide());

		SimpleVector axes = null;
		float ds = 0;
		if (dsP >= dsN && dsN2 >= dsN) {
			ds = (float) dsN;
			axes = domain.getDirectionN();
		}

		else if (dsP >= dsN2 && dsN >= dsN2) {
			ds = (float) dsN2;
			axes = domain.getDirectionO();
		}

		else if (dsP <= dsN2 && dsN >= dsP) {
			ds = (float) dsP;
			axes = domain.getDirectionP();
		}

		float angleV = velocityVector.calcAngle(axes);

		float dsV = (float) (ds / Math.cos(angleV));
		float dt = Math.abs(dsV) / Math.abs(collisionObj.getVelocityModule());
		if (dt > 1.1) {
			dt = 1;
		}

		return dt;
	}

	/**
	 * This strategy never reports an object as lying on an internal bound.
	 */
	@Override
	public boolean isAnInternalCollisionBound(NanoObj n) {
		return false;
	}

	/**
	 * As a broad test, the object is near only if every distance from getDistanceOnAxis, minus the
	 * radius, is within the half side. Near objects are then split by the angle between P and
	 * their relative center. Inside the window between alfa2 and alfa1 a second test over P and N
	 * decides; outside it the object counts as colliding.
	 */
	@Override
	public boolean isCollidingFromOutside(AbstractDomain domainToCheck, NanoObj objToCheck) {
		CubicDomain domain = (CubicDomain) domainToCheck;
		float[] distancesOnAxis = this.getDistanceOnAxis(domainToCheck, objToCheck);
		boolean result = false;
		float dP = distancesOnAxis[0] - objToCheck.getRadius();
		float dN = distancesOnAxis[1] - objToCheck.getRadius();
		float dN2 = distancesOnAxis[2] - objToCheck.getRadius();
		if (dP <= domain.getHalfSide() && dN <= domain.getHalfSide() && dN2 <= domain.getHalfSide()) {
			// then i'm looking if this object is going to enter or not. I see the angle
			// made by the versor d,

			float x0 = domain.getHalfSide() - objToCheck.getRadius();
			float y0 = domain.getHalfSide() - objToCheck.getRadius();
			float alfa1 = (float) Math.atan(domain.getHalfSide() / y0);
			float alfa2 = (float) ((Math.PI / 2) - Math.atan(domain.getHalfSide() / x0));

			SimpleVector nanoObjRelativeCenter = this.getRelativeCenter(domain, objToCheck);
			SimpleVector d = domain.getDirectionP();
			double angleP = getAngle(d, nanoObjRelativeCenter);

			if (angleP > alfa2 && angleP < alfa1) { // controllo secondario sull'angolo dello spigolo/vertice
				// Squared distance of the reduced P and N distances from the point (x0, y0); the
				// edge case counts only inside a circle of the object's radius, and the O distance
				// plays no part. With x0 = y0 = 8 and radius 2, values 8.5 and 8.5 give 0.5, below
				// 4, so the object collides; 10 and 10 give 8, so it does not.
				float circle = ((dP - x0) * (dP - x0) + (dN - y0) * (dN - y0));
				if (circle < objToCheck.getRadius() * objToCheck.getRadius()) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}
}
