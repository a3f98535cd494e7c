package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.NanoObj;

import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.util.List;

/**
 * Every method casts the AbstractDomain it receives to CylindricDomain, so any other domain type
 * ends in a ClassCastException. Only the two checkInternalCollisionBound methods catch and print
 * it.
 */
public class CylindricStrategy extends AbstractCollisionDomainStrategy {

	/**
	 * type is handed unchanged to the base strategy constructor.
	 */
	public CylindricStrategy(int type) {
		super(type);
	}


	/**
	 * Scans each live object (time to live above zero) against the walls of its own domain and
	 * queues every one whose surface has reached a wall. The end cap is tested first, so an object
	 * past both the cap and the side wall is queued once, with the end-cap dt.
	 */
	@Override
	public void checkInternalCollisionBound(List<NanoObj> objsToCheck) {

		// Each iteration has its own try, so an object that throws (for example a
		// ClassCastException from a non-cylindrical domain) is reported with a stack trace and the
		// loop continues with the next object.
		for (int i = 0; i < objsToCheck.size(); i++) {
			try {
				if (objsToCheck.get(i).getTimeToLive() > 0) {
					CylindricDomain domain = (CylindricDomain) objsToCheck.get(i).getDomain();
					float[] distances = this.getDistanceOnAxis(domain, objsToCheck.get(i));
					float[] domainCenter = domain.getAbsCenter();
					float[] nanoCenter = objsToCheck.get(i).getCenter();

					// distanceP is the axial offset plus the object radius, i.e. how far along the
					// axis its farthest point reaches. distanceN is the same for the radial
					// direction, built from the length of the two perpendicular components.
					float distanceP = distances[0] + objsToCheck.get(i).getRadius();
					float distanceN = (float) (Math.sqrt(distances[1] * distances[1] + distances[2] * distances[2])
							+ objsToCheck.get(i).getRadius());

					float x = nanoCenter[0] - domainCenter[0];
					float y = nanoCenter[1] - domainCenter[1];
					float z = nanoCenter[2] - domainCenter[2];

					SimpleVector nanoObjRelativeCenter = new SimpleVector(x, y, z);

					// angleP is the angle between the axis and the centre-to-object vector; its
					// cosine turns the axial overshoot into a distance along that vector.
					double angleP = this.getAngle(domain.getDirectionP(), nanoObjRelativeCenter);

					// Worked example: height 10, axial offset 4.5 and object radius 1 give
					// distanceP 5.5 ≥ 5, so the cap is reached with overshoot ds 0.5. With angleP
					// 0 and speed 2, dt = 0.5 / 1 / 2 = 0.25.
					if (Math.abs(distanceP) >= domain.getHeight() / 2f) {
						// dt starts at 1 and stays 1 if the estimate throws, so a failed estimate
						// still queues the object.
						float dt = 1;
						try {
							double ds = Math.abs(distanceP) - domain.getHeight() / 2f;
							dt = (float) Math.abs(ds / Math.cos(angleP)) / Math.abs(objsToCheck.get(i).getVelocityModule());
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
						domain.addToCollisionsListInternal(objsToCheck.get(i).getDomain(), objsToCheck.get(i), dt);
					} else {
						// Reached only when the cap is not crossed. For domain radius 3, radial
						// length 2.5 and object radius 1, distanceN is 3.5 ≥ 3, which gives ds
						// 0.5.
						if (Math.abs(distanceN) >= domain.getRadius()) {
							float dt = 1;
							try {
								// getAngleN supplies the domain's angle for the radial direction;
								// its cosine scales ds the way angleP does for the cap.
								double angleN = domain.getAngleN(nanoObjRelativeCenter, distances[1], distances[2]);
								double ds = Math.abs(distanceN) - domain.getRadius();
								dt = (float) Math.abs(ds / Math.cos(angleN)) / Math.abs(objsToCheck.get(i).getVelocityModule());
							} catch (Exception e) {
								System.out.println(e.getMessage());
							}
							domain.addToCollisionsListInternal(domain, objsToCheck.get(i), dt);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Single-object form of the scan above, with the same order (cap before side wall) and the
	 * same dt default of 1. An exception outside the dt estimate is printed, and the object is
	 * then not queued.
	 */
	@Override
	public void checkInternalCollisionBound(NanoObj objsToCheck) {

		try {
			if (objsToCheck.getTimeToLive() > 0) {
				CylindricDomain domain = (CylindricDomain) objsToCheck.getDomain();
				float[] distances = this.getDistanceOnAxis(domain, objsToCheck);
				float[] domainCenter = domain.getAbsCenter();
				float[] nanoCenter = objsToCheck.getCenter();
				
				float distanceP = distances[0] + objsToCheck.getRadius();
				float distanceN = (float) (Math.sqrt(distances[1] * distances[1] + distances[2] * distances[2])
						+ objsToCheck.getRadius());
				
				float x = nanoCenter[0] - domainCenter[0];
				float y = nanoCenter[1] - domainCenter[1];
				float z = nanoCenter[2] - domainCenter[2];
				
				SimpleVector nanoObjRelativeCenter = new SimpleVector(x, y, z);
				
				double angleP = this.getAngle(domain.getDirectionP(), nanoObjRelativeCenter);
				
				if (Math.abs(distanceP) >= domain.getHeight() / 2f) {
					//mark the nano object COLLIDING
					float dt = 1f;
					try {
						double ds = Math.abs(distanceP) - domain.getHeight() / 2f;
						dt = (float) Math.abs(ds / Math.cos(angleP)) / Math.abs(objsToCheck.getVelocityModule());
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
					domain.addToCollisionsListInternal(domain, objsToCheck, dt);
				} else {
					if (Math.abs(distanceN) >= domain.getRadius()) {
						//mark the nano object COLLIDING
						float dt = 1f;
						try {
							double angleN = domain.getAngleN(nanoObjRelativeCenter, distances[1], distances[2]);
							double ds = Math.abs(distanceN) - domain.getRadius();
							dt = (float) Math.abs(ds / Math.cos(angleN)) / Math.abs(objsToCheck.getVelocityModule());
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
						domain.addToCollisionsListInternal(domain, objsToCheck, dt);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Resolves a contact of an object with the inner walls of its own domain. Nothing happens
	 * unless domain is the object's current domain and its speed is non-zero. The side wall is
	 * handled only when the cap was not crossed.
	 */
	@Override
	public void relocateInnerObjs(NanoObj toRelocate, AbstractDomain domain) {

		if (toRelocate.getDomain() == domain) {
			CylindricDomain owner = (CylindricDomain) domain;

			// center1 is changed in place and written back with setCenter after each move.
			float[] center1 = toRelocate.getCenter();
			float[] center2 = owner.getAbsCenter();
			
		
			float modVelocity1 = toRelocate.getVelocityModule();
			float modVelocity2 = 0;
			
			// modVelocity2 is fixed at 0, so the guard reduces to a non-zero speed; dt stays 0 for
			// a stationary object.
			double dt = 0;
			if (modVelocity1 != 0 || modVelocity2 != 0) {
				float[] distances = this.getDistanceOnAxis(domain, toRelocate);
				float[] domainCenter = domain.getAbsCenter();
				
				// distanceP is made absolute here, so the cap test below is a plain comparison.
				float distanceP = Math.abs(distances[0] + toRelocate.getRadius());
				float distanceN = (float) (Math.sqrt(distances[1] * distances[1] + distances[2] * distances[2])
						+ toRelocate.getRadius());
				
				float dx21 = (center2[0] - center1[0]);
				float dy21 = (center2[1] - center1[1]);
				float dz21 = (center2[2] - center1[2]);

				// This vector runs from the object to the domain centre. It only feeds angleN,
				// which only the side-wall branch uses.
				SimpleVector nanoObjRelativeCenter = new SimpleVector(dx21, dy21, dz21);
				
				double angleN = owner.getAngleN(nanoObjRelativeCenter, distances[1], distances[2]);
				if (distanceP >= (owner.getHeight() / 2f)) {
					float[] velocity1 = toRelocate.getVelocityComponent();
				
					/* --- --- --- Position Correction --- --- ---*/
					SimpleVector velocityVector = new SimpleVector(velocity1);
					// ds is how far the farthest point has passed the cap. vP is the speed along
					// the axis, so ds / vP is the time since crossing. Example: ds 0.5 and speed 2
					// at 60° to the axis give vP 1 and dt 0.5.
					float ds = distanceP - owner.getHeight() /2f;
					float angleVP = velocityVector.calcAngle(domain.getDirectionP());
					
					double vP = Math.abs(modVelocity1 * Math.cos(angleVP));
					
					dt = Math.abs(ds / vP);
					// A dt above 1.1 is clamped to 1, so the step back is at most one whole step.
					// Values from 1 to 1.1 pass unchanged: 1.05 stays 1.05, while 1.2 becomes 1.
					if (dt > 1.1)
						dt = 1;
					// Steps back along the old velocity to the estimated point of contact.
					center1[0] = (float) (center1[0] + (-velocity1[0]) * dt);
					center1[1] = (float) (center1[1] + (-velocity1[1]) * dt);
					center1[2] = (float) (center1[2] + (-velocity1[2]) * dt);
					toRelocate.setCenter(center1[0], center1[1], center1[2]);
					
					/* --- --- --- Speed Correction --- --- ---*/
					SimpleVector v1 = new SimpleVector(toRelocate.getVelocityComponent());
					
					SimpleVector d = domain.getDirectionP();
					
					// The axis is normalised by hand into dVersor so the projections below are
					// taken on a unit axis.
					double dModule = Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);

					float[] dVersorComponent = new float[3];
					dVersorComponent[0] = (float) (d.x / dModule);
					dVersorComponent[1] = (float) (d.y / dModule);
					dVersorComponent[2] = (float) (d.z / dModule);

					SimpleVector dVersor = new SimpleVector(dVersorComponent);

					//O versor
					float[] nanoCenter  = toRelocate.getCenter();
					float x = (nanoCenter[0] - domainCenter[0]);
					float y = (nanoCenter[1] - domainCenter[1]);
					float z = (nanoCenter[2] - domainCenter[2]);
					
					float relativeCenterModule = (float) (Math.sqrt(x * x + y * y + z * z));

					SimpleVector nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
					// O is the unit tangential direction, perpendicular both to the axis and to
					// the centre-to-object vector.
					SimpleVector oTempVersor = nanoCenterVersor.calcCross(dVersor); 
					
					// On the axis the cross product is zero; O is then set to the zero vector
					// instead of dividing by a zero length.
					if(oTempVersor.length() != 0)
						oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());
					else {
						oTempVersor = new SimpleVector(0, 0, 0); //rispetto al quale, fi(V) = 0 o PI
					}

					//N versor
					SimpleVector nTempVersor = oTempVersor.calcCross(dVersor); //not normalized?
					
					//N1 vector
					float alfa = nTempVersor.calcAngle(v1);
					// When O is non-zero, N = O × axis is already unit length, because O is a unit
					// vector perpendicular to the unit axis. n1, d1 and o1 are the velocity's
					// projections on N, the axis and O, each built as speed × cos(angle) along its
					// unit direction.
					double n1Module = (toRelocate.getVelocityModule() * Math.cos(alfa));
					float[] n1components = new float[3];

					n1components[0] = (float) (n1Module * nTempVersor.x);
					n1components[1] = (float) (n1Module * nTempVersor.y);
					n1components[2] = (float) (n1Module * nTempVersor.z);

					SimpleVector n1 = new SimpleVector(n1components);

					//D1 vector
					float gamma = dVersor.calcAngle(v1);
					double d1Module = (toRelocate.getVelocityModule() * Math.cos(gamma));
					float[] d1components = new float[3];

					d1components[0] = (float) (d1Module * dVersor.x);
					d1components[1] = (float) (d1Module * dVersor.y);
					d1components[2] = (float) (d1Module * dVersor.z);

					SimpleVector d1 = new SimpleVector(d1components);
					
					//O1 vector
					float ro = oTempVersor.calcAngle(v1);
					double o1Module = (toRelocate.getVelocityModule() * Math.cos(ro));
					float[] o1components = new float[3];

					o1components[0] = (float) (o1Module * oTempVersor.x);
					o1components[1] = (float) (o1Module * oTempVersor.y);
					o1components[2] = (float) (o1Module * oTempVersor.z);

					SimpleVector o1 = new SimpleVector(o1components);

					/** **** *** *** ***** *** **** *** ***** Not Elastic Collision *** *** *** **/
					SimpleVector dsPP = new SimpleVector (dVersor);
					dsPP.scalarMul(ds);
					
					// Only the axial part is scaled by inelasticCoefficient and then subtracted,
					// so v2 = n1 + o1 − k·d1. This reverses the motion through the cap and keeps
					// the parts parallel to it. Example: axial part 2 with k 0.5 becomes −1.
					d1.scalarMul(inelasticCoefficient);
					
					n1.add(o1);
					SimpleVector v2 = n1.calcSub(d1);

					// The new velocity is stored as a speed plus the two angles that
					// getVelocityAngles derives from its components, which is the form
					// setVelocityComponent takes.
					float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
					float fi1 = angles[0];
					float theta1 = angles[1];

					float nextVelocityModule1 = (float) (Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z));
					toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
				
					/* --- --- --- Position Correction --- --- ---*/
					velocity1 = toRelocate.getVelocityComponent();
					// Replays the rest of the step, the same dt, with the bounced velocity.
					center1[0] = (float) (center1[0] + (velocity1[0]) * dt);
					center1[1] = (float) (center1[1] + (velocity1[1]) * dt);
					center1[2] = (float) (center1[2] + (velocity1[2]) * dt);
					toRelocate.setCenter(center1[0], center1[1], center1[2]);
					
					// Re-measures after the replay. If the surface is still past the cap by ds,
					// the centre is shifted against the axis by |ds| divided by the cosine of the
					// angle between the axis and x, y, z (the offset taken after the step back).
					float[] distances2 = this.getDistanceOnAxis(domain, toRelocate);
					float dP = Math.abs(distances2[0] + toRelocate.getRadius());
					
					ds = dP - owner.getHeight() / 2f;
					SimpleVector correction = new SimpleVector(dVersor);
					if(ds > 0) {
						SimpleVector xyz = new SimpleVector (x,y,z);
						float angleCorr = correction.calcAngle(xyz);
						correction.scalarMul(-Math.abs(ds));
						
						float x1 = (float) (correction.x / Math.cos(angleCorr));
						float y1 = (float) (correction.y / Math.cos(angleCorr));
						float z1 = (float) (correction.z / Math.cos(angleCorr));
						
						center1[0] +=x1;
						center1[1] +=y1;
						center1[2] +=z1;
						
						toRelocate.setCenter(center1[0], center1[1], center1[2]);						
					}
					else {
						correction.scalarMul(0);
					}
					
					/** ******************************** The NanoObj is still over bound? Maybe... change color to check it **********/
					distances = this.getDistanceOnAxis(domain, toRelocate);
					distanceP = Math.abs(distances[0] + toRelocate.getRadius());
					distanceN = Math.abs(distances[1]+ toRelocate.getRadius());
					
					if(distanceP - 2f*toRelocate.getRadius() > owner.getHeight() / 2f) {
						toRelocate.setColor(Color.green);
						System.out.println("P - The relocateInner has not compute very well the new position of the nano objects!!! " + distanceP + "  -  " + distanceN + "  -  V: " + toRelocate.getVelocityModule());
					}
				} else if (distanceN >= owner.getRadius()) {
					/* --- --- --- Speed Correction --- --- ---*/
					SimpleVector v1 = new SimpleVector(toRelocate.getVelocityComponent());
					
					// The axis is used as getDirectionP returns it, without the explicit
					// normalisation of the cap branch; N is normalised explicitly below.
					SimpleVector dVersor = domain.getDirectionP();
					
					//O versor
					float[] nanoCenter  = toRelocate.getCenter();
					float x = (nanoCenter[0] - domainCenter[0]);
					float y = (nanoCenter[1] - domainCenter[1]);
					float z = (nanoCenter[2] - domainCenter[2]);
					
					float relativeCenterModule = (float) (Math.sqrt(x * x + y * y + z * z));

					SimpleVector nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
					SimpleVector oTempVersor = nanoCenterVersor.calcCross(dVersor); 
					oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());

					//N versor
					SimpleVector nTempVersor = oTempVersor.calcCross(dVersor); //not normalized?
					// Because O is perpendicular to the axis, N = O × axis is the inward radial
					// direction. (r × a) × a equals −|a|² times the part of r perpendicular to a,
					// so the normalised N points from the object toward the axis.
					nTempVersor = nTempVersor.normalize();

					double ds = distanceN - owner.getRadius();
					float[] velocity1 = toRelocate.getVelocityComponent();

					// dt uses angleN from the object-to-centre vector built before the branch and
					// is clamped in the same way as in the cap branch.
					dt = (float) Math.abs(ds / Math.cos(angleN)) / Math.abs(toRelocate.getVelocityModule());
					if (dt > 1.1)
						dt = 1;
					// Steps back along v1 by dt, then rebuilds O and N at the new position, since
					// the radial direction changes as the object moves.
					center1 = toRelocate.getCenter();

					center1[0] = (float) (center1[0] + (-velocity1[0]) * dt);
					center1[1] = (float) (center1[1] + (-velocity1[1]) * dt);
					center1[2] = (float) (center1[2] + (-velocity1[2]) * dt);
					toRelocate.setCenter(center1[0], center1[1], center1[2]);

					nanoCenter  = toRelocate.getCenter();
					x = (nanoCenter[0] - domainCenter[0]);
					y = (nanoCenter[1] - domainCenter[1]);
					z = (nanoCenter[2] - domainCenter[2]);
					
					relativeCenterModule = (float) (Math.sqrt(x * x + y * y + z * z));

					nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
					oTempVersor = nanoCenterVersor.calcCross(dVersor); 
					oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());

					//N versor
					nTempVersor = oTempVersor.calcCross(dVersor); //not normalized?
					nTempVersor = nTempVersor.normalize();

					float alfa = nTempVersor.calcAngle(v1);

					// The absolute value makes n1 point along N, toward the axis, whatever the
					// sign of the normal velocity. Once scaled by inelasticCoefficient it becomes
					// the rebound off the wall.
					double n1Module = Math.abs(toRelocate.getVelocityModule() * Math.cos(alfa));
					float[] n1components = new float[3];

					n1components[0] = (float) (n1Module * nTempVersor.x);
					n1components[1] = (float) (n1Module * nTempVersor.y);
					n1components[2] = (float) (n1Module * nTempVersor.z);

					SimpleVector n1 = new SimpleVector(n1components);

					float angleN1 = nanoCenterVersor.calcAngle(n1);
					float ds_On_N1_Module = (float) (ds * Math.cos(angleN1));
					
					SimpleVector dsNN = new SimpleVector(nTempVersor);
					dsNN.scalarMul(Math.abs(ds_On_N1_Module));
					
					
					//D1
					float gamma = dVersor.calcAngle(v1);
					double d1Module = (toRelocate.getVelocityModule() * Math.cos(gamma));
					float[] d1components = new float[3];

					d1components[0] = (float) (d1Module * dVersor.x);
					d1components[1] = (float) (d1Module * dVersor.y);
					d1components[2] = (float) (d1Module * dVersor.z);

					SimpleVector d1 = new SimpleVector(d1components);
					
					//O1
					float ro = oTempVersor.calcAngle(v1);
					double o1Module = (toRelocate.getVelocityModule() * Math.cos(ro));
					float[] o1components = new float[3];

					o1components[0] = (float) (o1Module * oTempVersor.x);
					o1components[1] = (float) (o1Module * oTempVersor.y);
					o1components[2] = (float) (o1Module * oTempVersor.z);

					SimpleVector o1 = new SimpleVector(o1components);

					//V2
					n1.scalarMul(inelasticCoefficient);
					d1.add(o1);
					SimpleVector v2 = new SimpleVector(d1);
					v2.add(n1);

					float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
					float fi1 = angles[0];
					float theta1 = angles[1];

					float nextVelocityModule1 = (float) (Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z));
					toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
				
					/* --- --- --- Position Correction --- --- ---*/
					velocity1 = toRelocate.getVelocityComponent();
					center1[0] = (float) (center1[0] + (velocity1[0]) * dt);
					center1[1] = (float) (center1[1] + (velocity1[1]) * dt);
					center1[2] = (float) (center1[2] + (velocity1[2]) * dt);
					toRelocate.setCenter(center1[0], center1[1], center1[2]);
					/* ***************** Calcola con riferimenti a O **********************/
					//O versor
					x = (center1[0] - domainCenter[0]);
					y = (center1[1] - domainCenter[1]);
					z = (center1[2] - domainCenter[2]);
					
					relativeCenterModule = (float) (Math.sqrt(x * x + y * y + z * z));

					nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
					oTempVersor = nanoCenterVersor.calcCross(dVersor); 
					oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());

					//N versor
					nTempVersor = oTempVersor.calcCross(dVersor); //not normalized?
					nTempVersor = nTempVersor.normalize();
					
					float[] distances2 = this.getDistanceOnAxis(domain, toRelocate);
					float dN = (float) (Math.sqrt(distances2[1] * distances2[1] + distances2[2] * distances2[2])
							+ toRelocate.getRadius());
					
					// Residual radial overshoot. If it is positive, the centre moves by −|ds|·N
					// divided by the cosine of the angle between N and the current offset x, y, z.
					ds = dN - owner.getRadius();
					SimpleVector correction = new SimpleVector(nTempVersor);
					if(ds > 0) {
						SimpleVector xyz = new SimpleVector (x,y,z);
						float angleCorr = correction.calcAngle(xyz);
						correction.scalarMul((float) -Math.abs(ds));
						
						float x1 = (float) (correction.x / Math.cos(angleCorr));
						float y1 = (float) (correction.y / Math.cos(angleCorr));
						float z1 = (float) (correction.z / Math.cos(angleCorr));
						
						center1[0] +=x1;
						center1[1] +=y1;
						center1[2] +=z1;
						
						toRelocate.setCenter(center1[0], center1[1], center1[2]);						
					}
					else {
						correction.scalarMul(0);
					}
					distances = this.getDistanceOnAxis(domain, toRelocate);
					distanceP = Math.abs(distances[0] + toRelocate.getRadius());
					distanceN = (float) (Math.sqrt(distances[1] * distances[1] + distances[2] * distances[2])
							+ toRelocate.getRadius());
					
					// Diagnostic only: an object still past the cap or the wall by more than its
					// diameter is painted green and reported; it is not moved again.
					if(distanceP - 2f*toRelocate.getRadius() > owner.getHeight() / 2f || distanceN - 2f*toRelocate.getRadius() > owner.getRadius()) {
						toRelocate.setColor(Color.green);
						System.out.println("N - The relocateInner has not compute very well the new position of the nano objects!!! " + distanceP + "  -  " + distanceN + "  -  V: " + toRelocate.getVelocityModule());
					}
				}
			}
		}
	}
	
	@Deprecated
	public void relocateInnerObjsBLOOD(NanoObj toRelocate, AbstractDomain domain) {

		if (toRelocate.getDomain() == domain) {
			CylindricDomain owner = (CylindricDomain) domain;

			float[] center1 = toRelocate.getCenter();
			float[] center2 = owner.getAbsCenter();
			float[] velocity1 = toRelocate.getVelocityComponent();
			
			float modVelocity1 = toRelocate.getVelocityModule();
			float modVelocity2 = 0;
			
			double dt = 0;
			if (modVelocity1 != 0 || modVelocity2 != 0) {
				float[] distances = this.getDistanceOnAxis(domain, toRelocate);
				float[] domainCenter = domain.getAbsCenter();
				float[] nanoCenter = toRelocate.getCenter();
				
				float distanceP = distances[0] + toRelocate.getRadius();
				float distanceN = distances[1] + toRelocate.getRadius();
				
				float dx21 = (center2[0] - center1[0]);
				float dy21 = (center2[1] - center1[1]);
				float dz21 = (center2[2] - center1[2]);

				SimpleVector nanoObjRelativeCenter = new SimpleVector(dx21, dy21, dz21);
				
				double angleP = this.getAngle(domain.getDirectionP(), nanoObjRelativeCenter);	//caratteristic of the domain
				double angleN = Math.PI / 2 - angleP;
				// Cap bounce with an unclamped dt: the object steps back, then v2 = n1 + o1 − d1
				// reverses the full axial part.
				if (Math.abs(distanceP) >= owner.getHeight() / 2f) {
					double ds = Math.abs(distanceP) - owner.getHeight() / 2f;
										
					dt = (float) Math.abs(ds / Math.cos(angleP)) / Math.abs(toRelocate.getVelocityModule());
					
					center1[0] = (float) (center1[0] + (-velocity1[0]) * dt);
					center1[1] = (float) (center1[1] + (-velocity1[1]) * dt);
					center1[2] = (float) (center1[2] + (-velocity1[2]) * dt);
					toRelocate.setCenter(center1[0], center1[1], center1[2]);

					SimpleVector v1 = new SimpleVector(toRelocate.getVelocityComponent());
					
					SimpleVector d = domain.getDirectionP();
					
					double dModule = Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);

					float[] dVersorComponent = new float[3];
					dVersorComponent[0] = (float) (d.x / dModule);
					dVersorComponent[1] = (float) (d.y / dModule);
					dVersorComponent[2] = (float) (d.z / dModule);

					SimpleVector dVersor = new SimpleVector(dVersorComponent);

					//O versor
					float x = (nanoCenter[0] - domainCenter[0]);
					float y = (nanoCenter[1] - domainCenter[1]);
					float z = (nanoCenter[2] - domainCenter[2]);
					
					float relativeCenterModule = (float) (Math.sqrt(x * x + y * y + z * z));

					SimpleVector nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
					SimpleVector oTempVersor = nanoCenterVersor.calcCross(dVersor); 
					
					if(oTempVersor.length() != 0)
						oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());
					else {
						oTempVersor = new SimpleVector(0, 0, 0); //rispetto al quale, fi(V) = 0 o PI
					}

					//N versor
					SimpleVector nTempVersor = oTempVersor.calcCross(dVersor); //not normalized?
					
					//N1 vector
					float alfa = nTempVersor.calcAngle(v1);
					double n1Module = (toRelocate.getVelocityModule() * Math.cos(alfa));
					float[] n1components = new float[3];

					n1components[0] = (float) (n1Module * nTempVersor.x);
					n1components[1] = (float) (n1Module * nTempVersor.y);
					n1components[2] = (float) (n1Module * nTempVersor.z);

					SimpleVector n1 = new SimpleVector(n1components);

					//D1 vector
					float gamma = dVersor.calcAngle(v1);
					double d1Module = (toRelocate.getVelocityModule() * Math.cos(gamma));
					float[] d1components = new float[3];

					d1components[0] = (float) (d1Module * dVersor.x);
					d1components[1] = (float) (d1Module * dVersor.y);
					d1components[2] = (float) (d1Module * dVersor.z);

					SimpleVector d1 = new SimpleVector(d1components);
					
					//O1 vector
					float ro = oTempVersor.calcAngle(v1);
					double o1Module = (toRelocate.getVelocityModule() * Math.cos(ro));
					float[] o1components = new float[3];

					o1components[0] = (float) (o1Module * oTempVersor.x);
					o1components[1] = (float) (o1Module * oTempVersor.y);
					o1components[2] = (float) (o1Module * oTempVersor.z);

					SimpleVector o1 = new SimpleVector(o1components);

					//V2
					n1.add(o1);
					SimpleVector v2 = n1.calcSub(d1);

					float fi1 = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z)[0];
					float theta1 = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z)[1];

					float nextVelocityModule1 = (float) (Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z));
					toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
				} 

				// Runs even after the cap branch above. dt is clamped as in relocateInnerObjs, and
				// v2 = d1 + o1 − n1 reverses the full normal part.
				if (Math.abs(distanceN) >= owner.getRadius()) {
					double ds = Math.abs(distanceN) - owner.getRadius();
					
					dt = (float) Math.abs(ds / Math.cos(angleN)) / Math.abs(toRelocate.getVelocityModule());
					if (dt > 1.1)
						dt = 1;
					center1[0] = (float) (center1[0] + (-velocity1[0]) * dt);
					center1[1] = (float) (center1[1] + (-velocity1[1]) * dt);
					center1[2] = (float) (center1[2] + (-velocity1[2]) * dt);
					toRelocate.setCenter(center1[0], center1[1], center1[2]);

					SimpleVector v1 = new SimpleVector(toRelocate.getVelocityComponent());

					SimpleVector d = domain.getDirectionP();
					
					double dModule = Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);

					float[] dVersorComponent = new float[3];
					dVersorComponent[0] = (float) (d.x / dModule);
					dVersorComponent[1] = (float) (d.y / dModule);
					dVersorComponent[2] = (float) (d.z / dModule);

					SimpleVector dVersor = new SimpleVector(dVersorComponent);

					//O versor
					float x = nanoCenter[0] - domainCenter[0];
					float y = nanoCenter[1] - domainCenter[1];
					float z = nanoCenter[2] - domainCenter[2];
					
					float relativeCenterModule = (float) Math.sqrt(x * x + y * y + z * z);

					SimpleVector nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
					SimpleVector oTempVersor = nanoCenterVersor.calcCross(dVersor);
					oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());

					//N versor
					SimpleVector nTempVersor = oTempVersor.calcCross(dVersor);

					//N1
					float alfa = nTempVersor.calcAngle(v1);
					double n1Module = (toRelocate.getVelocityModule() * Math.cos(alfa));
					float[] n1components = new float[3];

					n1components[0] = (float) (n1Module * nTempVersor.x);
					n1components[1] = (float) (n1Module * nTempVersor.y);
					n1components[2] = (float) (n1Module * nTempVersor.z);

					SimpleVector n1 = new SimpleVector(n1components);

					//D1
					float gamma = dVersor.calcAngle(v1);
					double d1Module = (toRelocate.getVelocityModule() * Math.cos(gamma));
					float[] d1components = new float[3];

					d1components[0] = (float) (d1Module * dVersor.x);
					d1components[1] = (float) (d1Module * dVersor.y);
					d1components[2] = (float) (d1Module * dVersor.z);

					SimpleVector d1 = new SimpleVector(d1components);
					
					//O1
					float ro = oTempVersor.calcAngle(v1);
					double o1Module = (toRelocate.getVelocityModule() * Math.cos(ro));
					float[] o1components = new float[3];

					o1components[0] = (float) (o1Module * oTempVersor.x);
					o1components[1] = (float) (o1Module * oTempVersor.y);
					o1components[2] = (float) (o1Module * oTempVersor.z);

					SimpleVector o1 = new SimpleVector(o1components);

					//V2
					d1.add(o1);
					SimpleVector v2 = d1.calcSub(n1);

					float fi1 = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z)[0];
					float theta1 = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z)[1];

					float nextVelocityModule1 = (float) (Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z));
					toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
				}
			}
		}
	}


	/**
	 * Resolves an object of another domain that has entered the cylinder domainToRelocate from
	 * outside. It runs only when the object's domain differs from this strategy's domain field and
	 * its speed is non-zero. Nothing changes unless the object overlaps the cylinder both axially
	 * and radially.
	 */
	@Override
	public void relocateOuterObjs(NanoObj toRelocate, AbstractDomain domainToRelocate) {

		if (toRelocate.getDomain() != this.domain) {
			CylindricDomain domain = (CylindricDomain) domainToRelocate;

			float[] velocity1 = toRelocate.getVelocityComponent();
			
			float modVelocity1 = toRelocate.getVelocityModule();
			float modVelocity2 = 0;
			
			double dt = 0;
			if (modVelocity1 != 0 || modVelocity2 != 0) {
				float[] distances = this.getDistanceOnAxis(domain, toRelocate);
				float[] domainCenter = domain.getAbsCenter();
				float[] nanoCenter = toRelocate.getCenter();
				
				// Here the radius is subtracted, so distanceP and distanceN are the axial and
				// radial offsets of the object's nearest point.
				float distanceP = distances[0] - toRelocate.getRadius();
				float distanceN = (float) (Math.sqrt(distances[1] * distances[1] + distances[2] * distances[2])
						- toRelocate.getRadius());
				
				if (distanceP <= domain.getHeight() / 2f && distanceN <= domain.getRadius()) {
					float dsP = distanceP - domain.getHeight() / 2f;
					float dsN = distanceN - domain.getRadius();
				
					// Both depths are ≤ 0 here; the larger one is the shallower penetration and
					// picks the face to bounce off. Example: height 10, radius 3, object radius 1,
					// axial offset 5 and radial offset 2 give distanceP 4, distanceN 1, dsP −1 and
					// dsN −2, so the cap is used.
					if(dsP >= dsN) {
						/* --- --- --- Position Correction sulla correzione del P --- --- ---*/
						SimpleVector velocityVector = new SimpleVector(velocity1);
						float angleV = velocityVector.calcAngle(domain.getDirectionP());
						// dsP times the cosine of the angle between velocity and axis estimates
						// the path travelled inside. Divided by the speed it gives dt, clamped as
						// elsewhere.
						float dsPV = (float) (dsP * Math.cos(angleV));
						
						dt = Math.abs(dsPV) / Math.abs(toRelocate.getVelocityModule());
						if (dt > 1.1)
							dt = 1;
						nanoCenter[0] = (float) (nanoCenter[0] + (-velocity1[0]) * dt);
						nanoCenter[1] = (float) (nanoCenter[1] + (-velocity1[1]) * dt);
						nanoCenter[2] = (float) (nanoCenter[2] + (-velocity1[2]) * dt);
						toRelocate.setCenter(nanoCenter[0], nanoCenter[1], nanoCenter[2]);
						/* --- --- --- Speed Correction --- --- ---*/
						SimpleVector v1 = new SimpleVector(toRelocate.getVelocityComponent());

						SimpleVector d = domain.getDirectionP();

						double dModule = Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);

						float[] dVersorComponent = new float[3];
						dVersorComponent[0] = (float) (d.x / dModule);
						dVersorComponent[1] = (float) (d.y / dModule);
						dVersorComponent[2] = (float) (d.z / dModule);

						SimpleVector dVersor = new SimpleVector(dVersorComponent);

						//O versor
						domainCenter = domain.getAbsCenter();
						nanoCenter = toRelocate.getCenter();
						float x = nanoCenter[0] - domainCenter[0];
						float y = nanoCenter[1] - domainCenter[1];
						float z = nanoCenter[2] - domainCenter[2];
						
						float relativeCenterModule = (float) Math.sqrt(x * x + y * y + z * z);

						SimpleVector nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
						SimpleVector oTempVersor = nanoCenterVersor.calcCross(dVersor); 
						if(oTempVersor.length() != 0)
							oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());
						else {
							oTempVersor = new SimpleVector(0, 0, 0); //rispetto al quale, fi(V) = 0 o PI
						}

						//N versor
						SimpleVector nTempVersor = oTempVersor.calcCross(dVersor); //not normalized?

						//N1
						float alfa = nTempVersor.calcAngle(v1);
						double n1Module = (toRelocate.getVelocityModule() * Math.cos(alfa));
						float[] n1components = new float[3];

						n1components[0] = (float) (n1Module * nTempVersor.x);
						n1components[1] = (float) (n1Module * nTempVersor.y);
						n1components[2] = (float) (n1Module * nTempVersor.z);

						SimpleVector n1 = new SimpleVector(n1components);

						//D1
						float gamma = dVersor.calcAngle(v1);
						double d1Module = (toRelocate.getVelocityModule() * Math.cos(gamma));
						float[] d1components = new float[3];

						d1components[0] = (float) (d1Module * dVersor.x);
						d1components[1] = (float) (d1Module * dVersor.y);
						d1components[2] = (float) (d1Module * dVersor.z);

						SimpleVector d1 = new SimpleVector(d1components);
						
						//O1 vector
						float ro = oTempVersor.calcAngle(v1);
						double o1Module = (toRelocate.getVelocityModule() * Math.cos(ro));
						float[] o1components = new float[3];

						o1components[0] = (float) (o1Module * oTempVersor.x);
						o1components[1] = (float) (o1Module * oTempVersor.y);
						o1components[2] = (float) (o1Module * oTempVersor.z);

						SimpleVector o1 = new SimpleVector(o1components);

						//V2
						d1.scalarMul(inelasticCoefficient);
						n1.add(o1);									
						SimpleVector v2 = n1.calcSub(d1);							

						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];

						float nextVelocityModule1 = (float) (Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
					
						/* --- --- --- Position Correction --- --- ---*/
						velocity1 = toRelocate.getVelocityComponent();
						nanoCenter[0] = (float) (nanoCenter[0] + (velocity1[0]) * dt);
						nanoCenter[1] = (float) (nanoCenter[1] + (velocity1[1]) * dt);
						nanoCenter[2] = (float) (nanoCenter[2] + (velocity1[2]) * dt);
						toRelocate.setCenter(nanoCenter[0], nanoCenter[1], nanoCenter[2]);		
					}
					else {
						/* --- --- --- Position Correction sulla N --- --- ---*/
						SimpleVector velocityVector = new SimpleVector(velocity1);
						float angleV = velocityVector.calcAngle(domain.getDirectionP());
						// For the side wall, the sine of the velocity angle is used, i.e. the
						// share of the speed perpendicular to the axis.
						float dsNV = (float) (dsN * Math.sin(angleV));
						
						dt = Math.abs(dsNV) / Math.abs(toRelocate.getVelocityModule());
						if (dt > 1.1)
							dt = 1;
						nanoCenter[0] = (float) (nanoCenter[0] + (-velocity1[0]) * dt);
						nanoCenter[1] = (float) (nanoCenter[1] + (-velocity1[1]) * dt);
						nanoCenter[2] = (float) (nanoCenter[2] + (-velocity1[2]) * dt);
						toRelocate.setCenter(nanoCenter[0], nanoCenter[1], nanoCenter[2]);

						/**@todo creare la minima distanza tra oggetto e dominio
						 * e correggere sulla base dell'angolo di urto col dominio modulando il movimento dell'oggetto al interno
						 * creo velocita verso il dominio che vado a correggere del'urto e una che applico sull oggetto per correggere
						 * che avviene internamente al dominio interno
						 * */


						/* --- --- --- Speed Correction --- --- ---*/
						SimpleVector v1 = new SimpleVector(toRelocate.getVelocityComponent());

						SimpleVector d = domain.getDirectionP();

						double dModule = Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);

						float[] dVersorComponent = new float[3];
						dVersorComponent[0] = (float) (d.x / dModule);
						dVersorComponent[1] = (float) (d.y / dModule);
						dVersorComponent[2] = (float) (d.z / dModule);

						SimpleVector dVersor = new SimpleVector(dVersorComponent);

						//O versor
						domainCenter = domain.getAbsCenter();
						nanoCenter = toRelocate.getCenter();
						float x = nanoCenter[0] - domainCenter[0];
						float y = nanoCenter[1] - domainCenter[1];
						float z = nanoCenter[2] - domainCenter[2];
						
						float relativeCenterModule = (float) Math.sqrt(x * x + y * y + z * z);

						SimpleVector nanoCenterVersor = new SimpleVector(x / relativeCenterModule, y / relativeCenterModule, z / relativeCenterModule);
						SimpleVector oTempVersor = nanoCenterVersor.calcCross(dVersor); 
						oTempVersor = new SimpleVector(oTempVersor.x / oTempVersor.length(), oTempVersor.y / oTempVersor.length(), oTempVersor.z / oTempVersor.length());

						//N versor
						SimpleVector nTempVersor = oTempVersor.calcCross(dVersor); //not normalized?
						// N is normalised here; n1Module keeps its sign below, so the normal part
						// is reversed rather than forced inward as in relocateInnerObjs.
						nTempVersor = nTempVersor.normalize();

						//N1
						float alfa = nTempVersor.calcAngle(v1);
						double n1Module = (toRelocate.getVelocityModule() * Math.cos(alfa));
						float[] n1components = new float[3];

						n1components[0] = (float) (n1Module * nTempVersor.x);
						n1components[1] = (float) (n1Module * nTempVersor.y);
						n1components[2] = (float) (n1Module * nTempVersor.z);

						SimpleVector n1 = new SimpleVector(n1components);

						//D1
						float gamma = dVersor.calcAngle(v1);
						double d1Module = (toRelocate.getVelocityModule() * Math.cos(gamma));
						float[] d1components = new float[3];

						d1components[0] = (float) (d1Module * dVersor.x);
						d1components[1] = (float) (d1Module * dVersor.y);
						d1components[2] = (float) (d1Module * dVersor.z);

						SimpleVector d1 = new SimpleVector(d1components);
						
						//O1 vector
						float ro = oTempVersor.calcAngle(v1);
						double o1Module = (toRelocate.getVelocityModule() * Math.cos(ro));
						float[] o1components = new float[3];

						o1components[0] = (float) (o1Module * oTempVersor.x);
						o1components[1] = (float) (o1Module * oTempVersor.y);
						o1components[2] = (float) (o1Module * oTempVersor.z);

						SimpleVector o1 = new SimpleVector(o1components);

						//V2
						n1.scalarMul(inelasticCoefficient);
						d1.add(o1);
						SimpleVector v2 = d1.calcSub(n1);

						float[] angles = toRelocate.getVelocityAngles(v2.x, v2.y, v2.z);
						float fi1 = angles[0];
						float theta1 = angles[1];

						float nextVelocityModule1 = (float) (Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z));
						toRelocate.setVelocityComponent(nextVelocityModule1, fi1, theta1);
					
						/* --- --- --- Position Correction --- --- ---*/
						velocity1 = toRelocate.getVelocityComponent();
						nanoCenter[0] = (float) (nanoCenter[0] + (velocity1[0]) * dt);
						nanoCenter[1] = (float) (nanoCenter[1] + (velocity1[1]) * dt);
						nanoCenter[2] = (float) (nanoCenter[2] + (velocity1[2]) * dt);
						toRelocate.setCenter(nanoCenter[0], nanoCenter[1], nanoCenter[2]);
					}
				}
			}
		}

	}

	/**
	 * Colours the object magenta on each call and green when isCollidingFromOutside reports an
	 * overlap. It then estimates dt with the same face choice as relocateOuterObjs, but on
	 * absolute offsets and without the 1.1 clamp. If the estimate throws, dt stays 1.
	 */
	@Override
	public void checkExternalCollisionBound(AbstractDomain domainToCheck, NanoObj objToCheck) {
		objToCheck.setColor(Color.MAGENTA);
		if(this.isCollidingFromOutside(domainToCheck, objToCheck)) {
			objToCheck.setColor(Color.GREEN);
			//les distance sont positif
			CylindricDomain domain = (CylindricDomain) domainToCheck;
			float[] distanceOnAxis = this.getDistanceOnAxis(domainToCheck, objToCheck);

			float distanceP = distanceOnAxis[0] - objToCheck.getRadius();
			float distanceN = (float) (Math.sqrt(distanceOnAxis[1]*distanceOnAxis[1] + distanceOnAxis[2]*distanceOnAxis[2]) - objToCheck.getRadius());
			float[] velocity1 = objToCheck.getVelocityComponent();
			float dt = 1;
			
			try {
				double dsP = Math.abs(distanceP) - domain.getHeight()/2f;
				double dsN = Math.abs(distanceN) - domain.getRadius();
				
				// The shallower depth picks the formula: the cosine of the velocity-to-axis angle
				// for the cap, its sine for the side wall.
				if(dsP >= dsN) {
					SimpleVector velocityVector = new SimpleVector(velocity1);
					float angleV = velocityVector.calcAngle(domain.getDirectionP());
					float dsPV = (float) (dsP * Math.cos(angleV));
					
					dt = Math.abs(dsPV) / Math.abs(objToCheck.getVelocityModule());
				}
				else {
					SimpleVector velocityVector = new SimpleVector(velocity1);
					float angleV = velocityVector.calcAngle(domain.getDirectionP());
					float dsNV = (float) (dsN * Math.sin(angleV));
					
					dt = Math.abs(dsNV) / Math.abs(objToCheck.getVelocityModule());
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			} 
					
			// The contact is queued in the external list of the cylinder's parent domain, not in
			// the cylinder itself.
			domain.getParentDomain().addToCollisionsListExternal(domain, objToCheck, dt);
		}
		
	}

	/**
	 * This strategy always answers false here; contacts are queued by the check methods instead.
	 */
	@Override
	public boolean isAnInternalCollisionBound(NanoObj n) {
		return false;
	}

	/**
	 * Two-stage test on nearest-point offsets. First, the object must lie within the half-height
	 * axially and within the radius radially. Then, if its direction from the centre falls in the
	 * band between alfa2 and alfa1, it must also lie within one object radius of the point (x0,
	 * y0).
	 */
	@Override
	public boolean isCollidingFromOutside(AbstractDomain domainToCheck, NanoObj objToCheck) {

		CylindricDomain domain = (CylindricDomain) domainToCheck;
		float[] distancesOnAxis = this.getDistanceOnAxis(domainToCheck, objToCheck);
		boolean result = false;

		float dP = (distancesOnAxis[0] - objToCheck.getRadius());
		float dN = (float) (Math.sqrt(distancesOnAxis[1] * distancesOnAxis[1] + distancesOnAxis[2] * distancesOnAxis[2]) - objToCheck.getRadius());

		if (dP <= domain.getHeight() / 2f && dN <= domain.getRadius()) {
			float x0 = domain.getHeight() / 2f - objToCheck.getRadius();
			float y0 = domain.getRadius() - objToCheck.getRadius();

			// Example: height 10, radius 3 and object radius 1 give x0 4 and y0 2, alfa1 =
			// atan(5/2) ≈ 1.190 rad and alfa2 = π/2 − atan(3/4) ≈ 0.927 rad.
			float alfa1 = (float) (Math.atan(domain.getHeight() / 2f/y0));
			float alfa2 = (float) (Math.PI/ 2 - Math.atan(domain.getRadius() / x0));

			SimpleVector nanoObjRelativeCenter  = this.getRelativeCenter(domain, objToCheck);
			
			SimpleVector d = domain.getDirectionP();
			
			double angleP = this.getAngle(d, nanoObjRelativeCenter);
			
			// Angles outside the band count as colliding as soon as the first test passes.
			if (angleP > alfa2 && angleP < alfa1) {
				float circle = (dP - x0) * (dP - x0) + (dN - y0) * (dN - y0);

				// Inside the band, the object collides only if the squared distance from (dP, dN)
				// to (x0, y0) is below r². For instance, dP 4.5 and dN 2.5 give 0.5 < 1, so true.
				if (circle < objToCheck.getRadius() * objToCheck.getRadius()) {
					result = true;
				}
			}  else {
				result = true;
			}
		}
		return result;
	}


	/**
	 * Estimates dt from getAbsDistancePlusRadius, split by angleP into an axial part (cosine) and
	 * a radial part (sine, written as cos(π/2 − angleP)). The cap branch also queues the object
	 * before returning; the wall branch only computes dt. Without contact the result is 0.
	 */
	@Override
	public double getInternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		CylindricDomain domain = (CylindricDomain) d;
		float dt = 0;
		float[] domainCenter = domain.getAbsCenter();
		float x = collisionObj.getCenter()[0] - domainCenter[0];
		float y = collisionObj.getCenter()[1] - domainCenter[1];
		float z = collisionObj.getCenter()[2] - domainCenter[2];

		SimpleVector nanoObjRelativeCenter = new SimpleVector(x, y, z);

		double angleP = this.getAngle(domain.getDirectionP(), nanoObjRelativeCenter);
		double distanceP = collisionObj.getAbsDistancePlusRadius() * Math.cos(angleP);

		double angleN = Math.PI / 2 - angleP;
		double distanceN = collisionObj.getAbsDistancePlusRadius() * Math.cos(angleN);

		// Example: distance 6, angleP 0 and height 10 give distanceP 6 ≥ 5 and ds 1; at speed 4,
		// dt is 0.25.
		if (Math.abs(distanceP) >= domain.getHeight() / 2f) {
			dt = 1;
			try {
				double ds = Math.abs(distanceP) - domain.getHeight() / 2f;
				dt = (float) Math.abs(ds / Math.cos(angleP)) / Math.abs(collisionObj.getVelocityModule());
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			domain.addToCollisionsListInternal(collisionObj.getDomain(), collisionObj, dt);
		} else {
			if (Math.abs(distanceN) >= domain.getRadius()) {
				dt = 1;
				try {
					double ds = Math.abs(distanceN) - domain.getRadius();
					dt = (float) Math.abs(ds / Math.cos(angleN)) / Math.abs(collisionObj.getVelocityModule());
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}

		return dt;
	}

	/**
	 * Returns 0 for a stationary or non-overlapping object. Otherwise it returns dt as in
	 * relocateOuterObjs, but from the offset length minus the object radius split by angleP, with
	 * the same clamp above 1.1.
	 */
	@Override
	public double getExternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		CylindricDomain domain = (CylindricDomain) d;
		float[] velocity1 = collisionObj.getVelocityComponent();

		float modVelocity1 = collisionObj.getVelocityModule();

		double dt = 0;
		// The guard keeps the dt divisions below from running with a zero speed.
		if (modVelocity1 != 0) {
			float[] domainCenter = domain.getAbsCenter();
			float xx = (collisionObj.getCenter()[0] - domainCenter[0]);
			float yy = (collisionObj.getCenter()[1] - domainCenter[1]);
			float zz = (collisionObj.getCenter()[2] - domainCenter[2]);

			SimpleVector nanoObjRelativeCenter = new SimpleVector(xx, yy, zz);
			double nanoObjRelativeModule = Math.sqrt(xx * xx + yy * yy + zz * zz);

			double angleP = this.getAngle(domain.getDirectionP(), nanoObjRelativeCenter);
			double distanceP = (nanoObjRelativeModule - collisionObj.getRadius()) * Math.cos(angleP);

			double angleN = Math.PI / 2 - angleP;
			double distanceN = (nanoObjRelativeModule - collisionObj.getRadius()) * Math.cos(angleN);

			if (Math.abs(distanceP) <= domain.getHeight() / 2f && Math.abs(distanceN) <= domain.getRadius()) {
				double dsP = Math.abs(distanceP) - domain.getHeight() / 2f;
				double dsN = Math.abs(distanceN) - domain.getRadius();

				// Both depths are ≤ 0 here; the shallower one selects the cap estimate (cosine) or
				// the wall estimate (sine).
				if (dsP >= dsN) {
					SimpleVector velocityVector = new SimpleVector(velocity1);
					float angleV = velocityVector.calcAngle(domain.getDirectionP());
					float dsPV = (float) (dsP * Math.cos(angleV));

					dt = Math.abs(dsPV) / Math.abs(collisionObj.getVelocityModule());
					if (dt > 1.1)
						dt = 1;
				} else {
					SimpleVector velocityVector = new SimpleVector(velocity1);
					float angleV = velocityVector.calcAngle(domain.getDirectionP());
					float dsNV = (float) (dsN * Math.sin(angleV));

					dt = Math.abs(dsNV) / Math.abs(collisionObj.getVelocityModule());
					if (dt > 1.1)
						dt = 1;
				}
			}
		}

		return dt;
	}
	
}
