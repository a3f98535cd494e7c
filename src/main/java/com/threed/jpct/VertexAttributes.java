package com.threed.jpct;

public class VertexAttributes {

    public static final int TYPE_SINGLE_FLOATS = 1;
    public static final int TYPE_TWO_FLOATS = 2;
    public static final int TYPE_THREE_FLOATS = 3;
    public static final int TYPE_FOUR_FLOATS = 4;

    /**
     * The attribute values for each vertex
     */
    float[] data;

    /**
     * The number of floats per vertex attribute
     */
    int type;

    /**
     * Some flag to indicate, if the data has been updated
     */
    boolean updated = false;

    /**
     * Its name...
     */
    String name;

    /**
     * Flag to indicate, whether this block of vertex attributes has been defined as a dynamic one
     */
    boolean dynamic = false;

    public VertexAttributes(String name, float[] data, int type) {
        super();
        this.data = new float[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
        this.type = type;
        updated = true;
        this.name = name;
    }

    /**
     * Returns whether this set of vertex attributes has been defined as dynamic one
     * @return whether the data is dynamic
     */
    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * Sets this set of vertex attributes to dynamic mode. Only those sets of
     * vertex attributes can be updated.
     *
     * @param dynamic whether the data is dynamic
     */
    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    /**
     * Updates an existing set of vertex attributes at the given position.
     * In order to update an existing set of attributes, setDynamic() should
     * be called before or the update won't take any effect!
     * @param data replacement data values
     * @param startAt the start index in the current data array
     */
    public void update(float[] data, int startAt) {
        if (!dynamic) {
            Logger.log("VertexAttributes haven't been defined as dynamic!", 0);
            return;
        }
        int size = data.length;
        if (startAt >= 0 && startAt+size <= this.data.length) {
            System.arraycopy(data, 0, this.data, startAt, size);
            updated = true;
        } else {
            Logger.log("Invalid size: "+startAt+"/"+size, 0);
        }
    }

    /**
     * Checks whether the number of attribute entries equals the given count.
     */
    public boolean matches(int length) {
        return ((float) data.length / (float) type) == length;
    }

}
