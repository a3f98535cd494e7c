package MainLibrary;

/**
 * The bounding sphere for a given object.
 */
public abstract class BoundingSphere {

    /**
     * The x-coordinate of the center.
     * @return The x-coordinate of the center.
     */
    public abstract float getX();

    /**
     * The y-coordinate of the center.
     * @return The y-coordinate of the center.
     */ 
    public abstract float getY();
    
    /**
     * The z-coordinate of the center.
     * @return The z-coordinate of the center.
     */
    public abstract float getZ();

    /**
     * The radius of the sphere.
     * @return The radius of the sphere.
     */
    public abstract float getRadius();

    /**
     * Return if the bounds information is valid.
     * @return If the bounds information is valid.
     */
    public abstract boolean isValid();

    /**
     * This method tells if this bounding sphere collides with the one specified by <code>s</code>.
     * @param s A <code>BoundingSphere</code>.
     * @return True if the object collides with the specified bounding sphere, otherwise false.
     */
    public boolean collidesWith(BoundingSphere s) {
        double dx = getX() - s.getX();
        double dy = getY() - s.getY();
        double dz = getZ() - s.getZ();
        double R = getRadius() + s.getRadius();
        if (dx * dx + dy * dy + dz * dz < R * R) {
        	return true;
        }
        return false;
    }
}
