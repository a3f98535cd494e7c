package Wrappers;

public class OutputWrapper {
    
    //wrapper for data export
    public String id;
    public float[] center;
    public long timestep;
    public int assimilations;

    
    //Output wrapper to write results in xyz format
    public OutputWrapper(String id, float[] center, long timestep, int assimilations) {
        this.id = id;
        this.center = center;
        this.timestep = timestep;
        this.assimilations = assimilations;
    }

}
