/*
 * Collision event that makes a nano object establish contact with a domain only when that object
 * is currently in that domain.
 */
package MainLibrary;

public class DomainCollisionInternal extends AbstractCollision {

	private NanoObj nanoObj;
	private AbstractDomain domain;
	
	public DomainCollisionInternal(NanoObj nanoObj, AbstractDomain domain, double dt){
		this.nanoObj = nanoObj;
		this.domain = domain;
		
		setDt(dt);
	}
	
	public void handleCollision() {
		// Reference comparison, so only the identical domain instance triggers contact.
		if(nanoObj.getDomain() == domain)
			nanoObj.estabilishContact(domain);
	}

}
