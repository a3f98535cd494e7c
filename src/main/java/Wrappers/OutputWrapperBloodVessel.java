/*
 * Holds one exported record as strings and joins them into a space-separated line that starts with
 * timestep, then id and coordinates.
 */
package Wrappers;

public class OutputWrapperBloodVessel {

    //wrapper for data export
    public String id;
    public String x;
    public String y;
    public String z;
    public String timestep;
    public String assimilations;
    public String genericNotes;

    //Output wrapper to write results in xyz format
    public OutputWrapperBloodVessel(String id, String x, String y, String z, String timestep, String assimilations, String genericNotes) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestep = timestep;
        this.assimilations = assimilations;
        this.genericNotes = genericNotes;
    }

    /**
     * Fields are concatenated unchanged: a null prints as "null", and a value containing spaces
     * adds extra columns.
     */
    public String getExportString() {
        return timestep + " " + id + " " + x + " " + y + " " + z + " " + assimilations + " " + genericNotes;
    }
}
