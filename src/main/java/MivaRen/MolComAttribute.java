package MivaRen;

/**
 * An attribute of a node of the MolComML tree: its name and its value.
 */
public class MolComAttribute {

	private String name;
	private String value;

	public MolComAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
