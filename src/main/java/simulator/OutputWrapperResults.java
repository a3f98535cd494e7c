package simulator;

/**
 * One row of the results table, buffered by {@link OutputDBMySQL} until it is stored.
 */
public class OutputWrapperResults {

	public String id;
	public String x;
	public String y;
	public String z;
	public String timestep;
	public String action;
	public String value;

	public OutputWrapperResults(String id, String x, String y, String z, String timestep, String action, String value) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
		this.timestep = timestep;
		this.action = action;
		this.value = value;
	}
}
