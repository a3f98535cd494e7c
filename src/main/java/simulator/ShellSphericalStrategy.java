package simulator;

import MainLibrary.AbstractCollisionDomainStrategy;
import MainLibrary.AbstractDomain;
import MainLibrary.CarrierObj;
import MainLibrary.NanoObj;

import com.threed.jpct.SimpleVector;

import java.math.BigDecimal;
import java.util.List;

public class ShellSphericalStrategy extends AbstractCollisionDomainStrategy {

	//========================================================================
	// Constructor 
	//========================================================================
	/** Constructor */
	public ShellSphericalStrategy(int type) {
		super(type);
	}

	//========================================================================
	// Inherited Methods 
	//========================================================================
	/**
	 * 
	 * @param objsToCheck list of <code>NanoObj</code> to be checked for internal collision
	 */
	@Override
	public void checkInternalCollisionBound(List<NanoObj> objsToCheck) {
		NanoObj objToCheck;
		boolean isFinish = false;

		for (int i = 0; i < objsToCheck.size() && !isFinish; i++) {
			try {
				objToCheck = objsToCheck.get(i);
				if (objToCheck.getTimeToLive() > 0){
					float absDistance = objToCheck.getAbsDistancePlusRadius();
					float boundingRadius = domain.getBoundingRadius();
					if (absDistance >= boundingRadius) {
						checkRealDomainBounds(objToCheck);
					}
					else {
						isFinish = true; //the remaining objects are not checked
					}
				}
			} catch(Exception e) { 
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param n the <code>NanoObj</code> to be checked against the real bounds of the domain
	 */
	public void checkRealDomainBounds(NanoObj n){
		float[] domainCenter;
		float[] nanoCenter;
		float domainRadius;
		float nanoRadius;
		float distance;

		float dx;
		float dy;
		float dz;

		float ax; // versore del centro delle sfere (passa per il centro di entrambe le sfere)
		float ay;
		float az;

		float[] velocity1; //velocita' di n(nanoObj)
		float va1;

		float dt = 1.0f;


		ShellSphericalDomain domainToCheck = (ShellSphericalDomain) domain;
		domainCenter = domain.getAbsCenter();
		domainRadius = domainToCheck.getRadius();

		nanoCenter = n.getCenter();
		nanoRadius = n.getRadius();

		velocity1 = n.getVelocityComponent();

		//distanza tra i centri delle due sfere
		dx = domainCenter[0] - nanoCenter[0];
		dy = domainCenter[1] - nanoCenter[1];
		dz = domainCenter[2] - nanoCenter[2];
		distance = (float)Math.sqrt((dx * dx) + (dy * dy) + (dz *dz));

		// test per vedere se le due sfere si intersecano
		if (distance >= domainRadius - nanoRadius){

			//versore del centro
			ax = dx / distance;
			ay = dy / distance;
			az = dz / distance;

			// componente della velocita' in direzione della congiungente i centri delle due sfere
			va1 = velocity1[0]*ax +  velocity1[1]*ay +  velocity1[2]*az;

			try
			{
				// tempo trascorso oltre il confine interno del dominio
				dt = ((distance - (domainRadius - nanoRadius)) / (Math.abs(va1)));
			}
			catch (Exception e) {
				System.out.println(e.getMessage());   
			}
			domain.addToCollisionsListInternal(domain, n, dt);         

		}
	}
	public boolean isUnderTheDomeBAK(float c1, float c2, float c3){

		float ld;

		float scalare;

		// dati del dominio
		ShellSphericalDomain domainToCheck = (ShellSphericalDomain)domain;
		ld = domainToCheck.getCalotta();

		// componente della posizione secondo il versore parabolico
		SimpleVector pVersor_1 = new SimpleVector(c1, c2, c3);

		SimpleVector dVersor_1 = domainToCheck.getParabolicVersor();
		scalare = pVersor_1.calcDot(dVersor_1);

		if (scalare <= ld)
			return true;
		else
			return false;
	}

	public boolean isUnderTheDome(float c1, float c2, float c3, float rr){

		float ld;

		float scalare;

		// dati del dominio
		ShellSphericalDomain domainToCheck = (ShellSphericalDomain)domain;
		ld = domainToCheck.getCalotta();

		// componente della posizione secondo il versore parabolico
		SimpleVector pVersor_1 = new SimpleVector(c1, c2, c3);

		SimpleVector dVersor_1 = domainToCheck.getParabolicVersor();
		scalare = pVersor_1.calcDot(dVersor_1);
		scalare = domainToCheck.getRadius() + scalare - rr;

		if (scalare <= ld)
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @param toRelocate an instance of <code>NanoObj</code> in contact with the surface of the domain
	 * @param domain the domain containing the object
	 */
	@Override
	public void relocateInnerObjs(NanoObj toRelocate, AbstractDomain domain){
		float[] center1;
		float[] center2;
		float distance;

		float dx21;
		float dy21;
		float dz21;

		float[] velocity1;
		float modVelocity1;
		float modDiffVelocity;    //modulo della velocita'

		float r1;
		float r2;

		double dt = 0.0;//tempo all'indietro da quando le due si sovrappongono

		AbstractDomain parent;

		NanoObj objToCheck1 = toRelocate;

		ShellSphericalDomain domainToCheck2 = (ShellSphericalDomain)domain;

		center1 = objToCheck1.getCenter();		
		center2 = domainToCheck2.getAbsCenter();

		velocity1 = objToCheck1.getVelocityComponent();

		r1 = objToCheck1.getRadius();
		r2 = domainToCheck2.getRadius();

		modVelocity1 = objToCheck1.getVelocityModule(); 
		if (modVelocity1 != 0f) { // solo se la velocita' non e' nulla
			//distanza tra i centri delle due sfere
			dx21 = center2[0] - center1[0];
			dy21 = center2[1] - center1[1];
			dz21 = center2[2] - center1[2];
			distance = (float)Math.sqrt((dx21 * dx21) + (dy21 * dy21) + (dz21 *dz21));

			//se la nanoparticella e' dentro il dominio
			boolean isUnderTheDome = isUnderTheDome(-dx21,-dy21,-dz21, r1);   
			if (isUnderTheDome){
				if (distance > r2 - r1) // so che a questo punto si stanno intersecando 
				{
					modDiffVelocity = (float)Math.sqrt((velocity1[0] * velocity1[0]) + (velocity1[1] * velocity1[1]) + (velocity1[2] * velocity1[2]));
					dt = ((distance - (r2 - r1)) / modDiffVelocity); 

					if (dt > 1.1)
					{
						dt = 1;
					}

					// riporto ogni mobile al tempo precedente all'evento
					center1[0] = (float)(center1[0] + (-velocity1[0] * dt)); 
					center1[1] = (float)(center1[1] + (-velocity1[1] * dt));
					center1[2] = (float)(center1[2] + (-velocity1[2] * dt));

					objToCheck1.setCenter(center1[0], center1[1], center1[2]);

					/////////////////////////////////////////////////////////////////////////////////
					//riflessione sull' asse del piano di collisione

					{
						SimpleVector versorRadius = new SimpleVector((-dx21),(-dy21),(-dz21)); 
						versorRadius = versorRadius.normalize();
						SimpleVector velocity =new SimpleVector(velocity1[0],velocity1[1],velocity1[2]); 
						float angleBounce = versorRadius.calcAngle(velocity);


						SimpleVector orto_da = versorRadius.calcCross(velocity); // vettore che esce dalla carta
						orto_da = orto_da.normalize();

						SimpleVector orto_nn = orto_da.calcCross(versorRadius); // vettore di cui voglio trovare le componenti
						orto_nn = orto_nn.normalize();


						SimpleVector v_new = new SimpleVector(0f,0f,0f); // nuova velocita'

						double comp_d = velocity.length() * Math.cos(angleBounce); 
						double comp_n = velocity.length() * Math.sin(angleBounce);

						if (angleBounce <= Math.PI/2)
						{
							orto_nn.scalarMul((float)comp_n);
							versorRadius.scalarMul((float)-comp_d);
						}

						else 
						{
							orto_nn.scalarMul((float)-comp_n);
							versorRadius.scalarMul((float)comp_d);
						}

						v_new.add(versorRadius);
						v_new.add(orto_nn);

						velocity = v_new;  

						float[] angles1 = objToCheck1.getVelocityAngles(velocity.x,velocity.y,velocity.z);
						objToCheck1.setVelocityComponent(velocity.length(),angles1[0],angles1[1]);
						velocity1 = objToCheck1.getVelocityComponent();
						center1[0] = (float)(center1[0] + velocity1[0] * dt);
						center1[1] = (float)(center1[1] + velocity1[1] * dt);
						center1[2] = (float)(center1[2] + velocity1[2] * dt);
						objToCheck1.setCenter(center1[0], center1[1], center1[2]);

					}
				}
			}
			else{
				//viene assorbito dal genitore

				parent = domain.getParentDomain();
				absorb(objToCheck1, parent);
			}
		}
	}

	/**
	 * 
	 * @param toRelocate an instance of <code>NanoObj</code> in contact with the surface of the domain
	 * @param domain the domain containing the object
	 */
	public void relocateInnerObjs_SILLY(NanoObj toRelocate, AbstractDomain domain){
		float[] center1;
		float[] center2;
		float distance;

		float dx21;
		float dy21;
		float dz21;

		float[] velocity1;
		float modVelocity1;
		float modVelocity2;
		float modDiffVelocity;    //modulo della velocita'

		float r1;
		float r2;

		float fi1, theta1; // valore di fi e theta della velocita' del mobile 1
		float nextVelocityModule1; // nuovo modulo (in coordinate polari) del mobile

		double dt = 0.0;//tempo all'indietro da quando le due si sovrappongono

		AbstractDomain parent;

		NanoObj objToCheck1 = toRelocate;

		ShellSphericalDomain domainToCheck2 = (ShellSphericalDomain)domain;

		center1 = objToCheck1.getCenter();		
		center2 = domainToCheck2.getAbsCenter();

		velocity1 = objToCheck1.getVelocityComponent();

		r1 = objToCheck1.getRadius();
		r2 = domainToCheck2.getRadius();

		modVelocity1 = objToCheck1.getVelocityModule(); 
		modVelocity2 = 0.0f;
		if ((modVelocity1 != 0f) || (modVelocity2 != 0f)) { // solo se la velocita' non e' nulla
			//distanza tra i centri delle due sfere
			dx21 = center2[0] - center1[0];
			dy21 = center2[1] - center1[1];
			dz21 = center2[2] - center1[2];
			distance = (float)Math.sqrt((dx21 * dx21) + (dy21 * dy21) + (dz21 *dz21));

			//se la nanoparticella e' dentro il dominio
			boolean isUnderTheDome = isUnderTheDome(-dx21,-dy21,-dz21, r1);   
			if (isUnderTheDome){
				if (distance > r2 - r1) // so che a questo punto si stanno intersecando 
				{
					modDiffVelocity = (float)Math.sqrt((velocity1[0] * velocity1[0]) + (velocity1[1] * velocity1[1]) + (velocity1[2] * velocity1[2]));
					dt = ((distance - (r2 - r1)) / modDiffVelocity); 
					if (dt > 1.1)
					{
						dt = 1;
					}

					// riporto ogni mobile al tempo precedente all'evento
					center1[0] = (float)(center1[0] + (-velocity1[0] * dt)); 
					center1[1] = (float)(center1[1] + (-velocity1[1] * dt));
					center1[2] = (float)(center1[2] + (-velocity1[2] * dt));

					objToCheck1.setCenter(center1[0], center1[1], center1[2]);

					/////////////////////////////////////////////////////////////////////////////////
					//inversione della velocita' del mobile
					{
						// calcolo dell' angoli di coordinate polari di una sfera
						fi1 = objToCheck1.getVelocityAngles(-velocity1[0],-velocity1[1],-velocity1[2])[0];
						theta1 = objToCheck1.getVelocityAngles(-velocity1[0],-velocity1[1],-velocity1[2])[1];

						nextVelocityModule1 = (float)Math.sqrt((velocity1[0] * velocity1[0]) + (velocity1[1] * velocity1[1]) + (velocity1[2] * velocity1[2]));

						//setto le nuove velocita' (simmetriche rispetto alle reali)
						objToCheck1.setVelocityComponent(nextVelocityModule1,fi1,theta1);


						velocity1 = objToCheck1.getVelocityComponent();

						center1[0] = (float)(center1[0] + velocity1[0] * dt);
						center1[1] = (float)(center1[1] + velocity1[1] * dt);
						center1[2] = (float)(center1[2] + velocity1[2] * dt);

						objToCheck1.setCenter(center1[0], center1[1], center1[2]);

					}
				}
			}
			else{
				//viene assorbito dal genitore
				parent = domain.getParentDomain();
				absorb(objToCheck1, parent);
			}
		}
	}

	@Override
	public void relocateOuterObjs(NanoObj toRelocate, AbstractDomain domain){
		ShellSphericalDomain domainToCheck = (ShellSphericalDomain) domain;

		float ed = inelasticCoefficient;

		float[] center1;
		float[] center2;
		float distance;
		float dx21;
		float dy21;
		float dz21;
		float ax;
		float ay;
		float az;
		float r1;
		float r2;
		float modVelocity1;
		float alfa;
		float[] velocity1;
		float alfaX1,alfaY1,alfaZ1; //angoli tra la congiungente i centri e gli assi x,y,z
		float modVa1; //modulo della componente della velocita' lungo la congiungente i centri
		float vax1, vay1,vaz1; //componenti sugli assi x,y,e z della velocita' del mobile 1 nella direzione della congiungente i centri
		float vbx1, vby1, vbz1;  //componenti sugli assi x,y,e z della velocita' del mobile 1 nella direzione perpendicolare alla congiungente i centri
		float[] vaP1; //componenti della velocita' lungo la congiungente i centri dopo la collisione
		float fi1, theta1; // valore di fi e theta della velocita' del mobile 1
		float nextVelocityModule1; // nuovo modulo (in coordinate polari) del mobile

		float va1t; //componente della velocita' in direzione della congiungente i centri delle due sfere
		double dt = 0.0;//tempo all'indietro da quando le due si sovrappongono

		float vxRound, vyRound, vzRound;

		float mass1; // mass of the nanoObj n1;
		float avarima; // momentum before the collision

		NanoObj objToCheck1 = null;

		objToCheck1 = toRelocate;

		center1 = objToCheck1.getCenter();
		center2 = domain.getAbsCenter();    //centro del dominio


		velocity1 = objToCheck1.getVelocityComponent();

		r1 = objToCheck1.getRadius();
		r2 = domainToCheck.getRadius();

		modVelocity1 = objToCheck1.getVelocityModule(); 

		mass1 = objToCheck1.getMass();
		avarima = modVelocity1 * mass1;

		if ((modVelocity1 != 0f)) {

			//distanza tra i centri delle due sfere

			dx21 = center2[0] - center1[0];
			dy21 = center2[1] - center1[1];
			dz21 = center2[2] - center1[2];
			distance = (float)Math.sqrt((dx21 * dx21) + (dy21 * dy21) + (dz21 *dz21));

			// test per vedere se le sfere si intersecano
			if (distance < r1 + r2){
				//test per determinare se e' all' interno del dominio
				boolean isUnderTheDome = isUnderTheDome(-dx21,-dy21,-dz21, r1);    		


				if (isUnderTheDome){


					//versore del centro
					ax = dx21 / distance;
					ay = dy21 / distance;
					az = dz21 / distance;

					// ======================================================================  
					// calcolo dell' angolo alfa (l' angolo formato tra la congiungente dei ce
					// ntri e la velocita' del mobile sfera 1)
					alfa = 0f;
					if ((modVelocity1 * distance) != 0f)
						try
						{
							BigDecimal bg = new BigDecimal((velocity1[0] * dx21 + velocity1[1] * dy21 + velocity1[2] * dz21)/(modVelocity1 * distance));
							bg = bg.setScale(3, BigDecimal.ROUND_HALF_UP);				
							alfa = (float)Math.acos(bg.doubleValue());
						} 
					catch (java.lang.NumberFormatException e)
					{
						e.printStackTrace();
					}
					// =====================================================================

					if (ax > 1 || ax < -1 || ay > 1 || ay < -1 || az > 1 || az <-1)
					{
						System.out.println("==========================================================================");
						System.out.println(" RelocateNANOOBJ - gli ax ay e az eccedono i limiti dell'arccos() "+distance);
						System.out.println("==========================================================================");
					}

					alfaX1 = (float)Math.acos(dx21 / distance); // formula inversa cosenoX = dx21 / distance
					alfaY1 = (float)Math.acos(dy21 / distance); // formula inversa cosenoY = dy21 / distance
					alfaZ1 = (float)Math.acos(dz21 / distance); // formula inversa cosenoZ = dz21 / distance

					modVa1 = (float)(Math.abs(modVelocity1) * Math.cos(alfa));

					vax1 = (float)(Math.abs(modVa1) * Math.cos(alfaX1));
					vay1 = (float)(Math.abs(modVa1) * Math.cos(alfaY1));
					vaz1 = (float)(Math.abs(modVa1) * Math.cos(alfaZ1));

					vbx1 = velocity1[0] - vax1;
					vby1 = velocity1[1] - vay1;
					vbz1 = velocity1[2] - vaz1;

					va1t = velocity1[0]*ax +  velocity1[1]*ay +  velocity1[2]*az;

					// calcolo del tempo trascorso da quando le due sfere sono a distanza di collisione
					dt = ((r1 + r2 - distance) / (Math.abs(va1t)));

					if (dt > 1.1)
					{
						dt = 1;
					}

					// riporto ogni mobile al tempo precedente all'evento
					center1[0] = (float)(center1[0] - (velocity1[0] * dt)); 
					center1[1] = (float)(center1[1] - (velocity1[1] * dt));
					center1[2] = (float)(center1[2] - (velocity1[2] * dt));

					objToCheck1.setCenter(center1[0], center1[1], center1[2]);

					//componenti lungo la congiungente i centri dopo l'urto anelastico
					vaP1 = new float[3];
					vaP1[0] = vax1 + (1+ed) * (- vax1);
					vaP1[1] = vay1 + (1+ed) * (- vay1);
					vaP1[2] = vaz1 + (1+ed) * (- vaz1);

					vxRound = vaP1[0] + vbx1;
					vyRound = vaP1[1] + vby1;
					vzRound = vaP1[2] + vbz1;

					velocity1[0] = vxRound;
					velocity1[1] = vyRound;
					velocity1[2] = vzRound;

					float[] angles1 = objToCheck1.getVelocityAngles(velocity1[0],velocity1[1],velocity1[2]);

					fi1 = angles1[0];
					theta1 = angles1[1];
					nextVelocityModule1 = (float)Math.sqrt((velocity1[0] * velocity1[0]) + (velocity1[1] * velocity1[1]) + (velocity1[2] * velocity1[2]));

					// setto la velocita' modificata nell' oggetto
					objToCheck1.setVelocityComponent(nextVelocityModule1,fi1,theta1);

					float momentumAfter = nextVelocityModule1 * mass1;

					// se la quantita' di moto dopo l'urto supera di oltre il 10% quella iniziale si riduce il modulo
					if (avarima * 1.1 < momentumAfter)
					{
						float error = avarima / momentumAfter;
						nextVelocityModule1 = nextVelocityModule1 * error;
						objToCheck1.setVelocityModule(nextVelocityModule1);

						velocity1 = objToCheck1.getVelocityComponent();
					}

					center1[0] = (float)(center1[0] + velocity1[0] * dt);        // aggiorno la posizione secondo la nuova velocita' 
					center1[1] = (float)(center1[1] + velocity1[1] * dt);        // aggiorno la posizione secondo la nuova velocita' 
					center1[2] = (float)(center1[2] + velocity1[2] * dt);        // aggiorno la posizione secondo la nuova velocita' 

					// setto le nuove coordinate del mobile numero 1 dopo la collisione
					objToCheck1.setCenter(center1[0], center1[1], center1[2]);				

					modVelocity1 = (float)Math.sqrt((velocity1[0]*velocity1[0]) + (velocity1[1]*velocity1[1]) + (velocity1[2]*velocity1[2]));
				}


				else{
					//viene assorbito dal dominio
					absorb(objToCheck1, domain);
				}
			}

		}

	}

	public void absorb(NanoObj toRelocate, AbstractDomain domain){
		if (toRelocate instanceof CarrierObj){
			toRelocate.switchDomain(domain);
			domain.activatePropagationObj((CarrierObj)toRelocate);
		}
		else{
			toRelocate.switchDomain(domain);
			domain.activatePropagationObj(toRelocate);
		}
	}

	@Override
	public double getExternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		return 0;
	}
	@Override
	public double getInternalCollisionTime(NanoObj collisionObj, AbstractDomain d) {
		return 0;
	}
	@Override
	public boolean isAnInternalCollisionBound(NanoObj n) {
		return false;
	}
	@Override
	public boolean isCollidingFromOutside(AbstractDomain domainToCheck, NanoObj objToCheck) {
		return true;
	}
	@Override
	public void checkInternalCollisionBound(NanoObj objToCheck) {
		if (objToCheck.getTimeToLive() > 0){
			
			AbstractDomain domain = objToCheck.getDomain();
			float absDistance = objToCheck.getAbsDistancePlusRadius();
			float boundingRadius = domain.getBoundingRadius();
			if (absDistance >= boundingRadius) {
				checkRealDomainBounds(objToCheck);
			}
		}
	}

	/**
	 * Adds a collision to the parent domain when the object overlaps the domain from outside.
	 * @param domainToCheck the domain to check
	 * @param p1 the NanoObj to check, handled as a CarrierObj
	 */
	@Override
	public void checkExternalCollisionBound(AbstractDomain domainToCheck, NanoObj p1) {
		CarrierObj objToCheck = (CarrierObj)p1;
		float[] domainCenter, nanoCenter, velocity1;
		float domainRadius, nanoRadius;
		float distance, dx, dy, dz, ax, ay, az, va1, dt;
		if (isCollidingFromOutside(domainToCheck, objToCheck)) {
			ShellSphericalDomain domain = (ShellSphericalDomain)domainToCheck;
			domainCenter = domain.getAbsCenter();
			domainRadius = domain.getRadius();
			nanoCenter = objToCheck.getCenter();
			nanoRadius = objToCheck.getRadius();
			velocity1 = objToCheck.getVelocityComponent();
			dx = domainCenter[0] - nanoCenter[0];
			dy = domainCenter[1] - nanoCenter[1];
			dz = domainCenter[2] - nanoCenter[2];
			distance = (float)Math.sqrt((dx * dx) + (dy * dy) + (dz *dz));
			if (distance < domainRadius + nanoRadius) {
				ax = dx / distance;
				ay = dy / distance;
				az = dz / distance;
				va1 = velocity1[0]*ax +  velocity1[1]*ay +  velocity1[2]*az;
				dt = 1f;
				try
				{
					dt = ((domainRadius + nanoRadius - distance) / (Math.abs(va1)));
				}
				catch (Exception e) {
					System.out.println(e.getMessage());   
				}
				domain.getParentDomain().addToCollisionsListExternal(domain, objToCheck, dt);
			}
		}
	}
}
