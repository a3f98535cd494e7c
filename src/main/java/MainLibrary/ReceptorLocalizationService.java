/*
 * Sorts receptors into spatial buckets around their owner: eight for a node, chosen from the
 * angles fi and theta, or four for a domain, chosen from the signs of projections onto the
 * domain's N and O directions. addReceptor() and removeReceptor() both recompute the bucket from
 * the receptor itself, so removal finds the same list only while the receptor's position is
 * unchanged. Carrier helpers map a carrier's position to a bucket the same way.
 */
package MainLibrary;

import com.threed.jpct.SimpleVector;

import java.util.ArrayList;

/**
 *
 *This class contains the local ordered list of receptors around the node 
 *
 */
public class ReceptorLocalizationService {
	
	/**
	 * Indexed by quadrant number; holds 8 lists in node mode and 4 in domain mode.
	 */
	private ArrayList<ArrayList<UniversalReceptor>> container;
	private float half_pi;
	/**
	 * Used as the sphere radius when deriving a carrier's polar angle.
	 */
	private float side;
	/**
	 * Only one of node and domain is set, depending on the constructor; the x,y,z getQuadrant()
	 * needs the domain form.
	 */
	private NodeObj node;
    private AbstractDomain domain;
	
	public ReceptorLocalizationService( NodeObj owner , float side ) {
		
		this.container = new ArrayList<ArrayList<UniversalReceptor>>();
		this.half_pi = (float) Math.PI/2;
		
		this.side = side;
		
		this.node = owner;
		
		for (int i = 0 ; i < 8 ; i++ ) {
			this.container.add(new ArrayList<UniversalReceptor>());
		}

	}

    public ReceptorLocalizationService( AbstractDomain owner , float side ) {

        this.container = new ArrayList<ArrayList<UniversalReceptor>>();
        this.half_pi = (float) Math.PI/2;

        this.side = side;

        this.domain = owner;

        for (int i = 0 ; i < 4 ; i++ ) {
            this.container.add(new ArrayList<UniversalReceptor>());
        }

    }
	
	/**
	 * q1 is 0 for theta below pi/2 and 1 otherwise, q2 is the quarter of fi; e.g. fi 3.5, theta
	 * 2.0 gives q1 1, q2 2, quadrant 6. The min() calls fold theta = pi and fi = 2pi into the last
	 * bucket; negative angles give a negative index, which is only printed.
	 */
	public short getQuadrant(float fi , float theta) {
		short q1 = (short) Math.min(1, Math.floor((theta)/this.half_pi) ); //theta = pi is the bottom pole
		short q2 = (short) Math.min(3, Math.floor((fi)/this.half_pi) ); //fi = 2 pi is fi = 0
		
		short quadrant = (short) (q1*4+q2);
		
		if ( quadrant >= 8 || quadrant < 0 )
			System.out.println("ERROR ON getQuadrant()!! "+quadrant+"  -  theta: "+theta+"  -  fi: "+fi);
		
		return quadrant;
		
	}

    public short getQuadrant( float x , float y , float z ) {
        short quad = -1;

        SimpleVector coords = new SimpleVector( x , y , z );
        SimpleVector dN = this.domain.getDirectionN();
        SimpleVector dO = this.domain.getDirectionO();

        float rdN = coords.calcDot(dN);
        float rdO = coords.calcDot(dO);

        // The quadrant follows the signs of the dot products with N and O: both non-negative 0, N
        // only 3, O only 1, neither 2.
        if ( rdN < 0 ) {
            if ( rdO < 0 )
                quad = 2;
            else
                quad = 3;

        } else {
            if ( rdO < 0 )
                quad = 1;
            else
                quad = 0;
        }

        return quad;
    }
	
	public short getUniversalReceptorQuadrant( UniversalReceptor r ) {
		
			short quadrant = -1;
			
			if ( r instanceof Receptor ) {
				
				Receptor rr = (Receptor) r;
                quadrant = this.getQuadrant(rr.fi , rr.theta );

			} else {
			
				float[] center = r.getRelativeCoords();
                quadrant = this.getQuadrant( center[0] , center[1] , center[2] );
			
			}
			
			return quadrant;
	}
	
	/**
	 * fi comes from atan2 shifted into [0, 2pi); theta is acos(z/side), so a carrier at relative z
	 * equal to side gets theta 0.
	 */
	public float[] getAnglesForCarrier( NodeObj h , CarrierObj c ) {
		
		float[] cCenter = c.getCenter();
		float[] nCenter = h.getCenter();
		float[] relativeCenter = { ( cCenter[0] - nCenter[0] ) , ( cCenter[1] - nCenter[1] ) , ( cCenter[2] - nCenter[2] ) };
		
		float[] angles = new float[2];

		angles[0] = (float) Math.atan2( relativeCenter[1] , relativeCenter[0]  );
		
		if ( angles[0] < 0 )
			angles[0] += 2*Math.PI;
		
		angles[1] = (float) Math.acos(relativeCenter[2]/this.side);
		
		return angles;
		
	}
	
	public short getQuadrantForCarrier( NodeObj n , CarrierObj c ) {
		
		float[] angles = this.getAnglesForCarrier(n, c);
				
		return this.getQuadrant(angles[0], angles[1]);	
		
	}

    public short getQuadrantForCarrier( AbstractDomain d , CarrierObj c ) {

        float[] ccenter = new float[3];

        ccenter[0] = c.getCenter()[0] - d.getAbsCenter()[0];
        ccenter[1] = c.getCenter()[1] - d.getAbsCenter()[1];
        ccenter[2] = c.getCenter()[2] - d.getAbsCenter()[2];

        return this.getQuadrant( ccenter[0] , ccenter[1] , ccenter[2] );

    }
	
	/**
	 * Returns the bucket index the receptor was stored in.
	 */
	public short addReceptor( UniversalReceptor r ) {
		short quadrant = this.getUniversalReceptorQuadrant(r);
		this.container.get(quadrant).add(r);
		return quadrant;
	}
	
	public void removeReceptor( UniversalReceptor r ) {
		short quadrant = this.getUniversalReceptorQuadrant(r);
		this.container.get(quadrant).remove(r);
	}

	
	public ArrayList<UniversalReceptor> getQuadrantList(short quadrant) {
		return this.container.get(quadrant);
	}

}
