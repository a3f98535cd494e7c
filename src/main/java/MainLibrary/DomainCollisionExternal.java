/*
 * Collision event that, when handled, unconditionally makes the nano object establish contact with
 * the stored domain.
 */
package MainLibrary;

public class DomainCollisionExternal extends AbstractCollision {

	private NanoObj nanoObj;
	private AbstractDomain domain;
	
	public DomainCollisionExternal(NanoObj nanoObj, AbstractDomain domain, double dt){
		this.nanoObj = nanoObj;
		this.domain = domain;
		
		setDt(dt);
	}
	
	public void handleCollision() {
		nanoObj.estabilishContact(domain);
	}

}
