/*
 * A receptor placed on a node's surface by two angles; its position is recomputed from the node's
 * current radius and center on each call, and download moves the current carrier into the inner
 * domain.
 */
package MainLibrary;

/**
 * 
 * This class represents a general receptor
 */
public abstract class Receptor extends UniversalReceptor {

	protected NodeObj node;
	protected float theta;// vertical plane rotation
	protected float fi;// horizontal plane rotation

	public Receptor( NodeObj node , boolean canDownload , float[] relativeCoords , float theta , float fi , short r , int type , EventHandlerForReceptors e ) {
		super( node.getInnerDomain() , node.getDomain() , canDownload , relativeCoords , r , type , e );
		this.node = node;
		this.theta = theta;
		this.fi = fi;
	}

	public NodeObj getNode() {
		return this.node;
	}

	public void setNode(NodeObj n) {
		this.node = n;
	}

	@Override
	public float[] getRelativeCoords() {
		double radius = this.node.getRadius();

		float[] coords = new float[3];
		// Spherical to Cartesian with theta measured from the z axis and fi around it, e.g.
		// theta=pi/2, fi=0, radius 2 gives roughly (2,0,0).
		coords[0] = (float) (radius * Math.sin(this.theta) * Math.cos(this.fi));
		coords[1] = (float) (radius * Math.sin(this.theta) * Math.sin(this.fi));
		coords[2] = (float) (radius * Math.cos(this.theta));

		return coords;
	}

	@Override
	public float[] getAbsoluteCoords() {

		float[] nodeCenter = this.node.getCenter();
		float[] coords = this.getRelativeCoords();

		// getRelativeCoords builds a new array on each call, so adding the center in place changes
		// no stored state.
		coords[0] += nodeCenter[0];
		coords[1] += nodeCenter[1];
		coords[2] += nodeCenter[2];

		return coords;
	}

	@Override
	public void download() {
		CarrierObj carrier = this.getCurrentCarrier();

        /// Aggiungo all'inner carriers
        this.getInnerDomain().attachNanoObj( carrier );

		this.downloadCarrier(carrier);
		this.detachCarrier();
	}

	public float getFi() {
		return this.fi;
	}

	public float getTheta() {
		return this.theta;
	}
}
