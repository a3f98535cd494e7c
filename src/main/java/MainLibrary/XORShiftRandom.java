/*
 * Xorshift generator seeded from nanoTime; next returns the low nbits of the updated state.
 */
package MainLibrary;

public class XORShiftRandom {
	
	private long seed = System.nanoTime();
	
	protected int next(int nbits){
		long x = this.seed;
		x ^= (x << 21);
		x ^= (x >>> 35);
		x ^= (x << 4);
		this.seed = x;
		x &= ((1L << nbits) -1);
		return (int) x;
	}
	  

}
