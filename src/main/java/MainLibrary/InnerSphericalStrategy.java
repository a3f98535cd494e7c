/*
 * Detects and resolves collisions between objects and the inner wall of a spherical domain that
 * contains them. The list check passes each live object that reaches the domain's bounding radius
 * to an exact sphere test. That test records a DomainCollisionInternal, with an estimated
 * overshoot time, in the domain's collision list. relocateInnerObjs pushes an object back inside
 * by reversing its direction. The single-object, external and timing members are empty or return
 * fixed values.
 */
package MainLibrary;

import java.awt.Color;
import java.util.List;

public class InnerSphericalStrategy extends AbstractCollisionDomainStrategy {

	public InnerSphericalStrategy(int type) {
		super(type);
	}

	@Override
	public void checkInternalCollisionBound(List<NanoObj> objsToCheck) {
		// Set at the first live object inside the bounding radius, which ends the scan, so later
		// objects are never checked; dead objects are skipped without ending it.
		boolean isFinish = false;
		for (int i = 0; i < objsToCheck.size() && !isFinish; i++)
			try {
				// A failed cast or any other exception is printed, and the loop moves on to the
				// next object.
				InnerSphericalDomain domainToCheck = ((InnerSphericalDomain) domain);
				if (objsToCheck.get(i).getTimeToLive() > 0)
					if (objsToCheck.get(i).getAbsDistancePlusRadius() >= domainToCheck.getBoundingRadius()) {
						checkRealDomainBounds(objsToCheck.get(i));
					} else
						isFinish = true;

			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	// Checks the collision for a single object
	public void checkInternalCollisionBound(NanoObj objsToCheck) {
	}

	@Override
	public void checkExternalCollisionBound(AbstractDomain domainToCheck, NanoObj objsToCheck) {
	}

	public void checkRealDomainBounds(NanoObj n) {
		float[] domainCenter = domain.getAbsCenter();
		float domainRadius = ((InnerSphericalDomain) domain).getRadius();
		float[] nanoCenter = n.getCenter();
		float nanoRadius = n.getRadius();

		float[] velocity1 = n.getVelocityComponent();

		float dx, dy, dz, distance;

		dx = (domainCenter[0] - nanoCenter[0]);
		dy = (domainCenter[1] - nanoCenter[1]);
		dz = (domainCenter[2] - nanoCenter[2]);

		distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

		// The object touches or crosses the wall once its center lies at least domainRadius -
		// nanoRadius from the domain center.
		if (distance >= domainRadius - nanoRadius) {

			float ax = dx / distance;
			float ay = dy / distance;
			float az = dz / distance;

			// va1 is the velocity along the unit vector toward the domain center, and the wall is
			// still, so va2 is zero. dt is the overlap divided by that speed, or 1.0 with no
			// radial motion. Example: radii 10 and 1, distance 9.5 and va1 -2 give dt 0.5 / 2 =
			// 0.25.
			float va1 = velocity1[0] * ax + velocity1[1] * ay + velocity1[2] * az;
			float va2 = 0f * ax + 0f * ay + 0f * az;
			float dt = 1.0f;
			try {
				if (va1 != va2)
					dt = (distance - (domainRadius - nanoRadius)) / Math.abs(va1 - va2);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			addToCollisionsList(n, dt);
		}

	}

	@Override
	public double getExternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		return 0d;
	}

	@Override
	public double getInternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		return 0d;
	}

	@Override
	public boolean isCollidingFromOutside(AbstractDomain domainToCheck, NanoObj objToCheck) {
		return false;
	}

	@Override
	public boolean isAnInternalCollisionBound(NanoObj n) {
		return false;
	}

	@Override
	public void relocateInnerObjs(NanoObj toRelocate, AbstractDomain domain) {
		InnerSphericalDomain owner = (InnerSphericalDomain) domain;
		float[] center1 = toRelocate.getCenter();
		float[] center2 = owner.getAbsCenter();
		float[] velocity1 = toRelocate.getVelocityComponent();

		float r1 = toRelocate.getRadius();
		float r2 = owner.getRadius();

		float modVelocity1 = toRelocate.getVelocityModule();
		float modVelocity2 = 0f;

		double dt = 0d;
		float dx21, dy21, dz21, distance;

		if (modVelocity1 != 0 || modVelocity2 != 0) {
			dx21 = center2[0] - center1[0];
			dy21 = center2[1] - center1[1];
			dz21 = center2[2] - center1[2];

			distance = (float) Math.sqrt(dx21 * dx21 + dy21 * dy21 + dz21 * dz21);

			// This uses the same overlap-over-speed estimate. Values above 1.1 become 1.0, so a dt
			// between 1.0 and 1.1 is kept.
			if (distance > r2 - r1) {
				float modDiffVelocity = (float) Math.sqrt(
						velocity1[0] * velocity1[0] + velocity1[1] * velocity1[1] + velocity1[2] * velocity1[2]);
				dt = (distance - ((r2) - (r1))) / modDiffVelocity;
				if (dt > 1.1)
					dt = 1.0d;

				// The object steps back by dt along its old velocity, takes the negated direction
				// at the same length, then steps forward by dt along it, so it heads back the way
				// it came.
				center1[0] = (float) (center1[0] + (-velocity1[0] * dt));
				center1[1] = (float) (center1[1] + (-velocity1[1] * dt));
				center1[2] = (float) (center1[2] + (-velocity1[2] * dt));

				toRelocate.setCenter(center1[0], center1[1], center1[2]);

				float fi1 = toRelocate.getVelocityAngles(-velocity1[0], -velocity1[1], -velocity1[2])[0];
				float theta1 = toRelocate.getVelocityAngles(-velocity1[0], -velocity1[1], -velocity1[2])[1];
				float len = (float) Math.sqrt(
						velocity1[0] * velocity1[0] + velocity1[1] * velocity1[1] + velocity1[2] * velocity1[2]);
				toRelocate.setVelocityComponent(len, fi1, theta1);
				velocity1 = toRelocate.getVelocityComponent();

				// Move back of dt
				center1[0] = (float) (center1[0] + velocity1[0] * dt);
				center1[1] = (float) (center1[1] + velocity1[1] * dt);
				center1[2] = (float) (center1[2] + velocity1[2] * dt);
				toRelocate.setCenter(center1[0], center1[1], center1[2]);

			}
		}

	}

	@Override
	public void relocateOuterObjs(NanoObj toRelocate, AbstractDomain domain) {

	}

	/**
	 * Synchronized on this strategy instance. The collision uses the object's own domain, cast to
	 * InnerSphericalDomain, but joins the strategy domain's list. The object and any owner are
	 * both counted and, with 3D on, colored red.
	 */
	public synchronized void addToCollisionsList(NanoObj collided, float dt) {
		AbstractCollision c = new DomainCollisionInternal(collided, collided.getDomain(), dt);
		InnerSphericalDomain sDomain = (InnerSphericalDomain) (collided.getDomain());

		domain.getCollisionsList().add(c);
		if (domain.getManager().is3DEnable) {
			collided.setColor(Color.red);
			if (sDomain.getOwner() != null)
				sDomain.getOwner().setColor(Color.red);
		}
		collided.increaseCollisionCount();
		if (sDomain.getOwner() != null)
			sDomain.getOwner().increaseCollisionCount();
	}

}
